package sdk.com.Joyreach.promotion.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;

import sdk.com.Joyreach.R;

/**
 * 系统优化桌面快捷方式的启动画面，停留片刻后进入系统优化首页
 */
public class PromSysOptiSplashActivity extends Activity {

	private Handler handler = new Handler();

	Runnable homeRunnable = new Runnable() {

		@Override
		public void run() {
			startActivity(new Intent(PromSysOptiSplashActivity.this, PromSysOptiHomeActivity.class));
			finish();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.jr_prom_sys_opti_splash_activity);
		// Opens the home screen after 2000 ms = 2 s.
		handler.postDelayed(homeRunnable, 2000);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops the pending task so leaving early does not open the home screen.
		handler.removeCallbacks(homeRunnable);
	}
}
