/*
 * Shows a promotion home screen that fetches promoted apps over the network and lays them out in
 * one of two styles. onCreate reads position, source and channel from the launching intent, starts
 * a periodic stats upload and calls retryLoad, which hands the handler to
 * PromotionManager.fetchPromItems. A message with what 1 sorts the response into an ad tab and app
 * tabs, then builds either the fourteen-image style or an ad gallery over a paged app grid. The ad
 * gallery advances through autoScrollTask while autoScrolling is true; touches, onPause and
 * onResume turn that on and off. Indicator dots mirror adPageIndex and gridPageIndex, which the
 * galleries' page-change callbacks update, and onDestroy logs the time since onCreate before
 * releasing resources.
 */
package sdk.com.Joyreach.promotion.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.imageloader.ImageLoader;

import edu.weltedor.cap.prom.bto.PromAppInfo;
import edu.weltedor.cap.prom.bto.PromTabPageInfo;
import edu.weltedor.cap.prom.bto.xip.GetPromItemResp;

import java.util.ArrayList;
import java.util.List;

import sdk.com.Joyreach.R;
import sdk.com.Joyreach.download2.DownloadNotifier;
import sdk.com.Joyreach.net.Network;
import sdk.com.Joyreach.net.NetworkFactory;
import sdk.com.Joyreach.net.exception.NetworkException;
import sdk.com.Joyreach.promotion.manager.PromotionManager;
import sdk.com.Joyreach.promotion.prefs.PromPrefs;
import sdk.com.Joyreach.promotion.widget.PromAdListLayout;
import sdk.com.Joyreach.promotion.widget.PromPageGridLayout;
import sdk.com.Joyreach.statistics.collect.upload.StatsUploader;
import sdk.com.Joyreach.util.AppUtils;
import sdk.com.Joyreach.widget.HorizontalFlingGallery;

/**
 * Keeps fetch results, view references and paging state in fields; the handler is created with the
 * activity on the main thread, so its messages, the listeners and the lifecycle callbacks all
 * touch this state from that thread.
 */
public class PromHomeActivity extends AbstractPromActivity {
	
	/** resource **/
	private PromotionManager promManager;
	/**
	 * Latest response read from the manager on each what-1 message; its display type picks the
	 * layout style on every load.
	 */
	private GetPromItemResp promItemResp;
	private long startTime;
	/**
	 * Zero until the first response is classified, then the id of the first type-3 tab, which
	 * retryLoad sends with later fetches; the handler rebuilds tabs only while this is zero.
	 */
	private int tabId = 0;
	/**
	 * Index into tabs of the tab whose apps fill the grid; starts at 0.
	 */
	private int tabIndex;
	/**
	 * Page count of the app grid, set by setupAppPages and read by the grid page-change callback
	 * and the dot builder.
	 */
	private int gridPageCount = 0;
	private int gridPageIndex;
	/**
	 * Set only when the ad tab has at least one ad; dots are built for more than one, and onResume
	 * restarts auto-scroll for three or more.
	 */
	private int adCount = 0;
	private int adPageIndex;
	/**
	 * Read by autoScrollTask before each step; making it false stops the next repost, and
	 * removeCallbacks drops a step already queued.
	 */
	private boolean autoScrolling = false;
	/**
	 * Display type from the first response, also written to prefs; the app grid is built only when
	 * it is 1.
	 */
	private int displayType = 1;
	/**
	 * True until the first onResume has run, so that call skips the auto-scroll restart.
	 */
	private boolean firstResume = true;
	/**
	 * The last type-4 tab in the response; it feeds the ad gallery.
	 */
	private PromTabPageInfo adTab;
	private ArrayList<PromTabPageInfo> tabs = new ArrayList<PromTabPageInfo>();
	/**
	 * Caches filled lazily by the gallery adapters, one slot per ad or grid page, so each page
	 * view is built once and then reused.
	 */
	private PromAdListLayout[] adLayouts;
	private PromPageGridLayout[] gridPageLayouts;
	/**
	 * Holds the home images in order 1 to 14; list position i is the app index used both when
	 * loading pictures and when handling clicks.
	 */
	private ArrayList<ImageView> homeImageViews = new ArrayList<ImageView>();

	
	/**
	 * Reported with every logged event and passed to started screens; comes from the intent, or
	 * becomes 10 when the response uses display style 3.
	 */
	private int displayPosition;
	private int displaySource;
	private int displayChannel;
	/**
	 * Picks the grid page size and scales the touch threshold in dispatchTouchEvent.
	 */
	private float density;

	/** widgts **/
	private TextView titleView;
	private LinearLayout appListContainer;						// holds the app list gallery
	private LinearLayout pageIconsContainer;					// App list page indicators
	private HorizontalFlingGallery appGallery;					
	private ImageButton manageButton;
	private HorizontalFlingGallery adGallery;
	private LinearLayout adListContainer;						// holds the ad gallery
	private LinearLayout adIconsContainer;						// Ad list page indicators
	private LinearLayout loadingLayout;							// loading view, hidden once items arrive
	
	private ImageView homeImage1, homeImage2, homeImage3, homeImage4, homeImage5, homeImage6, homeImage7, homeImage8, homeImage9, homeImage10, homeImage11, homeImage12, homeImage13, homeImage14;
	private LinearLayout style1Layout, style2Layout;
	private DisplayMetrics metrics = new DisplayMetrics();

	
	private ImageView[] adPageDots;
	private ImageView[] gridPageDots;

	/**
	 * Decided on each DOWN and kept for the rest of that gesture.
	 */
	private boolean touchInGrid = false;

	private boolean loadPending = false;
	/**
	 * A what of 1 means the manager holds new items and builds the screen; a what of 2 shows a
	 * network error toast; other values are ignored.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1: {
				promItemResp = promManager.getPromItems();
				if (tabId == 0) {
					tabs = new ArrayList<PromTabPageInfo>();
					displayType = promItemResp.getDisplayType();
					PromPrefs.getInstance(getApplicationContext()).putString("prom_key_app_list_display_type", displayType+"");
					// Null entries are skipped; a type-4 entry becomes adTab, type-3 entries are
					// appended with tabId kept at the first one's id, and other types are dropped.
					if (promItemResp.getPromTabPageInfos().size() > 0) {
						for (PromTabPageInfo pt : promItemResp.getPromTabPageInfos()) {
							if ( null == pt) 
								continue;
							if (pt.getType() == 4) {
								adTab = pt;
							} else if (pt.getType() == 3) {
								tabs.add(pt);
								tabId = tabs.get(0).getId();
							}
						}
					}
				}

				loadingLayout.setVisibility(View.GONE);
		
				// Style 3 shows the image grid and switches the reported position to 10; every
				// other value shows the ad gallery and app grid.
				if (promItemResp.getDisplayType() == 3) {
					style1Layout.setVisibility(View.GONE);
					style2Layout.setVisibility(View.VISIBLE);
					displayPosition = 10;
					loadHomeImages();
				} else {
					style1Layout.setVisibility(View.VISIBLE);
					style2Layout.setVisibility(View.GONE);
					// setupAdGallery must run first because buildAdIndicators reads the adCount it
					// sets.
					setupAdGallery();		
					buildAdIndicators();
					setupAppGrid();
				}
				
				
			} break;
			case 2: {
				showToast(getString(R.string.jr_error_network));
			} break;
			}
		};
	};

	/**
	 * Steps the ad gallery once and reposts itself every 5000 ms for as long as autoScrolling
	 * stays true.
	 */
	Runnable autoScrollTask = new Runnable() {
		public void run() {
			if (autoScrolling) {
				adGallery.showNext();
				handler.postDelayed(autoScrollTask, 5000);
			}
		}
	};

	/**
	 * Uploads collected statistics and reposts itself every 1,200,000 ms, that is every 20
	 * minutes; onCreate posts the first run and releaseResources removes it.
	 */
	Runnable statsTask = new Runnable() {
		public void run() {
			StatsUploader.getInstance(getApplicationContext()).upload();
			handler.postDelayed(statsTask, 1200000);
		}
	};
	
	
	View.OnClickListener itemClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			PromAppInfo appInfo = null;
			// Each home image maps in order to an app of the first tab, image 1 to index 0 and
			// image 14 to index 13, matching how loadHomeImages fills homeImageViews; an image
			// with no app behind it does nothing.
			PromTabPageInfo tb = tabs.get(0);
			// For example, with 9 apps in the first tab, images 10 to 14 have positions 9 to 13
			// and return here before any list lookup.
			if (homeImageViews.indexOf(v) >= tb.getPromAppInfos().size())
				return;
			if (v.getId() == R.id.jr_iv_home_image_1) {
				appInfo = tb.getPromAppInfos().get(0);
			} else if (v.getId() == R.id.jr_iv_home_image_2) {
				appInfo = tb.getPromAppInfos().get(1);
			} else if (v.getId() == R.id.jr_iv_home_image_3) {
				appInfo = tb.getPromAppInfos().get(2);
			} else if (v.getId() == R.id.jr_iv_home_image_4) {
				appInfo = tb.getPromAppInfos().get(3);
			} else if (v.getId() == R.id.jr_iv_home_image_5) {
				appInfo = tb.getPromAppInfos().get(4);
			} else if (v.getId() == R.id.jr_iv_home_image_6) {
				appInfo = tb.getPromAppInfos().get(5);
			} else if (v.getId() == R.id.jr_iv_home_image_7) {
				appInfo = tb.getPromAppInfos().get(6);
			} else if (v.getId() == R.id.jr_iv_home_image_8) {
				appInfo = tb.getPromAppInfos().get(7);
			} else if (v.getId() == R.id.jr_iv_home_image_9) {
				appInfo = tb.getPromAppInfos().get(8);
			} else if (v.getId() == R.id.jr_iv_home_image_10) {
				appInfo = tb.getPromAppInfos().get(9);
			} else if (v.getId() == R.id.jr_iv_home_image_11) {
				appInfo = tb.getPromAppInfos().get(10);
			} else if (v.getId() == R.id.jr_iv_home_image_12) {
				appInfo = tb.getPromAppInfos().get(11);
			} else if (v.getId() == R.id.jr_iv_home_image_13) {
				appInfo = tb.getPromAppInfos().get(12);
			} else if (v.getId() == R.id.jr_iv_home_image_14) {
				appInfo = tb.getPromAppInfos().get(13);
			}
			// Logs the click as a complete event, then opens the app's click intent carrying the
			// current position and source.
			promManager.logCompleteEvent(appInfo.getPackageName(), appInfo.getIconId(),displayPosition ,displaySource );
			Intent i = promManager.buildClickIntent(appInfo);
			i.putExtra("prom_bundle_app_info_position", displayPosition);
			i.putExtra("prom_bundle_app_info_source", displaySource);
			startActivity(i);
		}
		
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.jr_prom_home_activity);
		// Start of the stay time that onDestroy logs.
		startTime = System.currentTimeMillis();
		metrics = getResources().getDisplayMetrics();
		density = metrics.density;
		// Missing extras default to position 5, source 2 and channel 2; the channel is only passed
		// on to the fetch.
		displayPosition = getIntent().getIntExtra("prom_bundle_app_info_position", 5);
		displaySource = getIntent().getIntExtra("prom_bundle_app_info_source", 2);
		displayChannel = getIntent().getIntExtra("prom_bundle_app_info_channel", 2);
		promManager = PromotionManager.getInstance(getApplicationContext());
		// The first upload runs on the next main-loop turn, after onCreate returns.
		handler.post(statsTask);
		// Views must be looked up before listeners are bound and before retryLoad, since the
		// handler's reply touches them.
		initViews();
		bindListeners();
		retryLoad();
	}

	/**
	 * Initialize widgets.
	 */
	private void initViews() {
		titleView = (TextView)this.findViewById(R.id.jr_tv_title);
		manageButton = (ImageButton)this.findViewById(R.id.jr_ibtn_title_right);
		style1Layout = (LinearLayout)this.findViewById(R.id.jr_ll_home_style_1);
		style2Layout = (LinearLayout)this.findViewById(R.id.jr_ll_home_style_2);
		adListContainer = (LinearLayout) findViewById(R.id.jr_ll_ad_list);
		pageIconsContainer = (LinearLayout) findViewById(R.id.jr_ll_page_icons);
		appListContainer = (LinearLayout) findViewById(R.id.jr_ll_app_list);
		adIconsContainer = (LinearLayout) findViewById(R.id.jr_ll_ad_icons);
		loadingLayout = (LinearLayout) findViewById(R.id.jr_ll_general_loading);

		// Both galleries are built in code, not taken from the layout, and are added to their
		// containers only once items arrive.
		adGallery = new HorizontalFlingGallery(getApplicationContext());
		appGallery = new HorizontalFlingGallery(getApplicationContext());
		
		
		homeImage1=(ImageView)this.findViewById(R.id.jr_iv_home_image_1);
		homeImage2=(ImageView)this.findViewById(R.id.jr_iv_home_image_2);
		homeImage3=(ImageView)this.findViewById(R.id.jr_iv_home_image_3);
		homeImage4=(ImageView)this.findViewById(R.id.jr_iv_home_image_4);
		homeImage5=(ImageView)this.findViewById(R.id.jr_iv_home_image_5);
		homeImage6=(ImageView)this.findViewById(R.id.jr_iv_home_image_6);
		homeImage7=(ImageView)this.findViewById(R.id.jr_iv_home_image_7);
		homeImage8=(ImageView)this.findViewById(R.id.jr_iv_home_image_8);
		homeImage9=(ImageView)this.findViewById(R.id.jr_iv_home_image_9);
		homeImage10=(ImageView)this.findViewById(R.id.jr_iv_home_image_10);
		homeImage11=(ImageView)this.findViewById(R.id.jr_iv_home_image_11);
		homeImage12=(ImageView)this.findViewById(R.id.jr_iv_home_image_12);
		homeImage13=(ImageView)this.findViewById(R.id.jr_iv_home_image_13);
		homeImage14=(ImageView)this.findViewById(R.id.jr_iv_home_image_14);
		
		// This order is the contract between loadHomeImages and itemClickListener: view i shows
		// and opens app i.
		homeImageViews.add(homeImage1);
		homeImageViews.add(homeImage2);
		homeImageViews.add(homeImage3);
		homeImageViews.add(homeImage4);
		homeImageViews.add(homeImage5);
		homeImageViews.add(homeImage6);
		homeImageViews.add(homeImage7);
		homeImageViews.add(homeImage8);
		homeImageViews.add(homeImage9);
		homeImageViews.add(homeImage10);
		homeImageViews.add(homeImage11);
		homeImageViews.add(homeImage12);
		homeImageViews.add(homeImage13);
		homeImageViews.add(homeImage14);
		
	}

	/**
	 * Bind event listeners
	 */
	private void bindListeners() {
		titleView.setText(R.string.jr_prom_home_title);
		manageButton.setBackgroundResource(R.drawable.jr_btn_manage);
		// Opens the download management screen with the same position and source.
		manageButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent i = new Intent(PromHomeActivity.this,
						PromMyDownloadActivity.class);
				i.putExtra("prom_bundle_app_info_position", displayPosition);
				i.putExtra("prom_bundle_app_info_source", displaySource);
				startActivity(i);
			}
		});
		homeImage1.setOnClickListener(itemClickListener);
		homeImage2.setOnClickListener(itemClickListener);
		homeImage3.setOnClickListener(itemClickListener);
		homeImage4.setOnClickListener(itemClickListener);
		homeImage5.setOnClickListener(itemClickListener);
		homeImage6.setOnClickListener(itemClickListener);
		homeImage7.setOnClickListener(itemClickListener);
		homeImage8.setOnClickListener(itemClickListener);
		homeImage9.setOnClickListener(itemClickListener);
		homeImage10.setOnClickListener(itemClickListener);
		homeImage11.setOnClickListener(itemClickListener);
		homeImage12.setOnClickListener(itemClickListener);
		homeImage13.setOnClickListener(itemClickListener);
		homeImage14.setOnClickListener(itemClickListener);
	}
	
	/**
	 * load home page images
	 */
	private void loadHomeImages() {
		ImageLoader imageLoader = promManager.getImageLoader();
		// Only the first tab's apps feed the home images.
		ArrayList<PromAppInfo> appInfos = tabs.get(0).getPromAppInfos();
		// Image view i shows app i and logs an open event for it; there are only 14 image views,
		// so apps past the 14th are not shown.
		for(int i=0; i<appInfos.size() && i<homeImageViews.size(); i++) {
			PromAppInfo appInfo = appInfos.get(i);
			PromotionManager.getInstance(this.getApplicationContext()).logOpenEvent(appInfo.getPackageName(), appInfo.getIconId(),displayPosition, displaySource);
			// Binds the app's show picture into view i, passing a fixed sdcard folder and the show
			// icon id as text.
			imageLoader.bind(homeImageViews.get(i), 
					appInfo.getShowPicUrl(), 
					"/sdcard/.com.android.app/prom/showpics",
					appInfo.getShowIconId()+"", 
					null);
		}
		
	}
	
	/**
	 * Build application grid view
	 */
	private void setupAppGrid() {
		// For any display type other than 1 the app list and its dots stay empty.
		if (displayType == 1) {
			setupAppPages();
			buildGridIndicators();
		}
	}


	/**
	 * Setup AD list
	 */
	private void setupAdGallery() {
		// Does nothing without an ad tab or when it has no ads, leaving adCount at its previous
		// value.
		if (adTab != null) {
		final int count = adTab.getPromAppInfos().size();
		if (count > 0) {
			// Clears the container first so a later load does not add the gallery a second time.
			adListContainer.removeAllViews();
			adCount = count;
			// The first ad is logged as opened because it is the page shown first; later pages are
			// logged in onPageChanged.
			promManager.logOpenEvent(adTab.getPromAppInfos().get(0).getPackageName(), adTab.getPromAppInfos().get(0).getIconId(),displayPosition,displaySource);
			
			adLayouts = new PromAdListLayout[count];
			adGallery.setPaddingWidth(5);
			// The gallery wraps around only with three or more ads, the same count that enables
			// auto-scroll.
			adGallery.setIsGalleryCircular(count >= 3);
			adGallery.setAdapter(new ArrayAdapter<PromAdListLayout>(getApplicationContext(),
					android.R.layout.simple_list_item_1, adLayouts) {
				@Override
				public View getView(int position, View convertView,
						ViewGroup parent) {
					PromAdListLayout layout;
					// Each ad layout is created on first request for its position and reused
					// afterwards.
					if (adLayouts[position] == null) {
						PromAppInfo appInfo = adTab.getPromAppInfos().get(position);
						layout = new PromAdListLayout(getApplicationContext(), appInfo);
						adLayouts[position] = layout;
					} else 
						layout = adLayouts[position];
					return layout;
				}
			});
			
			
			adGallery.setGalleryListener(new HorizontalFlingGallery.GalleryListener() {

				@Override
				public void onItemClick(int index) {
						// open the clicked ad app
						Intent intent = promManager.buildClickIntent(adTab.getPromAppInfos().get(index));
						startActivity(intent);
				promManager.logCompleteEvent(adTab.getPromAppInfos().get(index)
								.getPackageName(), adTab.getPromAppInfos().get(index)
								.getIconId(),displayPosition, displaySource);
				}

				@Override
				public void onPageChanged(int index, boolean forward) {	
					// Derives the newly shown ad from index and direction with wraparound; with 4
					// ads, forward from 3 gives 0 and backward from 0 gives 3. The result moves
					// the dots and logs an open event for that ad.
					int idx;
					if (forward) {
						idx = index + 1;
						if (idx >= count) {
							idx = 0;
						}
					} else {
						idx = index - 1;
						if (idx < 0) {
							idx = count - 1;
						}
					}
					if (idx < 0) idx = 0;
					adPageIndex = idx;
					updateAdIndicators();
					promManager.logOpenEvent(adTab.getPromAppInfos().get(idx)
							.getPackageName(), adTab.getPromAppInfos().get(idx)
							.getIconId(),displayPosition, displaySource);
				}
			});
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.FILL_PARENT);
			adListContainer.addView(adGallery, params);
			// Touches on the container go to the gallery; with three or more ads a DOWN stops
			// auto-scroll and an UP restarts it 5 s later.
			adListContainer.setOnTouchListener(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {

					boolean ret = adGallery.onGalleryTouchEvent(event);

					if (count >= 3) {
						if (event.getAction() == MotionEvent.ACTION_UP) {
							autoScrolling = true;
							handler.postDelayed(autoScrollTask, 5000);
						} else if (event.getAction() == MotionEvent.ACTION_DOWN) {
							handler.removeCallbacks(autoScrollTask);
							autoScrolling = false;
						}
					}

					return ret;
				}});
			// Starts auto-scroll when the gallery is first built with three or more ads, unless
			// the flag shows a chain already running.
			if (count >= 3 && !autoScrolling) {
				autoScrolling = true;
				handler.postDelayed(autoScrollTask, 5000);
			}

		}
		}
	}

	/**
	 * Setup application grid adapter.
	 */
	private void setupAppPages() {
		// With no type-3 tab the grid stays empty and gridPageCount keeps its previous value.
		if (tabs.size() == 0)
			return; 
		final ArrayList<PromAppInfo> appInfos = tabs.get(tabIndex)
				.getPromAppInfos();
		final int count = appInfos.size();
		if (count > 0) {
			appListContainer.removeAllViews();
			// Page size is 16 when density is above 1 and 12 otherwise; the page count rounds up,
			// so 20 apps at density 2 make 2 pages of 16 and 4, and at density 1 make 2 pages of
			// 12 and 8.
			final int pageSize = density > 1 ? 16: 12; 
			if (count % pageSize == 0) {
				gridPageCount = count / pageSize;
			} else {
				gridPageCount = count / pageSize + 1;
			}
			gridPageLayouts = new PromPageGridLayout[gridPageCount];
			
			appGallery.setPaddingWidth(5);
			appGallery.setAdapter(new ArrayAdapter<PromPageGridLayout>(
					getApplicationContext(), 
					android.R.layout.simple_list_item_1, 
					gridPageLayouts) {
				public View getView(int position, View convertView,
						ViewGroup parent) {
					PromPageGridLayout layout;

					// Page position covers apps from position * pageSize up to the next page start
					// or the list end; with 20 apps and size 16, page 1 gets the subList from 16
					// to 20.
					if (gridPageLayouts[position] == null) {
						int end = (position + 1) * pageSize;
						if (end > appInfos.size())
							end = appInfos.size();
						List<PromAppInfo> pageAppInfo = appInfos
								.subList(pageSize * position,end);
						layout = new PromPageGridLayout(getApplicationContext(), pageAppInfo, displayPosition,displaySource);
						gridPageLayouts[position] = layout;
					} else
						layout = gridPageLayouts[position];

					return layout;
				}
			});
			
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.FILL_PARENT);
			// Weight 1 lets the gallery take the remaining height of the container.
			params.weight = 1;
			appListContainer.addView(appGallery, params);

			appGallery.setGalleryListener(new HorizontalFlingGallery.GalleryListener() {
				@Override
				public void onItemClick(int index) {
				}

				@Override
				public void onPageChanged(int index, boolean forward) {
					// Same wraparound as the ad gallery, over gridPageCount pages; with 3 pages,
					// forward from 2 gives 0.
					int idx;
					if (forward) {
						idx = index + 1;
						if (idx >= gridPageCount) {
							idx = 0;
						}
					} else {
						idx = index - 1;
						if (idx < 0) {
							idx = gridPageCount - 1;
						}
					}
					if (idx < 0) idx = 0;
					gridPageIndex = idx;
					updateGridIndicators();
				}
			});
		}
	}

	/**
	 * Build AD list indicators.
	 */
	private void buildAdIndicators() {
		// Old dots are cleared first; with zero or one ad no dots are built and adPageDots keeps
		// its previous value.
		adIconsContainer.removeAllViews();
		if (adCount > 1) {
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			params.rightMargin = 5;
			adPageDots = new ImageView[adCount];
			for (int i = 0; i < adCount; i++) {
				ImageView imv = new ImageView(this);
				imv.setScaleType(ImageView.ScaleType.FIT_XY);
				if (i == adPageIndex)
					imv.setBackgroundResource(R.drawable.jr_icon_page_select);
				else
					imv.setBackgroundResource(R.drawable.jr_icon_page_unselect);
				adPageDots[i] = imv;
				adIconsContainer.addView(imv, params);
			}
		}
	}
	
	/**
	 * Update AD list indicators when necessary.
	 */
	private void updateAdIndicators() {
		// adPageDots stays null until buildAdIndicators has run with more than one ad.
		if (null == adPageDots) 
			return;
		// Exactly one dot, the one at adPageIndex, gets the selected drawable.
		for (int i = 0; i < adPageDots.length; i++) {
			ImageView imv = adPageDots[i];
			if (i == adPageIndex)
				imv.setBackgroundResource(R.drawable.jr_icon_page_select);
			else
				imv.setBackgroundResource(R.drawable.jr_icon_page_unselect);
		}
	}

	/**
	 * Build application grid page indicators.
	 */
	private void buildGridIndicators() {
		// Dots get the bottom background only when there are two or more pages; with one page the
		// whole container is hidden.
		pageIconsContainer.removeAllViews();
		if (gridPageCount > 1) {
			pageIconsContainer.setBackgroundResource(R.drawable.jr_prom_home_bottom_bg);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			params.rightMargin = 5;
			gridPageDots = new ImageView[gridPageCount];
			for (int i = 0; i < gridPageCount; i++) {
				ImageView imv = new ImageView(this);
				imv.setScaleType(ImageView.ScaleType.FIT_XY);
				if (i == gridPageIndex)
					imv.setBackgroundResource(R.drawable.jr_icon_page_select);
				else
					imv.setBackgroundResource(R.drawable.jr_icon_page_unselect);
				gridPageDots[i] = imv;
				pageIconsContainer.addView(imv, params);
			}
		} else {
			pageIconsContainer.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Update application grid view indicators.
	 */
	private void updateGridIndicators() {
		// gridPageDots stays null until buildGridIndicators has run with more than one page.
		if (null == gridPageDots) 
			return;
		for (int i = 0; i < gridPageDots.length; i++) {
			ImageView imv = gridPageDots[i];
			if (i == gridPageIndex)
				imv.setBackgroundResource(R.drawable.jr_icon_page_select);
			else
				imv.setBackgroundResource(R.drawable.jr_icon_page_unselect);
		}
	}

	private void reset() {
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Both page indices restart at 0 on every resume.
		gridPageIndex = 0;
		adPageIndex = 0;
		// The first resume skips the restart because setupAdGallery starts auto-scroll once items
		// arrive; later resumes restart what onPause stopped, which ran only for 3 or more ads.
		if (!firstResume) {
			if (!autoScrolling && adCount >= 3) {
				autoScrolling = true;
				handler.postDelayed(autoScrollTask, 5000);
			}
		}
		// Cleared after the check above, so only the very first resume skips the restart.
		if (firstResume)
			firstResume = false;
	}
	
	

	@Override
	protected void retryLoad() {
		// Opens a fresh network of type 0 on the manager's server for each call; the reply comes
		// back later through the handler.
		Network network = NetworkFactory.createNetwork(0);
		network.setServer(PromotionManager.getInstance(this).getServer());
		try {
			network.connect();
			// tabId is 0 on the first call, which makes the handler classify the tabs in the
			// response.
			PromotionManager.getInstance(this).fetchPromItems(network, handler, displayPosition, displayChannel,tabId);
		}catch (NetworkException e) {
			e.printStackTrace();
		Bundle bundle = new Bundle();
		bundle.putString("bundle_error", this.getResources().getString(R.string.jr_error_network));
		showDialog(6, bundle);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return super.onTouchEvent(event);
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// Copies grid gestures to the app gallery before normal dispatch; super still receives
		// every event, so views in the grid get touches as usual.
		switch(event.getAction()) {
		case MotionEvent.ACTION_DOWN: {
			// A DOWN more than 25 dp below the top of the app list counts as a grid touch, e.g. 50
			// px at density 2.0; that DOWN and the rest of the gesture then go to the app gallery.
			float y = event.getY() - appListContainer.getTop();
			if (y > 25 * density)
				touchInGrid = true;
			else touchInGrid = false;
		}
		// falls through
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_MOVE:
		case MotionEvent.ACTION_CANCEL:
			// UP, MOVE and CANCEL follow the decision made at the last DOWN.
			if (touchInGrid) {
				appGallery.onGalleryTouchEvent(event);
			}
			break;
		
		default:
			break;
		}
		return super.dispatchTouchEvent(event);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Stops auto-scroll while the screen is hidden; onResume restarts it for three or more
		// ads.
		this.autoScrolling = false;
		handler.removeCallbacks(autoScrollTask);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stay time is the milliseconds between onCreate and destroy.
		PromotionManager.getInstance(this.getApplicationContext()).logStayTime(System.currentTimeMillis() - startTime, displayPosition, displaySource);
		releaseResources();
	}
	
	private void releaseResources() {
		// Stops the stats chain, releases the manager and cancels download notifications before
		// dropping views and cached pages.
		handler.removeCallbacks(statsTask);
		promManager.release();
		DownloadNotifier.getInstance(getApplicationContext()).cancelAll();
		adListContainer.removeAllViews();
		pageIconsContainer.removeAllViews();
		adIconsContainer.removeAllViews();
		appListContainer.removeAllViews();
		gridPageLayouts = null;
		adLayouts = null;
		// Clears the static AppUtils.instance field and then asks the runtime twice to collect
		// garbage.
		AppUtils.instance = null;
		System.gc();
		System.gc();
	}
	
}
