/*
 * Presents a leave request form that either starts a new request or edits one that is waiting for
 * approval. onCreate reads the intent extras; the "type" extra decides the mode. In edit mode the
 * approval panel is shown and the existing record is loaded into the fields. Both modes fetch the
 * leave-type list, and only after it arrives does tapping the type row open a picker dialog. The
 * submit button checks the fields, then either posts a new request, or posts an update and, once
 * that succeeds, the approval. The time fields are filled from a wheel dialog, and the fields id,
 * leaveapplyId, tId and processInstanceId carry state between these steps.
 */
package com.zt.zoa.leavemanagement;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.byl.testdate.adapter.NumericWheelAdapter;
import com.byl.testdate.widget.OnWheelScrollListener;
import com.byl.testdate.widget.WheelView;
import com.tencent.stat.StatAppMonitor;
import com.tencent.stat.StatService;
import com.zt.zoa.R;
import com.zt.zoa.adapter.LeaveLeixingAdapter;
import com.zt.zoa.utils.GjsonUtil;
import com.zt.zoa.utils.HttpUrl;
import com.zt.zoa.utils.PreferenceUtils;
import com.zt.zoa.utils.ToStrUtil;
import com.zt.zoa.utils.ToastUtil;
import com.zt.zoa.view.BounceLoadingView;
import com.zt.zoa.view.ClearEditText;
import com.zt.zoa.view.MyEditText;
import com.zt.zoa.view.MyTextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 请假申请
 */
public class LeavemangeApplyActivity extends Activity implements View.OnClickListener {

    /**
     * The activity itself, used for toasts, dialogs, the "sid" preference lookup and stat
     * reporting, including from the background ping threads.
     */
    private Context context = LeavemangeApplyActivity.this;
    /**
     * tId goes out as "tId" or "taskId"; leixing goes out as "type" when details are loaded;
     * leavemanageType picks update versus new on submit; type ("1" or "2") tells the open time
     * picker which field to write; fenlei picks the form mode; id holds the leave-type key sent as
     * "type"; leaveapplyId is the record id returned by the details call.
     */
    private String tId, leixing, leavemanageType, type, fenlei, id, leaveapplyId, processInstanceId;
    /**
     * Same pattern the picker writes with, so the text it puts into startTime and endTime parses
     * back here for the start/end order check.
     */
    private SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    private RelativeLayout leaveType;
    private TextView leaveapplyTitle, startTime, endTime;
    /**
     * Free text, sent unchanged as "length" by the new, update and approval requests.
     */
    private ClearEditText days;   // 假期时长
    private MyEditText describe;  // 假期描述
    private AlertDialog leixing_dialog = null;
    private ListView listViewLeixing;
    private LeaveLeixingAdapter adapter;
    /**
     * Rows of the leave-type list, replaced whole by getLeaveType; a picked row supplies its
     * "pk_id" and "name" values.
     */
    private List<Map<String, Object>> list = new ArrayList<>();
    PopupWindow menuWindow;
    // 审批
    private LinearLayout shenpi;
    /**
     * Shown while a request is in flight; the request callbacks hide and stop it again.
     */
    private BounceLoadingView loadingView;
    private MyTextView yijian;
    /**
     * Visible only in new-request mode, always the opposite of the shenpi panel.
     */
    private View one;
    private Intent intent;
    // 时间
    private WheelView year;
    private WheelView month;
    private WheelView day;
    private WheelView hour;
    private WheelView mins;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before setContentView, which is why this comes before
        // super.onCreate and the layout.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_leaveapply);
        // Views must be looked up before the mode branch below, which toggles shenpi, one and
        // loadingView.
        init();
        intent = getIntent();
        tId = intent.getStringExtra("tId");
        leixing = intent.getStringExtra("leixing");
        fenlei = intent.getStringExtra("type");
        leavemanageType = intent.getStringExtra("leavemanageType");
        processInstanceId = intent.getStringExtra("processInstanceId");
        // "1" gives a blank new-request form with no server load; any other value shows the
        // approval panel, starts the spinner and fetches the existing record.
        if (fenlei.equals("1")) {
            shenpi.setVisibility(View.GONE);
            one.setVisibility(View.VISIBLE);
        } else {
            shenpi.setVisibility(View.VISIBLE);
            one.setVisibility(View.GONE);
            loadingView.setVisibility(View.VISIBLE);
            loadingView.start();
            getLeaveApplyDetails();
        }
        // Runs in both modes; until this request succeeds the type row has no click listener, so
        // tapping it does nothing.
        getLeaveType();



    }

    /**
     * Routes back, submit and both time rows to onClick; the type row gets its own listener later,
     * in getLeaveType. The loading view cycles two bitmaps with a light gray shadow and a 700 ms
     * duration.
     */
    private void init() {
        findViewById(R.id.applyleave_back).setOnClickListener(this);
        findViewById(R.id.leaveapply_sure).setOnClickListener(this);
        findViewById(R.id.leaveapply_start_time).setOnClickListener(this);
        findViewById(R.id.leaveapply_end_time).setOnClickListener(this);
        leaveType = (RelativeLayout) findViewById(R.id.leaveapply_type);

        loadingView = (BounceLoadingView) findViewById(R.id.loadingView);
        loadingView.addBitmap(R.drawable.v2);
        loadingView.addBitmap(R.drawable.v3);
        loadingView.setShadowColor(Color.LTGRAY);
        loadingView.setDuration(700);
        leaveapplyTitle = (TextView) findViewById(R.id.leaveapply_type_title);
        startTime = (TextView) findViewById(R.id.start_time);
        endTime = (TextView) findViewById(R.id.end_time);
        days = (ClearEditText) findViewById(R.id.leaveapply_days);
        describe = (MyEditText) findViewById(R.id.leaveapply_describe);

        // 审批
        shenpi = (LinearLayout) findViewById(R.id.shenpiyijian);
        yijian = (MyTextView) findViewById(R.id.yijian);
        one = findViewById(R.id.view_one);

    }

    @Override
    public void onClick(View v) {
        // The back, time and submit views all share this handler, told apart by view id.
        switch (v.getId()) {

            case R.id.applyleave_back:
                finish();
                break;
            case R.id.leaveapply_start_time:    // 开始时间
                // The OK handler in showDateAndTime reads this field, so "1" sends the picked
                // value to startTime and "2" to endTime.
                type = "1";
                showDateAndTime();
                break;
            case R.id.leaveapply_end_time:      // 结束时间
                type = "2";
                showDateAndTime();
                break;
            case R.id.leaveapply_sure:      // 确定
                // Both branches run the same five checks in the same order: type, start, end,
                // length, reason. The first blank field shows its toast and stops there. Only when
                // all five have text does the spinner start. The branches differ only in the
                // request sent: "1" updates the existing record and then approves it, anything
                // else creates a new request.
                if (leavemanageType.equals("1")) {
                    if (ToStrUtil.Method(leaveapplyTitle.getText()).equals("")) {
                        ToastUtil.showToast(context, "请选择类型");
                    } else if (ToStrUtil.Method(startTime.getText()).equals("")) {
                        ToastUtil.showToast(context, "请选择开始时间");
                    } else if (ToStrUtil.Method(endTime.getText()).equals("")) {
                        ToastUtil.showToast(context, "请选择结束时间");
                    } else if (ToStrUtil.Method(days.getText()).equals("")) {
                        ToastUtil.showToast(context, "请假时长为空");
                    } else if (ToStrUtil.Method(describe.getText()).equals("")) {
                        ToastUtil.showToast(context, "请输入请假事由");
                    } else {
                        // The spinner starts here; the request callbacks stop it.
                        loadingView.setVisibility(View.VISIBLE);
                        loadingView.start();
                        getUpdate();
                    }
                } else {
                    if (ToStrUtil.Method(leaveapplyTitle.getText()).equals("")) {
                        ToastUtil.showToast(context, "请选择类型");
                    } else if (ToStrUtil.Method(startTime.getText()).equals("")) {
                        ToastUtil.showToast(context, "请选择开始时间");
                    } else if (ToStrUtil.Method(endTime.getText()).equals("")) {
                        ToastUtil.showToast(context, "请选择结束时间");
                    } else if (ToStrUtil.Method(days.getText()).equals("")) {
                        ToastUtil.showToast(context, "请假时长为空");
                    } else if (ToStrUtil.Method(describe.getText()).equals("")) {
                        ToastUtil.showToast(context, "请输入请假事由");
                    } else {
                        loadingView.setVisibility(View.VISIBLE);
                        loadingView.start();
                        getLeaveApply();
                    }
                }

                break;
        }
    }

    // 假期详情
    private void getLeaveApplyDetails() {
        // Posts the task id, process instance id and leixing; a "success" reply fills the form,
        // while any other reply leaves the fields empty and onFinished clears the spinner.
        String url = HttpUrl.DAIBANSHIXIANGDETAILS_URL;
        RequestParams params = new RequestParams(url);
        // Every request in this class sends the stored "sid" preference as its cookie header, so
        // the calls run in the logged-in session.
        params.addHeader("cookie", PreferenceUtils.getPrefString(context, "sid", null));
        params.addBodyParameter("tId", tId);
        params.addBodyParameter("pId", processInstanceId);
        params.addBodyParameter("type", leixing);
        x.http().post(params, new Callback.CommonCallback<String>() {

            @Override
            public void onSuccess(String result) {
                Log.i("response---------->", result);
                try {
                    // Any parse failure is only printed, and the ping report below still runs
                    // because it sits outside the try.
                    Map<String, Object> map = GjsonUtil.toMap(result);
                    String code = ToStrUtil.Method(map.get("code"));
                    if (code.equals("success")) {
                        loadingView.setVisibility(View.GONE);
                        loadingView.stop();
                        String obj = ToStrUtil.Method(map.get("obj"));
                        // The record sits under "obj" as a nested JSON value, so it is turned into
                        // a string and parsed a second time.
                        map = GjsonUtil.toMap(obj);
                        // leaveapplyId is sent back as "id" by getUpdate, and storing the record's
                        // type key in id lets a resubmit keep the type without reselecting it.
                        leaveapplyId = ToStrUtil.Method(map.get("id"));
                        id = ToStrUtil.Method(map.get("type"));
                        leaveapplyTitle.setText(ToStrUtil.Method(map.get("name")));
                        startTime.setText(ToStrUtil.Method(map.get("startDate")));
                        endTime.setText(ToStrUtil.Method(map.get("endDate")));
                        days.setText(ToStrUtil.Method(map.get("length")));
                        describe.setText(ToStrUtil.Method(map.get("leaveContent")));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // After every successful HTTP reply, whatever its code, a ping to the host is
                // timed and reported under this call's interface name.
                StatAppMonitor monitor = new StatAppMonitor("ping:" + HttpUrl.HOST);
                monitor.setInterfaceName("getInfo.do");
                String ip = HttpUrl.HOST;
                // The ping runs for a noticeable time, so it is kept off the main thread; the
                // thread reports to StatService when it ends.
                new Thread() { // ping 要几秒, 不在主线程等
                @Override
                public void run() {
                Runtime run = Runtime.getRuntime();
                Process proc = null;
                try {
                    // Three probes 0.2 s apart, each waiting at most 1 s for a reply.
                    String str = "ping -c 3 -i 0.2 -W 1 " + ip;
                    long starttime = System.currentTimeMillis(); // 开始时间
                    proc = run.exec(str);
                    // Blocks until ping exits; the elapsed wall time around this wait becomes the
                    // recorded duration.
                    proc.waitFor();
                    long difftime = System.currentTimeMillis() - starttime; // 距离开始时间的时间差
                    // 设置执行这个命令所耗费的毫秒时间
                    monitor.setMillisecondsConsume(difftime);
                    // 获取接口返回码
                    int retCode = proc.waitFor();
                    // 设置返回码
                    monitor.setReturnCode(retCode);
                    // 设置这个命令执行时的请求字节大小。
                    monitor.setReqSize(6000);
                    // 设置收到的请求字节大小
                    monitor.setRespSize(3000);
                    monitor.setSampling(2);

                    // Exit code 0 gives result type 0, any other exit code gives 2, and an
                    // exception while running the command gives 1.
                    if (retCode == 0) {
                        monitor.setResultType(0);
                    } else {
                        monitor.setResultType(2);
                    }
                } catch (Exception e) {
                    // 设置这次命令执行是失败的
                    monitor.setResultType(1);
                } finally {
                    proc.destroy();
                }
                // Sent from the worker thread once the monitor holds its timing and result fields.
                StatService.reportAppMonitorStat(context, monitor);
                }
                }.start();

            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                // Error and cancel hide the spinner, and onFinished repeats this after every
                // outcome, so the spinner never stays up once this request ends.
                loadingView.setVisibility(View.GONE);
                loadingView.stop();
            }

            @Override
            public void onCancelled(CancelledException e) {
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


    // 假期类型
    private void getLeaveType() {
        // Asks for the children of base code "leave_type"; on success it stores the rows and only
        // then makes the type row clickable.
        String url = HttpUrl.LEIXING_URL;
        RequestParams params = new RequestParams(url);
        params.addHeader("cookie", PreferenceUtils.getPrefString(context, "sid", null));
        params.addBodyParameter("father_base_code", "leave_type");
        x.http().post(params, new Callback.CommonCallback<String>() {

            @Override
            public void onSuccess(String result) {
                Log.i("response---------->", result);
                try {
                    Map<String, Object> map = GjsonUtil.toMap(result);
                    String code = ToStrUtil.Method(map.get("code"));
                    if (code.equals("success")) {
                        String obj = ToStrUtil.Method(map.get("obj"));
                        // The click listener below reads the list field when it is clicked, so it
                        // always sees this newest list.
                        list = GjsonUtil.getInfoList(obj);
                        // A fresh dialog and adapter are built on every tap, showing whatever list
                        // holds at that moment.
                        leaveType.setOnClickListener(new View.OnClickListener() {
                            public void onClick(View v) {
                                // The custom layout is put into the window after show(), replacing
                                // the default alert content.
                                leixing_dialog = new AlertDialog.Builder(context).create();
                                leixing_dialog.show();
                                leixing_dialog.getWindow().setContentView(
                                        R.layout.assets_leixing_dialog);
                                // Clearing FLAG_ALT_FOCUSABLE_IM lets views inside the dialog
                                // interact with the soft keyboard.
                                leixing_dialog.getWindow().clearFlags(
                                        WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);

                                listViewLeixing = (ListView) leixing_dialog
                                        .getWindow().findViewById(R.id.leixing_listview);

                                adapter = new LeaveLeixingAdapter(context,list);
                                listViewLeixing.setAdapter(adapter);
                                listViewLeixing.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                        // The explicit LeavemangeApplyActivity.this is needed
                                        // because the callback's long parameter is also named id;
                                        // the local type below only holds the display name and
                                        // leaves the type field alone.
                                        LeavemangeApplyActivity.this.id = ToStrUtil.Method(list.get(position).get("pk_id"));
                                        String type = ToStrUtil.Method(list.get(position).get("name"));
                                        leaveapplyTitle.setText(type);
                                        leixing_dialog.dismiss();

                                    }
                                });

                                // Closes the picker without changing the current selection.
                                leixing_dialog.getWindow().findViewById(R.id.leixing_dialog_finish)
                                        .setOnClickListener(new View.OnClickListener() {

                                            @Override
                                            public void onClick(View v) {

                                                leixing_dialog.cancel();
                                            }
                                        });

                            }
                        });
                    } else {
                        // On a non-success code the type row gets no listener, so the type cannot
                        // be picked in this session.
                        ToastUtil.showToast(context, "获取失败");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                StatAppMonitor monitor = new StatAppMonitor("ping:" + HttpUrl.HOST);
                monitor.setInterfaceName("findComBasedata.do");
                String ip = HttpUrl.HOST;
                new Thread() { // ping 要几秒, 不在主线程等
                @Override
                public void run() {
                Runtime run = Runtime.getRuntime();
                Process proc = null;
                try {
                    String str = "ping -c 3 -i 0.2 -W 1 " + ip;
                    long starttime = System.currentTimeMillis(); // 开始时间
                    proc = run.exec(str);
                    proc.waitFor();
                    long difftime = System.currentTimeMillis() - starttime; // 距离开始时间的时间差
                    // 设置执行这个命令所耗费的毫秒时间
                    monitor.setMillisecondsConsume(difftime);
                    // 获取接口返回码
                    int retCode = proc.waitFor();
                    // 设置返回码
                    monitor.setReturnCode(retCode);
                    // 设置这个命令执行时的请求字节大小。
                    monitor.setReqSize(6000);
                    // 设置收到的请求字节大小
                    monitor.setRespSize(3000);
                    monitor.setSampling(2);

                    if (retCode == 0) {
                        monitor.setResultType(0);
                    } else {
                        monitor.setResultType(2);
                    }
                } catch (Exception e) {
                    // 设置这次命令执行是失败的
                    monitor.setResultType(1);
                } finally {
                    proc.destroy();
                }
                StatService.reportAppMonitorStat(context, monitor);
                }
                }.start();


            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                // Failures are only printed; this request does not touch the spinner.
                System.out.println(throwable);
            }

            @Override
            public void onCancelled(CancelledException e) {
                System.out.println(e);
            }

            @Override
            public void onFinished() {
            }
        });
    }


    // 新增
    private void getLeaveApply() {
        // Posts the selected type key and the four form fields; on "success" it toasts, closes the
        // activity and toggles the soft keyboard; otherwise it toasts a failure and the form stays
        // open.
        String url = HttpUrl.QINGJIASHENQING_URL;
        RequestParams params = new RequestParams(url);
        params.addHeader("cookie", PreferenceUtils.getPrefString(context, "sid", null));
        // id is the key set by the type dialog or, in edit mode, loaded from the record.
        params.addBodyParameter("type", id);
        params.addBodyParameter("startDate", ToStrUtil.Method(startTime.getText()));
        params.addBodyParameter("endDate", ToStrUtil.Method(endTime.getText()));
        params.addBodyParameter("length", ToStrUtil.Method(days.getText()));
        params.addBodyParameter("leaveContent", ToStrUtil.Method(describe.getText()));
        x.http().post(params, new Callback.CommonCallback<String>() {

            @Override
            public void onSuccess(String result) {
                Log.i("response---------->", result);
                try {
                    Map<String, Object> map = GjsonUtil.toMap(result);
                    String code = ToStrUtil.Method(map.get("code"));
                    if (code.equals("success")) {
                        ToastUtil.showToast(context, "申请成功");
                        // finish() only schedules closing, so the keyboard toggle below still runs
                        // on this instance.
                        finish();
                        InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        im.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                    } else {
                        ToastUtil.showToast(context, "申请失败");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The same ping report as in the other requests, tagged with this call's interface
                // name.
                StatAppMonitor monitor = new StatAppMonitor("ping:" + HttpUrl.HOST);
                monitor.setInterfaceName("addLeave.do");
                String ip = HttpUrl.HOST;
                new Thread() { // ping 要几秒, 不在主线程等
                @Override
                public void run() {
                Runtime run = Runtime.getRuntime();
                Process proc = null;
                try {
                    String str = "ping -c 3 -i 0.2 -W 1 " + ip;
                    long starttime = System.currentTimeMillis(); // 开始时间
                    proc = run.exec(str);
                    proc.waitFor();
                    long difftime = System.currentTimeMillis() - starttime; // 距离开始时间的时间差
                    // 设置执行这个命令所耗费的毫秒时间
                    monitor.setMillisecondsConsume(difftime);
                    // 获取接口返回码
                    int retCode = proc.waitFor();
                    // 设置返回码
                    monitor.setReturnCode(retCode);
                    // 设置这个命令执行时的请求字节大小。
                    monitor.setReqSize(6000);
                    // 设置收到的请求字节大小
                    monitor.setRespSize(3000);
                    monitor.setSampling(2);

                    if (retCode == 0) {
                        monitor.setResultType(0);
                    } else {
                        monitor.setResultType(2);
                    }
                } catch (Exception e) {
                    // 设置这次命令执行是失败的
                    monitor.setResultType(1);
                } finally {
                    proc.destroy();
                }
                StatService.reportAppMonitorStat(context, monitor);
                }
                }.start();

            }

            // Error, cancel and finish all hide the spinner, so a failed submit leaves the form
            // editable for another try.
            @Override
            public void onError(Throwable throwable, boolean b) {
                loadingView.setVisibility(View.GONE);
                loadingView.stop();
            }

            @Override
            public void onCancelled(CancelledException e) {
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


    // 审批修改假期
    private void getUpdate() {
        // Saves the edited record with its id, type key, task id and form fields. A "success"
        // reply goes straight on to the approval call. This path starts no ping report.
        String url = HttpUrl.QINGJIAGENGXIN_URL;
        RequestParams params = new RequestParams(url);
        params.addHeader("cookie", PreferenceUtils.getPrefString(context, "sid", null));
        // leaveapplyId is set only by the details load, so this path relies on edit mode having
        // loaded the record.
        params.addBodyParameter("id", leaveapplyId);
        params.addBodyParameter("type", id);
        params.addBodyParameter("taskId", tId);
        params.addBodyParameter("startDate", ToStrUtil.Method(startTime.getText()));
        params.addBodyParameter("endDate", ToStrUtil.Method(endTime.getText()));
        params.addBodyParameter("length", ToStrUtil.Method(days.getText()));
        params.addBodyParameter("leaveContent", ToStrUtil.Method(describe.getText()));
        x.http().post(params, new Callback.CommonCallback<String>() {

            @Override
            public void onSuccess(String result) {
                Log.i("response---------->", result);
                try {
                    Map<String, Object> map = GjsonUtil.toMap(result);
                    String code = ToStrUtil.Method(map.get("code"));
                    if (code.equals("success")) {
                        // Approval is posted only after the update succeeds; any other reply
                        // toasts a failure and stops the chain.
                        getLeaveTongyi();
                    } else {
                        // A failed update ends the chain here; the task is left unapproved and the
                        // form stays open for another try.
                        ToastUtil.showToast(context, "申请失败");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                // These callbacks hide the spinner when the update request ends; the approval call
                // started from onSuccess runs on its own callbacks.
                loadingView.setVisibility(View.GONE);
                loadingView.stop();
            }

            @Override
            public void onCancelled(CancelledException e) {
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

    // 审批同意 假期
    private void getLeaveTongyi() {
        // Posts the approval for the task and process instance with an empty reason and the
        // current length. A "success" reply toasts, closes the activity and toggles the keyboard.
        String url = HttpUrl.SHENPITONGYI;
        RequestParams params = new RequestParams(url);
        params.addHeader("cookie", PreferenceUtils.getPrefString(context, "sid", null));
        params.addBodyParameter("taskId", tId);
        // The fixed value "level" is sent as "type" unchanged.
        params.addBodyParameter("type", "level");
        params.addBodyParameter("processInstanceId", processInstanceId);
        params.addBodyParameter("reason", "");
        params.addBodyParameter("length", ToStrUtil.Method(days.getText()));
        x.http().post(params, new Callback.CommonCallback<String>() {

            @Override
            public void onSuccess(String result) {
                Log.i("response----------->", result);

                try {
                    // Only JSONException is caught, so toMap or Method must declare it; any
                    // runtime exception here is not caught.
                    Map<String, Object> map = GjsonUtil.toMap(result);
                    String code = ToStrUtil.Method(map.get("code"));
                    if (code.equals("success")) {
                        // Both branches hide the spinner before their toast, and onFinished hides
                        // it again.
                        loadingView.setVisibility(View.GONE);
                        loadingView.stop();

                        ToastUtil.showToast(context, "申请成功");
                        finish();

                        InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        im.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);

                    } else {
                        loadingView.setVisibility(View.GONE);
                        loadingView.stop();

                        ToastUtil.showToast(context, "申请失败");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            // Error, cancel and finish hide the spinner, so a failed approval returns control to
            // the form.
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
     * Opens a full-screen dialog of five wheels preset to now. OK formats the picked value into
     * the field chosen by type and then checks that start is not after end. Cancel or touching the
     * view_none area just closes it.
     */
    public void showDateAndTime() {
        Calendar c = Calendar.getInstance();
        int curYear = c.get(Calendar.YEAR);
        int curMonth = c.get(Calendar.MONTH)+1; //通过Calendar算出的月数要+1
        int curDate = c.get(Calendar.DATE);
        int curHour=c.get(Calendar.HOUR_OF_DAY);
        int curMins=c.get(Calendar.MINUTE);

        AlertDialog dialog = new AlertDialog.Builder(context).create();
        dialog.show();
        Window window = dialog.getWindow();
        window.setContentView(R.layout.my_new_pop_layout);
        // MATCH_PARENT in both directions fills the screen, and the AnimBottom style gives the
        // open and close animation.
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        window.setWindowAnimations(R.style.AnimBottom);
        year = (WheelView) window.findViewById(R.id.new_year);
        // Only year and month get the scroll listener, because only they change how many days the
        // day wheel needs.
        year.addScrollingListener(scrollListener);
        initYear(curYear);
        month = (WheelView) window.findViewById(R.id.new_month);
        month.addScrollingListener(scrollListener);
        initMonth();
        day = (WheelView) window.findViewById(R.id.new_day);
        // Sizes the day wheel for the current month before the day index below is set.
        initDay(curYear, curMonth);
        hour = (WheelView) window.findViewById(R.id.new_hour);
        initHour();
        mins = (WheelView) window.findViewById(R.id.new_mins);
        initMins();
        // Indices are offsets from each wheel's first value: year 2024 is index 74 (2024 − 1950),
        // March is index 2, the 5th is index 4.
        year.setCurrentItem(curYear - 1950);
        month.setCurrentItem(curMonth - 1);
        day.setCurrentItem(curDate - 1);
        // 时、分滚轮从0开始，下标即数值
        hour.setCurrentItem(curHour);
        // The hour and minute wheels start at 0, so the index is the value itself.
        mins.setCurrentItem(curMins);
        //设置可见的条目数
        year.setVisibleItems(6);
        month.setVisibleItems(6);
        day.setVisibleItems(6);
        hour.setVisibleItems(6);
        mins.setVisibleItems(6);
        TextView ok = (TextView) window.findViewById(R.id.set);
        TextView cancel = (TextView) window.findViewById(R.id.cancel);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Builds an unpadded string: indices 74, 2, 4 give "2024-3-5", and hour 9 with
                // minute 5 adds " 9:5".
                String date=(year.getCurrentItem() + 1950) + "-"
                        + (month.getCurrentItem() + 1) + "-"
                        + (day.getCurrentItem() + 1);
                String time=" "+(hour.getCurrentItem())+ ":"
                        + mins.getCurrentItem();


                try {
                    // Parsing and re-formatting pads the fields, so "2024-3-5 9:5" is stored as
                    // "2024-03-05 09:05", the form formatter parses later.
                    SimpleDateFormat   sdf=   new SimpleDateFormat("yyyy-MM-dd HH:mm");
                    Date d=sdf.parse(date+time);
                    String newStr=sdf.format(d);
                    // type was set by the row that opened this dialog: "1" writes the start field,
                    // "2" the end field.
                    if(type.equals("1")){
                        startTime.setText(newStr);
                    }else{
                        endTime.setText(newStr);
                    }
                    // If the other field is still empty its parse throws ParseException and the
                    // catch just closes the dialog, so the order check runs only once both times
                    // are set.
                    Date dt1 = formatter.parse(startTime.getText().toString());
                    Date dt2 = formatter.parse(endTime.getText().toString());
                    // Only start strictly after end fails, and then the field just written is
                    // cleared. A start of 2024-03-05 09:00 with a new end of 08:00 clears the end;
                    // equal times are kept.
                    if (dt1.getTime() > dt2.getTime()) {
                        Toast.makeText(context, "结束时间不能早于开始时间", Toast.LENGTH_SHORT).show();
                        if(type.equals("1")){
                            startTime.setText("");
                            dialog.dismiss();
                        }else{
                            endTime.setText("");
                            dialog.dismiss();
                        }
                    }else{
                        dialog.dismiss();
                    }
                }catch (ParseException e1){
                    e1.printStackTrace();
                    dialog.dismiss();
                }

            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                dialog.dismiss();

            }
        });

        // Touching the view_none area closes the dialog; returning false leaves the event
        // unconsumed.
        LinearLayout cancelLayout = (LinearLayout)window.findViewById(R.id.view_none);
        cancelLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                dialog.dismiss();
                return false;
            }
        });
    }


    /**
     * Years 1950 to 2999 in a cyclic wheel. The 1950 base is the offset used when presetting,
     * reading and rescrolling.
     */
    private void initYear(int curYear){
        NumericWheelAdapter numericWheelAdapter1=new NumericWheelAdapter(this,1950, 2999);
        numericWheelAdapter1.setLabel(" 年");
        year.setViewAdapter(numericWheelAdapter1);
        year.setCyclic(true);//是否可循环滑动
    }
    private void initMonth(){
        // "%02d" shows months as 01–12, with index 0 for January.
        NumericWheelAdapter numericWheelAdapter2=new NumericWheelAdapter(this,1, 12,"%02d");
        numericWheelAdapter2.setLabel(" 月");
        month.setViewAdapter(numericWheelAdapter2);
        month.setCyclic(true);
    }
    private void initDay(int year, int month) {
        // The day count comes from getDay, so this is called again whenever the year or month
        // wheel settles.
        NumericWheelAdapter numericWheelAdapter=new NumericWheelAdapter(this, 1, getDay(year, month), "%02d");
        numericWheelAdapter.setLabel(" 日");
        day.setViewAdapter(numericWheelAdapter);
        day.setCyclic(true);
    }

    private void initHour() {
        // Hours start at 0 so that a wheel index maps straight to the hour written into the time
        // string.
        NumericWheelAdapter numericWheelAdapter = new NumericWheelAdapter(this, 0, 24, "%02d");
        numericWheelAdapter.setLabel(" 时");
        hour.setViewAdapter(numericWheelAdapter);
        hour.setCyclic(true);
    }

    private void initMins() {
        // Minutes 0 to 59, where the index is the minute.
        NumericWheelAdapter numericWheelAdapter = new NumericWheelAdapter(this, 0, 59, "%02d");
        numericWheelAdapter.setLabel(" 分");
        mins.setViewAdapter(numericWheelAdapter);
        mins.setCyclic(true);
    }

    /**
     * When the year or month wheel stops, the day wheel is rebuilt for the newly shown month, e.g.
     * stopping on February 2023 leaves 28 days.
     */
    OnWheelScrollListener scrollListener=new OnWheelScrollListener() {
        @Override
        public void onScrollingStarted(WheelView wheel) {

        }

        @Override
        public void onScrollingFinished(WheelView wheel) {
            int n_year = year.getCurrentItem() + 1950;
            int n_month = month.getCurrentItem() + 1;

            initDay(n_year, n_month);
        }
    };



    /**
     * Days in a month: 31 for months 1, 3, 5, 7, 8, 10 and 12, 30 for the others, and February is
     * 29 when the year divides by 4, else 28. For example 2024 gives 29 and 2023 gives 28.
     */
    private int getDay(int year, int month) {
        int day = 30;
        boolean flag = false;
        switch (year % 4) {
            case 0:
                flag = true;
                break;
            default:
                flag = false;
                break;
        }
        switch (month) {
            case 1:
            case 3:
            case 5:
            case 7:
            case 8:
            case 10:
            case 12:
                day = 31;
                break;
            case 2:
                day = flag ? 29 : 28;
                break;
            default:
                day = 30;
                break;
        }
        return day;
    }



    @Override
    protected void onPause() {
        super.onPause();
        // Pause and resume are forwarded to JPushInterface and StatService in pairs, so both
        // libraries see this screen's lifecycle.
        JPushInterface.onPause(this);
        StatService.onPause(this);
    }


    @Override
    protected void onResume() {
        // super.onResume runs first, then both libraries are told the screen is active again,
        // matching the calls in onPause.
        super.onResume();
        JPushInterface.onResume(this);
        StatService.onResume(this);
    }
}
