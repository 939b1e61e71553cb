/*
 * Shows one announcement as a full screen of HTML. The HTML arrives as the "content" extra from
 * the list screen and is rendered in a WebView. The back control finishes the activity, and pause
 * and resume are passed on to the push and statistics SDKs.
 */
package com.zt.zoa.adminstrative;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;

import cn.jpush.android.api.JPushInterface;

import com.tencent.stat.StatService;
import com.zt.zoa.R;

//公告详情
public class AnnouncementDetailsActivity extends Activity implements View.OnClickListener {
    private String content;
    private WebView webview;
    private Intent intent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must come before setContentView, because Android rejects window features requested after
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_announcement_details);
        // Has to run before the load below, since it is what assigns webview.
        init();
        intent = getIntent();
        content = intent.getStringExtra("content");
        // The string is rendered as data with no base URL. The list screen builds it with "" +
        // value, so an item without content arrives as the text "null".
        webview.loadDataWithBaseURL(null, content, "text/html", "utf-8", null);
    }

    private void init() {
        findViewById(R.id.announcement_details_back).setOnClickListener(this);
        webview = (WebView) findViewById(R.id.webview);
        webview.getSettings().setAllowFileAccess(true);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.announcement_details_back:
                finish();
                break;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        JPushInterface.onPause(this);
        StatService.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        JPushInterface.onResume(this);
        StatService.onResume(this);
    }
}
