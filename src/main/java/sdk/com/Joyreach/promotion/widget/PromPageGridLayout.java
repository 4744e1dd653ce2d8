/*
 * Lays a list of apps out as a vertical table of horizontal rows holding up to four
 * PromAppGridItem views each. Margins come from screen size and density. Each item is created and
 * its view built in the constructor, and the full item list then goes to
 * PromotionManager.addWidgets.
 */
package sdk.com.Joyreach.promotion.widget;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TableLayout;

import edu.weltedor.cap.prom.bto.PromAppInfo;

import sdk.com.Joyreach.promotion.manager.PromotionManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * <b>Class description</b> 列表表格布局
 * <p>
 * 
 */
public class PromPageGridLayout extends TableLayout {
    private Context context;

    private int position;

    private int source;

    /**
     * This first instance is replaced by the resources' metrics in the constructor.
     */
    private DisplayMetrics displayMetrics = new DisplayMetrics();
    private float density;
    private int screenWidth, screenHeight;

    private ArrayList<PromAppGridItem> gridItems;

    public PromPageGridLayout(Context context, List<PromAppInfo> elements, int position, int source) {
        super(context);

        this.context = context;
        this.position = position;
        this.source = source;
        gridItems = new ArrayList<PromAppGridItem>();

        displayMetrics = context.getResources().getDisplayMetrics();
        density = displayMetrics.density;
        screenWidth = displayMetrics.widthPixels;
        screenHeight = displayMetrics.heightPixels;

        setOrientation(LinearLayout.VERTICAL);
        setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));

        // 设置列间隔
        LinearLayout.LayoutParams listLayoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        // The width left after 320dp is split into five gaps; e.g. 720px at density 2.0 gives (720
        // - 640) / 5 = 16px, while 480px at 1.5 gives 0 and keeps the default margin.
        int leftMargin = (int) (screenWidth - 320 * density) / 5;
        if (leftMargin > 0) {
            listLayoutParams.leftMargin = leftMargin;
        }

        // Used only for spacing: 4 rows above density 1.0, else 3; the real row count comes from
        // elements.size().
        int rowCount = density > 1.0f ? 4 : 3;
        // The height left after 227dp and rowCount rows of 68dp is split into rowCount + 1 gaps;
        // e.g. 800px at 1.5 gives (800 - 340.5 - 408) = 51 after the cast, / 5 = 10px.
        int topMargin = (int) (screenHeight - 227 * density - rowCount * 68 * density) / (rowCount + 1);
        if (topMargin > 0) {
            listLayoutParams.topMargin = topMargin;
        }

        LinearLayout.LayoutParams rowLayoutParams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,
                LayoutParams.WRAP_CONTENT);
        rowLayoutParams.gravity = Gravity.CENTER;

        LinearLayout tempGridLayout = null;
        // An empty list gives an empty table, and an empty list is still passed to addWidgets.
        for (int i = 0; i < elements.size(); i++) {
            PromAppGridItem gridItem = new PromAppGridItem(context, elements.get(i), position, source);
            gridItems.add(gridItem);
            View gridItemView = gridItem.createView();

            // A new row starts at indices 0, 4, 8 and so on, so tempGridLayout is always set
            // before use; 10 items give rows of 4, 4 and 2.
            if (i % 4 == 0) {
                tempGridLayout = new LinearLayout(context);
                tempGridLayout.setOrientation(LinearLayout.HORIZONTAL);
                addView(tempGridLayout, rowLayoutParams);
            }

            // Every cell shares the same listLayoutParams, so each one gets the same left and top
            // margin.
            tempGridLayout.addView(gridItemView, listLayoutParams);
        }

        PromotionManager.getInstance(context).addWidgets(gridItems);
    }

}
