/*
 * Lists overtime requests and opens either a request's details or a new-request form. onCreate
 * looks up the views, reads the sid cookie, and fills the list through getDate with two empty row
 * maps. Tapping any row opens RequestOvertimeDetailsActivity in the running state with a fixed
 * title, and the add button opens RequestOvertimeActivity.
 */
package com.zt.zoa.workovertime;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.jpush.android.api.JPushInterface;

import com.tencent.stat.StatService;
import com.zt.zoa.R;
import com.zt.zoa.adapter.RequestOvertimeListAdapter;
import com.zt.zoa.utils.PreferenceUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class RequestOvertimeListActivity extends Activity implements View.OnClickListener {

    private ListView requestovertimeListView;
    /**
     * Each row is an empty HashMap added by getDate.
     */
    private List<Map<String, Object>> list = new ArrayList<>();
    private RequestOvertimeListAdapter adapter;
    /**
     * Read once in onCreate from the sid preference, null if absent; only getRequestList uses it.
     */
    private String cookie;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        //无标题栏
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_requestovertime_list);
        init();
        cookie = PreferenceUtils.getPrefString(this, "sid", null);
        getDate();
    }

    private void init() {
        requestovertimeListView = (ListView) findViewById(R.id.requestovertime_listview);
        findViewById(R.id.requestovertime_list_back).setOnClickListener(this);
        findViewById(R.id.add_requestovertime).setOnClickListener(this);
        requestovertimeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long arg3) {
                // Every row opens the same details. fenlei 2 selects the running layout, and the
                // fixed title contains the '[' that the details screen needs to extract a name. No
                // tId, leixing or processInstanceId extras are set, so those fields are null
                // there.
                Intent intent = new Intent(RequestOvertimeListActivity.this, RequestOvertimeDetailsActivity.class);
                intent.putExtra("fenlei", "2");
                intent.putExtra("title", "李明[加班]");
                startActivity(intent);
            }
        });
    }

    private void getDate() {
        // Adds exactly two empty maps, so the ListView always shows two items.
        for (int i=0;i<2;i++){
            Map<String, Object> map = new HashMap<>();
            list.add(map);
        }
        adapter = new RequestOvertimeListAdapter(this,list);
        requestovertimeListView.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.requestovertime_list_back:
                finish();
                break;
            case R.id.add_requestovertime:
                Intent intent = new Intent(this, RequestOvertimeActivity.class);
                // Both extras are passed as strings, not ints.
                intent.putExtra("type", "1");
                intent.putExtra("overtimeType", "2");
                startActivity(intent);
                break;

            default:
                break;
        }
    }

    private void getRequestList() {
        RequestParams params = new RequestParams("");
        params.addHeader("cookie", cookie);
        params.addBodyParameter("", "");
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        JPushInterface.onPause(this);    //jpush消息推送统计
        StatService.onPause(this);      //腾讯移动统计
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Mirrors onPause: each SDK hook runs after super.onResume.
        JPushInterface.onResume(this);    //jpush消息推送统计
        StatService.onResume(this);        //腾讯移动统计
    }
}
