/*
 * Fetches one grid image in the background for MainMenuPage and then refreshes the page's grid.
 * The first parameter is a grid index written as a decimal string. The image is saved under a file
 * name made by URL-encoding its URL, and a file that already exists skips the download. After each
 * run the page's selected index is set to the result, the adapter is notified and
 * preloadGridImages is called.
 */
package unnamed;

import android.os.AsyncTask;

import com.mellario.payment.android.model.third.Grid;

import java.net.URLEncoder;

final class ImageDownloadTask extends AsyncTask {
    final MainMenuPage owner;

    // Downloads the image of the grid at the given index; returns that index when it was fetched, otherwise -1
    @Override
    protected final Object doInBackground(Object... params) {
        String[] indexes = (String[]) params;
        if (indexes[0] != null) {
            int index = Integer.parseInt(indexes[0]);
            if (index < owner.cardGrids.size()) {
                Grid grid = (Grid) owner.cardGrids.get(index);
                if (grid.getImageUrl() != null) {
                    String encodedImgUrl = URLEncoder.encode(grid.getImageUrl());
                    if (!owner.imageCache.fileExists("Android/data/com.mellario.pay/res/" + encodedImgUrl)) {
                        ThirdPayNetworkManager networkManager = new ThirdPayNetworkManager(owner.activity.getApplicationContext());
                        if (networkManager.downloadImage(grid.getImageUrl(), "Android/data/com.mellario.pay/res/", encodedImgUrl) >= 0) {
                            return Integer.valueOf(index);
                        }
                        // Reached only when downloadImage returned a negative code. The page's
                        // destroyed flag is set, and the result falls through to -1.
                        owner.destroyed = true;
                    }
                }
            }
        }
        return Integer.valueOf(-1);
    }

    @Override
    protected final void onPostExecute(Object obj) {
        Integer index = (Integer) obj;
        super.onPostExecute(index);
        owner.selectedIndex = index;
        owner.gridAdapter.notifyDataSetChanged();
        owner.preloadGridImages();
    }

    private ImageDownloadTask(MainMenuPage page) {
        super();
        owner = page;
    }

    ImageDownloadTask(MainMenuPage page, byte byte0) {
        this(page);
    }
}
