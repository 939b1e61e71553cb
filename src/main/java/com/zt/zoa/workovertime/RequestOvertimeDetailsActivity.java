/*
 * Shows one overtime approval item and lets the approver act on it. onCreate reads the item's
 * identifiers and title from the launching Intent and derives the applicant's name from the title.
 * It then uses fenlei to choose one of three layouts and one of two detail requests. Both detail
 * requests fill the type and reason text views and the record ListView from the server's JSON. The
 * approve and reject requests post the typed opinion and close the screen on success. Every
 * request shows loadingView before it starts and hides it in its callbacks, and each one sends the
 * stored sid preference as its cookie header.
 */
package com.zt.zoa.workovertime;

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
import android.widget.ListView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.tencent.stat.StatService;
import com.zt.zoa.R;
import com.zt.zoa.activity.LiuchengActivity;
import com.zt.zoa.adapter.OvertimeDetailsAdapter;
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
 * 加班申请详情页
 */
public class RequestOvertimeDetailsActivity extends Activity implements View.OnClickListener {
    /**
     * Holds the activity itself so the anonymous callbacks below can pass it wherever a Context is
     * needed.
     */
    private Context context = this;
    private Intent intent;//意图
    private String fenlei;//分类（待办，运行中，已结束）
    private String id;//任务ID
    private String leixing;//流程类型
    private String processInstanceId;//流程号
    private String title;//标题
    private String name;//名字
    private TextView mingzi;//姓名
    private TextView requestTitle;//标题
    private TextView requestType;//状态标签（待办，运行中，已结束）
    private LinearLayout requestAnniu;//同意拒绝按钮
    private LinearLayout requestYijian;//输入意见框
    private EditText shenpiyijian;//审批意见
    private View viewOne;//灰色背景
    private TextView jiabanLeixing;//加班类型
    private TextView describe;//加班原因
    private ListView listView;//加班信息列表
    /**
     * Rows parsed from personnelOvertimeRecord; each successful detail response replaces this list
     * with a new one rather than appending to it.
     */
    private List<Map<String, Object>> list = new ArrayList<>();
    private TextView tongyi;//同意按钮
    private TextView bohui;//拒绝按钮
    private BounceLoadingView loadingView;//动画
    /**
     * Created only when a response yields a non-empty list, so it stays null while every response
     * so far has been empty.
     */
    private OvertimeDetailsAdapter adapter;//加班信息适配器

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        //无标题栏
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        // requestWindowFeature above must run before setContentView, because Android rejects
        // window feature requests once content has been added.
        setContentView(R.layout.activity_requestovertime_details);
        // init must come before the branch below, which sets visibility and text on the views it
        // looks up.
        init();
        intent = getIntent();
        // Extras are read without defaults. A missing fenlei makes the equals call below throw,
        // and a missing tId, leixing or processInstanceId leaves that field null for the requests.
        fenlei = intent.getStringExtra("fenlei");
        id = intent.getStringExtra("tId");
        leixing = intent.getStringExtra("leixing");
        processInstanceId = intent.getStringExtra("processInstanceId");
        title = intent.getStringExtra("title");
        //从标题中"["之前的部分截取姓名
        String m = title.substring(0, title.indexOf("["));
        // title must contain '[' with at least two characters before it, or substring throws. A
        // three-character prefix keeps its last two characters and any other length keeps only the
        // second: for "ABC[x]", m is "ABC" and name is "BC"; for "AB[x]", name is "B".
        if (m.length() == 3) {
            name = m.substring(1, 3);
        } else {
            name = m.substring(1, 2);
        }
        // Value 1 shows the buttons and the opinion box; 2 and every other value hide them and
        // disable the opinion field. Only 1 and 2 load through getRequestDetails, and everything
        // else goes to getRequestDetailsWancheng.
        if (fenlei.equals("1")) {//待办
            requestAnniu.setVisibility(View.VISIBLE);
            requestYijian.setVisibility(View.VISIBLE);
            viewOne.setVisibility(View.VISIBLE);
            requestType.setText("待办");
            requestType.setTextColor(context.getResources().getColor(R.color.textview_red));
            requestType.setBackgroundResource(R.drawable.textview_red);
            mingzi.setText(name);
            requestTitle.setText(title);
            loadingView.setVisibility(View.VISIBLE);
            loadingView.start();
            //获取加班详情信息
            getRequestDetails();
        } else if (fenlei.equals("2")) {//运行中
            requestAnniu.setVisibility(View.GONE);
            requestYijian.setVisibility(View.GONE);
            viewOne.setVisibility(View.GONE);
            requestType.setText("运行中");
            requestType.setTextColor(context.getResources().getColor(R.color.main));
            requestType.setBackgroundResource(R.drawable.textview_blue);
            mingzi.setText(name);
            requestTitle.setText(title);
            shenpiyijian.setEnabled(false);
            loadingView.setVisibility(View.VISIBLE);
            loadingView.start();
            //获取加班详情信息
            getRequestDetails();
        } else {//其余都为已结束
            requestAnniu.setVisibility(View.GONE);
            requestYijian.setVisibility(View.GONE);
            viewOne.setVisibility(View.GONE);
            requestType.setText("已结束");
            requestType.setTextColor(context.getResources().getColor(R.color.textview_green));
            requestType.setBackgroundResource(R.drawable.textview_green);
            mingzi.setText(name);
            requestTitle.setText(title);
            shenpiyijian.setEnabled(false);
            loadingView.setVisibility(View.VISIBLE);
            loadingView.start();
            //获取已完成的加班详情信息
            getRequestDetailsWancheng();
        }


    }

    /**
     * 获取组件
     */
    private void init() {
        // The loader is configured once here; onCreate and onClick later only toggle its
        // visibility and start or stop it.
        loadingView = (BounceLoadingView) findViewById(R.id.loadingView);
        loadingView.addBitmap(R.drawable.v2);
        loadingView.addBitmap(R.drawable.v3);
        loadingView.setShadowColor(Color.LTGRAY);
        loadingView.setDuration(700);
        // All clicks are routed to onClick, which switches on the view id.
        findViewById(R.id.requestovertime_details_back).setOnClickListener(this);
        findViewById(R.id.request_tongyi).setOnClickListener(this);
        findViewById(R.id.request_bohui).setOnClickListener(this);
        findViewById(R.id.request_liucheng).setOnClickListener(this);
        mingzi = (TextView) findViewById(R.id.request_mingzi);
        requestTitle = (TextView) findViewById(R.id.request_title);
        requestType = (TextView) findViewById(R.id.request_type);
        requestAnniu = (LinearLayout) findViewById(R.id.request_anniu);
        requestYijian = (LinearLayout) findViewById(R.id.request_yijian);
        shenpiyijian = (EditText) findViewById(R.id.shenpi_yijian);
        listView = (ListView) findViewById(R.id.listview);
        jiabanLeixing = (TextView) findViewById(R.id.request_leixing);
        describe = (TextView) findViewById(R.id.request_describe);
        viewOne = findViewById(R.id.view_one);
        tongyi = (TextView) findViewById(R.id.request_tongyi);
        // The approve and reject views were already given this listener above; setting it again
        // just replaces it with the same one.
        tongyi.setOnClickListener(this);
        bohui = (TextView) findViewById(R.id.request_bohui);
        bohui.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.requestovertime_details_back:
                finish();
                break;
            case R.id.request_liucheng://流程图
                Intent intent1 = new Intent(context, LiuchengActivity.class);
                // leixing is sent as processDefinitionId, and the assembled string is handed to
                // LiuchengActivity as its url extra.
                intent1.putExtra("url", HttpUrl.LIUCHENGTU + "processDefinitionId=" + leixing + "&processInstanceId=" + processInstanceId);
                intent1.putExtra("title", "加班流程");
                startActivity(intent1);
                break;
            case R.id.request_tongyi://同意
                // Approving needs no opinion text; an empty opinion is posted as the reason.
                loadingView.setVisibility(View.VISIBLE);
                loadingView.start();
                getLeaveTongyi();
                break;
            case R.id.request_bohui://驳回
                // Rejecting requires a non-empty opinion. ToStrUtil.Method converts the Editable
                // before the comparison, and when the text is empty no request is sent and the
                // loader is never shown.
                if (ToStrUtil.Method(shenpiyijian.getText()).equals("")) {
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

    /**
     * 获取加班详情信息
     */
    private void getRequestDetails() {
        // Used for pending and running items: posts the task id as tId, the process instance as
        // pId and leixing as type.
        RequestParams params = new RequestParams(HttpUrl.DAIBANSHIXIANGDETAILS_URL);
        // A missing sid preference yields null, which goes straight into the cookie header.
        params.addHeader("cookie", PreferenceUtils.getPrefString(this, "sid", null));
        params.addBodyParameter("tId", id);
        params.addBodyParameter("pId", processInstanceId);
        params.addBodyParameter("type", leixing);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.i("response---------->", result);
                try {
                    // The response is parsed twice. The outer map's code must equal success, and
                    // its obj value, turned back into a string, is parsed again as the detail
                    // object. Any other code leaves the views untouched and shows no message.
                    Map<String, Object> map = GjsonUtil.toMap(result);
                    if (ToStrUtil.Method(map.get("code")).equals("success")) {
                        String date = ToStrUtil.Method(map.get("obj"));
                        //解析obj对象
                        map = GjsonUtil.toMap(date);
                        //加班类型
                        jiabanLeixing.setText(ToStrUtil.Method(map.get("name")));
                        //加班原因
                        describe.setText(ToStrUtil.Method(map.get("overtime_cause")));
                        // The nested record array is converted to a string and parsed separately
                        // into row maps by GjsonUtil.getInfoList.
                        String liebiao = ToStrUtil.Method(map.get("personnelOvertimeRecord"));
                        //解析加班信息列表
                        list = GjsonUtil.getInfoList(liebiao);
                        // Each non-empty result gets a fresh adapter. An empty result leaves any
                        // earlier adapter in place and only asks it to redraw.
                        if (list.size() > 0) {
                            adapter = new OvertimeDetailsAdapter(context, list);
                            listView.setAdapter(adapter);
                        } else {
                            if (adapter != null) {
                                adapter.notifyDataSetChanged();
                            }

                        }
                    }
                } catch (Exception e) {
                    // Parse failures are only logged; the loader is still hidden afterwards by
                    // onFinished.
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
                // xUtils calls onFinished after success as well as after error or cancel, so this
                // is where a successful load hides the loader.
                loadingView.setVisibility(View.GONE);
                loadingView.stop();
            }
        });
    }

    /**
     * 获取已完成的加班详情信息
     */
    private void getRequestDetailsWancheng() {
        // Used for ended items. It posts the task id under the key id, with no process instance,
        // to a separate endpoint, and handles the response exactly as getRequestDetails does.
        RequestParams params = new RequestParams(HttpUrl.DAIBANSHIXIANGWANCHENG_URL);
        params.addHeader("cookie", PreferenceUtils.getPrefString(this, "sid", null));
        params.addBodyParameter("id", id);
        params.addBodyParameter("type", leixing);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.i("response---------->", result);
                try {
                    Map<String, Object> map = GjsonUtil.toMap(result);
                    if (ToStrUtil.Method(map.get("code")).equals("success")) {
                        String date = ToStrUtil.Method(map.get("obj"));
                        //解析obj对象
                        map = GjsonUtil.toMap(date);
                        //加班类型
                        jiabanLeixing.setText(ToStrUtil.Method(map.get("name")));
                        //加班原因
                        describe.setText(ToStrUtil.Method(map.get("overtime_cause")));
                        String liebiao = ToStrUtil.Method(map.get("personnelOvertimeRecord"));
                        //解析加班信息列表
                        list = GjsonUtil.getInfoList(liebiao);
                        if (list.size() > 0) {
                            adapter = new OvertimeDetailsAdapter(context, list);
                            listView.setAdapter(adapter);
                        } else {
                            if (adapter != null) {
                                adapter.notifyDataSetChanged();
                            }

                        }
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
     * 同意
     */
    private void getLeaveTongyi() {
        // type is fixed to overTime whatever leixing holds, and length is always posted as an
        // empty string.
        RequestParams params = new RequestParams(HttpUrl.SHENPITONGYI);
        params.addHeader("cookie", PreferenceUtils.getPrefString(context, "sid", null));
        params.addBodyParameter("taskId", id);
        params.addBodyParameter("type", "overTime");
        params.addBodyParameter("processInstanceId", processInstanceId);
        params.addBodyParameter("reason", ToStrUtil.Method(shenpiyijian.getText()));
        params.addBodyParameter("length", "");
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.i("response----------->", result);
                try {
                    Map<String, Object> map = GjsonUtil.toMap(result);
                    // On success the activity is finished first and the soft keyboard is hidden
                    // afterwards through the decor view's window token. Any other code stops the
                    // loader and shows a failure toast, leaving the screen open for another
                    // attempt.
                    if (ToStrUtil.Method(map.get("code")).equals("success")) {
                        loadingView.setVisibility(View.GONE);
                        loadingView.stop();
                        ToastUtil.showToast(context, "审批成功");
                        finish();
                        InputMethodManager manager = ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE));
                        manager.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    } else {
                        loadingView.setVisibility(View.GONE);
                        loadingView.stop();
                        ToastUtil.showToast(context, "审批失败");
                    }
                } catch (JSONException e) {
                    // Only JSONException is caught here, unlike the detail loaders, which catch
                    // every Exception.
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
     * 拒绝
     */
    private void getLeaveJujue() {
        // Unlike approval, rejection posts no processInstanceId and no length; onClick has already
        // ensured the opinion text is non-empty.
        RequestParams params = new RequestParams(HttpUrl.SHENPIBOHUI);
        params.addHeader("cookie", PreferenceUtils.getPrefString(context, "sid", null));
        params.addBodyParameter("taskId", id);
        params.addBodyParameter("type", "overTime");
        params.addBodyParameter("reason", ToStrUtil.Method(shenpiyijian.getText()));
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.i("response----------->", result);
                try {
                    Map<String, Object> map = GjsonUtil.toMap(result);
                    // Success and failure handling match getLeaveTongyi, including the same toast
                    // texts.
                    if (ToStrUtil.Method(map.get("code")).equals("success")) {
                        loadingView.setVisibility(View.GONE);
                        loadingView.stop();
                        ToastUtil.showToast(context, "审批成功");
                        finish();
                        InputMethodManager manager = ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE));
                        manager.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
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

    @Override
    protected void onPause() {
        super.onPause();
        // Both SDK hooks run after super.onPause and are paired with the matching calls in
        // onResume.
        JPushInterface.onPause(this);    //jpush消息推送统计
        StatService.onPause(this);      //腾讯移动统计
    }

    @Override
    protected void onResume() {
        super.onResume();
        JPushInterface.onResume(this);    //jpush消息推送统计
        StatService.onResume(this);        //腾讯移动统计
    }
}
