package unnamed;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import java.net.URLEncoder;

/**
 * Downloads the card hint image in the background and shows it once the download reports 0.
 */
final class BankCardImageLoadTask extends AsyncTask {
    final BankCardInputActivity owner;

    private BankCardImageLoadTask(BankCardInputActivity bankCardInputActivity) {
		super();
		owner = bankCardInputActivity;
    }

    BankCardImageLoadTask(BankCardInputActivity bankCardInputActivity, byte b) {
        this(bankCardInputActivity);
    }

    // returns -1 when the image is already cached, otherwise the download result
    protected final Object doInBackground(Object... args) {
        // execute is called with a String[], which makes this cast valid. Only the first URL is
        // used.
        Integer result = null;
        String[] urls = (String[]) args;
        if (urls[0] != null) {
            String url = urls[0];
            if (url != null) {
                // The file name is the URL-encoded URL, which is the same name loadCachedBitmap
                // looks for. For example, "/" becomes "%2F".
                url = URLEncoder.encode(url);
                if (owner.imageCache.fileExists("Android/data/com.mellario.pay/res/" + url)) {
                    result = Integer.valueOf(-1);
                } else {
                    result = Integer.valueOf(new ThirdPayNetworkManager(owner.activity.getApplicationContext()).downloadImage(owner.smallImageUrl, "Android/data/com.mellario.pay/res/", url));
                }
            }
        }
        return result;
    }

    protected final void onPostExecute(Object obj) {
        Integer result = (Integer) obj;
        super.onPostExecute(result);
        // Only a result of 0 shows the image. -1 (already cached) and other codes leave it
        // unchanged.
        if (result.intValue() == 0) {
            // The bitmap is read back from the cache. It is null when the file does not decode,
            // and loadCachedBitmap then deletes that file.
            Bitmap bitmap = owner.loadCachedBitmap(owner.smallImageUrl);
            if (bitmap != null) {
            	owner.cardHintImage.setImageBitmap(bitmap);
                Animation custAnim = AnimationUtils.loadAnimation(owner.activity, ResourceHelper.getResourceId("R.anim.sm_image_scale"));
                owner.cardHintImage.startAnimation(custAnim);
            }
        }
    }
}
