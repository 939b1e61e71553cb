package com.zt.zoa.activity;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;

import cn.jpush.android.api.JPushInterface;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.ObjectAnimator;
import com.tencent.stat.StatService;
import com.zt.zoa.AlarmReceiver;
import com.zt.zoa.MasterActivity;
import com.zt.zoa.R;
import com.zt.zoa.utils.GjsonUtil;
import com.zt.zoa.utils.HttpUrl;
import com.zt.zoa.utils.PreferenceUtils;
import com.zt.zoa.utils.ToStrUtil;

import java.net.HttpCookie;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.http.cookie.DbCookieStore;
import org.xutils.x;

public class WelcomeActivity extends Activity {

	private Context context = this;

	private static final int INTERVAL = 1000 * 60 * 60 * 24;// 24小时

	// 获取手机状态权限
	private static int BAIDU_READ_PHONE_STATE = 100;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// 去除标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_welcome);
		View view = findViewById(R.id.welcome);
		ObjectAnimator oa = ObjectAnimator.ofFloat(view, "alpha", 0.0f, 1.0f);
		oa.setDuration(3000).start();

		oa.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				super.onAnimationEnd(animation);
				// 判断是否为自动登录
				if (ToStrUtil.Method(
						PreferenceUtils.getPrefString(WelcomeActivity.this,
								"loginType", null)).equals("1")) {
					// 落地页跳转操作
					goHome();
				} else {
					// 先做登录操作，然后再跳转到落地页
					startActivity(new Intent(WelcomeActivity.this,
							LoginActivity.class));
					finish();
				}
			}
		});

		// 用户自动登录操作
		getLogin();

	}

	// 落地页跳转操作
	private void goHome() {

		// 超过7天需重新登录
		long lastL = PreferenceUtils.getPrefLong(context, "time", 0);
		// When no time has been stored, the default of 0 makes the gap the whole current epoch
		// time, so the first check always exceeds seven days and goes to login.
		long l = System.currentTimeMillis();
		long timePassed = l - lastL;// 相隔的时间
		// 604,800,000 ms; the int product is below Integer.MAX_VALUE (2,147,483,647), so it does
		// not overflow before widening to long.
		long sday = 1000 * 60 * 60 * 24 * 7;// 7天
		if (timePassed > sday) {
			// The timestamp is refreshed only on this path, so the seven-day window restarts at
			// each forced login from here, not at every launch.
			PreferenceUtils.setSettingLong(context, "time",
					System.currentTimeMillis());
			Intent intent = new Intent(context, LoginActivity.class);
			startActivity(intent);
			finish();
		} else {
			startActivity(new Intent(this, MasterActivity.class));
			finish();
		}
	}

	private void send() {
		// 一个定时根据定时预警发送消息
		Intent intent = new Intent(context, AlarmReceiver.class);
		PendingIntent sender = PendingIntent.getBroadcast(context, 0, intent,
				PendingIntent.FLAG_CANCEL_CURRENT);

		AlarmManager manager = (AlarmManager) context
				.getSystemService(Context.ALARM_SERVICE);

		// 获取系统目前的时间
		Calendar calendar = Calendar.getInstance();

		// 将小时数设置为9
		calendar.set(Calendar.HOUR_OF_DAY, 9);

		// 将分钟数设置为0
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);

	}

	// 统计用户停留时间等信息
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

	// 登录获取cookie
	private void getLogin() {

		// Called directly from onCreate, so it runs alongside the fade; its result affects only
		// the stored sid, never the navigation choice.
		RequestParams params = new RequestParams(HttpUrl.LOGIN_URL);
		params.addBodyParameter("username", ToStrUtil.Method(PreferenceUtils
				.getPrefString(context, "userName", null)));
		params.addBodyParameter("password", ToStrUtil.Method(PreferenceUtils
				.getPrefString(context, "userPwd", null)));
		params.addBodyParameter("status", "1");
		x.http().post(params, new Callback.CommonCallback<String>() {

			@Override
			public void onSuccess(String response) {
				Log.i("response----------->", response);
				try {
					Map map = GjsonUtil.toMap(response);
					if (ToStrUtil.Method(map.get("code")).equals("success")) {

						DbCookieStore instance = DbCookieStore.INSTANCE;
						List<HttpCookie> cookies = instance.getCookies();
						for (HttpCookie htc : cookies) {
							String name = htc.getName();
							String sid = htc.getValue();// 取得cookie
							// Each cookie named sid overwrites the saved value, so the last match
							// in the store wins.
							if (name.equals("sid")) {
								PreferenceUtils.setPrefString(
										WelcomeActivity.this, "sid", "sid="
												+ sid);
							}
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			// Failures are ignored, leaving any previously saved sid in place.
			@Override
			public void onError(Throwable arg0, boolean arg1) {
			}

			@Override
			public void onCancelled(Callback.CancelledException arg0) {
			}

			@Override
			public void onFinished() {
			}
		});
	}
}
