/*
 * Shows one activity's details by rendering the HTML string passed in the content extra in a
 * WebView; the back button simply finishes the screen.
 */
package com.zt.zoa.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.webkit.WebView;

import cn.jpush.android.api.JPushInterface;

import com.tencent.stat.StatService;
import com.zt.zoa.R;

/**
 * 活动详情
 *
 */
public class HuodongDetailsActivity extends Activity implements OnClickListener {
	private WebView webview;
	private Intent intent;
	private String content;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_huodong_details);
		init();
		intent = getIntent();
		// content holds HTML markup, not a URL; HuodongActivity fills it from the tapped row's
		// content field.
		content = intent.getStringExtra("content");
		// A null base URL and a null history URL load the markup as a standalone page decoded as
		// UTF-8.
		webview.loadDataWithBaseURL(null, content, "text/html", "utf-8", null);
	}
    
	private void init() {
		findViewById(R.id.huodong_details_back).setOnClickListener(this);
		webview = (WebView) findViewById(R.id.webview);
		webview.getSettings().setAllowFileAccess(true);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.huodong_details_back:
			finish();
			break;
		}
	}

	/*
	 * 暂停的时候执行
	 * (non-Javadoc)
	 * @see android.app.Activity#onPause()
	 */
	@Override
	protected void onPause() {
		super.onPause();
		// Session stats and push state are paused and resumed along with the screen's visibility.
		StatService.onPause(this);
		JPushInterface.onPause(this);
	}

	/*
	 * 开始的时候执行
	 * (non-Javadoc)
	 * @see android.app.Activity#onResume()
	 */
	@Override
	protected void onResume() {
		super.onResume();
		StatService.onResume(this);
		JPushInterface.onResume(this);
	}
}
