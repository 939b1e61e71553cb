/*
 * Edits the user's email address. onCreate prefills the field from the id, email and phone extras
 * sent by PersonalActivity. onClick requires non-empty text that passes isEmail before
 * getPersonalModify posts id, the unchanged phone and the new email with the session cookie. On a
 * "true" success reply the activity returns result code 5 with the address under "youxiang" and
 * finishes, and PersonalActivity uses that to update its email view. On a refusal it shows the
 * server message and stays open. init also pings HttpUrl.HOST once in the background and reports
 * it via StatService.
 */
package com.zt.zoa.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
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
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class PersonalEmailActivity extends Activity implements View.OnClickListener {
    private Context context = this;
    private ClearEditText editEmail;
    private Intent intent;
    /**
     * Copied from the launching intent in onCreate. phone is sent back unchanged so the update
     * keeps the stored number.
     */
    private String id, email, phone;
    private BounceLoadingView loadingView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personalemail);

        init();
        intent = getIntent();
        id = intent.getStringExtra("id");
        email = intent.getStringExtra("email");
        phone = intent.getStringExtra("phone");
        editEmail.setText(email);
        // Puts the cursor after the prefilled text. This requires the "email" extra to be present,
        // which PersonalActivity always supplies from its text view.
        editEmail.setSelection(email.length());
    }

    private void init() {
        loadingView = (BounceLoadingView) findViewById(R.id.loadingView);
        loadingView.addBitmap(R.drawable.v2);
        loadingView.addBitmap(R.drawable.v3);
        loadingView.setShadowColor(Color.LTGRAY);
        loadingView.setDuration(700);


        findViewById(R.id.personal_modify_back).setOnClickListener(this);
        findViewById(R.id.personal_baocun).setOnClickListener(this);
        editEmail = (ClearEditText) findViewById(R.id.edittext_email);
        // Ping the server and report the result as an app monitor statistic
        StatAppMonitor monitor = new StatAppMonitor("ping:" + HttpUrl.HOST);
        // Labels the statistic only. The ping target is still HOST.
        monitor.setInterfaceName("update.do");
        String ip = HttpUrl.HOST;
        new Thread() { // ping 要几秒, 不在主线程等
        @Override
        public void run() {
        Runtime run = Runtime.getRuntime();
        Process proc = null;
        try {
            String str = "ping -c 3 -i 0.2 -W 1 " + ip;
            long starttime = System.currentTimeMillis();
            proc = run.exec(str);
            // Blocks the worker thread until ping exits. Elapsed time is taken right after this
            // wait.
            proc.waitFor();
            long difftime = System.currentTimeMillis() - starttime;
            monitor.setMillisecondsConsume(difftime);

            int retCode = proc.waitFor();
            monitor.setReturnCode(retCode);

            monitor.setReqSize(6000L);
            monitor.setRespSize(3000L);
            monitor.setSampling(2);

            if (retCode == 0) {
                monitor.setResultType(0);
            } else {
                monitor.setResultType(2);
            }
        } catch (Exception e) {
            // exec or interruption failures are reported as result type 1, separate from a
            // non-zero ping exit, which is type 2.
            monitor.setResultType(1);
        } finally {
            if (proc != null) {
                proc.destroy();
            }
        }
        StatService.reportAppMonitorStat(PersonalEmailActivity.this, monitor);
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
                // The empty check runs first, so the toast names the missing content rather than a
                // bad format.
                if (editEmail.getText().toString().equals("")) {
                    ToastUtil.showToast(context, "内容不能为空");
                } else if (!isEmail(editEmail.getText().toString())) {
                    ToastUtil.showToast(context, "邮箱格式不正确");
                } else {
                    loadingView.setVisibility(View.VISIBLE);
                    loadingView.start();
                    getPersonalModify();
                }
                break;
            default:
                break;
        }
    }

    private void getPersonalModify() {
        RequestParams params = new RequestParams(HttpUrl.GENGGAIPERSONAL_URL);
        params.addHeader("cookie", PreferenceUtils.getPrefString(this, "sid", null));
        params.addBodyParameter("id", id);
        // Sends the phone exactly as received. This screen never edits it, but the update request
        // carries both fields.
        params.addBodyParameter("mobilePhone", phone);
        params.addBodyParameter("email", ToStrUtil.Method(editEmail.getText()));
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.i("response------------->", result);
                try {
                    Map MysuccessMap = GjsonUtil.toMap(result);
                    if (ToStrUtil.Method(MysuccessMap.get("success")).equals("true")) {
                        loadingView.setVisibility(View.GONE);
                        loadingView.stop();
                        intent = new Intent();
                        intent.putExtra("youxiang", editEmail.getText().toString());
                        // Result code 5 and the "youxiang" key are what PersonalActivity's
                        // onActivityResult reads. setResult must come before finish to reach the
                        // caller.
                        setResult(5, intent);
                        ToastUtil.showToast(context, "修改成功");
                        PersonalEmailActivity.this.finish();
                    } else {
                        loadingView.setVisibility(View.GONE);
                        loadingView.stop();
                        // On refusal the loader is hidden and the server's "msg" is shown, and the
                        // screen stays open for another try.
                        ToastUtil.showToast(context, ToStrUtil.Method(MysuccessMap.get("msg")));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                loadingView.setVisibility(View.GONE);
                loadingView.stop();
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
                loadingView.setVisibility(View.GONE);
                loadingView.stop();
            }

            @Override
            public void onFinished() {
                // Runs after every outcome, so the loader never stays visible once the request
                // ends.
                loadingView.setVisibility(View.GONE);
                loadingView.stop();
            }
        });
    }

    public boolean isEmail(String email) {
        String str = "^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$";
        // The pattern is compiled on each call, which only happens once per save tap.
        Pattern p = Pattern.compile(str);
        Matcher m = p.matcher(email);
        return m.matches();
    }




    @Override
    protected void onPause() {
        super.onPause();
        JPushInterface.onPause(this);
        // Mirrors onResume so lifecycle tracking in both libraries stays balanced.
        StatService.onPause(this);
    }
    @Override
    protected void onResume() {
        super.onResume();
        JPushInterface.onResume(this);
        StatService.onResume(this);
    }

}
