/*
 * Lets the signed-in user change their password. onClick checks the old, new and confirm fields
 * locally, and only a complete, matching set reaches getMyPassword, which posts the old and new
 * values with the saved session cookie. A success reply clears the stored login preferences, opens
 * LoginActivity and ends the process, so the next session has to sign in with the new password.
 * init also starts one background ping of HttpUrl.HOST whose timing and exit code go to
 * StatService. The loading view is shown before the request, and every callback path hides it
 * again.
 */
package com.zt.zoa.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import cn.jpush.android.api.JPushInterface;

import com.tencent.stat.StatAppMonitor;
import com.tencent.stat.StatService;
import com.zt.zoa.R;
import com.zt.zoa.utils.GjsonUtil;
import com.zt.zoa.utils.HttpUrl;
import com.zt.zoa.utils.PreferenceUtils;
import com.zt.zoa.utils.SomeMonitorEditText;
import com.zt.zoa.utils.ToStrUtil;
import com.zt.zoa.utils.ToastUtil;
import com.zt.zoa.view.BounceLoadingView;

import java.util.Map;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class PasswordActivity extends Activity implements View.OnClickListener {

    /**
     * Holds the activity itself so the anonymous callbacks can pass it to toasts and preferences
     * without writing PasswordActivity.this.
     */
    private Context context = this;
    private EditText yuanPwd, newPwd, querenPwd;
    private BounceLoadingView loadingView;
    private Button button;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must come before setContentView, because the window's features are fixed once content is
        // set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_password);
        init();
    }

    private void init() {
        loadingView = (BounceLoadingView) findViewById(R.id.loadingView);
        loadingView.addBitmap(R.drawable.v2);
        loadingView.addBitmap(R.drawable.v3);
        loadingView.setShadowColor(Color.LTGRAY);
        loadingView.setDuration(700);

        findViewById(R.id.password_back).setOnClickListener(this);

        button = (Button) findViewById(R.id.pwd_tijiao);
        button.setOnClickListener(this);

        yuanPwd = (EditText) findViewById(R.id.pwd_yuanshi);
        newPwd = (EditText) findViewById(R.id.pwd_new);
        querenPwd = (EditText) findViewById(R.id.pwd_queren);

        SomeMonitorEditText someMonitorEditText = new SomeMonitorEditText();
        someMonitorEditText.SetMonitorEditText(button, yuanPwd, newPwd, querenPwd);

        // Ping the server and report the result as an app monitor statistic
        StatAppMonitor monitor=new StatAppMonitor("ping:" + HttpUrl.HOST);
        // Labels the statistic only. The ping below always targets HOST, whatever this name says.
        monitor.setInterfaceName("changePassword.do");
        String ip = HttpUrl.HOST;
        new Thread() { // ping 要几秒, 不在主线程等
        @Override
        public void run() {
        Runtime run = Runtime.getRuntime();
        Process proc = null;
        try {
            // -c 3 sends three echo requests, -i 0.2 spaces them 0.2 s apart and -W 1 waits at
            // most one second per reply. This keeps the measured time short whether the host
            // answers or not.
            String str = "ping -c 3 -i 0.2 -W 1 " + ip;
            long starttime=System.currentTimeMillis();
            proc = run.exec(str);
            proc.waitFor();
            // The span covers launching the ping binary as well as the network round trips, so it
            // overstates pure latency.
            long difftime=System.currentTimeMillis()-starttime;
            monitor.setMillisecondsConsume(difftime);

            // The process has already exited at this point, so this second wait returns its exit
            // status at once.
            int retCode= proc.waitFor();
            monitor.setReturnCode(retCode);

            monitor.setReqSize(6000L);
            monitor.setRespSize(3000L);
            monitor.setSampling(2);

            // Exit code 0 maps to result type 0 and any other code maps to type 2. Exceptions from
            // exec or an interrupted wait land in the catch as type 1.
            if(retCode==0){
                monitor.setResultType(0);
            }else{
                monitor.setResultType(2);
            }
        } catch (Exception e) {
            monitor.setResultType(1);
        }finally{
            if (proc != null) {
                proc.destroy();
            }
        }
        // Sits after the finally block, so failed pings are reported too. The call runs on the
        // background thread.
        StatService.reportAppMonitorStat(context, monitor);
        }
        }.start();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.password_back:
                this.finish();
                break;
            case R.id.pwd_tijiao:
                // Only the first failing check shows a toast. Empty means exactly "", so a field
                // holding spaces passes. Example: old "a", new "b", confirm "c" passes the three
                // emptiness checks and stops at the mismatch toast.
                if (yuanPwd.getText().toString().equals("")) {
                    ToastUtil.showToast(context, "原密码不能为空");
                } else if (newPwd.getText().toString().equals("")) {
                    ToastUtil.showToast(context, "新密码不能为空");
                } else if (querenPwd.getText().toString().equals("")) {
                    ToastUtil.showToast(context, "确认密码不能为空");
                } else if (!newPwd.getText().toString().equals(querenPwd.getText().toString())) {
                    ToastUtil.showToast(context, "新密码与确认密码不一致");
                } else {
                    // The loader starts before the asynchronous post. The callbacks stop it.
                    loadingView.setVisibility(View.VISIBLE);
                    loadingView.start();
                    getMyPassword();
                }
                break;
            default:
                break;
        }
    }

    private void getMyPassword() {
        RequestParams params = new RequestParams(HttpUrl.PASSWORD_URL);
        // Sends the saved "sid" as the cookie header. If nothing was saved, the preference lookup
        // falls back to null.
        params.addHeader("cookie",PreferenceUtils.getPrefString(context, "sid", null));
        // The old password is never checked on the device. Only the server decides whether it is
        // correct.
        params.addBodyParameter("oldPassword", ToStrUtil.Method(yuanPwd.getText()));
        params.addBodyParameter("newPassword", ToStrUtil.Method(newPwd.getText()));
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    Map MysuccessMap = GjsonUtil.toMap(result);
                    // Success is judged by comparing the "success" entry, turned to text, with
                    // "true". Any other value goes to the else branch.
                    if (ToStrUtil.Method(MysuccessMap.get("success")).equals("true")) {
                        loadingView.setVisibility(View.GONE);
                        loadingView.stop();
                        ToastUtil.showToast(context, "修改成功");
                        // Blanking the stored name, password, login type and session keeps a later
                        // automatic login from reusing the old credentials.
                        PreferenceUtils.setPrefString(context, "userName", "");
                        PreferenceUtils.setPrefString(context, "userPwd", "");
                        PreferenceUtils.setPrefString(context, "loginType", "");
                        PreferenceUtils.setPrefString(context, "sid", "");
                        Intent intent = new Intent(context, LoginActivity.class);
                        startActivity(intent);
                        // Ends the whole process right after requesting LoginActivity, which drops
                        // all in-memory state from the old session.
                        android.os.Process.killProcess(android.os.Process.myPid());
                        System.exit(0);
                        PasswordActivity.this.finish();
                    } else {
                        // Shows the server's "msg" text. The loader is left for onFinished to
                        // hide.
                        ToastUtil.showToast(context, ToStrUtil.Method(MysuccessMap.get("msg")));
                    }
                } catch (Exception e) {
                    // A parse failure is only logged, and onFinished still clears the loader.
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
                // Runs after success, error or cancel alike, so hiding here covers every outcome
                // even where an earlier callback already did it.
                loadingView.setVisibility(View.GONE);
                loadingView.stop();
            }
        });
    }


    @Override
    protected void onPause() {
        super.onPause();
        // Keeps the push and statistics libraries in step with the activity lifecycle, paired with
        // the calls in onResume.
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
