/*
 * Lists the user's outgoing requests and opens either one request's details or a new request form.
 * The list is filled from locally built entries, not from the server. Tapping an entry opens
 * ApplyGoOutDetailsActivity in the running category. The add button opens ApplyGoOutActivity.
 */
package com.zt.zoa.goout;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.jpush.android.api.JPushInterface;

import com.tencent.stat.StatService;
import com.zt.zoa.R;
import com.zt.zoa.adapter.ApplyGoOutListAdapter;
import com.zt.zoa.utils.PreferenceUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 申请外出列表
 */
public class ApplyGoOutListActivity extends Activity implements View.OnClickListener {
    private Context context = this;
    private String cookie;
    private List<Map<String, Object>> list = new ArrayList<>();
    private ListView gooutListView;
    private ApplyGoOutListAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_goout_list);
        init();
        // Read from the "sid" preference after the views are set up; it is null if no session id
        // has been stored.
        cookie = PreferenceUtils.getPrefString(this, "sid", null);
        //假数据
        getDate();
    }

    /**
     * 界面控件初始化
     */
    private void init() {
        gooutListView = (ListView) findViewById(R.id.goout_listview);
        findViewById(R.id.goout_list_back).setOnClickListener(this);
        findViewById(R.id.add_goout).setOnClickListener(this);
        // Every row opens the same details screen. The title must keep the "name[...]" form,
        // because the details page cuts the initial from the text before "[".
        gooutListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(ApplyGoOutListActivity.this, ApplyGoOutDetailsActivity.class);
                // "2" makes the details page read-only: the opinion box is disabled and the
                // approve and reject buttons are hidden.
                intent.putExtra("fenlei", "2");
                intent.putExtra("title","张三[外出]");
                startActivity(intent);
            }
        });
    }

    /**
     * 获取数据
     */
    private void getDate() {
        //假数据
        for (int i = 0; i < 2; i++) {
            // Each row is an empty map, so the adapter gets two rows with no fields in them.
            Map<String, Object> map = new HashMap<>();
            list.add(map);
        }
        // The adapter is built once around the list, so later changes to the list only show after
        // the adapter is notified.
        adapter = new ApplyGoOutListAdapter(this, list);
        gooutListView.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.goout_list_back:
                finish();
                break;
            case R.id.add_goout:
                Intent intent = new Intent(this, ApplyGoOutActivity.class);
                // Opens the request form with type "1" and outgoType "2"; ApplyGoOutActivity
                // decides what these values mean.
                intent.putExtra("type", "1");
                intent.putExtra("outgoType", "2");
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    /**
     * 获取申请外出列表接口
     */
    private void getGoOutList() {
        RequestParams params = new RequestParams("");
        params.addHeader("cookie", cookie);
        params.addBodyParameter("", "");
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onCancelled(CancelledException arg0) {
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
            }

            @Override
            public void onFinished() {
            }

            @Override
            public void onSuccess(String response) {
            }
        });
    }

    /**
     * 极光统计
     */
    @Override
    protected void onPause() {
        super.onPause();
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
