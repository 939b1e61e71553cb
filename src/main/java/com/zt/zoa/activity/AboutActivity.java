/*
 * Shows the app label and the version name saved by MyApplication, with a back button that closes
 * the page. If no version was saved, the "" default leaves only the label "版本号：".
 */
package com.zt.zoa.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.tencent.stat.StatService;
import com.zt.zoa.R;
import com.zt.zoa.utils.PreferenceUtils;

/**
 * 关于：应用名称和版本号
 */
public class AboutActivity extends Activity implements OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// 去掉标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		findViewById(R.id.about_back).setOnClickListener(this);
		((TextView) findViewById(R.id.about_name)).setText(getApplicationInfo()
				.loadLabel(getPackageManager()));
		((TextView) findViewById(R.id.about_version)).setText("版本号："
				+ PreferenceUtils.getPrefString(this, "VersionName", ""));
	}

	@Override
	public void onClick(View v) {
		// Only the back button is registered, so any other id falls through and nothing happens.
		switch (v.getId()) {
		case R.id.about_back:
			finish();
			break;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The push and statistics libraries pause and resume together with the activity.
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
