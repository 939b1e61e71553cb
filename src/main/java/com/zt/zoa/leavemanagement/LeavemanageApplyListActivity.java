/*
 * Shows the user's leave applications as a list and sends taps either to the detail screen or to
 * the new-application screen. onCreate builds the views first and then posts one list request. On
 * a successful response the returned rows replace the list field and a new adapter is built over
 * that same list, so a tapped position always indexes the row that is shown. A tap passes the
 * row's id, process instance id and a title built from the applicant's name to the detail screen,
 * with the row's state turned into that screen's mode code.
 */
package com.zt.zoa.leavemanagement;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.jpush.android.api.JPushInterface;

import com.tencent.stat.StatService;
import com.zt.zoa.R;
import com.zt.zoa.adapter.ApplyLeaveListAdapter;
import com.zt.zoa.utils.GjsonUtil;
import com.zt.zoa.utils.HttpUrl;
import com.zt.zoa.utils.PreferenceUtils;
import com.zt.zoa.utils.ToStrUtil;
import com.zt.zoa.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class LeavemanageApplyListActivity extends Activity implements View.OnClickListener {
    private Context context = this;
    private ListView leaveListView;
    private ApplyLeaveListAdapter adapter;
    /**
     * Empty until the response arrives; the adapter and the item listener both read this one list,
     * so it must be replaced, not rebuilt elsewhere.
     */
    private List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
    /**
     * Sent as the "page" body parameter; it starts at 1.
     */
    private int page=1;
    private String id;
    private Intent intent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature must run before any content view is set, which is why it precedes
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);//去标题栏
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_leaveapply_list);
        init();
        intent=getIntent();
        id=intent.getStringExtra("tId");
        getLeaveApplyList();
    }

    private void init() {
        leaveListView=(ListView)findViewById(R.id.applyleave_listview);
        //返回
        findViewById(R.id.applyleave_list_back).setOnClickListener(this);
        //添加
        findViewById(R.id.add_leaveapply).setOnClickListener(this);

        leaveListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent=new Intent(context,LeavemangeDetailsActivity.class);
                // A state of "1" opens the detail screen in mode "3", which it shows as finished
                // and read-only; any other state opens mode "2", shown as running.
                intent.putExtra("fenlei",ToStrUtil.Method(list.get(position).get("state")).equals("1")?"3":"2");
                intent.putExtra("tId",ToStrUtil.Method(list.get(position).get("id")));
                // The detail screen takes everything before the first "[" as the name, so the
                // suffix must keep its bracket: "XYZ" becomes "XYZ[请假]".
                intent.putExtra("title",ToStrUtil.Method(list.get(position).get("userName"))+"[请假]");
                // "level" is the type value the detail screen sends to the server and uses as the
                // process definition in the flowchart link.
                intent.putExtra("leixing","level");
                intent.putExtra("processInstanceId",ToStrUtil.Method(list.get(position).get("processInstanceId")));

                startActivity(intent);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            //返回
            case R.id.applyleave_list_back:
                finish();
                break;
            //添加
            case R.id.add_leaveapply:
                Intent intent=new Intent(context,LeavemangeApplyActivity.class);
                intent.putExtra("type","1");
                intent.putExtra("leavemanageType","2");
                startActivity(intent);
                break;
        }
    }
    private void getLeaveApplyList() {
        RequestParams params = new RequestParams(HttpUrl.QINGJIALIEBIAO_URL);
        // The session id stored under "sid" is sent as the cookie header; if none is stored, the
        // default null is passed.
        params.addHeader("cookie", PreferenceUtils.getPrefString(context, "sid", null));
        params.addBodyParameter("page", page+"");
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.i("response---------->", result);
                try {
                    Map<String, Object> map = GjsonUtil.toMap(result);
                    // Only a code of "success" fills the list; any other code shows a failure
                    // toast and leaves the previous list in place, and parse errors are only
                    // printed.
                    if (ToStrUtil.Method(map.get("code")).equals("success")) {
                        list = GjsonUtil.getInfoList(ToStrUtil.Method(map.get("obj")));
                        adapter = new ApplyLeaveListAdapter(context, list);
                        leaveListView.setAdapter(adapter);
                    } else {
                        ToastUtil.showToast(context, "获取数据失败");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {}
            @Override
            public void onCancelled(CancelledException cex) {}
            @Override
            public void onFinished() {}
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
