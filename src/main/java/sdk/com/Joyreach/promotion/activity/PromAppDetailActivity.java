/*
 * Shows a detail screen for one promoted app handed over in the starting Intent, and drives that
 * app's download through a PromAppGridItem widget registered with PromotionManager. onCreate reads
 * the app info and then calls bindViews, initDownloadWidget and bindData in that order, because
 * bindData needs both the looked-up views and the widget. The action, pause and cancel handlers,
 * the widget's progress listener and onResume all switch between the single action button and the
 * pause/cancel control bar, using status codes from AppUtils or from the widget. Screenshots are
 * shown in a horizontal gallery, and a tap opens a full-size gallery at the touched picture.
 * onDestroy unregisters the widget and logs how long the screen existed.
 */
package sdk.com.Joyreach.promotion.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.imageloader.ImageLoader;

import edu.weltedor.cap.prom.bto.PromAppInfo;

import sdk.com.Joyreach.R;
import sdk.com.Joyreach.activity.BigImageGalleryActivity;
import sdk.com.Joyreach.promotion.prefs.PromPrefs;
import sdk.com.Joyreach.promotion.manager.PromotionManager;
import sdk.com.Joyreach.promotion.widget.PromAppGridItem;
import sdk.com.Joyreach.util.AppUtils;
import sdk.com.Joyreach.util.NumberFormats;
import sdk.com.Joyreach.widget.HorizontalFlingGallery;

public class PromAppDetailActivity extends AbstractPromActivity {	
	private Context appContext;
	private Button actionButton;
	private Button pauseButton;
	private Button cancelButton;
	private ImageButton closeButton;
	private TextView titleView;
	private TextView appNameView;
	private TextView labelOverView;
	private TextView downloadNumView;
	private TextView versionView;
	private TextView sizeView;
	private TextView descView;
	private TextView foldToggleView;
	private TextView progressView;
	private ImageView foldIconView;
	private LinearLayout appIconContainer;
	private LinearLayout foldContainer;
	private LinearLayout descPicsContainer;
	private LinearLayout downloadControlBar;
	private HorizontalScrollView descPicsScroll;
	private HorizontalFlingGallery picGallery;
	private ProgressBar downloadProgressBar;
	private GestureDetector gestureDetector;
	
	private PromAppInfo appInfo;
	private PromAppGridItem downloadWidget;
	/**
	 * Last status code computed by the action button or updateDownloadButtons, using the codes
	 * listed in updateDownloadButtons.
	 */
	private int downloadStatus;
	/**
	 * position and source are passed unchanged to the widget, handleAction and logStayTime; they
	 * default to 5 and 1 when the Intent lacks those extras.
	 */
	private int position;
	private int source;
	/**
	 * Written by a picture's touch listener just before the event reaches the gesture detector, so
	 * onSingleTapUp reads the index of the picture being tapped.
	 */
	private int touchedImageIndex;
	
	private Handler handler = new Handler();
	
	/**
	 * Set when the activity object is constructed, so the logged stay time covers creation as well
	 * as display.
	 */
	private long startTime = System.currentTimeMillis();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.jr_prom_app_detail_activity);
		
		appContext = getApplicationContext();

		Intent intent = getIntent();
		if (null != intent) {
			appInfo = (PromAppInfo) intent.getSerializableExtra("prom_bundle_app_info");
			position = getIntent().getIntExtra("prom_bundle_app_info_position", 5);
			source = getIntent().getIntExtra("prom_bundle_app_info_source", 1);
		}
		
		// With no app info, nothing is bound and the screen closes at once.
		if (null == appInfo) {
			finish();
		}else{
			bindViews();
			initDownloadWidget();	
			bindData();
		}
	}	
	
	
	@Override
	protected void onResume() {
		super.onResume();
		// Recomputed each time the screen returns to the foreground, so the buttons follow the
		// app's current status.
		updateDownloadButtons();
	} 
	
	
	private void initDownloadWidget(){
		downloadWidget = new PromAppGridItem(appContext, appInfo, position, source);
		downloadWidget.setNameVisible(false);
		downloadWidget.setClickable(false);
		downloadWidget.setProgressListener(new PromAppGridItem.ProgressListener(){

			@Override
			public void onProgress(float progress) {
				// The text goes through NumberFormats.PERCENT, while the bar gets the value
				// truncated to an int, e.g. 42.7 sets 42.
				progressView.setText(NumberFormats.PERCENT.format(progress) + "%");
				downloadProgressBar.setProgress((int) progress);
			}

			@Override
			public void onStateChanged(int status) {
				// Only state 2 is handled; it shows the control bar with the continue image, as a
				// paused download does in updateDownloadButtons.
				if (status == 2) {
					downloadControlBar.setVisibility(View.VISIBLE);
					actionButton.setVisibility(View.GONE);
					pauseButton.setBackgroundResource(R.drawable.jr_btn_continue);
				}
			}
			
		});
		
		// Registered with the manager for the life of the screen; onDestroy removes it again.
		PromotionManager.getInstance(getApplicationContext()).addWidget(downloadWidget);
	}
	
	private void bindViews() {
		closeButton = (ImageButton) findViewById(R.id.jr_ibtn_title_right);
		actionButton = (Button) findViewById(R.id.jr_btn_action);
		pauseButton = (Button) findViewById(R.id.jr_btn_pause);
		cancelButton = (Button) findViewById(R.id.jr_btn_cancel);
		
		titleView = (TextView) findViewById(R.id.jr_tv_title);
		appNameView = (TextView) findViewById(R.id.jr_tv_app_name);
		labelOverView = (TextView) findViewById(R.id.jr_tv_label_over);
		downloadNumView = (TextView) findViewById(R.id.jr_tv_app_download_num);
		versionView = (TextView) findViewById(R.id.jr_tv_app_version);
		sizeView = (TextView) findViewById(R.id.jr_tv_app_size);
		descView = (TextView) findViewById(R.id.jr_tv_app_desc);
		foldToggleView = (TextView) findViewById(R.id.jr_tv_unfold_or_fold);
		progressView = (TextView) findViewById(R.id.jr_tv_progress);
		
		foldIconView = (ImageView) findViewById(R.id.jr_iv_introduce_fold);
		
		appIconContainer = (LinearLayout) findViewById(R.id.jr_ll_app_icon);
		foldContainer = (LinearLayout) findViewById(R.id.jr_ll_unfold_or_fold);
		descPicsContainer = (LinearLayout) findViewById(R.id.jr_ll_desc_pics);
		downloadControlBar = (LinearLayout) findViewById(R.id.jr_ll_download_control_bar);
		descPicsScroll = (HorizontalScrollView) findViewById(R.id.jr_hs_desc_pics);
		downloadProgressBar = (ProgressBar) findViewById(R.id.jr_pb_download);
	}
	
	
	private void bindData(){
		titleView.setText(R.string.jr_label_app_detail);
		
		appNameView.setText(appInfo.getAppName());	
		
		// The label is hidden below 100000, e.g. 99999 hides it while 100000 keeps it.
		if (appInfo.getDownloadNum() < 100000) {
			labelOverView.setVisibility(View.GONE);
		}
		
		downloadNumView.setText(PromotionManager.getInstance(appContext).formatDownloadNum(appInfo.getDownloadNum()));
		
		versionView.setText(appInfo.getVersionName());
		
		sizeView.setText(PromotionManager.getInstance(getApplicationContext()).formatFileSize(appInfo.getFileSize()));
		
		descView.setText(appInfo.getDesc());
		
		foldToggleView.setText(R.string.jr_label_more);
		foldIconView.setBackgroundResource(R.drawable.jr_introduce_unfold);
		
		LinearLayout.LayoutParams l = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		// Clearing first keeps a single widget view in the container.
		appIconContainer.removeAllViews();
		appIconContainer.addView(downloadWidget.createView(), l);
		
		closeButton.setBackgroundResource(R.drawable.jr_btn_close);
		closeButton.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				finish();
			}
			
		});
		
		pauseButton.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				// Toggles: a running download is paused and the button shows continue; otherwise a
				// start is attempted and the pause image is shown only if startDownload returns
				// true.
				if (downloadWidget.isDownloading()) {
					pauseButton.setBackgroundResource(R.drawable.jr_btn_continue);
					downloadWidget.pauseDownload();
				}else {
					if (downloadWidget.startDownload()) {
						pauseButton.setBackgroundResource(R.drawable.jr_btn_pause);
					}
				}
			}
			
		});
		
		
		cancelButton.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				// Returns the screen to the not-downloaded layout, drops the saved app info,
				// resets the widget and cancels the task with the manager.
				downloadControlBar.setVisibility(View.GONE);
				actionButton.setVisibility(View.VISIBLE);
				actionButton.setText(R.string.jr_free_download);
				PromPrefs.getInstance(appContext).removeApp(appInfo);
				downloadWidget.resetView();
				PromotionManager.getInstance(appContext).cancelDownload(appInfo.getPackageName(), appInfo.getVer());
			}
			
		});
		
		
	    actionButton.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				// Status is read fresh at click time rather than taken from the field; only status
				// 1 changes the layout here, and every status is handed on to handleAction.
				downloadStatus = AppUtils.getAppStatus(appContext, appInfo.getPackageName(), appInfo.getVer());
				switch (downloadStatus) {
					case 1:
						PromPrefs.getInstance(appContext).saveAppInfo(appInfo);
						downloadControlBar.setVisibility(View.VISIBLE);
						actionButton.setVisibility(View.GONE);
						pauseButton.setBackgroundResource(R.drawable.jr_btn_pause);
						break;
	
					default:
						break;
				}
				PromotionManager.getInstance(appContext).handleAction(downloadStatus, downloadWidget, appInfo, position, source);
			}
			
		});
	    
	    foldContainer.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				// The fold state is judged from the toggle's current text: if it reads the fold
				// label, the description collapses to 6 lines; otherwise 10000 lines lifts the
				// cap.
				if (foldToggleView.getText().toString().equals(getString(R.string.jr_label_fold))) {
					descView.setMaxLines(6);
					foldToggleView.setText(R.string.jr_label_more);
					foldIconView.setBackgroundResource(R.drawable.jr_introduce_unfold);
				}else {
					descView.setMaxLines(10000);
					foldToggleView.setText(R.string.jr_label_fold);
					foldIconView.setBackgroundResource(R.drawable.jr_introduce_fold);
				}
			}
	    	
	    });
	    
	    // The screenshot block is shown only when there is at least one picture URL.
	    if (appInfo.getDetailPic().size() > 0) {
	    	descPicsContainer.setVisibility(View.VISIBLE);
	    	loadDescPics();
		}else {
			descPicsContainer.setVisibility(View.GONE);
		}
	    
	    
	    // Once the description has been laid out, show the fold toggle only if it exceeds six lines.
	    handler.postDelayed(new Runnable(){

			@Override
			public void run() {
				// Line count is read before the 6-line cap below is applied, so it reflects the
				// full text; the description then starts collapsed either way.
				if (descView.getLineCount() > 6) {
					foldContainer.setVisibility(View.VISIBLE);
				}else {
					foldContainer.setVisibility(View.GONE);
				}
				descView.setMaxLines(6);
			}
	    	
	    }, 200L);
	}
	

	private void loadDescPics(){
		// One detector serves every picture; touchedImageIndex tells it which one was touched.
		gestureDetector = new GestureDetector(new DetailGestureListener());
		descPicsScroll.removeAllViews();
		picGallery = new HorizontalFlingGallery(appContext);
		final int picCount = appInfo.getDetailPic().size();
		LayoutInflater inflater = (LayoutInflater) appContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// A single loading view is placed at the start of the row and hidden as soon as any
		// picture finishes loading or fails.
		final LinearLayout loadingLayout = (LinearLayout) inflater.inflate(R.layout.jr_general_loading_layout, null);
		picGallery.setPaddingWidth(5);
		// The backing array holds one null element, so the adapter has one item, and getView
		// builds a single horizontal row holding all pictures.
		picGallery.setAdapter(new ArrayAdapter<String>(getApplicationContext(), android.R.layout.simple_list_item_1, new String[1]){

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				LinearLayout ll = new LinearLayout(appContext);
				ll.setPadding(0, 10, 5, 10);
				ll.setOrientation(LinearLayout.HORIZONTAL);
				ll.addView(loadingLayout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
				
				// Each picture gets a fixed 192 by 288 slot with 5 on each side, so three pictures
				// take 3 × (192 + 10) = 606 in width.
				LinearLayout.LayoutParams l = new LinearLayout.LayoutParams(192, 288);
				l.rightMargin = 5;
				l.leftMargin = 5;
				
				for(int i=0; i<picCount; i++){
					ImageView v = new ImageView(appContext);
					v.setScaleType(ImageView.ScaleType.FIT_XY);
					v.setBackgroundResource(R.drawable.jr_default_image_bg);
					ll.addView(v, l);
					PromotionManager.getInstance(appContext).getImageLoader().bind(v, appInfo.getDetailPic().get(i), new ImageLoader.Callback(){

						@Override
						public void onImageLoaded(ImageView v, String s) {
							loadingLayout.setVisibility(View.GONE);
						}

						@Override
						public void onImageError(ImageView v, String url, Throwable error) {
							Log.e("PromAppDetailActivity", url);
							loadingLayout.setVisibility(View.GONE);

						}	
					});
					
					// A final copy of the loop index is captured for the listener.
					final int index = i;
					v.setOnTouchListener(new View.OnTouchListener(){
						@Override
						public boolean onTouch(View v, MotionEvent event) {
							touchedImageIndex = index;
							// The detector's result is returned, and DetailGestureListener.onDown
							// returns true, so the view keeps receiving the rest of the gesture.
							return gestureDetector.onTouchEvent(event);
						} 
					});
				}
				return ll;
			} 
		     
		});
		descPicsScroll.addView(picGallery, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
	}
	
	
	
	/**
	 * A running download in the widget takes precedence and is treated as status 5; otherwise the
	 * installed or downloaded state comes from AppUtils.
	 */
	private void updateDownloadButtons() {
		if (downloadWidget.isDownloading()) {
			downloadStatus = 5;
		}else {
			downloadStatus = AppUtils.getAppStatus(appContext, appInfo.getPackageName(), appInfo.getVer());
		}
		// 1: not downloaded, 2: downloaded, 3: installed, 4: paused, 5: downloading
		switch (downloadStatus) {
			case 1:
				downloadControlBar.setVisibility(View.GONE);
				actionButton.setVisibility(View.VISIBLE);
				actionButton.setText(appContext.getResources().getString(R.string.jr_free_download));
				break;
			
			case 2:
				downloadControlBar.setVisibility(View.GONE);
				actionButton.setVisibility(View.VISIBLE);
				actionButton.setText(appContext.getResources().getString(R.string.jr_install));
				break;
			case 3:
				downloadControlBar.setVisibility(View.GONE);
				actionButton.setVisibility(View.VISIBLE);
				actionButton.setText(appContext.getResources().getString(R.string.jr_launch));
				break;
			case 4:
				downloadControlBar.setVisibility(View.VISIBLE);
				actionButton.setVisibility(View.GONE);
				pauseButton.setBackgroundResource(R.drawable.jr_btn_continue);
				break;
			case 5:
				downloadControlBar.setVisibility(View.VISIBLE);
				actionButton.setVisibility(View.GONE);
				pauseButton.setBackgroundResource(R.drawable.jr_btn_pause);
				break;
		}
	}
	
	
	class DetailGestureListener extends GestureDetector.SimpleOnGestureListener{
		
		@Override
		public boolean onDown(MotionEvent e) {
			return true;
		}

		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			Intent intent = new Intent(appContext, BigImageGalleryActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			// The full URL list is passed with the touched index so the big gallery opens on the
			// tapped picture.
			intent.putStringArrayListExtra("bundle_big_image_urls", appInfo.getDetailPic());
			intent.putExtra("bundle_big_image_index", touchedImageIndex);
			startActivity(intent);
			return true;
		}
			
	}


	@Override
	protected void retryLoad() {
		
	}
	
	
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		PromotionManager.getInstance(appContext).removeWidget(downloadWidget);
		// Elapsed time is measured from startTime, set when the object was constructed.
		PromotionManager.getInstance(getApplicationContext()).logStayTime(System.currentTimeMillis() - startTime, position, source);
	} 

}
