/*
 * Shows one outgoing (外出) request and, when it is still pending, lets the user approve or reject
 * it. onCreate reads the request id, process type, category and title from the launching Intent,
 * then sets the header and the badge colour. It also shows or hides the opinion box and buttons,
 * and starts a details request. Every request sends the saved "sid" preference as a cookie and
 * posts form fields through xUtils. The callbacks fill the shared TextViews and stop the shared
 * loading view. Approve and reject post the opinion text and close the page when the server
 * replies "success".
 */
package com.zt.zoa.goout;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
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

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 申请外出详情页面
 */
public class ApplyGoOutDetailsActivity extends Activity implements View.OnClickListener {
    /**
     * Kept so that the anonymous callbacks below can use the activity as a Context without
     * qualifying this.
     */
    private Context context = this;
    private Intent intent;
    /**
     * mingzi shows the short name taken from the title, and days shows the outgoing duration with
     * an hours suffix.
     */
    private TextView mingzi, gooutTitle, gooutType, bumen, name, starTime, endTime, days;
    private TextView chufa, waichu, shiyou;
    /**
     * one, yijian and anniu together form the approval area; onCreate shows them only for the
     * pending category.
     */
    private View one;
    private LinearLayout yijian, anniu;
    private EditText shenpiyijian;
    private TextView tongyi, bohui;
    /**
     * Task id from the "tId" extra: it goes as tId or id when loading details and as taskId when
     * approving or rejecting.
     */
    private String id;
    private String title;
    private String nameInitial;
    /**
     * Process type from the "leixing" extra: it is sent as "type" when loading details and as
     * processDefinitionId in the flow-chart URL.
     */
    private String leixing;
    private String processInstanceId;
    /**
     * Category from the "fenlei" extra: "1" is pending, "2" is running, and anything else is
     * treated as finished.
     */
    private String fenlei;
    /**
     * Replaced with the outgoing-record list from each details response; it is only read to build
     * the comma-joined name line.
     */
    private List<Map<String, Object>> list = new ArrayList<>();
    private BounceLoadingView loadingView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must come before setContentView (here via super.onCreate and the layout), or the window
        // feature request is rejected.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gooutdetails);
        // init must run before the branches below, because they dereference the views it looks up.
        init();
        intent = getIntent();
        id = intent.getStringExtra("tId");
        leixing = intent.getStringExtra("leixing");
        fenlei = intent.getStringExtra("fenlei");
        title = intent.getStringExtra("title");
        // The title must contain "[" (indexOf returning -1 makes substring throw), and at least
        // two characters must precede it.
        String shortTitle = title.substring(0, title.indexOf("["));
        // For "ABC[外出]" shortTitle is "ABC", so the initial is "BC"; for "AB[外出]" it is "B", the
        // character at index 1 only.
        if (shortTitle.length() == 3) {
            nameInitial = shortTitle.substring(1, 3);
        } else {
            nameInitial = shortTitle.substring(1, 2);
        }
        processInstanceId = intent.getStringExtra("processInstanceId");
        //判断类型
        if (fenlei.equals("1")) {//待办
            one.setVisibility(View.VISIBLE);
            yijian.setVisibility(View.VISIBLE);
            anniu.setVisibility(View.VISIBLE);
            gooutType.setText("待办");
            gooutType.setTextColor(context.getResources().getColor(R.color.textview_red));
            gooutType.setBackgroundResource(R.drawable.textview_red);
            mingzi.setText(nameInitial);
            gooutTitle.setText(title);
            loadingView.setVisibility(View.VISIBLE);
            loadingView.start();
            getGoOutDetails();
        } else if (fenlei.equals("2")) {//在办
            one.setVisibility(View.GONE);
            yijian.setVisibility(View.GONE);
            anniu.setVisibility(View.GONE);
            gooutType.setText("运行中");
            gooutType.setTextColor(context.getResources().getColor(R.color.main));
            gooutType.setBackgroundResource(R.drawable.textview_blue);
            mingzi.setText(nameInitial);
            gooutTitle.setText(title);
            shenpiyijian.setEnabled(false);
            loadingView.setVisibility(View.VISIBLE);
            loadingView.start();
            getGoOutDetails();
        } else {//办结
            one.setVisibility(View.GONE);
            yijian.setVisibility(View.GONE);
            anniu.setVisibility(View.GONE);
            gooutType.setText("已结束");
            gooutType.setTextColor(context.getResources().getColor(R.color.textview_green));
            gooutType.setBackgroundResource(R.drawable.textview_green);
            mingzi.setText(nameInitial);
            gooutTitle.setText(title);
            shenpiyijian.setEnabled(false);
            loadingView.setVisibility(View.VISIBLE);
            loadingView.start();
            getGoOutDetailsWancheng();
        }
    }

    /**
     * 界面控件初始化
     */
    private void init() {
        // Back and flow-chart buttons share the activity's onClick; the approve and reject buttons
        // are wired at the end of this method.
        findViewById(R.id.goout_details_back).setOnClickListener(this);
        findViewById(R.id.goout_liucheng).setOnClickListener(this);
        loadingView = (BounceLoadingView) findViewById(R.id.loadingView);
        loadingView.addBitmap(R.drawable.v2);
        loadingView.addBitmap(R.drawable.v3);
        // ARGB colour: fully opaque light grey for the bounce shadow, and each bounce lasts 700
        // ms.
        loadingView.setShadowColor(0xFFCCCCCC);
        loadingView.setDuration(700);
        mingzi = (TextView) findViewById(R.id.goout_mingzi);
        gooutTitle = (TextView) findViewById(R.id.goout_title);
        gooutType = (TextView) findViewById(R.id.goout_type);
        bumen = (TextView) findViewById(R.id.goout_bumen);
        name = (TextView) findViewById(R.id.goout_name);
        starTime = (TextView) findViewById(R.id.goout_startime);
        endTime = (TextView) findViewById(R.id.goout_endtime);
        days = (TextView) findViewById(R.id.goout_days);
        chufa = (TextView) findViewById(R.id.goout_chufa);
        waichu = (TextView) findViewById(R.id.goout_waichu);
        shiyou = (TextView) findViewById(R.id.goout_shiyou);
        one = findViewById(R.id.view_one);
        yijian = (LinearLayout) findViewById(R.id.applybusiness_yijian);
        anniu = (LinearLayout) findViewById(R.id.goout_anniu);
        shenpiyijian = (EditText) findViewById(R.id.shenpi_yijian);
        tongyi = (TextView) findViewById(R.id.goout_tongyi);
        tongyi.setOnClickListener(this);
        bohui = (TextView) findViewById(R.id.goout_bohui);
        bohui.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.goout_details_back:
                finish();
                break;
            case R.id.goout_liucheng:
                // Opens the process diagram in LiuchengActivity, built from the fixed URL plus the
                // process type and instance id as query parameters.
                Intent intent = new Intent(context, LiuchengActivity.class);
                intent.putExtra("url", HttpUrl.LIUCHENGTU + "processDefinitionId=" + leixing
                        + "&processInstanceId=" + processInstanceId);
                intent.putExtra("title", "外出流程");
                startActivity(intent);
                break;
            case R.id.goout_tongyi:
                loadingView.setVisibility(View.VISIBLE);
                loadingView.start();
                // Approving does not check the opinion text, so an empty reason may be sent.
                getLeaveTongyi();
                /**
                 * 同意
                 */
                break;
            case R.id.goout_bohui:
                // Rejecting needs a non-empty opinion; ToStrUtil.Method turns the Editable into a
                // string before the comparison.
                if (ToStrUtil.Method(shenpiyijian.getText()).equals("")) {
                    ToastUtil.showToast(context, "请填写审批意见");
                } else {
                    loadingView.setVisibility(View.VISIBLE);
                    loadingView.start();
                    getLeaveJujue();
                }
                /**
                 * 拒绝
                 */
                break;
        }
    }

    /**
     * 获取外出申请详情接口
     */
    private void getGoOutDetails() {
        // Used for the pending and running categories; it needs both the task id and the process
        // instance id.
        RequestParams params = new RequestParams(HttpUrl.DAIBANSHIXIANGDETAILS_URL);
        // The session id saved under "sid" is sent as the cookie header; if nothing is stored, the
        // default passed here is null.
        params.addHeader("cookie", PreferenceUtils.getPrefString(this, "sid", null));
        params.addBodyParameter("tId", id);
        params.addBodyParameter("pId", processInstanceId);
        params.addBodyParameter("type", leixing);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onCancelled(CancelledException arg0) {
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
                loadingView.setVisibility(View.GONE);
                loadingView.stop();
            }

            @Override
            public void onSuccess(String response) {
                Log.i("response----------->", response);
                try {
                    // The response is decoded twice: the outer map carries "code" and an "obj"
                    // string, and that string is decoded again into the detail fields.
                    Map map = GjsonUtil.toMap(response);
                    if (ToStrUtil.Method(map.get("code")).equals("success")) {
                        loadingView.setVisibility(View.GONE);
                        loadingView.stop();
                        String data = ToStrUtil.Method(map.get("obj"));
                        map = GjsonUtil.toMap(data);
                        bumen.setText(ToStrUtil.Method(map.get("dept_name")));
                        String xingming = ToStrUtil.Method(map.get("personnelOutgoingRecord"));
                        // personnelOutgoingRecord holds one entry per person going out; their
                        // user_name values are joined below.
                        list = GjsonUtil.getInfoList(xingming);
                        String strName = "";
                        // A comma goes before every name except the first, so records named A and
                        // B give "A,B" and an empty list gives "".
                        for (int i = 0; i < list.size(); i++) {
                            if (i != 0) {
                                strName += ",";
                            }
                            strName += list.get(i).get("user_name");
                        }
                        name.setText(strName);
                        starTime.setText(ToStrUtil.Method(map.get("start_time")));
                        endTime.setText(ToStrUtil.Method(map.get("end_time")));
                        // outgoing_times is shown as a number of hours; the server's value gets
                        // the "小时" suffix appended.
                        days.setText(ToStrUtil.Method(map.get("outgoing_times")) + "小时");
                        chufa.setText(ToStrUtil.Method(map.get("departure")));
                        waichu.setText(ToStrUtil.Method(map.get("destination")));
                        shiyou.setText(ToStrUtil.Method(map.get("outgoing_cause")));
                    } else {
                        loadingView.setVisibility(View.GONE);
                        loadingView.stop();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 获取外出申请详情接口已结束的
     */
    private void getGoOutDetailsWancheng() {
        // Same parsing as getGoOutDetails, but this endpoint takes the id under "id" and sends no
        // process instance id.
        RequestParams params = new RequestParams(HttpUrl.DAIBANSHIXIANGWANCHENG_URL);
        params.addHeader("cookie", PreferenceUtils.getPrefString(this, "sid", null));
        params.addBodyParameter("id", id);
        params.addBodyParameter("type", leixing);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onCancelled(CancelledException arg0) {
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
                loadingView.setVisibility(View.GONE);
                loadingView.stop();
            }

            @Override
            public void onSuccess(String response) {
                Log.i("response----------->", response);
                try {
                    Map map = GjsonUtil.toMap(response);
                    if (ToStrUtil.Method(map.get("code")).equals("success")) {
                        loadingView.setVisibility(View.GONE);
                        loadingView.stop();
                        String data = ToStrUtil.Method(map.get("obj"));
                        map = GjsonUtil.toMap(data);
                        bumen.setText(ToStrUtil.Method(map.get("dept_name")));
                        String xingming = ToStrUtil.Method(map.get("personnelOutgoingRecord"));
                        list = GjsonUtil.getInfoList(xingming);
                        String strName = "";
                        for (int i = 0; i < list.size(); i++) {
                            if (i != 0) {
                                strName += ",";
                            }
                            strName += list.get(i).get("user_name");
                        }
                        name.setText(strName);
                        starTime.setText(ToStrUtil.Method(map.get("start_time")));
                        endTime.setText(ToStrUtil.Method(map.get("end_time")));
                        days.setText(ToStrUtil.Method(map.get("outgoing_times")) + "小时");
                        chufa.setText(ToStrUtil.Method(map.get("departure")));
                        waichu.setText(ToStrUtil.Method(map.get("destination")));
                        shiyou.setText(ToStrUtil.Method(map.get("outgoing_cause")));
                    } else {
                        loadingView.setVisibility(View.GONE);
                        loadingView.stop();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * 同意接口
     */
    private void getLeaveTongyi() {
        // Approves the task: the type is fixed to "outgoing", and the reason is whatever is in the
        // opinion box, possibly empty.
        RequestParams params = new RequestParams(HttpUrl.SHENPITONGYI);
        params.addHeader("cookie", PreferenceUtils.getPrefString(context, "sid", null));
        params.addBodyParameter("taskId", id);
        params.addBodyParameter("type", "outgoing");
        params.addBodyParameter("processInstanceId", processInstanceId);
        params.addBodyParameter("reason", ToStrUtil.Method(shenpiyijian.getText()));
        // The length field is always posted as an empty string.
        params.addBodyParameter("length", "");
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onCancelled(CancelledException arg0) {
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
                loadingView.setVisibility(View.GONE);
                loadingView.stop();
            }

            @Override
            public void onSuccess(String response) {
                Log.i("response----------->", response);
                try {
                    Map map = GjsonUtil.toMap(response);
                    String data = ToStrUtil.Method(map.get("code"));
                    // On "success" the page closes and the soft keyboard is toggled, so a keyboard
                    // left open by the opinion box goes away.
                    if (data.equals("success")) {
                        loadingView.setVisibility(View.GONE);
                        loadingView.stop();
                        ToastUtil.showToast(context, "审批成功");
                        finish();
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                    } else {
                        loadingView.setVisibility(View.GONE);
                        loadingView.stop();
                        // On any other code the page stays open, so the user can retry.
                        ToastUtil.showToast(context, "审批失败");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 拒绝接口
     */
    private void getLeaveJujue() {
        // Rejects the task; onClick has already made sure the reason is not empty, and unlike
        // approval no process instance id is sent.
        RequestParams params = new RequestParams(HttpUrl.SHENPIBOHUI);
        params.addHeader("cookie", PreferenceUtils.getPrefString(context, "sid", null));
        params.addBodyParameter("taskId", id);
        params.addBodyParameter("type", "outgoing");
        params.addBodyParameter("reason", ToStrUtil.Method(shenpiyijian.getText()));
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onCancelled(CancelledException arg0) {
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
                loadingView.setVisibility(View.GONE);
                loadingView.stop();
            }

            @Override
            public void onSuccess(String response) {
                Log.i("response----------->", response);
                try {
                    Map map = GjsonUtil.toMap(response);
                    String data = ToStrUtil.Method(map.get("code"));
                    // On "success" the page closes and the keyboard is toggled, the same as after
                    // approval.
                    if (data.equals("success")) {
                        loadingView.setVisibility(View.GONE);
                        loadingView.stop();
                        ToastUtil.showToast(context, "审批成功");
                        finish();
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                    } else {
                        loadingView.setVisibility(View.GONE);
                        loadingView.stop();
                        ToastUtil.showToast(context, "审批失败");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 极光统计
     */
    @Override
    protected void onPause() {
        super.onPause();
        // The push and statistics SDKs are told about every pause and resume so they can track
        // when the page is active.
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
