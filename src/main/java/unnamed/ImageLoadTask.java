/*
 * Makes sure an image file is in the SD-card cache, then on the UI thread shows it on the card
 * hint image with a scale animation. doInBackground returns -1 when the file is already cached;
 * otherwise it returns downloadImage's result. onPostExecute shows the image only when that result
 * is 0.
 */
package unnamed;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import java.net.URLEncoder;

final class ImageLoadTask extends AsyncTask<String, Void, Object>
{
  final CardInputPresenter page;

  private ImageLoadTask(CardInputPresenter page)
  {
    this.page = page;
  }

  ImageLoadTask(CardInputPresenter page, byte unused)
  {
    this(page);
  }

  @Override
  protected final Object doInBackground(String[] urls)
  {
    Integer result = null;
    if (urls[0] != null)
    {
      String url = urls[0];
      if (url != null)
      {
        // URL-encoding the URL turns it into a single file name, so each URL maps to exactly one
        // cache file.
        String fileName = URLEncoder.encode(url);
        // -1 when the image is already cached, otherwise the download result
        if (!this.page.imageCache.fileExists("Android/data/com.mellario.pay/res/" + fileName))
          result = Integer.valueOf(new ThirdPayNetworkManager(this.page.activity.getApplicationContext()).downloadImage(this.page.smallImageUrl, "Android/data/com.mellario.pay/res/", fileName));
        else
          result = Integer.valueOf(-1);
      }
    }
    return result;
  }

  @Override
  protected final void onPostExecute(Object resultObject)
  {
    Integer result = (Integer)resultObject;
    super.onPostExecute(result);
    // Only a download result of 0 displays the image; -1, meaning the file was already cached,
    // displays nothing.
    if (result.intValue() == 0)
    {
      Bitmap bitmap = this.page.loadCachedImage(this.page.smallImageUrl);
      if (bitmap != null)
      {
        this.page.cardHintImage.setImageBitmap(bitmap);
        // The scale animation runs only when the cached file decoded to a bitmap.
        Animation animation = AnimationUtils.loadAnimation(this.page.activity, ResourceHelper.getResourceId("R.anim.sm_image_scale"));
        this.page.cardHintImage.startAnimation(animation);
      }
    }
  }
}
