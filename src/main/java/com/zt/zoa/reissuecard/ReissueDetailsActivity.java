/*
 * Shows the details of one card-reissue record and, for a pending task, lets the user approve or
 * reject it. onCreate reads the launching Intent's extras, derives displayName from the title, and
 * uses fenlei to pick both which widgets are visible and which of two detail endpoints is posted
 * to. Both detail calls fill the date, half-day and remark views from the response's nested "obj".
 * The approve and reject buttons post the task id, processInstanceId and the typed opinion, and
 * close the screen on a "success" code. Every request sends the stored "sid" preference as a
 * cookie header and shows loadingView until its callbacks hide it.
 */
package com.zt.zoa.reissuecard;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.tencent.stat.StatService;
import com.zt.zoa.R;
import com.zt.zoa.activity.LiuchengActivity;
import com.zt.zoa.utils.GjsonUtil;
import com.zt.zoa.utils.HttpUrl;
import com.zt.zoa.utils.PreferenceUtils;
import com.zt.zoa.utils.ToStrUtil;
import com.zt.zoa.utils.ToastUtil;
import com.zt.zoa.view.BounceLoadingView;

import java.util.Map;

import org.json.JSONException;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 补卡详情
 */
public class ReissueDetailsActivity extends Activity implements View.OnClickListener{

    /**
     * Holds this activity itself, set in the constructor, so the anonymous callbacks can pass it
     * to toasts, resources and intents.
     */
    private Context context;
    private View one;
    private LinearLayout anniu;
    private LinearLayout yijian;
    private TextView reissuedTitle;
    private TextView reissuedType;
    private TextView bohui;
    private TextView tongyi;
    /**
     * Read from the "tId" extra; it is sent as "tId" to the running-record endpoint, as "id" to
     * the finished-record endpoint, and as "taskId" to approve and reject.
     */
    private String id;//taskId
    private String leixing;
    /**
     * "1" shows the opinion box and buttons with an editable opinion; "2" is read-only; any other
     * value is read-only and is fetched from the finished-record endpoint. ReissueListActivity
     * only ever passes "2" or "3".
     */
    private String fenlei;//flag
    private String title;
    private String displayName;
    /**
     * Unlike the other extras, this one is not passed through ToStrUtil.Method before being
     * stored.
     */
    private String processInstanceId;
    private Intent intent;
    private TextView mingzi;
    private EditText shenpiyijian;
    private TextView data;
    private TextView time;
    private TextView describe;
    private BounceLoadingView loadingView;

    public ReissueDetailsActivity(){
        this.context = this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature has to be called before any content is set, so it comes before
        // setContentView.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE); // 去掉标题栏
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reissuedetails);
        // init binds every view field, so it must run before the fenlei branch below, which writes
        // to those views.
        init();

        intent =getIntent();
        id=ToStrUtil.Method(intent.getStringExtra("tId"));
        leixing=ToStrUtil.Method(intent.getStringExtra("leixing"));
        fenlei=ToStrUtil.Method(intent.getStringExtra("fenlei"));
        title=ToStrUtil.Method(intent.getStringExtra("title"));
        // The title arrives as a name followed by a bracketed tag, so splitting on "[" keeps the
        // name part. The first character is always dropped: "ABC[..." gives shunxu "ABC", length
        // 3, so displayName is substring(1,3) = "BC"; "AB[..." gives substring(1,2) = "B"; a
        // four-character name also takes substring(1,2) and keeps only its second character.
        String shunxu=title.split("\\[")[0];
        if (shunxu.length()==3){
            displayName =shunxu.substring(1,3);
        }else {
            displayName=shunxu.substring(1,2);
        }
        processInstanceId=intent.getStringExtra("processInstanceId");

        // All three branches set the status label, name and title the same way. They differ only
        // in which widgets are visible, whether the opinion box is editable, and which detail
        // request runs.
        if (fenlei.equals("1")){
            one.setVisibility(View.VISIBLE);
            yijian.setVisibility(View.VISIBLE);
            anniu.setVisibility(View.VISIBLE);
            reissuedType.setText("待办");
            reissuedType.setTextColor(context.getResources().getColor(R.color.textview_red));
            reissuedType.setBackgroundResource(R.drawable.textview_red);
            mingzi.setText(displayName);
            reissuedTitle.setText(title);

            // The loading view is shown before the request starts, and the request's callbacks
            // hide it again.
            loadingView.setVisibility(View.VISIBLE);
            loadingView.start();
            getReissueDetails();
        }else if (fenlei.equals("2")){
            one.setVisibility(View.GONE);
            yijian.setVisibility(View.GONE);
            anniu.setVisibility(View.GONE);
            reissuedType.setText("运行中");
            reissuedType.setTextColor(context.getResources().getColor(R.color.main));
            reissuedType.setBackgroundResource(R.drawable.textview_blue);
            mingzi.setText(displayName);
            reissuedTitle.setText(title);
            // In the read-only modes the opinion box is disabled as well as hidden, so it cannot
            // take input.
            shenpiyijian.setEnabled(false);

            loadingView.setVisibility(View.VISIBLE);
            loadingView.start();
            getReissueDetails();
        }else {
            one.setVisibility(View.GONE);
            yijian.setVisibility(View.GONE);
            anniu.setVisibility(View.GONE);
            reissuedType.setText("已结束");
            reissuedType.setTextColor(context.getResources().getColor(R.color.textview_green));
            reissuedType.setBackgroundResource(R.drawable.textview_green);
            mingzi.setText(displayName);
            reissuedTitle.setText(title);
            shenpiyijian.setEnabled(false);

            loadingView.setVisibility(View.VISIBLE);
            loadingView.start();
            // Finished records use the other endpoint, which is sent "id" and "type" but no
            // process instance id.
            getReissueDetailsWancheng();
        }
    }

    /**
     * Wires the click listeners and binds the views once per creation. The loading view is set up
     * with two alternating bitmaps, a light-gray shadow and a 700 duration.
     */
    private void init() {
        findViewById(R.id.reissue_details_back).setOnClickListener(this);
        findViewById(R.id.reissued_liuchengtu).setOnClickListener(this);
        loadingView = (BounceLoadingView)findViewById(R.id.loadingView);
        loadingView.addBitmap(R.drawable.v2);
        loadingView.addBitmap(R.drawable.v3);
        loadingView.setShadowColor(Color.LTGRAY);
        loadingView.setDuration(700);

        one =findViewById(R.id.view_one);
        mingzi =(TextView)findViewById(R.id.reissue_mingzi);
        reissuedTitle=(TextView)findViewById(R.id.reissued_title);
        reissuedType=(TextView)findViewById(R.id.reissued_type);

        yijian=(LinearLayout)findViewById(R.id.applybusiness_yijian);
        anniu=(LinearLayout)findViewById(R.id.reissued_anniu);

        shenpiyijian=(EditText)findViewById(R.id.shenpi_yijian);
        data=(TextView)findViewById(R.id.reissued_date);
        time=(TextView)findViewById(R.id.reissued_time);
        describe=(TextView)findViewById(R.id.reissued_describe);

        tongyi=(TextView)findViewById(R.id.reissued_tongyi);
        tongyi.setOnClickListener(this);
        bohui=(TextView)findViewById(R.id.reissued_bohui);
        bohui.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.reissue_details_back:
                finish();
                break;
            case R.id.reissued_liuchengtu:
                // This local intent shadows the field of the same name; the field keeps the
                // launching Intent.
                Intent intent=new Intent(context,LiuchengActivity.class);
                // leixing and processInstanceId are appended as they are, without encoding. For
                // example, leixing "notclock" with instance "123" gives LIUCHENGTU followed by
                // "processDefinitionId=notclock&processInstanceId=123".
                intent.putExtra("url", HttpUrl.LIUCHENGTU + "processDefinitionId="
                        +leixing+"&processInstanceId="+processInstanceId);
                intent.putExtra("title","补卡流程");
                startActivity(intent);
                break;
            case R.id.reissued_tongyi:
                // Approve posts straight away, even when the opinion box is empty; only reject
                // requires text.
                loadingView.setVisibility(View.VISIBLE);
                loadingView.start();
                getLeaveTongyi();
                break;
            case R.id.reissued_bohui:
                // The Editable is converted through ToStrUtil.Method and compared with "", so a
                // blank opinion shows a toast and sends no request.
                if (ToStrUtil.Method(shenpiyijian.getText()).equals("")){
                    ToastUtil.showToast(context, "请填写审批意见");
                }else{
                    loadingView.setVisibility(View.VISIBLE);
                    loadingView.start();
                    getLeaveJujue();
                }
                break;
        }
    }
    /**
     * 补卡明细-接口
     */
    private void getReissueDetails() {
        // Sends tId, pId and type to the running-record endpoint, with the saved "sid" as the
        // cookie header. The header value is null when no sid has been stored.
        RequestParams params = new RequestParams(HttpUrl.DAIBANSHIXIANGDETAILS_URL);
        params.addHeader("cookie", PreferenceUtils.getPrefString(this, "sid", null));
        params.addBodyParameter("tId",id);
        params.addBodyParameter("pId",processInstanceId);
        params.addBodyParameter("type",leixing);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.i("response----------->",result);
                try {
                    // The body is parsed into a map, and "obj" is itself a JSON string that is
                    // parsed a second time into the record's fields.
                    Map<String, Object> map = GjsonUtil.toMap(result);
                    String code = ToStrUtil.Method(map.get("code"));
                    if (code.equals("success")) {
                        loadingView.setVisibility(View.GONE);
                        loadingView.stop();
                        String obj = ToStrUtil.Method(map.get("obj"));
                        map= GjsonUtil.toMap(obj);
                        data.setText(ToStrUtil.Method(map.get("application_time")));
                        String times=ToStrUtil.Method(map.get("clockStatus"));
                        // clockStatus "1" shows the morning label and "2" the afternoon label; any
                        // other value, including an empty one, shows the whole-day label.
                        if (times.equals("1")){
                            time.setText("上午");
                        }else if (times.equals("2")){
                            time.setText("下午");
                        }else {
                            time.setText("全天");
                        }
                        describe.setText(ToStrUtil.Method(map.get("remark")));
                    }else{
                        loadingView.setVisibility(View.GONE);
                        loadingView.stop();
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
            public void onCancelled(CancelledException cex) {
                loadingView.setVisibility(View.GONE);
                loadingView.stop();
            }
            @Override
            public void onFinished() {
                // This repeats the hide already done in the other callbacks, so the view ends
                // hidden whichever path ran.
                loadingView.setVisibility(View.GONE);
                loadingView.stop();
            }
        });
    }
    /**
     * 补卡明细（已结束）-接口
     */
    private void getReissueDetailsWancheng() {
        // Same flow as getReissueDetails, but posted to the finished-record endpoint with "id" in
        // place of "tId" and without "pId".
        RequestParams params = new RequestParams(HttpUrl.DAIBANSHIXIANGWANCHENG_URL);
        params.addHeader("cookie", PreferenceUtils.getPrefString(this, "sid", null));
        params.addBodyParameter("id",id);
        params.addBodyParameter("type",leixing);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.i("response----------->",result);
                try {
                    Map<String, Object> map = GjsonUtil.toMap(result);
                    String code = ToStrUtil.Method(map.get("code"));
                    if (code.equals("success")) {
                        loadingView.setVisibility(View.GONE);
                        loadingView.stop();
                        String obj = ToStrUtil.Method(map.get("obj"));
                        map= GjsonUtil.toMap(obj);
                        data.setText(ToStrUtil.Method(map.get("application_time")));
                        // clockStatus maps to the same three labels as in getReissueDetails.
                        String times=ToStrUtil.Method(map.get("clockStatus"));
                        if (times.equals("1")){
                            time.setText("上午");
                        }else if (times.equals("2")){
                            time.setText("下午");
                        }else {
                            time.setText("全天");
                        }
                        describe.setText(ToStrUtil.Method(map.get("remark")));
                    }else{
                        loadingView.setVisibility(View.GONE);
                        loadingView.stop();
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
            public void onCancelled(CancelledException cex) {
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
    /**
     * 同意-接口
     */
    private void getLeaveTongyi() {
        // Posts the approval. "type" is the fixed "notclock" rather than leixing, "reason" is the
        // opinion text and may be empty, and "length" is always sent as an empty string.
        RequestParams params = new RequestParams(HttpUrl.SHENPITONGYI);
        params.addHeader("cookie", PreferenceUtils.getPrefString(context, "sid", null));
        params.addBodyParameter("taskId",id);
        params.addBodyParameter("type", "notclock");
        params.addBodyParameter("processInstanceId",processInstanceId);
        params.addBodyParameter("reason",ToStrUtil.Method(shenpiyijian.getText()));
        params.addBodyParameter("length","");
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.i("response----------->",result);
                try {
                    Map<String, Object> map = GjsonUtil.toMap(result);
                    String code = ToStrUtil.Method(map.get("code"));
                    if (code.equals("success")) {
                        loadingView.setVisibility(View.GONE);
                        loadingView.stop();
                        ToastUtil.showToast(context, "审批成功");
                        // finish() is called before the keyboard toggle. toggleSoftInput with
                        // HIDE_NOT_ALWAYS switches the soft keyboard's current state rather than
                        // only hiding it.
                        finish();
                        InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
                        //得到InputMethodManager的实例
                        imm.toggleSoftInput(0,InputMethodManager.HIDE_NOT_ALWAYS);
                    }else{
                        loadingView.setVisibility(View.GONE);
                        loadingView.stop();
                        // Failure is reported only by a toast; the screen stays open so the user
                        // can try again.
                        ToastUtil.showToast(context, "审批失败");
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
            public void onCancelled(CancelledException cex) {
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
    /**
     * 拒绝-接口
     */
    private void getLeaveJujue() {
        // Posts the rejection with the same fields as approve except "length". It is only reached
        // when the opinion box has text.
        RequestParams params = new RequestParams(HttpUrl.SHENPIBOHUI);
        params.addHeader("cookie", PreferenceUtils.getPrefString(context, "sid", null));
        params.addBodyParameter("taskId",id);
        params.addBodyParameter("type", "notclock");
        params.addBodyParameter("processInstanceId",processInstanceId);
        params.addBodyParameter("reason",ToStrUtil.Method(shenpiyijian.getText()));
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.i("response----------->",result);
                try {
                    Map<String, Object> map = GjsonUtil.toMap(result);
                    String code = ToStrUtil.Method(map.get("code"));
                    if (code.equals("success")) {
                        loadingView.setVisibility(View.GONE);
                        loadingView.stop();
                        ToastUtil.showToast(context, "审批成功");
                        // On success it behaves like approve: a toast, then finish, then the
                        // keyboard toggle.
                        finish();
                        InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
                        //得到InputMethodManager的实例
                        imm.toggleSoftInput(0,InputMethodManager.HIDE_NOT_ALWAYS);
                    }else{
                        loadingView.setVisibility(View.GONE);
                        loadingView.stop();
                        ToastUtil.showToast(context, "审批失败");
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
            public void onCancelled(CancelledException cex) {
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
    protected void onPause() {
        super.onPause();
        JPushInterface.onPause(ReissueDetailsActivity.this);
        StatService.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        JPushInterface.onResume(ReissueDetailsActivity.this);
        StatService.onResume(this);
    }
}
