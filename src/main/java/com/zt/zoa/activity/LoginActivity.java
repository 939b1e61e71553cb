/*
 * Signs the user in by posting the entered phone number and password to HttpUrl.LOGIN_URL; on a
 * success code it opens MasterActivity and closes itself. A successful login also saves the
 * credentials, a login type and a timestamp to preferences. It copies the sid cookie held by the
 * HTTP layer into the sid preference that LiuchengActivity uses, and sets the JPush alias to the
 * phone number. The login button sends a request only when both fields are filled, and every
 * callback dismisses the loading dialog. After each successful HTTP reply, whatever its code, a
 * background ping of the server is timed and reported through StatService.
 */
package com.zt.zoa.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import cn.jpush.android.api.JPushInterface;

import com.tencent.stat.StatAppMonitor;
import com.tencent.stat.StatService;
import com.zt.zoa.MasterActivity;
import com.zt.zoa.R;
import com.zt.zoa.utils.GjsonUtil;
import com.zt.zoa.utils.HttpUrl;
import com.zt.zoa.utils.LoadingDialog;
import com.zt.zoa.utils.PreferenceUtils;
import com.zt.zoa.utils.SomeMonitorEditText;
import com.zt.zoa.utils.ToStrUtil;
import com.zt.zoa.utils.ToastUtil;

import java.net.HttpCookie;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.xutils.common.Callback.CancelledException;
import org.xutils.common.Callback.CommonCallback;
import org.xutils.http.RequestParams;
import org.xutils.http.cookie.DbCookieStore;
import org.xutils.x;

/**
 * 登录
 * 
 */
public class LoginActivity extends Activity implements OnClickListener {
	private Context context = this;
	private EditText phone;
	private EditText pwd;
	private Button button;
	private Button eye;
	private String url;
	/**
	 * True while the password is masked; the eye button flips it after swapping the transformation
	 * and icon.
	 */
	private boolean isHidden = true;
	private LoadingDialog loadingDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		init();
		loadingDialog = new LoadingDialog(context, "登录中...");
		url = HttpUrl.LOGIN_URL;
	}

	private void init() {
		phone = (EditText) findViewById(R.id.login_phone);
		pwd = (EditText) findViewById(R.id.login_password);
		button = (Button) findViewById(R.id.login);
		button.setOnClickListener(this);
		eye=(Button) findViewById(R.id.login_eye);
		eye.setOnClickListener(this);
		new SomeMonitorEditText().SetMonitorEditText(button, phone, pwd);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.login_eye:

			if (isHidden) {
				//设置EditText文本为可见的  
				eye.setBackgroundResource(R.drawable.eyes);
				pwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
			} else {  
				//设置EditText文本为隐藏的  
				eye.setBackgroundResource(R.drawable.eye);
				pwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
			}
			isHidden = !isHidden;  
			pwd.postInvalidate();  
			//切换后将EditText光标置于末尾  
			CharSequence charSequence = pwd.getText();  
			// Selection.setSelection needs a Spannable, so the cursor is moved to the end only
			// when the text is one; e.g. with 6 characters the cursor lands at 6.
			if (charSequence instanceof Spannable) {  
			
				Spannable spanText = (Spannable) charSequence;  
				Selection.setSelection(spanText, charSequence.length());  
			}

			break;
		case R.id.login:
			// An empty field only greys the button and sends nothing; whitespace-only input counts
			// as filled.
			if (phone.getText().toString().equals("")
					|| pwd.getText().toString().equals("")) {
				button.setBackgroundResource(R.drawable.shape_grays);
			} else {
				// Shown before the request so that the callbacks, which all dismiss it, can close
				// it.
				loadingDialog.show();
				getLogin();
			}
			break;
		}
	}

	private void getLogin() {
		RequestParams params = new RequestParams(url);
		params.addBodyParameter("username", phone.getText().toString());
		params.addBodyParameter("password", pwd.getText().toString());
		// Credentials are sent as form body parameters alongside a fixed status of 1.
		params.addBodyParameter("status", "1");
		x.http().post(params, new CommonCallback<String>() {

			// 在请求成功的时候调取
			@Override
			public void onSuccess(String response) {
				Log.i("response----------->", response);
				try {
					Map<String, Object> map = GjsonUtil.toMap(response);
					// Only a code of success logs in; any other code shows the server's msg text
					// as a toast and keeps the screen open.
					if (ToStrUtil.Method(map.get("code")).equals("success")) {
						loadingDialog.dismiss();
						startActivity(new Intent(LoginActivity.this,
								MasterActivity.class));
						PreferenceUtils.setPrefString(context, "userName", phone
								.getText().toString());
						PreferenceUtils.setPrefString(context, "userPwd", pwd
								.getText().toString());
						PreferenceUtils.setPrefString(context, "loginType", "1");
						PreferenceUtils.setSettingLong(context, "time", System.currentTimeMillis());
						// The reply's cookies are read from the HTTP layer's cookie store. Only
						// the one named sid is kept, saved as "sid=" plus its value, so
						// LiuchengActivity can hand it to CookieManager unchanged.
						DbCookieStore instance = DbCookieStore.INSTANCE;
						List<HttpCookie> cookies = instance.getCookies();
						for (HttpCookie cookie : cookies) {
							String name = cookie.getName();
							String value = cookie.getValue();
							if (name.equals("sid")) {
								PreferenceUtils.setPrefString(context, "sid",
										"sid=" + value);
							}
						}
						// 设置极光推送别名
						JPushInterface.setAlias(context, 1, phone.getText()
								.toString());
						// Finishing removes the login screen, so going back from MasterActivity
						// does not return here.
						finish();
					} else {
						loadingDialog.dismiss();
						ToastUtil.showToast(context,
								ToStrUtil.Method(map.get("msg")));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// ping 服务器并上报监控数据
				StatAppMonitor monitor = new StatAppMonitor("ping:" + HttpUrl.HOST);
				monitor.setInterfaceName("login.do");
				String ip = HttpUrl.HOST;// 可以换成需要ping的域名和ip
				new Thread() { // ping 要几秒, 不在主线程等
				@Override
				public void run() {
				Runtime run = Runtime.getRuntime();
				Process proc = null;
			
				try {
					// Sends 3 echo requests 0.2 s apart, each waiting at most 1 s for a reply.
					String str = "ping -c 3 -i 0.2 -W 1 " + ip;
					long starttime = System.currentTimeMillis();
					proc = run.exec(str);
					proc.waitFor();
					long difftime = System.currentTimeMillis() - starttime;
					monitor.setMillisecondsConsume(difftime);// 单位毫秒
				
					// The process has already exited, so this returns its exit code at once. Code
					// 0 maps to result type 0, other codes to 2, and an exception to 1.
					int retCode = proc.waitFor();
					monitor.setReturnCode(retCode);
					monitor.setReqSize(6000);
					monitor.setRespSize(3000);
					monitor.setSampling(2);
					if (retCode == 0) {
						monitor.setResultType(0);
					} else {
						monitor.setResultType(2);
					}

				} catch (Exception e) {
					monitor.setResultType(1);
				} finally {
					if (proc != null) {
						proc.destroy();
					}
				}
				StatService.reportAppMonitorStat(context, monitor);
				}
				}.start();

			}

			// 有错误的时候调取
			@Override
			public void onError(Throwable arg0, boolean arg1) {
				loadingDialog.dismiss();
			}

			// 当请求完成的时候调用
			@Override
			public void onFinished() {
				// onFinished follows the other callbacks, so the dialog closes even if onSuccess
				// exits before its own dismiss.
				loadingDialog.dismiss();
			}

			// 异常中止的时候调取
			@Override
			public void onCancelled(CancelledException arg0) {
				loadingDialog.dismiss();
			}
		});
	}
	/*
	 * 暂停的时候执行 (non-Javadoc)
	 * 
	 * @see android.app.Activity#onPause()
	 */
	@Override
	protected void onPause() {
		super.onPause();
		// Session stats and push state follow this screen's visibility through the onPause and
		// onResume pair.
		JPushInterface.onPause(this);
		StatService.onPause(this);
	}

	/*
	 * 开始的时候执行 (non-Javadoc)
	 * 
	 * @see android.app.Activity#onResume()
	 */
	@Override
	protected void onResume() {
		super.onResume();
		JPushInterface.onResume(this);
		StatService.onResume(this);
	}
}
