/*
 * Initialises the app-wide libraries once per process and saves the installed version name in
 * preferences under "VersionName", where AboutActivity reads it. The static context is assigned
 * first because initImageLoader builds its default configuration from it.
 */
package com.zt.zoa;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager.NameNotFoundException;

import cn.jpush.android.api.JPushInterface;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.zt.zoa.utils.PreferenceUtils;

import org.xutils.x;

public class MyApplication extends Application {
	private static Context context;

	@Override
	public void onCreate() {
		super.onCreate();
		context = getApplicationContext();
		// 网络请求
		x.Ext.init(this);
		// 极光推送
		JPushInterface.init(this);
		// 图片加载
		initImageLoader();
		// 保存当前版本号，设置里和服务器版本比较
		try {
			String versionName = getPackageManager().getPackageInfo(
					getPackageName(), 0).versionName;
			PreferenceUtils.setPrefString(this, "VersionName", versionName);
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 初始化图片加载，返回加载器
	 */
	public static ImageLoader initImageLoader() {
		ImageLoader imageLoader = ImageLoader.getInstance();
		// The guard makes repeated calls return the same loader instead of initialising it a
		// second time.
		if (!imageLoader.isInited()) {
			imageLoader.init(ImageLoaderConfiguration.createDefault(context));
		}
		return imageLoader;
	}
}
