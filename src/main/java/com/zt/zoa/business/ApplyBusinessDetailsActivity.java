/*
 * Shows one business-trip approval item fetched from the server and, for pending items, lets the
 * user approve or reject it. onCreate reads the launching intent's extras into fields, binds views
 * through init, then picks one of three display modes from fenlei and starts one of two detail
 * requests. Both detail callbacks fill the same text views from the same JSON shape. The approve
 * and reject requests post the typed opinion and close the screen on success. All four requests
 * send the stored sid preference as a cookie header and share loadingView, which is shown before
 * each request and hidden in its callbacks.
 */
package com.zt.zoa.business;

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

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class ApplyBusinessDetailsActivity extends Activity implements View.OnClickListener {

    /**
     * Held so the anonymous xUtils callbacks can pass the activity to ToastUtil and getResources
     * without qualifying this.
     */
    private Context context = this;
    private TextView mingzi, applyTitle, applyType, applyLeixing, applyRenyuan,
            applyStart, applyEnd, applyDays, applyChufaAddress, applyChuchaiAddress,
            applyChufa, applyFanhui, applyDescribe, tongyi, bohui;
    private EditText shenpi_yijian;
    private LinearLayout businessAnniu, businessYijian;
    private BounceLoadingView loadingView;
    private Intent intent;
    /**
     * Filled once from the intent extras in onCreate. id is sent as tId, id or taskId depending on
     * the request, and leixing is sent both as the type parameter and as the processDefinitionId
     * of the flow chart URL.
     */
    private String fenlei, id, leixing, processInstanceId, title, name;
    /**
     * Replaced by each successful detail response and only used to build the comma-joined
     * traveller names.
     */
    private List<Map<String, Object>> list = new ArrayList<>();
    /**
     * Shown only when fenlei is "1", together with the button and opinion rows.
     */
    private View viewOne;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must run before setContentView, because the framework throws if a window feature is
        // requested after the content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_applybusiness_details);
        // Views are bound before the extras are read because every branch below touches them.
        init();
        intent = getIntent();
        // fenlei and title are dereferenced below without a null check, so the launcher must
        // always supply both extras.
        fenlei = intent.getStringExtra("fenlei");
        id = intent.getStringExtra("tId");
        leixing = intent.getStringExtra("leixing");
        processInstanceId = intent.getStringExtra("processInstanceId");
        title = intent.getStringExtra("title");
        // The display name comes from the part of the title before the first '[': a
        // three-character part keeps characters 1 and 2, and anything else keeps only character 1.
        // For example, a first part of "X张三" gives "张三". The part needs at least two characters,
        // or substring throws.
        String fname = title.split("\\[")[0];
        if (fname.length() == 3) {
            name = fname.substring(1, 3);
        } else name = fname.substring(1, 2);
        // "1" is the actionable mode: the buttons and opinion box are shown and the pending-detail
        // request is made.
        if (fenlei.equals("1")) {
            viewOne.setVisibility(View.VISIBLE);
            businessAnniu.setVisibility(View.VISIBLE);
            businessYijian.setVisibility(View.VISIBLE);
            applyType.setText("待办");
            applyType.setTextColor(context.getResources().getColor(R.color.textview_red));
            applyType.setBackgroundResource(R.drawable.textview_red);
            mingzi.setText(name);
            applyTitle.setText(title);
            // Each branch starts the loader before issuing its request and leaves stopping it to
            // the request callbacks.
            loadingView.setVisibility(View.VISIBLE);
            loadingView.start();
            getApplyBusinessDetails();
        } else if (fenlei.equals("2")) {
            businessAnniu.setVisibility(View.GONE);
            businessYijian.setVisibility(View.GONE);
            viewOne.setVisibility(View.GONE);
            applyType.setText("运行中");
            applyType.setTextColor(context.getResources().getColor(R.color.main));
            applyType.setBackgroundResource(R.drawable.textview_blue);
            mingzi.setText(name);
            applyTitle.setText(title);
            shenpi_yijian.setEnabled(false);
            loadingView.setVisibility(View.VISIBLE);
            loadingView.start();
            getApplyBusinessDetails();
        } else {
            viewOne.setVisibility(View.GONE);
            businessYijian.setVisibility(View.GONE);
            businessAnniu.setVisibility(View.GONE);
            applyType.setText("已结束");
            applyType.setTextColor(context.getResources().getColor(R.color.textview_green));
            applyType.setBackgroundResource(R.drawable.textview_green);
            mingzi.setText(name);
            applyTitle.setText(title);
            shenpi_yijian.setEnabled(false);
            loadingView.setVisibility(View.VISIBLE);
            loadingView.start();
            getApplyBusinessDetailsWancheng();
        }
    }

    /**
     * Binds the views and configures the bouncing loader with two bitmaps, a light grey shadow and
     * a 700 ms cycle. It only looks views up, so it must run after setContentView.
     */
    private void init() {
        loadingView = (BounceLoadingView) findViewById(R.id.loadingView);
        // 设置背景图片及阴影颜色
        loadingView.addBitmap(R.drawable.v2);
        loadingView.addBitmap(R.drawable.v3);
        loadingView.setShadowColor(Color.LTGRAY);
        loadingView.setDuration(700);
        findViewById(R.id.applybusiness_details_back).setOnClickListener(this);
        findViewById(R.id.business_tongyi).setOnClickListener(this);
        findViewById(R.id.business_bohui).setOnClickListener(this);
        findViewById(R.id.apply_liucheng).setOnClickListener(this);
        mingzi = (TextView) findViewById(R.id.apply_mingzi);
        applyTitle = (TextView) findViewById(R.id.applybusiness_title);
        applyType = (TextView) findViewById(R.id.apply_type);
        businessAnniu = (LinearLayout) findViewById(R.id.business_anniu);
        businessYijian = (LinearLayout) findViewById(R.id.applybusiness_yijian);
        applyLeixing = (TextView) findViewById(R.id.applybusiness_leixing);
        applyRenyuan = (TextView) findViewById(R.id.applybusiness_renyuan);
        applyStart = (TextView) findViewById(R.id.applybusiness_startime);
        applyEnd = (TextView) findViewById(R.id.applybusiness_endtime);
        applyDays = (TextView) findViewById(R.id.applybusiness_days);
        applyChufaAddress = (TextView) findViewById(R.id.applybusiness_chufa);
        applyChuchaiAddress = (TextView) findViewById(R.id.applybusiness_chuchai);
        applyChufa = (TextView) findViewById(R.id.applybusiness_chufagongju);
        applyFanhui = (TextView) findViewById(R.id.applybusiness_fanhuigongju);
        applyDescribe = (TextView) findViewById(R.id.applybusiness_describe);
        shenpi_yijian = (EditText) findViewById(R.id.shenpi_yijian);
        viewOne = findViewById(R.id.view_one);
        tongyi = (TextView) findViewById(R.id.business_tongyi);
        // The same listener was already attached to these two ids above, so setting it again just
        // replaces it with itself.
        tongyi.setOnClickListener(this);
        bohui = (TextView) findViewById(R.id.business_bohui);
        bohui.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id. Approve and reject both show the loader first and leave hiding it
        // to their request callbacks.
        switch (v.getId()) {
            case R.id.applybusiness_details_back:
                finish();
                break;
            case R.id.apply_liucheng:
                Intent intent2 = new Intent(context, LiuchengActivity.class);
                // Builds the query by string concatenation, so leixing and processInstanceId are
                // appended unescaped after the base address.
                intent2.putExtra("url", HttpUrl.LIUCHENGTU + "processDefinitionId=" + leixing + "&processInstanceId=" + processInstanceId);
                intent2.putExtra("title", "出差流程");
                startActivity(intent2);
                break;
            case R.id.business_tongyi:
                loadingView.setVisibility(View.VISIBLE);
                loadingView.start();
                getLeaveTongyi();
                break;
            case R.id.business_bohui:
                // Rejecting requires a non-empty opinion while approving does not.
                // ToStrUtil.Method turns the Editable into a string for the comparison.
                if (ToStrUtil.Method(shenpi_yijian.getText()).equals("")) {
                    ToastUtil.showToast(context, "请填写审批意见");
                } else {
                    loadingView.setVisibility(View.VISIBLE);
                    loadingView.start();
                    getLeaveJujue();
                }
                break;
            default:
                break;
        }
    }

    //待办详情
    private void getApplyBusinessDetails() {
        // Fetches a pending or running item, identified by the task id, the process instance id
        // and the type from the intent.
        RequestParams params = new RequestParams(HttpUrl.DAIBANSHIXIANGDETAILS_URL);
        // The session id saved in preferences is sent as the raw cookie header. If none is stored,
        // the default passed here is null.
        params.addHeader("cookie", PreferenceUtils.getPrefString(this, "sid", null));
        params.addBodyParameter("tId", id);
        params.addBodyParameter("pId", processInstanceId);
        params.addBodyParameter("type", leixing);
        // The callbacks update views directly, relying on xUtils to deliver them on the main
        // thread.
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.i("response----------->", result);
                try {
                    Map<String, Object> map = GjsonUtil.toMap(result);
                    String code = ToStrUtil.Method(map.get("code"));
                    // Only the literal code "success" counts. Any other code just hides the loader
                    // and leaves the fields blank with no message.
                    if (code.equals("success")) {
                        loadingView.setVisibility(View.GONE);
                        loadingView.stop();
                        // The obj field is turned back into a string and parsed a second time, so
                        // the nested object is read through its own map.
                        String obj = ToStrUtil.Method(map.get("obj"));
                        map = GjsonUtil.toMap(obj);
                        String timetype = ToStrUtil.Method(map.get("timeType"));
                        // timeType "1" selects the short-trip label, and any other value,
                        // including a missing one, selects the long-trip label.
                        if (timetype.equals("1")) {
                            applyLeixing.setText("短期出差");
                        } else {
                            applyLeixing.setText("长期出差");
                        }
                        String recordList = ToStrUtil.Method(map.get("personnelTravelRecord"));
                        // Each record in personnelTravelRecord is expected to carry a user_name
                        // key, which is the only key read from it.
                        list = GjsonUtil.getInfoList(recordList);
                        String tv_name = "";//名字逗号
                        // Joins the user_name of each traveller record with commas and no spaces:
                        // records A, B and C give "A,B,C", and an empty list leaves the field
                        // empty.
                        for (int i = 0; i < list.size(); i++) {
                            if (i == 0) {
                                tv_name = tv_name + list.get(i).get("user_name");
                            } else {
                                tv_name = tv_name + "," + list.get(i).get("user_name");
                            }
                        }
                        applyRenyuan.setText(tv_name);
                        applyStart.setText(ToStrUtil.Method(map.get("start_time")));
                        applyEnd.setText(ToStrUtil.Method(map.get("end_time")));
                        String travel_days = ToStrUtil.Method(map.get("travel_days"));
                        // The day count is shown as sent by the server, followed by the day
                        // suffix.
                        applyDays.setText(travel_days + "天");
                        applyChufaAddress.setText(ToStrUtil.Method(map.get("departure")));
                        applyChuchaiAddress.setText(ToStrUtil.Method(map.get("destination")));
                        applyChufa.setText(ToStrUtil.Method(map.get("depart_transportation")));
                        applyFanhui.setText(ToStrUtil.Method(map.get("return_transportation")));
                        applyDescribe.setText(ToStrUtil.Method(map.get("travel_cause")));
                    } else {
                        loadingView.setVisibility(View.GONE);
                        loadingView.stop();
                    }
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
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    //已结束
    private void getApplyBusinessDetailsWancheng() {
        // Fetches a finished item. Unlike the pending request, it posts only id and type, without
        // the process instance id.
        RequestParams params = new RequestParams(HttpUrl.DAIBANSHIXIANGWANCHENG_URL);
        params.addHeader("cookie", PreferenceUtils.getPrefString(this, "sid", null));
        params.addBodyParameter("id", id);
        params.addBodyParameter("type", leixing);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.i("response----------->", result);
                try {
                    Map<String, Object> map = GjsonUtil.toMap(result);
                    String code = ToStrUtil.Method(map.get("code"));
                    // From here the response handling is the same as in getApplyBusinessDetails,
                    // so a change to the JSON fields must be made in both places.
                    if (code.equals("success")) {
                        loadingView.setVisibility(View.GONE);
                        loadingView.stop();
                        String obj = ToStrUtil.Method(map.get("obj"));
                        map = GjsonUtil.toMap(obj);
                        String timetype = ToStrUtil.Method(map.get("timeType"));
                        if (timetype.equals("1")) {
                            applyLeixing.setText("短期出差");
                        } else {
                            applyLeixing.setText("长期出差");
                        }
                        String recordList = ToStrUtil.Method(map.get("personnelTravelRecord"));
                        list = GjsonUtil.getInfoList(recordList);
                        String tv_name = "";//名字逗号
                        for (int i = 0; i < list.size(); i++) {
                            if (i == 0) {
                                tv_name = tv_name + list.get(i).get("user_name");
                            } else {
                                tv_name = tv_name + "," + list.get(i).get("user_name");
                            }
                        }
                        applyRenyuan.setText(tv_name);
                        applyStart.setText(ToStrUtil.Method(map.get("start_time")));
                        applyEnd.setText(ToStrUtil.Method(map.get("end_time")));
                        String travel_days = ToStrUtil.Method(map.get("travel_days"));
                        applyDays.setText(travel_days + "天");
                        applyChufaAddress.setText(ToStrUtil.Method(map.get("departure")));
                        applyChuchaiAddress.setText(ToStrUtil.Method(map.get("destination")));
                        applyChufa.setText(ToStrUtil.Method(map.get("depart_transportation")));
                        applyFanhui.setText(ToStrUtil.Method(map.get("return_transportation")));
                        applyDescribe.setText(ToStrUtil.Method(map.get("travel_cause")));
                    } else {
                        loadingView.setVisibility(View.GONE);
                        loadingView.stop();
                    }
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
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    //出差同意
    private void getLeaveTongyi() {
        // Approves the task by posting the task id, the fixed type travel, the process instance
        // id, the typed opinion (which may be empty) and an empty length field.
        RequestParams params = new RequestParams(HttpUrl.SHENPITONGYI);
        params.addHeader("cookie", PreferenceUtils.getPrefString(context, "sid", null));
        params.addBodyParameter("taskId", id);
        params.addBodyParameter("type", "travel");
        params.addBodyParameter("processInstanceId", processInstanceId);
        params.addBodyParameter("reason", ToStrUtil.Method(shenpi_yijian.getText()));
        params.addBodyParameter("length", "");
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.i("response----------->", result);
                try {
                    Map<String, Object> map = GjsonUtil.toMap(result);
                    String code = ToStrUtil.Method(map.get("code"));
                    // On success the activity closes and returns the user to the previous screen.
                    // finish only schedules the close, so the keyboard call below still runs.
                    if (code.equals("success")) {
                        loadingView.setVisibility(View.GONE);
                        loadingView.stop();
                        ToastUtil.showToast(context, "审批成功");
                        finish();
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        //隐藏软键盘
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

    //出差驳回
    private void getLeaveJujue() {
        // Rejects the task. Unlike approval, it sends neither the process instance id nor the
        // length field, and onClick only reaches it with a non-empty opinion.
        RequestParams params = new RequestParams(HttpUrl.SHENPIBOHUI);
        params.addHeader("cookie", PreferenceUtils.getPrefString(context, "sid", null));
        params.addBodyParameter("taskId", id);
        params.addBodyParameter("type", "travel");
        params.addBodyParameter("reason", ToStrUtil.Method(shenpi_yijian.getText()));
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.i("response----------->", result);
                try {
                    Map<String, Object> map = GjsonUtil.toMap(result);
                    String code = ToStrUtil.Method(map.get("code"));
                    // A success code shows the same success toast as approval and also closes the
                    // screen.
                    if (code.equals("success")) {
                        loadingView.setVisibility(View.GONE);
                        loadingView.stop();
                        ToastUtil.showToast(context, "审批成功");
                        finish();
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        //隐藏软键盘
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
     * Pairs with onResume so that JPush and StatService each receive matching pause and resume
     * calls for this activity.
     */
    @Override
    protected void onPause() {
        super.onPause();
        // 统计Activity
        JPushInterface.onPause(this);
        StatService.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 统计Activity
        JPushInterface.onResume(this);
        StatService.onResume(this);
    }
}
