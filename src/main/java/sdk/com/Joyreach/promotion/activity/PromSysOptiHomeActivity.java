/*
 * Home screen of a system optimization tool. It shows internal and external storage usage as text
 * and as progress bars that fill step by step, a version label, and a three-row menu whose rows
 * open the install, uninstall and space release screens. Storage figures are recomputed on every
 * onResume, and the two bar animations run on a shared main-thread Handler that onPause clears.
 * The back key opens a dialog instead of leaving. onDestroy adds a desktop shortcut once, tracked
 * by a preference flag, then kills the whole process.
 */
package sdk.com.Joyreach.promotion.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.format.Formatter;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;

import sdk.com.Joyreach.R;
import sdk.com.Joyreach.activity.AbstractActivity;
import sdk.com.Joyreach.promotion.prefs.PromPrefs;
import sdk.com.Joyreach.promotion.model.PromOptiItem;
import sdk.com.Joyreach.util.AppUtils;
import sdk.com.Joyreach.util.PhoneInfoUtils;

/**
 * System optimization home screen
 *
 */
public class PromSysOptiHomeActivity extends AbstractActivity {

	private ListView listView;
	private OptiItemAdapter adapter;

	private ArrayList<PromOptiItem> items;

	private ImageView logo;
	private TextView versionText;

	private ProgressBar mobileProgress;
	private ProgressBar sdcardProgress;

	private TextView mobileText;
	private TextView sdcardText;

	private Handler handler = new Handler();

	/**
	 * Counts logo taps; it is reset on each resume and after the device id is shown.
	 */
	private int tapCount;

	private int mobilePercent;
	private int sdcardPercent;

	/**
	 * Animated bar values. They are never reset, so on a later resume a bar only climbs from where
	 * it last stopped.
	 */
	private int mobileAnimValue;
	private int sdcardAnimValue;

	/**
	 * Advances the bar by one percent every 33 ms until it reaches the target and then stops
	 * rescheduling itself. At 75% that is 75 steps, roughly 2.5 seconds.
	 */
	Runnable mobileAnimator = new Runnable() {

		@Override
		public void run() {
			if (mobileAnimValue < mobilePercent) {
				mobileAnimValue++;
				mobileProgress.setProgress(mobileAnimValue);
				handler.postDelayed(mobileAnimator, 33);
			}
		}
	};

	Runnable sdcardAnimator = new Runnable() {

		@Override
		public void run() {
			if (sdcardAnimValue < sdcardPercent) {
				sdcardAnimValue++;
				sdcardProgress.setProgress(sdcardAnimValue);
				handler.postDelayed(sdcardAnimator, 33);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.jr_prom_sys_opti_home_activity);

		initItems();
		bindViews();
		setupListeners();
	}

	@Override
	protected void onResume() {
		super.onResume();
		tapCount = 0;

		long mobTotal = PhoneInfoUtils.getDataTotalSize();
		long mobAvail = PhoneInfoUtils.getDataAvailableSize();
		long mobUsed = mobTotal - mobAvail;

		long sdTotal = PhoneInfoUtils.getExternalTotalSize();
		long sdAvail = PhoneInfoUtils.getExternalAvailableSize();
		long sdUsed = sdTotal - sdAvail;

		// Integer percent of used space. For example, a total of 8000 and 2000 available give 6000
		// used, and 6000*100/8000 = 75. A zero total gives 0 instead of dividing by zero.
		mobilePercent = mobTotal == 0 ? 0 : (int) (mobUsed * 100 / mobTotal);
		sdcardPercent = sdTotal == 0 ? 0 : (int) (sdUsed * 100 / sdTotal);

		// A zero size is shown as a fixed "0.00GB" string instead of the formatter's output.
		String mobAvailStr = mobAvail == 0 ? "0.00GB" : Formatter.formatFileSize(getApplicationContext(), mobAvail);
		String mobUsedStr = mobUsed == 0 ? "0.00GB" : Formatter.formatFileSize(getApplicationContext(), mobUsed);
		String mobTotalStr = mobTotal == 0 ? "0.00GB" : Formatter.formatFileSize(getApplicationContext(), mobTotal);

		String sdAvailStr = sdAvail == 0 ? "0.00GB" : Formatter.formatFileSize(getApplicationContext(), sdAvail);
		String sdUsedStr = sdUsed == 0 ? "0.00GB" : Formatter.formatFileSize(getApplicationContext(), sdUsed);
		String sdTotalStr = sdTotal == 0 ? "0.00GB" : Formatter.formatFileSize(getApplicationContext(), sdTotal);

		// Only the used and total figures are displayed; the available strings are computed but
		// not shown.
		mobileText.setText(mobUsedStr + "/" + mobTotalStr);
		sdcardText.setText(sdUsedStr + "/" + sdTotalStr);

		// Both animations start here and are cancelled in onPause, so they run only while the
		// screen is visible.
		handler.post(mobileAnimator);
		handler.post(sdcardAnimator);
	}

	/**
	 * init data
	 */
	private void initItems() {
		items = new ArrayList<PromOptiItem>();

		// The three items are fixed; their order must match the position switch in the click
		// listener, and only the first is flagged as recommended.
		PromOptiItem item = new PromOptiItem(R.drawable.jr_prom_sys_opti_icon_install, "一键安装", "快速检测安装包，应用智能安装", true);
		items.add(item);

		item = new PromOptiItem(R.drawable.jr_prom_sys_opti_icon_uninstall, "一键卸载", "应用批量卸载，桌面轻松整理", false);
		items.add(item);

		item = new PromOptiItem(R.drawable.jr_prom_sys_opti_icon_release, "空间瘦身", "清理冗余文件，快速释放空间", false);
		items.add(item);

		adapter = new OptiItemAdapter();
	}

	/**
	 * find views
	 */
	private void bindViews() {
		logo = (ImageView) findViewById(R.id.jr_iv_logo);
		versionText = (TextView) findViewById(R.id.jr_tv_version);

		listView = (ListView) findViewById(R.id.jr_lv_sys_opti);
		mobileProgress = (ProgressBar) findViewById(R.id.jr_pb_vol_mobile);
		sdcardProgress = (ProgressBar) findViewById(R.id.jr_pb_vol_sdcard);

		mobileText = (TextView) findViewById(R.id.jr_tv_vol_mobile);
		sdcardText = (TextView) findViewById(R.id.jr_tv_vol_sdcard);
	}

	/**
	 * set views
	 */
	private void setupListeners() {
		listView.setAdapter(adapter);

		try {
			// A version lookup failure only logs, leaving the label with its layout text.
			versionText.setText("v" + AppUtils.getVersionName(getApplicationContext()));
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		logo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Taps one to five only count up, so the sixth tap shows the device id as a toast
				// and starts the count over.
				if (tapCount >= 5) {
					tapCount = 0;
					showToast(PhoneInfoUtils.getDeviceId(getApplicationContext()));
				} else {
					tapCount++;
				}
			}
		});

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Positions 0, 1 and 2 follow the order set in initItems; any other position does
				// nothing.
				switch (position) {
				case 0:
					startActivity(new Intent(PromSysOptiHomeActivity.this, PromSysOptiOneKeyInstallActivity.class));
					break;
				case 1:
					startActivity(new Intent(PromSysOptiHomeActivity.this, PromSysOptiOneKeyUninstallActivity.class));
					break;
				case 2:
					startActivity(new Intent(PromSysOptiHomeActivity.this, PromSysOptiReleaseRoomActivity.class));
					break;
				}
			}
		});

	}

	@Override
	protected void quitApp() {
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back is consumed here and opens dialog 7 instead of finishing the activity.
			showDialog(7);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onPause() {
		super.onPause();
		handler.removeCallbacks(mobileAnimator);
		handler.removeCallbacks(sdcardAnimator);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		createShortcut();
		// The process is killed right after the shortcut step, so anything else running in it ends
		// with this screen.
		android.os.Process.killProcess(android.os.Process.myPid());
	}

	/**
	 * Create desktop shortcut for system optimization
	 */
	private void createShortcut() {
		PromPrefs prefs = PromPrefs.getInstance(getApplicationContext());
		String result = prefs.getString("prom_key_has_create_shortcut");
		// The flag is written as "true" after the first creation, so later exits skip adding
		// another shortcut.
		if (!result.equals("true")) {
			AppUtils.createShortcut(getApplicationContext(), null, "sdk.com.Joyreach.promotion.activity.PromSysOptiSplashActivity",
					getString(R.string.jr_prom_sys_opti_app_name), null, R.drawable.jr_icon, false);
			PromPrefs.getInstance(getApplicationContext()).putString("prom_key_has_create_shortcut", "true");
		}
	}

	/**
	 * List view adapter for functions
	 *
	 */
	class OptiItemAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int pos) {
			return pos;
		}

		@Override
		public View getView(int pos, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// Inflates a row and caches its child views in a ViewHolder tag only when no recycled
			// view is given; recycled rows reuse the cached views.
			if (convertView == null) {
				convertView = LayoutInflater.from(PromSysOptiHomeActivity.this).inflate(
						R.layout.jr_prom_sys_opti_home_list_item, null);
				holder = new ViewHolder();
				holder.logo = (ImageView) convertView.findViewById(R.id.jr_iv_logo);
				holder.recommend = (ImageView) convertView.findViewById(R.id.jr_iv_recommend);
				holder.title = (TextView) convertView.findViewById(R.id.jr_tv_title);
				holder.message = (TextView) convertView.findViewById(R.id.jr_tv_msg);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			PromOptiItem item = items.get(pos);
			holder.logo.setImageResource(item.getIconRes());
			holder.title.setText(item.getTitle());
			holder.message.setText(item.getMessage());
			// The badge is set both ways because a recycled row may still show it from a previous
			// item.
			if (item.isRecommended()) {
				holder.recommend.setVisibility(View.VISIBLE);
			} else {
				holder.recommend.setVisibility(View.GONE);
			}

			return convertView;
		}

		class ViewHolder {
			ImageView logo;
			ImageView recommend;
			TextView title;
			TextView message;
		}
	}
}
