/*
 * Settings screen that shows the stored app version and checks the server for a newer one. Tapping
 * the version row posts the update check with the session cookie. A reply with code 0000 carries
 * the latest version, the download URL and a description. Both versions are turned into numbers
 * and compared, and only a newer server version opens a dialog. Confirming stores the URL under
 * "path" and binds DownloadService, whose binder starts the download once connected.
 */
package com.zt.zoa.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.tencent.stat.StatService;
import com.zt.zoa.R;
import com.zt.zoa.utils.DownloadService;
import com.zt.zoa.utils.GjsonUtil;
import com.zt.zoa.utils.HttpUrl;
import com.zt.zoa.utils.PreferenceUtils;
import com.zt.zoa.utils.ToStrUtil;
import com.zt.zoa.utils.ToastUtil;

import java.util.Map;

import org.json.JSONException;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class ShezhiActivity extends Activity implements OnClickListener {
    private Context context = this;
    private TextView banbenHao;
    /**
     * Kept in a field so the button listeners inside the dialog can dismiss it.
     */
    private AlertDialog dialog_choose_banben = null;
    String UPDATE_SERVERAPK = "ZTZOAProject.apk";
    private DownloadService.DownloadBinder binder;
    private boolean isBinded;
    /**
     * mDesc and mUrl hold the latest reply, so the confirm listener can still use the URL after
     * the callback has returned.
     */
    private String mDesc;
    private String mUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // 去掉标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shezhi);
        init();
    }

    private void init() {
        findViewById(R.id.shezhi_back).setOnClickListener(this);
        findViewById(R.id.personals_banben).setOnClickListener(this);
        banbenHao = (TextView) findViewById(R.id.personals_banbenhao);
        // The version name saved under VersionName is shown as stored; the empty default leaves
        // the label blank.
        banbenHao.setText(PreferenceUtils.getPrefString(context, "VersionName", ""));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.shezhi_back:
                finish();
                break;
            case R.id.personals_banben:
                getGenxin();
                break;
        }
    }


    private void getGenxin() {
        RequestParams params = new RequestParams(
                HttpUrl.BANBENGENGXIN);
        // The cookie header carries the session id saved under "sid".
        params.addHeader("cookie", ToStrUtil.Method(PreferenceUtils.getPrefString(context, "sid", null)));
        x.http().post(params, new Callback.CommonCallback<String>() {
            // Failure and cancellation show nothing; only a successful reply reaches the user.
            @Override
            public void onCancelled(CancelledException e) {
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
            }

            @Override
            public void onFinished() {
            }

            @Override
            public void onSuccess(String response) {
                Log.i("response----------->", response);
                try {
                    Map map = GjsonUtil.toMap(response);
                    String result = ToStrUtil.Method(map.get("code"));
                    // This endpoint reports success as code "0000"; any other code shows its msg.
                    if (result.equals("0000")) {
                        String data=ToStrUtil.Method(map.get("obj"));
                        // The obj field is parsed again as its own map holding appVersion,
                        // upgradeUrl and upgradeDesc.
                        map=GjsonUtil.toMap(data);
                        final String versionName = ToStrUtil.Method(map.get("appVersion"));
                        mUrl = ToStrUtil.Method(map.get("upgradeUrl"));
                        mDesc=ToStrUtil.Method(map.get("upgradeDesc"));
                        // Both version strings need at least three dot-separated numeric parts;
                        // fewer parts, or a non-number, throw before any dialog or toast appears,
                        // because only JSONException is caught.
                        final String newOne = versionName.split("\\.")[0];
                        String newTwo = versionName.split("\\.")[1];
                        String newThree = versionName.split("\\.")[2];
                        // Each part gets three decimal places, so 2.3.15 gives (2×1000+3)×1000+15
                        // = 2003015, and 2.10.0 gives 2010000, which compares higher even though
                        // "2.10.0" sorts lower as text. Parts must stay below 1000 for this
                        // ordering to hold.
                        int newCodes = (Integer.valueOf(newOne) * 1000 + Integer.valueOf(newTwo)) * 1000 + Integer.valueOf(newThree);

                        // The installed version is read from the same VersionName preference shown
                        // on screen, so the comparison depends on that stored value.
                        String mVersionName = PreferenceUtils.getPrefString(context, "VersionName", "");
                        String sysOne = mVersionName.split("\\.")[0];
                        String sysTwo = mVersionName.split("\\.")[1];
                        String sysThree = mVersionName.split("\\.")[2];
                        int sysCodes = (Integer.valueOf(sysOne) * 1000 + Integer.valueOf(sysTwo)) * 1000 + Integer.valueOf(sysThree);
                        if (newCodes > sysCodes) {
                            dialog_choose_banben = new AlertDialog.Builder(context)
                                    .create();
                            // show comes before setContentView because the custom layout can
                            // replace the dialog window's content only once show has created the
                            // dialog.
                            dialog_choose_banben.show();
                            dialog_choose_banben.getWindow().setContentView(
                                    R.layout.activity_home_banben);
                            // Clearing FLAG_ALT_FOCUSABLE_IM lets the dialog window work with the
                            // soft keyboard.
                            dialog_choose_banben.getWindow().clearFlags(
                                    WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
                            TextView banbenHao = (TextView) dialog_choose_banben
                                    .getWindow().findViewById(R.id.banben_banbenhao);
                            banbenHao.setText("示例系统" + versionName + "版本说明：");
                            TextView banbenTitle = (TextView) dialog_choose_banben.getWindow().findViewById(R.id.banben_miaoshu);
                            banbenTitle.setText(mDesc);
                            dialog_choose_banben
                                    .getWindow()
                                    .findViewById(R.id.choose_quxiao)
                                    .setOnClickListener(
                                            new View.OnClickListener() {

                                                @Override
                                                public void onClick(View v) {
                                                    dialog_choose_banben.dismiss();
                                                }
                                            });
                            dialog_choose_banben
                                    .getWindow()
                                    .findViewById(R.id.choose_queding)
                                    .setOnClickListener(
                                            new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    // The URL is saved under "path" before the service
                                                    // is bound.
                                                    PreferenceUtils.setPrefString(context, "path", mUrl);
                                                    Intent it = new Intent(ShezhiActivity.this, DownloadService.class);
                                                    // BIND_AUTO_CREATE creates DownloadService if it is
                                                    // not running; the download itself begins in
                                                    // onServiceConnected, not here.
                                                    bindService(it, conn, Service.BIND_AUTO_CREATE);
                                                    dialog_choose_banben.dismiss();
                                                }
                                            });
                        } else {
                            ToastUtil.showToast(context, "当前已是最新版本");
                        }
                    }else{
                        ToastUtil.showToast(context, ToStrUtil.Method(map.get("msg")));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Binding delivers the service's DownloadBinder here, and start is called as soon as the
     * connection comes up, once for each bind.
     */
    ServiceConnection conn = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName name) {
            isBinded = false;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            binder = (DownloadService.DownloadBinder) service;
            binder.start();
        }
    };
    @Override
    protected void onPause() {
        super.onPause();
        JPushInterface.onPause(this);//极光推送统计时长
        // Pairs with onResume so both statistics services can time the session.
        StatService.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        JPushInterface.onResume(this);//极光推送统计时长
        StatService.onResume(this);
    }
}
