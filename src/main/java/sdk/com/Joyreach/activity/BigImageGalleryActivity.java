/*
 * Full-screen viewer that pages through images whose URLs and starting index arrive in the
 * launching intent. A HorizontalFlingGallery is fed by an ArrayAdapter that creates each ImageView
 * on first request and caches it in loadedImages, so each URL is bound to the image loader once. A
 * row of page dots along the bottom mirrors selectedIndex. Touches are forwarded to the gallery,
 * and when a finger lifts, the gallery's position is read back and the dots are redrawn.
 */
package sdk.com.Joyreach.activity;

import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;

import java.util.ArrayList;

import sdk.com.Joyreach.R;
import sdk.com.Joyreach.util.ImageLoaderHolder;
import sdk.com.Joyreach.widget.HorizontalFlingGallery;

public class BigImageGalleryActivity extends AbstractActivity
{
    /**
     * Null when the intent lacks the extra; in that case no gallery or dots are built.
     */
    private ArrayList<String> imageUrls;
    
    /**
     * One slot per URL. A slot stays null until getView first asks for that position.
     */
    private ImageView[] loadedImages;
    
    private HorizontalFlingGallery gallery;
    
    private RelativeLayout imageContainer;
    
    private LinearLayout indicatorLayout;
    
    private ImageView[] pageIndicators;
    
    /**
     * Taken from the intent, defaulting to 0. If it falls outside 0..count-1, no dot is drawn as
     * selected.
     */
    private int selectedIndex;
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, or Android throws when the window feature is requested.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.jr_big_image_gallery_activity);
        
        imageUrls = getIntent().getStringArrayListExtra("bundle_big_image_urls");
        selectedIndex = getIntent().getIntExtra("bundle_big_image_index", 0);
        
        imageContainer = (RelativeLayout) findViewById(R.id.jr_rl_big_images);
        
        // The gallery is built in code and later added to jr_rl_big_images by setupGallery; it is
        // not part of the inflated layout.
        gallery = new HorizontalFlingGallery(getApplicationContext());
        
        setupGallery();
    }
    
    private void setupGallery()
    {
        // An empty or missing list leaves the container empty and pageIndicators null;
        // updateIndicators checks for that null.
        if (imageUrls != null && imageUrls.size() > 0)
        {
            final int count = imageUrls.size();
            loadedImages = new ImageView[count];
            
            gallery.setPaddingWidth(5);
            // Wrap-around paging is turned on only for three or more images; with two, paging
            // stops at either end.
            gallery.setIsGalleryCircular(count >= 3);
            
            // Backing the adapter with loadedImages makes its count equal to the number of URLs.
            // The simple_list_item_1 layout is never inflated, because getView is overridden.
            ArrayAdapter<ImageView> adapter = new ArrayAdapter<ImageView>(getApplicationContext(), android.R.layout.simple_list_item_1, loadedImages)
            {
                @Override
                public View getView(int position, View convertView, ViewGroup parent)
                {
                    ImageView view = loadedImages[position];
                    // convertView is ignored, so each position keeps its own cached ImageView and
                    // is never rebound to another URL.
                    if (view == null)
                    {
                        view = new ImageView(getApplicationContext());
                        view.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
                        // FIT_XY stretches each image to fill the view whatever its aspect ratio.
                        view.setScaleType(ScaleType.FIT_XY);
                        loadedImages[position] = view;
                        
                        // 设置图片
                        ImageLoaderHolder.getImageLoader().bind(view, imageUrls.get(position), null);
                    }
                    return view;
                }
            };
            
            // Opens the gallery at the page passed in the intent.
            gallery.setAdapter(adapter, selectedIndex);
            
            LayoutParams params = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
            imageContainer.addView(gallery, params);
            
            indicatorLayout = new LinearLayout(getApplicationContext());
            indicatorLayout.setOrientation(LinearLayout.HORIZONTAL);
            indicatorLayout.setGravity(Gravity.CENTER);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            // The same LayoutParams object is shared by every dot, giving each one a 10-pixel
            // right margin.
            layoutParams.rightMargin = 10;
            
            pageIndicators = new ImageView[count];
            
            for (int i = 0; i < count; ++i)
            {
                ImageView indicator = new ImageView(this);
                indicator.setScaleType(ScaleType.FIT_XY);
                if (i == selectedIndex)
                {
                    indicator.setBackgroundResource(R.drawable.jr_icon_page_select);
                }
                else
                {
                    indicator.setBackgroundResource(R.drawable.jr_icon_page_unselect);
                }
                pageIndicators[i] = indicator;
                indicatorLayout.addView(indicator, layoutParams);
            }
            
            LayoutParams bottomParams = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
            // Pins the dots to the bottom. They are added after the gallery, so they draw on top
            // of the images.
            bottomParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            bottomParams.bottomMargin = 10;
            imageContainer.addView(indicatorLayout, bottomParams);
        }
    }
    
    /**
     * Recolors every dot from selectedIndex. It does nothing when setupGallery built no dots.
     */
    private void updateIndicators()
    {
        if (pageIndicators != null)
        {
            for (int i = 0; i < pageIndicators.length; ++i)
            {
                ImageView indicator = pageIndicators[i];
                if (i == selectedIndex)
                {
                    indicator.setBackgroundResource(R.drawable.jr_icon_page_select);
                }
                else
                {
                    indicator.setBackgroundResource(R.drawable.jr_icon_page_unselect);
                }
            }
        }
    }
    
    /**
     * Left empty, so the quit buttons of the inherited dialogs only finish this activity.
     */
    @Override
    protected void quitApp()
    {
    }
    
    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        // Every touch goes to the gallery first, and its answer is returned as this activity's
        // result.
        boolean handled = gallery.onGalleryTouchEvent(event);
        
        // Dots change only when the finger lifts, so during a drag they still show the previous
        // page.
        if (event.getAction() == MotionEvent.ACTION_UP)
        {
            selectedIndex = gallery.getCurrentPosition();
            updateIndicators();
        }
        
        return handled;
    }
}
