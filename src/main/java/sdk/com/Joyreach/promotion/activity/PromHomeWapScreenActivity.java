/*
 * Shows a promotion app's web page in a WebView. onCreate takes a PromAppInfo from the launching
 * intent and closes at once when it is absent; otherwise it binds the views, configures the
 * WebView and loads the app's action string as the URL through retryLoad. Link clicks stay inside
 * the same WebView, and a progress callback hides the loading panel when a page finishes. The back
 * key steps through the WebView history before it leaves the screen.
 */
package sdk.com.Joyreach.promotion.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import edu.weltedor.cap.prom.bto.PromAppInfo;

import sdk.com.Joyreach.R;

/**
 * This class displays a web page.
 *
 */
public class PromHomeWapScreenActivity extends AbstractPromActivity {

	private PromAppInfo appInfo;
	private WebView webView;
	private LinearLayout loadingView;

	private int position;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.jr_prom_home_wap_screen_activity);
		Intent intent = getIntent();
		if (intent != null) {
			appInfo = (PromAppInfo) intent.getSerializableExtra("prom_bundle_app_info");
			position = getIntent().getIntExtra("prom_bundle_app_info_position", 1);
		}
		// A missing intent or a missing extra both leave appInfo null, and the screen closes
		// before any view is touched.
		if (appInfo == null) {
			finish();
		} else {
			bindViews();
			setupWebView();
			retryLoad();
		}
	}

	/**
	 * find views
	 */
	private void bindViews() {
		webView = (WebView) findViewById(R.id.jr_wv_wap_screen);
		loadingView = (LinearLayout) findViewById(R.id.jr_ll_general_loading);
	}

	/**
	 * Set up web view
	 */
	private void setupWebView() {
		WebSettings webSettings = webView.getSettings();
		webSettings.setSavePassword(false);
		webSettings.setSaveFormData(false);
		webSettings.setJavaScriptEnabled(true);
		webSettings.setSupportZoom(true); 
		webSettings.setBuiltInZoomControls(true); 

		webView.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				boolean ret = true;
				// Spaces are stripped before the match, so a URL with embedded blanks is still
				// treated as about:blank and left to the WebView by returning false; every other
				// URL is loaded into this same view.
				if (url.replaceAll(" ", "").contains("about:blank")) {
					ret = false;
				} else {
					view.loadUrl(url);
				}
				return ret;
			}

		});
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int progress) {
				// Only a full 100 hides the panel, and nothing shows it again on later
				// navigations.
				if (progress == 100) {
					loadingView.setVisibility(View.GONE);
				}
			}
		});
	}

	@Override
	protected void retryLoad() {
		// The action string is used directly as the page URL.
		webView.loadUrl(appInfo.getAction());
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back goes to the previous page while history exists; only on the first page does it fall
        // through to the default handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
            webView.goBack(); 
            return true;
        }
        return super.onKeyDown(keyCode, event);
	}

}
