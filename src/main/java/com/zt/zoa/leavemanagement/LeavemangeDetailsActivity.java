/*
 * Shows one leave request and, in approval mode, lets the user approve or reject it. onCreate
 * reads the extras, picks one of three modes from fenlei, fills the header, and starts the loading
 * animation before the matching details request; every callback path hides it again. Mode "1"
 * shows the opinion box and buttons and loads from the pending-task endpoint, "2" loads the same
 * way but read-only, and any other value loads from the completed-task endpoint. Approve and
 * reject post the task id and the opinion, then close the screen on success. The length field
 * links the steps: the details response fills it and the approval sends it back.
 */
package com.zt.zoa.leavemanagement;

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
 * 请假详情
 */
public class LeavemangeDetailsActivity extends Activity implements View.OnClickListener {
    private Context context=this;
    private TextView mingzi,leaveTitle,leaveType,bumen,type,starTime,endTime,days,shiyou;
    private View one;
    private LinearLayout yijian,anniu;
    private EditText shenpiyijian;
    private TextView tongyi,bohui;
    /**
     * id holds the "tId" extra and is sent as the task id; length keeps the raw duration string
     * from the details response for the approval request.
     */
    private String id,processInstanceId,leixing,fenlei,title,personName,length;
    private Intent intent;
    private BounceLoadingView loadingView;
    private String noticeId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);//去标题栏
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_leavemangedetails);
        init();
        intent=getIntent();
        noticeId=intent.getStringExtra("id");
        id=intent.getStringExtra("tId");
        leixing=intent.getStringExtra("leixing");
        fenlei=intent.getStringExtra("fenlei");
        title=intent.getStringExtra("title");
        // The name is everything before the first "[", so the title must contain one; the list
        // screen guarantees this by appending "[请假]".
        String name=title.substring(0,title.indexOf("["));
        //名字
        if(name.length()==3){
            personName=name.substring(1,3);
        }else{
            personName=name.substring(1,2);
        }
        processInstanceId=intent.getStringExtra("processInstanceId");

        // Mode "1" is the only one that shows the opinion box and the approve and reject buttons,
        // so it is the only path that reaches the approval requests.
        if(fenlei.equals("1")){
            //审批
            one.setVisibility(View.VISIBLE);
            yijian.setVisibility(View.VISIBLE);
            anniu.setVisibility(View.VISIBLE);
            //状态、颜色
            leaveType.setText("待办");
            leaveType.setTextColor(context.getResources().getColor(R.color.textview_red));
            leaveType.setBackgroundResource(R.drawable.textview_red);
            //名字
            mingzi.setText(personName);
            //标题
            leaveTitle.setText(title);
            // The loader is started before the request and hidden by whichever callback runs,
            // including onFinished.
            loadingView.setVisibility(View.VISIBLE);
            loadingView.start();
            getLeaveDetails();
        }else if (fenlei.equals("2")){
            //运行中
            one.setVisibility(View.GONE);
            yijian.setVisibility(View.GONE);
            anniu.setVisibility(View.GONE);
            //状态、颜色
            leaveType.setText("运行中");
            leaveType.setTextColor(context.getResources().getColor(R.color.main));
            leaveType.setBackgroundResource(R.drawable.textview_blue);
            //名字
            mingzi.setText(personName);
            //标题
            leaveTitle.setText(title);
            //不可编辑
            shenpiyijian.setEnabled(false);
            loadingView.setVisibility(View.VISIBLE);
            loadingView.start();
            getLeaveDetails();
        }else{
            //已完成
            one.setVisibility(View.GONE);
            yijian.setVisibility(View.GONE);
            anniu.setVisibility(View.GONE);
            //状态、颜色
            leaveType.setText("已结束");
            leaveType.setTextColor(context.getResources().getColor(R.color.textview_green));
            leaveType.setBackgroundResource(R.drawable.textview_green);
            //名字
            mingzi.setText(personName);
            //标题
            leaveTitle.setText(title);
            //不可编辑
            shenpiyijian.setEnabled(false);
            loadingView.setVisibility(View.VISIBLE);
            loadingView.start();
            // Finished requests come from a different endpoint, which takes the id under "id"
            // instead of "tId" and sends no process instance id.
            getLeaveDetailsWancheng();
        }



    }

    private void init() {
        //返回
        findViewById(R.id.leavemange_details_back).setOnClickListener(this);
        //流程
        findViewById(R.id.leave_liucheng).setOnClickListener(this);

        loadingView = (BounceLoadingView) findViewById(R.id.loadingView);
        loadingView.addBitmap(R.drawable.v2);  //添加图片
        loadingView.addBitmap(R.drawable.v3);
        loadingView.setShadowColor(Color.LTGRAY);   //设置阴影颜色
        loadingView.setDuration(700);            //设置一次回弹时长
        //名字
        mingzi=(TextView)findViewById(R.id.leave_mingzi);
        //标题
        leaveTitle=(TextView)findViewById(R.id.leavemange_title);
        //状态
        leaveType=(TextView)findViewById(R.id.leavemange_type);
        //部门
        bumen=(TextView)findViewById(R.id.leave_details_bumen);
        //类型
        type=(TextView)findViewById(R.id.leave_details_type);
        //开始时间
        starTime=(TextView)findViewById(R.id.leave_details_starttime);
        //结束时间
        endTime=(TextView)findViewById(R.id.leave_details_endtime);
        //时间
        days=(TextView)findViewById(R.id.leave_details_days);
        //事由
        shiyou=(TextView)findViewById(R.id.leave_details_shiyou);
        one=findViewById(R.id.view_one);
        //审批意见
        yijian=(LinearLayout)findViewById(R.id.applybusiness_yijian);
        anniu=(LinearLayout)findViewById(R.id.leavemanage_anniu);
        shenpiyijian=(EditText)findViewById(R.id.shenpi_yijian);
        //同意按钮
        tongyi=(TextView)findViewById(R.id.leavemanage_tongyi);
        tongyi.setOnClickListener(this);
        bohui=(TextView)findViewById(R.id.leavemanage_bohui);
        bohui.setOnClickListener(this);
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            //返回
            case R.id.leavemange_details_back:
                finish();
                break;
            //流程
            case R.id.leave_liucheng:
                Intent intent=new Intent(context,LiuchengActivity.class);
                // leixing is passed as the processDefinitionId; from the list screen it is
                // "level".
                intent.putExtra("url", HttpUrl.LIUCHENGTU+"processDefinitionId="+leixing+"&processInstanceId="+processInstanceId);
                intent.putExtra("title", "请假流程");
                startActivity(intent);
                break;
            //同意
            case R.id.leavemanage_tongyi:
                loadingView.setVisibility(View.VISIBLE);
                loadingView.start();
                // Approval does not check the opinion box, so it may be sent empty, unlike
                // rejection.
                getLeaveTongyi();
                break;
            //驳回
            case R.id.leavemanage_bohui:
                // A rejection needs a non-empty opinion; with an empty box only a toast appears
                // and nothing is sent.
                if(ToStrUtil.Method(shenpiyijian.getText()).equals("")){
                    ToastUtil.showToast(context,"请填写审批意见");
                }else{
                    loadingView.setVisibility(View.VISIBLE);
                    loadingView.start();
                    getLeaveJujue();
                }
                break;
        }
    }
    /**
     * Posts the task id, process instance id and type, then on success parses the nested obj and
     * fills the detail fields.
     */
    private void getLeaveDetails() {
        RequestParams params = new RequestParams(HttpUrl.DAIBANSHIXIANGDETAILS_URL);
        params.addHeader("cookie", PreferenceUtils.getPrefString(context, "sid", null));
        params.addBodyParameter("tId", id);
        params.addBodyParameter("pId", processInstanceId);
        params.addBodyParameter("type", leixing);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String response) {
                Log.i("response----------->", response);
                try {
                    Map<String, Object> map = GjsonUtil.toMap(response);
                    if(ToStrUtil.Method(map.get("code")).equals("success")){
                        loadingView.setVisibility(View.GONE);
                        loadingView.stop();
                        String message = ToStrUtil.Method(map.get("obj"));
                        // obj comes back as a JSON string, so it is parsed a second time and
                        // replaces the outer map.
                        map = GjsonUtil.toMap(message);
                        //部门
                        bumen.setText(ToStrUtil.Method(map.get("departmentName")));
                        //类型
                        type.setText(ToStrUtil.Method(map.get("name")));
                        //开始时间
                        starTime.setText(ToStrUtil.Method(map.get("startDate")));
                        //结束时间
                        endTime.setText(ToStrUtil.Method(map.get("endDate")));
                        //时间
                        String shijian = ToStrUtil.Method(map.get("length"));
                        // Eight units of length make one day: a length of 19 gives a = 2 and b =
                        // 3, shown as "2天3小时". A non-numeric length throws here, the catch below
                        // prints it, and length and the reason field stay unfilled.
                        int a = Integer.parseInt(shijian)/8;
                        int b = Integer.parseInt(shijian)%8;

                        days.setText(ToStrUtil.Method(a+"天"+b+"小时"));
                        // The original string is stored, not the split values, so the approval
                        // sends back exactly what the server returned.
                        length = ToStrUtil.Method(map.get("length"));
                        //事由
                        shiyou.setText(ToStrUtil.Method(map.get("leaveContent")));

                    }else{
                        loadingView.setVisibility(View.GONE);
                        loadingView.stop();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                loadingView.setVisibility(View.GONE);loadingView.stop();
            }
            @Override
            public void onCancelled(CancelledException cex) {
                loadingView.setVisibility(View.GONE);loadingView.stop();
            }
            @Override
            public void onFinished() {
                // onFinished runs after success, error or cancel, so the loader is hidden even
                // when onSuccess throws partway through.
                loadingView.setVisibility(View.GONE);loadingView.stop();
            }
        });
    }
    /**
     * Same field filling and day split as getLeaveDetails, but for finished requests, which show
     * no buttons afterwards.
     */
    private void getLeaveDetailsWancheng() {
        RequestParams params = new RequestParams(HttpUrl.DAIBANSHIXIANGWANCHENG_URL);
        params.addHeader("cookie", PreferenceUtils.getPrefString(context, "sid", null));
        params.addBodyParameter("id", id);
        params.addBodyParameter("type", leixing);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String response) {
                Log.i("response----------->", response);
                try {
                    Map<String, Object> map = GjsonUtil.toMap(response);
                    if(ToStrUtil.Method(map.get("code")).equals("success")){
                        loadingView.setVisibility(View.GONE);
                        loadingView.stop();
                        String message = ToStrUtil.Method(map.get("obj"));
                        map = GjsonUtil.toMap(message);

                        //部门
                        bumen.setText(ToStrUtil.Method(map.get("departmentName")));
                        //类型
                        type.setText(ToStrUtil.Method(map.get("name")));
                        //开始时间
                        starTime.setText(ToStrUtil.Method(map.get("startDate")));
                        //结束时间
                        endTime.setText(ToStrUtil.Method(map.get("endDate")));
                        //时间
                        String shijian = ToStrUtil.Method(map.get("length"));
                        // Same split as in getLeaveDetails: 19 becomes 2 days and 3 hours.
                        int a = Integer.parseInt(shijian)/8;
                        int b = Integer.parseInt(shijian)%8;
                        days.setText(ToStrUtil.Method(a+"天"+b+"小时"));
                        length = ToStrUtil.Method(map.get("length"));
                        //事由
                        shiyou.setText(ToStrUtil.Method(map.get("leaveContent")));

                    }else{
                        loadingView.setVisibility(View.GONE);
                        loadingView.stop();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                loadingView.setVisibility(View.GONE);loadingView.stop();
            }
            @Override
            public void onCancelled(CancelledException cex) {
                loadingView.setVisibility(View.GONE);loadingView.stop();
            }
            @Override
            public void onFinished() {
                loadingView.setVisibility(View.GONE);loadingView.stop();
            }
        });
    }
    /**
     * Sends the task id, the fixed type "level", the process instance id, the opinion text and
     * length; length is only set once the details response has arrived.
     */
    private void getLeaveTongyi() {
        RequestParams params = new RequestParams(HttpUrl.SHENPITONGYI);
        params.addHeader("cookie", PreferenceUtils.getPrefString(context, "sid", null));
        params.addBodyParameter("taskId", id);
        params.addBodyParameter("type", "level");
        params.addBodyParameter("processInstanceId", processInstanceId);
        params.addBodyParameter("reason", ToStrUtil.Method(shenpiyijian.getText()));
        params.addBodyParameter("length", length);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String response) {
                Log.i("response----------->", response);
                try {
                    Map<String, Object> map = GjsonUtil.toMap(response);
                    if(ToStrUtil.Method(map.get("code")).equals("success")){
                        loadingView.setVisibility(View.GONE);
                        loadingView.stop();
                        ToastUtil.showToast(context,"审批成功");
                        // On success the screen closes, and the soft keyboard opened for the
                        // opinion box is then toggled with HIDE_NOT_ALWAYS.
                        finish();
                        InputMethodManager imm2 = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm2.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                    }else{
                        loadingView.setVisibility(View.GONE);
                        loadingView.stop();
                        // A non-success code keeps the screen open with its opinion text, so the
                        // user can press approve again.
                        ToastUtil.showToast(context,"审批失败");
                    }
                } catch (JSONException e) {
                    // Only a JSON parse failure is caught here; the loader is still hidden by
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
                loadingView.setVisibility(View.GONE);
                loadingView.stop();
            }
        });
    }
    /**
     * A rejection sends only the task id, the type "level" and the opinion, which onClick has
     * already checked is non-empty; no process instance id or length is sent.
     */
    private void getLeaveJujue() {
        RequestParams params = new RequestParams(HttpUrl.SHENPIBOHUI);
        params.addHeader("cookie", PreferenceUtils.getPrefString(context, "sid", null));
        params.addBodyParameter("taskId", id);
        params.addBodyParameter("type", "level");
        params.addBodyParameter("reason", ToStrUtil.Method(shenpiyijian.getText()));
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String response) {
                Log.i("response----------->", response);
                try {
                    Map<String, Object> map = GjsonUtil.toMap(response);
                    // Handled the same way as an approval: the same success toast, closing the
                    // screen and toggling the keyboard.
                    if(ToStrUtil.Method(map.get("code")).equals("success")){
                        loadingView.setVisibility(View.GONE);
                        loadingView.stop();
                        ToastUtil.showToast(context,"审批成功");
                        finish();
                        InputMethodManager imm2 = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm2.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                    }else{
                        loadingView.setVisibility(View.GONE);
                        loadingView.stop();
                        ToastUtil.showToast(context,"审批失败");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                loadingView.setVisibility(View.GONE);loadingView.stop();
            }
            @Override
            public void onCancelled(CancelledException cex) {
                loadingView.setVisibility(View.GONE);loadingView.stop();
            }
            @Override
            public void onFinished() {

                loadingView.setVisibility(View.GONE);loadingView.stop();
            }
        });
    }
    @Override
    protected void onPause(){
        super.onPause();
        // Paired with onResume so that JPush and StatService each get both lifecycle calls for
        // this screen.
        JPushInterface.onPause(this);
        StatService.onPause(this);
    }

    @Override
    protected void onResume(){
        super.onResume();
        JPushInterface.onResume(this);
        StatService.onResume(this);
    }
}
