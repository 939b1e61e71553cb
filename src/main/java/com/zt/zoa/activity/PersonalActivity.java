/*
 * Shows the signed-in user's profile and routes edits of the phone and email to their own screens.
 * onCreate starts the loader and calls getPersonal, which posts to the profile URL with the saved
 * session cookie. It fills the text views from the JSON reply and keeps the user's id for the edit
 * screens. Tapping the phone or email row opens PersonalModifyActivity or PersonalEmailActivity
 * with id, phone and email, and onActivityResult writes the returned value into the matching view
 * without fetching again. init also runs one background ping of HttpUrl.HOST, reported through
 * StatService.
 */
package com.zt.zoa.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.tencent.stat.StatAppMonitor;
import com.tencent.stat.StatService;
import com.zt.theradiochoosephoto.AppTools;
import com.zt.theradiochoosephoto.CameraManager;
import com.zt.zoa.R;
import com.zt.zoa.utils.GjsonUtil;
import com.zt.zoa.utils.HttpUrl;
import com.zt.zoa.utils.PreferenceUtils;
import com.zt.zoa.utils.ToStrUtil;
import com.zt.zoa.view.BounceLoadingView;
import com.zt.zoa.view.RoundImageView;

import java.util.Map;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class PersonalActivity extends Activity implements View.OnClickListener {
    private BounceLoadingView loadingView;
    private RoundImageView touxiang;
    private TextView name, xingbie, bumen, zhiwei, phone, youxiang;
    /**
     * Reused for each edit screen launched from onClick.
     */
    private Intent intent;
    /**
     * id is set only when getPersonal succeeds, so a tap on an edit row before the reply arrives
     * passes a null id. mPhone and mYouxiang hold the last values returned by the edit screens.
     */
    private String id, mPhone, mYouxiang;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_personals);

        init();
        // The loader is started here because getPersonal returns before the reply arrives. Its
        // callbacks hide the loader.
        loadingView.setVisibility(View.VISIBLE);
        loadingView.start();
        getPersonal();
    }

    private void init() {
        loadingView = (BounceLoadingView) findViewById(R.id.loadingView);
        loadingView.addBitmap(R.drawable.v2);
        loadingView.addBitmap(R.drawable.v3);
        loadingView.setShadowColor(Color.LTGRAY);
        loadingView.setDuration(700);


        findViewById(R.id.personals_back).setOnClickListener(this);
        // onClick has cases only for back, phone and email. Taps on the name, sex, department and
        // position rows fall to the default branch and change nothing.
        findViewById(R.id.personals_name).setOnClickListener(this);
        findViewById(R.id.personals_xingbie).setOnClickListener(this);
        findViewById(R.id.personals_bumen).setOnClickListener(this);
        findViewById(R.id.personals_zhiwei).setOnClickListener(this);
        findViewById(R.id.personals_phone).setOnClickListener(this);
        findViewById(R.id.personals_youxiang).setOnClickListener(this);

        touxiang = (RoundImageView) findViewById(R.id.personals_photo);
        name = (TextView) findViewById(R.id.personals_names);
        xingbie = (TextView) findViewById(R.id.personal_sex);
        bumen = (TextView) findViewById(R.id.personals_bumens);
        zhiwei = (TextView) findViewById(R.id.personals_zhiweis);
        phone = (TextView) findViewById(R.id.personals_phones);
        youxiang = (TextView) findViewById(R.id.personals_youxiangs);

        // Ping the server and report the result as an app monitor statistic
        StatAppMonitor monitor = new StatAppMonitor("ping:" + HttpUrl.HOST);
        // The name is only a label on the statistic. The command below pings HOST with the same
        // settings as the password screen.
        monitor.setInterfaceName("userInfo.do");
        String ip = HttpUrl.HOST;
        new Thread() { // ping 要几秒, 不在主线程等
        @Override
        public void run() {
        Runtime run = Runtime.getRuntime();
        Process proc = null;
        try {
            // Three probes 0.2 s apart with a one-second reply wait, so the thread finishes
            // quickly even when the host is unreachable.
            String str = "ping -c 3 -i 0.2 -W 1 " + ip;
            long starttime = System.currentTimeMillis();
            proc = run.exec(str);
            proc.waitFor();
            long difftime = System.currentTimeMillis() - starttime;
            monitor.setMillisecondsConsume(difftime);

            // The child has already exited, so this wait returns the stored exit status
            // immediately.
            int retCode = proc.waitFor();
            monitor.setReturnCode(retCode);

            monitor.setReqSize(6000L);
            monitor.setRespSize(3000L);
            monitor.setSampling(2);

            // 0 means ping succeeded and maps to type 0. Non-zero codes map to 2, and thrown
            // exceptions map to 1 in the catch.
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
        // This class has no context field, so the outer instance is passed explicitly from the
        // worker thread.
        StatService.reportAppMonitorStat(PersonalActivity.this, monitor);
        }
        }.start();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.personals_back:
                this.finish();
                break;
            case R.id.personals_phone:
                intent = new Intent(this, PersonalModifyActivity.class);
                intent.putExtra("id", id);
                // Both the displayed phone and the displayed email go to the editor.
                // PersonalEmailActivity posts both fields in one update, so it needs the current
                // phone to keep it unchanged.
                intent.putExtra("phone", phone.getText().toString());
                intent.putExtra("email", youxiang.getText().toString());
                // onActivityResult switches on the result code rather than this request code. The
                // editor therefore has to finish with result code 4 for phone, or 5 for email as
                // PersonalEmailActivity does.
                startActivityForResult(intent, 4);
                break;
            case R.id.personals_youxiang:
                intent = new Intent(this, PersonalEmailActivity.class);
                intent.putExtra("id", id);
                intent.putExtra("phone", phone.getText().toString());
                intent.putExtra("email", youxiang.getText().toString());
                startActivityForResult(intent, 5);
                break;
            default:
                break;
        }
    }

    private void getPersonal() {
        RequestParams params = new RequestParams(HttpUrl.HUOQUPERSONAL_URL);
        params.addHeader("cookie", PreferenceUtils.getPrefString(this, "sid", null));
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                // Logs the raw reply body before parsing.
                Log.i("response------------->", result);
                // Hidden as soon as a reply arrives, before parsing, so a malformed body still
                // clears the loader.
                loadingView.setVisibility(View.GONE);
                loadingView.stop();
                try {
                    Map MysuccessMap = GjsonUtil.toMap(result);
                    // Saved for the edit screens, which send it back in their update requests.
                    id = ToStrUtil.Method(MysuccessMap.get("id"));
                    name.setText(ToStrUtil.Method(MysuccessMap.get("username")));
                    // Only the text "1" shows the male label. Any other value, including a missing
                    // "sex" entry, shows the female label.
                    if (ToStrUtil.Method(MysuccessMap.get("sex")).equals("1")) {
                        xingbie.setText("男");
                    } else {
                        xingbie.setText("女");
                    }
                    bumen.setText(ToStrUtil.Method(MysuccessMap.get("orgName")));
                    zhiwei.setText(ToStrUtil.Method(MysuccessMap.get("stationName")));
                    phone.setText(ToStrUtil.Method(MysuccessMap.get("mobilePhone")));
                    youxiang.setText(ToStrUtil.Method(MysuccessMap.get("email")));
                } catch (Exception e) {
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
                loadingView.setVisibility(View.GONE);
                loadingView.stop();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Returning with back gives RESULT_CANCELED (0), which falls to default, so data, possibly
        // null, is never read there.
        switch (resultCode) {
            case 4:
                mPhone = data.getStringExtra("phone");
                phone.setText(mPhone);
                break;
            case 5:
                // The "youxiang" key must match the extra that PersonalEmailActivity puts on its
                // result intent.
                mYouxiang = data.getStringExtra("youxiang");
                youxiang.setText(mYouxiang);
                break;
            default:
                break;
        }

    }

    /**
     * Shows the picture at CameraManager's camera path in the round avatar view, but only when
     * AppTools reports a non-empty SD path and the camera path is non-empty. It then asks
     * AppTools.compressImage to write a jpg named after the current time formatted as
     * yyyyMMddHHmmss in the compressed-image folder.
     */
    private void setImage() {
        if (AppTools.getSDPath().length() != 0) {
            String file = CameraManager.intance().getCameraPath();
            if (file.length() != 0) {
                Bitmap rawBitmap = BitmapFactory.decodeFile(CameraManager.intance().getCameraPath());
                touxiang.setImageBitmap(rawBitmap);
                if (!"".equals(file) && !TextUtils.isEmpty(file)) {
                    AppTools.compressImage(
                            AppTools.getImageCompresPath() + "/"
                                    + AppTools.getTime("yyyyMMddHHmmss") + ".jpg", 200);
                }
            }
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with onResume so the push and statistics libraries see each pause and resume.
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
