/*
 * Lets the user change their mobile phone number and send it to the server. onCreate fills the
 * edit box from the id, phone and email extras. The save button checks the text, shows the
 * bouncing loader and posts the id, the unchanged email and the new number with the stored session
 * cookie. A positive reply returns the new number to the caller with result code 4 and closes the
 * screen. Separately, init starts a background ping of the server host, and its time and exit code
 * are reported through StatService.
 */
package com.zt.zoa.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;

import cn.jpush.android.api.JPushInterface;

import com.tencent.stat.StatAppMonitor;
import com.tencent.stat.StatService;
import com.zt.zoa.R;
import com.zt.zoa.utils.GjsonUtil;
import com.zt.zoa.utils.HttpUrl;
import com.zt.zoa.utils.PreferenceUtils;
import com.zt.zoa.utils.ToStrUtil;
import com.zt.zoa.utils.ToastUtil;
import com.zt.zoa.view.BounceLoadingView;
import com.zt.zoa.view.ClearEditText;

import java.util.Map;

import org.json.JSONException;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class PersonalModifyActivity extends Activity implements
		OnClickListener {
	/**
	 * Kept so the anonymous callbacks below can pass this activity to the toasts.
	 */
	private Context context = this;
	private ClearEditText editPhone;
	private Intent intent;
    private BounceLoadingView loadingView;
    /**
     * id and email come from the launching intent and are sent back unchanged with the new number;
     * phone is only the starting text of the edit box.
     */
    private String id;
    private String phone;
    private String email;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// 去掉标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_personalmodify);
		init();
        intent=getIntent();
        id=intent.getStringExtra("id");
        phone=intent.getStringExtra("phone");
        email=intent.getStringExtra("email");
        editPhone.setText(phone);
        // The caller must supply a phone extra; setting the selection at its length puts the
        // cursor after the last digit.
        editPhone.setSelection(phone.length());
	}

	private void init() {
        loadingView = (BounceLoadingView) findViewById(R.id.loadingView);
        loadingView.addBitmap(R.drawable.v2);
        loadingView.addBitmap(R.drawable.v3);
        loadingView.setShadowColor(Color.LTGRAY);
        // Two bitmaps alternate in the loader, which stays hidden until a save starts.
        loadingView.setDuration(700);
		findViewById(R.id.personal_modify_back).setOnClickListener(this);
		findViewById(R.id.personal_baocun).setOnClickListener(this);
		editPhone = (ClearEditText) findViewById(R.id.edittext_modify);

        // The monitor collects one ping result and is reported once, from the worker thread, after
        // the process has ended.
        StatAppMonitor monitor = new StatAppMonitor("ping:" + HttpUrl.HOST);
                monitor.setInterfaceName("update.do");

                String ip = HttpUrl.HOST;
                new Thread() { // ping 要几秒, 不在主线程等
                @Override
                public void run() {
                Runtime run = Runtime.getRuntime();
                Process proc = null;
                try
                {
                    String str = "ping -c 3 -i 0.2 -W 1 " + ip;
                    // The elapsed time runs from starting the process to its exit, so it covers
                    // all three probes, not a single round trip.
                    long starttime = System.currentTimeMillis();
                    proc = run.exec(str); // 开始执行ping命令,ping3次，每次等待0.2秒，超时时间为1秒,设置的时间越少，检测速度越快
                    proc.waitFor();
                    long difftime = System.currentTimeMillis() - starttime;
                    monitor.setMillisecondsConsume(difftime);
                    // The process has already ended, so this call just returns its exit status;
                    // ping exits with 0 when replies arrived.
                    int retCode = proc.waitFor();
                    monitor.setReturnCode(retCode);
                    monitor.setReqSize(6000);
                    monitor.setRespSize(3000);
                    monitor.setSampling(2);
                    // Result type 0 marks a reply, 2 a non-zero ping exit, and 1 (below) a failure
                    // to run the command at all.
                    if (retCode == 0)
                    {
                        monitor.setResultType(0);

                    }
                    else
                    {
                        monitor.setResultType(2);
                    }
                }
                catch (Exception e)
                {
                    monitor.setResultType(1);
                }
                finally{
                    if (proc != null) {
                        proc.destroy();
                    }
                }
                // Reporting comes after the finally block, so the stat is sent whatever the
                // outcome.
                StatService.reportAppMonitorStat(PersonalModifyActivity.this, monitor);
                }
                }.start();
    }

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.personal_modify_back:
			finish();
			break;
		case R.id.personal_baocun:
			// Empty text is checked first, so the user sees the empty-content message rather than
			// the format message.
			if (editPhone.getText().toString().equals("")) {
				ToastUtil.showToast(context, "内容不能为空");
			} else if (!isMobileNO(editPhone.getText().toString())) {
				ToastUtil.showToast(context, "手机号格式不正确");
			} else {
                loadingView.setVisibility(View.VISIBLE);
                loadingView.start();
                // The loader is started before the request and hidden again by whichever callback
                // ends it.
                getPersonalModify();
			}
			break;
		}

	}

    private void getPersonalModify() {
        RequestParams params=new RequestParams(HttpUrl.GENGGAIPERSONAL_URL);
        // The session id saved under "sid" is sent as the cookie header.
        params.addHeader("cookie", PreferenceUtils.getPrefString(this,"sid",null));
        params.addBodyParameter("id",id);
        params.addBodyParameter("email",email);
        // Only the phone number comes from the edit box; email is the value the screen was opened
        // with.
        params.addBodyParameter("mobilePhone", ToStrUtil.Method(editPhone.getText()));

        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onCancelled(CancelledException cancelledException) {
                loadingView.setVisibility(View.GONE);
                loadingView.stop();
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                loadingView.setVisibility(View.GONE);
                loadingView.stop();
            }

            @Override
            public void onFinished() {
                // xUtils calls onFinished after success, error or cancellation, so the loader is
                // hidden on every path, even where another callback has already hidden it.
                loadingView.setVisibility(View.GONE);
                loadingView.stop();
            }

            @Override
            public void onSuccess(String response) {
                Log.i("response------------->",response);

                try {
                    Map map= GjsonUtil.toMap(response);
                    // This endpoint signals success with a success field whose string form is
                    // "true"; anything else shows the server's msg.
                    if(ToStrUtil.Method(map.get("success")).equals("true")){
                        loadingView.setVisibility(View.GONE);
                        loadingView.stop();
                        intent=new Intent();
                        intent.putExtra("phone",editPhone.getText().toString());
                        // The opening activity receives result code 4 with the phone extra in
                        // onActivityResult.
                        setResult(4,intent);
                        ToastUtil.showToast(context, "修改成功");
                        finish();
                    }else{
                        loadingView.setVisibility(View.GONE);
                        loadingView.stop();
                        ToastUtil.showToast(context, ToStrUtil.Method(map.get("msg")));
                    }
                } catch (JSONException e) {
                    // A reply that cannot be parsed is only logged; the user sees no message.
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * matches requires the whole string to fit, so exactly 11 digits are needed: 13912345678
     * passes, 12912345678 fails on the second digit, and a leading +86 fails. Null or empty input
     * returns false before any matching.
     */
    public static boolean isMobileNO(String mobiles) {
        String telRegex = "[1][3-9]\\d{9}";// "[1]"代表第1位为数字1，"[3-9]"代表第二位可以为3到9中的一个，"\\d{9}"代表后面是可以是0～9的数字，有9位。

        if (TextUtils.isEmpty(mobiles))
            return false;
        else
            return mobiles.matches(telRegex);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Each onPause call pairs with the onResume call below so both statistics services can
        // time the visit; dropping one side leaves the timing unbalanced.
        JPushInterface.onPause(this);//极光推送统计时长
        StatService.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        JPushInterface.onResume(this);//极光推送统计时长
        StatService.onResume(this);
    }
}
