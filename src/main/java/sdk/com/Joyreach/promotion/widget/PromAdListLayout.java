/*
 * Builds a full-size table for one advertisement, with an inflated loading view stacked above an
 * image. The shared image loader in PromotionManager fills the image from the ad URL and caches it
 * in an ads directory under the icon id. Once the image loads, the loading view is hidden and only
 * the image is left.
 */
package sdk.com.Joyreach.promotion.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;

import com.google.android.imageloader.ImageLoader;

import edu.weltedor.cap.prom.bto.PromAppInfo;

import sdk.com.Joyreach.R;
import sdk.com.Joyreach.promotion.manager.PromotionManager;

/**
 * 
 * <b>Class description</b> 广告layout
 * <p>
 * 
 */
public class PromAdListLayout extends TableLayout {

    public PromAdListLayout(final Context context, PromAppInfo advertisement) {
        super(context);

        this.setOrientation(LinearLayout.VERTICAL);

        this.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));

        LinearLayout.LayoutParams lytParams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,
                LayoutParams.FILL_PARENT);

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent, so it takes its size only from lytParams when it is added
        // below.
        final LinearLayout loadingView = (LinearLayout) inflater
                .inflate(R.layout.jr_general_loading_layout, null);

        // FIT_XY stretches the ad to the view's bounds without keeping its aspect ratio.
        ImageView keyImage = new ImageView(context);
        keyImage.setScaleType(ImageView.ScaleType.FIT_XY);
        keyImage.setPadding(5, 5, 5, 5);
        keyImage.setBackgroundColor(context.getResources().getColor(R.color.jr_white));

        // 加载图片
        PromotionManager.getInstance(context).getImageLoader().bind(keyImage, advertisement.getUrl(),
                "/sdcard/.com.android.app/prom/ads", advertisement.getIconId() + "",
                new ImageLoader.Callback() {
                    // Load errors are ignored, so the loading view stays visible when the image
                    // cannot be fetched.
                    @Override
                    public void onImageError(ImageView imageView, String imageUri, Throwable error) {
                    }

                    @Override
                    public void onImageLoaded(ImageView imageView, String imageUri) {
                        // GONE rather than INVISIBLE, so the image takes over the space the
                        // loading view used.
                        loadingView.setVisibility(GONE);
                    }
                });

        // 添加到界面中
        this.addView(loadingView, lytParams);
        // Both children share lytParams and fill the parent; the loading view is added first, so
        // it sits above the image.
        this.addView(keyImage, lytParams);
    }
}
