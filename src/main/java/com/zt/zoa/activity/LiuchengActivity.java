/*
 * Opens the URL from the url extra inside a WebView, titled from the title extra, with the saved
 * session cookie attached. onCreate reads the sid preference, which LoginActivity stores as "sid="
 * plus the cookie value. setweb then configures the WebView, writes that cookie for the URL, and
 * only then loads the page. Both the on-screen back button and the hardware back key walk back
 * through the WebView's history before leaving the screen.
 */
package com.zt.zoa.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings.LayoutAlgorithm;
import android.webkit.WebSettings.RenderPriority;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.tencent.stat.StatService;
import com.zt.zoa.R;
import com.zt.zoa.utils.PreferenceUtils;

public class LiuchengActivity extends Activity implements OnClickListener{
	
	private WebView webView;
	private ProgressBar pg;
	private Context context = this;
	private Intent intent;
	private String url;
	private String mTitle;
	private TextView title;
	private String cookie;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_liucheng);
		init();
		// Read before setweb runs, because setweb passes it to updateCookies ahead of the first
		// load.
		cookie = PreferenceUtils.getPrefString(this, "sid", null);
		intent = getIntent();
		url = intent.getStringExtra("url");
		mTitle = intent.getStringExtra("title");
		title.setText(mTitle);
		setweb();
	}
	
	private void init() {
		findViewById(R.id.webview_back).setOnClickListener(this);
		webView = (WebView)findViewById(R.id.webview);
		pg = (ProgressBar) findViewById(R.id.progressBar1);
		title = (TextView) findViewById(R.id.liucheng_title);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.webview_back:
			// Leaves the screen only when the WebView has no earlier page to return to.
			if(webView.canGoBack()){
				webView.goBack();
			}else{
				finish();
			}
			break;
		}
	}
	

	@SuppressLint({ "SetJavaScriptEnabled", "JavascriptInterface" })
	private void setweb() {
		// 设置是否支持js
		webView.getSettings().setJavaScriptEnabled(true);
		// 获取焦点
		webView.requestFocus();
		// 设置网页布局类型
		// 1、LayoutAlgorithm.NARROW_COLUMNS ：适应内容大小
		// 2、LayoutAlgorithm.SINGLE_COLUMN：适应屏幕，内容将自动缩放
		webView.getSettings()
				.setLayoutAlgorithm(LayoutAlgorithm.SINGLE_COLUMN);

		// 设置的WebView, 可提高页面适应手机屏幕
		webView.getSettings().setLoadWithOverviewMode(true);

		// 设置支持画面缩放
		webView.getSettings().setSupportZoom(true);
		// 设置图片显示
		webView.getSettings().setBlockNetworkImage(false);
		// 设置网页中内容优先显示
		webView.getSettings().setRenderPriority(RenderPriority.HIGH);

		// 允许访问文件
		webView.getSettings().setAllowFileAccess(true);
		// 设置是否启用缓存
		webView.getSettings().setAppCacheEnabled(true);
		webView.getSettings().setDomStorageEnabled(true);
		// 设置启用数据库
		webView.getSettings().setDatabaseEnabled(true);
		// 设置载入图片资源
		webView.getSettings().setLoadsImagesAutomatically(true);

		// 写入登录保存的 Cookie
		updateCookies(url, cookie);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Every link is loaded back into this same WebView, so navigation stays in the app
				// and builds the history that the back handling walks.
				view.loadUrl(url);
				return false;
			}

		});

		webView.setWebChromeClient(new WebChromeClient() {
			// 获得网页的加载进度并显示
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// The bar is hidden at 100 and otherwise shown with the current value, e.g. 40
				// shows a bar at 40.
				if (newProgress == 100) {
					pg.setVisibility(View.GONE);
				} else {
					pg.setVisibility(View.VISIBLE);
					pg.setProgress(newProgress);
				}
			}
		});
		webView.loadUrl(url);
	}

	@SuppressWarnings("deprecation")
	public void updateCookies(String url, String value) {

		// On API 10 and below, CookieSyncManager has to be created before CookieManager is used;
		// newer versions skip this step.
		if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.GINGERBREAD_MR1) {
			CookieSyncManager.createInstance(context);
		}

		CookieManager cookieManager = CookieManager.getInstance();

		// value is a full name=value cookie string, such as the sid entry LoginActivity saves, and
		// it is set for the given url.
		cookieManager.setAcceptCookie(true);

		// set new cookie
		cookieManager.setCookie(url, value);

	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 确认返回和进入的页面
		boolean ret = true;
		// Back is consumed only while there is WebView history. Other keys, and back on the first
		// page, go to the default handling, which closes the screen on back.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
			webView.goBack(); // goBack()表示返回WebView的上一页面
			ret = true;
		} else {
			ret = super.onKeyDown(keyCode, event);
		}
		return ret;
	}

	/*
	 * 暂停的时候执行
	 * (non-Javadoc)
	 * @see android.app.Activity#onPause()
	 */
	@Override
	protected void onPause() {
		super.onPause();
		JPushInterface.onPause(this);
		StatService.onPause(this);
	}

	/*
	 * 开始的时候执行
	 * (non-Javadoc)
	 * @see android.app.Activity#onResume()
	 */
	@Override
	protected void onResume() {
		super.onResume();
		JPushInterface.onResume(this);
		StatService.onResume(this);
	}
}
