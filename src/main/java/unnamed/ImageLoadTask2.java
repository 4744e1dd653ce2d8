package unnamed;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import java.net.URLEncoder;

final class ImageLoadTask2 extends AsyncTask {
    final BankCardInputActivity owner;

    private ImageLoadTask2(BankCardInputActivity bankCardInputActivity) {
		super();
		owner = bankCardInputActivity;
    }

    ImageLoadTask2(BankCardInputActivity bankCardInputActivity, byte b) {
        this(bankCardInputActivity);
    }

    // returns -1 when the image is already cached, otherwise the download result
    protected final Object doInBackground(Object... args) {
        Integer tmp = null;
        String[] objArr = (String[]) args;
        if (objArr[0] != null) {
            String url = objArr[0];
            if (url != null) {
                url = URLEncoder.encode(url);
                if (owner.imageCache.fileExists("Android/data/com.mellario.pay/res/" + url)) {
                    tmp = Integer.valueOf(-1);
                } else {
                    tmp = Integer.valueOf(new ThirdPayNetworkManager(owner.activity.getApplicationContext()).downloadImage(owner.smallImageUrl, "Android/data/com.mellario.pay/res/", url));
                }
            }
        }
        return tmp;
    }

    protected final void onPostExecute(Object obj) {
        Integer result = (Integer) obj;
        super.onPostExecute(result);
        if (result.intValue() == 0) {
            Bitmap bitmap = owner.loadCachedBitmap(owner.smallImageUrl);
            if (bitmap != null) {
            	owner.cardHintImage.setImageBitmap(bitmap);
                Animation custAnim = AnimationUtils.loadAnimation(owner.activity, ResourceHelper.getResourceId("R.anim.sm_image_scale"));
                owner.cardHintImage.startAnimation(custAnim);
            }
        }
    }
}
