/*
 * Holds the label and icon views of one MainMenuPage grid cell, together with the owning page.
 */
package unnamed;

import android.widget.ImageView;
import android.widget.TextView;

final class GridViewHolder {
    public TextView label;
    public ImageView icon;
    final MainMenuPage owner;

    private GridViewHolder(MainMenuPage page) {
        owner = page;
    }

    GridViewHolder(MainMenuPage page, byte byte0) {
        this(page);
    }
}
