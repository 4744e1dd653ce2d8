/*
 * Lists the promotion apps recorded as downloads. Each onResume reads them from PromPrefs on a
 * worker thread, then posts back to the UI thread to hide the loading panel. There it hands them
 * to a new DownloadListAdapter, or to no adapter, which lets the list show its no-tasks label. The
 * adapter is rebuilt on every load and is told to pause all its work when the screen is destroyed.
 */
package sdk.com.Joyreach.promotion.activity;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import edu.weltedor.cap.prom.bto.PromAppInfo;

import java.util.ArrayList;

import sdk.com.Joyreach.R;
import sdk.com.Joyreach.promotion.adapter.DownloadListAdapter;
import sdk.com.Joyreach.promotion.prefs.PromPrefs;

/**
 * My download screen
 *
 */
public class PromMyDownloadActivity extends AbstractPromActivity {

	private TextView title;
	private ImageButton closeButton;

	private ListView list;
	private LinearLayout loadingView;

	private DownloadListAdapter adapter;
	private ArrayList<PromAppInfo> apps;

	/**
	 * Created on the UI thread, so the runnables posted from the loader thread touch the views on
	 * that thread.
	 */
	private Handler handler = new Handler();

	private int position;
	private int source;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.jr_prom_mydownload_activity);

		// The position falls back to 5 when the extra is absent; it is passed on to the adapter
		// with source 2.
		position = getIntent().getIntExtra("prom_bundle_app_info_position", 5);
		source = 2;

		findViews();
		setupViews();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Loading on every resume refreshes the list after returning from another screen, not only
		// on first creation.
		retryLoad();
	}

	/**
	 * find views
	 */
	private void findViews() {
		title = (TextView) findViewById(R.id.jr_tv_title);
		closeButton = (ImageButton) findViewById(R.id.jr_ibtn_title_right);

		list = (ListView) findViewById(R.id.jr_lv_download_list);
		loadingView = (LinearLayout) findViewById(R.id.jr_ll_general_loading);
	}

	/**
	 * set views
	 */
	private void setupViews() {
		title.setText(R.string.jr_download_manage);
		TextView emptyView = (TextView) findViewById(R.id.jr_tv_empt);
		emptyView.setText(R.string.jr_label_no_download_tasks);
		// The label appears whenever the list has no adapter or an empty one, which is what a null
		// adapter gives below.
		list.setEmptyView(emptyView);
		closeButton.setBackgroundResource(R.drawable.jr_btn_close);
		closeButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected void retryLoad() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// The prefs read runs off the UI thread, and its result is shared with the posted
				// runnable through the apps field.
				apps = PromPrefs.getInstance(getApplicationContext()).getDownloadApps();
				handler.post(new Runnable() {

					@Override
					public void run() {
						loadingView.setVisibility(View.GONE);
						if (apps.size() > 0) {
							adapter = new DownloadListAdapter(PromMyDownloadActivity.this, position, source);
							adapter.setApps(apps);
						} else {
							// Clearing the adapter on an empty result also drops the previous one,
							// so onDestroy pauses only the adapter from the latest load.
							adapter = null;
						}
						list.setAdapter(adapter);
					}

				});
			}
		}).start();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (adapter != null) {
			// Only the current adapter is paused; adapters replaced by earlier loads get no call
			// here.
			adapter.pauseAll();
		}
	}

}
