/*
 * Shows a paged list of card-reissue records and opens ReissueDetailsActivity for a tapped row.
 * list is the single data store shared with ReissueListAdapter: each page returned by the server
 * is appended to it, and page holds the number of the page being requested. Pull-to-refresh clears
 * the list and goes back to page 1, while stopping a scroll with the last row visible increments
 * page and fetches again. The first page creates the adapter; later pages only notify it.
 */
package com.zt.zoa.reissuecard;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.jpush.android.api.JPushInterface;

import com.tencent.stat.StatService;
import com.zt.zoa.R;
import com.zt.zoa.adapter.ReissueListAdapter;
import com.zt.zoa.utils.GjsonUtil;
import com.zt.zoa.utils.HttpUrl;
import com.zt.zoa.utils.PreferenceUtils;
import com.zt.zoa.utils.ToStrUtil;
import com.zt.zoa.utils.ToastUtil;
import com.zt.zoa.view.BounceLoadingView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 补卡列表
 */
public class ReissueListActivity extends Activity implements View.OnClickListener{

    private Context context;
    private SwipeRefreshLayout refresh;
    private ListView reissueListView;
    /**
     * The adapter is built on this same list object, so addAll followed by notifyDataSetChanged
     * updates the display without a new adapter.
     */
    private List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();// 补卡数据集
    private ReissueListAdapter adapter;
    private BounceLoadingView loadingView;
    /**
     * One-based, and sent as the "page" body parameter. Refresh resets it, and reaching the end of
     * the list increments it.
     */
    private int page =1;// 默认从第一页开始

    public ReissueListActivity(){
        this.context = this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        this.requestWindowFeature(Window.FEATURE_NO_TITLE); // 去掉标题栏
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reissuelist);
        init();

        // Only the first load shows the loading view; refresh and next-page loads call
        // getReissueList directly without showing it.
        loadingView.setVisibility(View.VISIBLE);
        loadingView.start();
        getReissueList();
    }

    private void init() {
        refresh = (SwipeRefreshLayout)findViewById(R.id.Refresh_listview);
        reissueListView=(ListView)findViewById(R.id.reissuecard_listview);
        loadingView = (BounceLoadingView)findViewById(R.id.loadingView);
        loadingView.addBitmap(R.drawable.v2);
        loadingView.addBitmap(R.drawable.v3);
        loadingView.setShadowColor(Color.LTGRAY);
        loadingView.setDuration(700);
        findViewById(R.id.reissue_list_back).setOnClickListener(this);
        findViewById(R.id.add_reissuecard).setOnClickListener(this);

        reissueListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent=new Intent(ReissueListActivity.this,ReissueDetailsActivity.class);
                Map<String, Object> row = adapter.getItem(position);
                intent.putExtra("tId", ToStrUtil.Method(row.get("id")));
                // A row whose state is "1" opens the details screen in its finished mode ("3"),
                // and any other state opens it read-only ("2"), so this list never opens approval
                // mode.
                intent.putExtra("fenlei", ToStrUtil.Method(row.get("state")).equals("1") ? "3" : "2");
                intent.putExtra("leixing", "notclock");
                // The tag is added after userName so that ReissueDetailsActivity's split on "["
                // recovers the name.
                intent.putExtra("title", ToStrUtil.Method(row.get("userName")) + "[补卡]");
                intent.putExtra("processInstanceId", ToStrUtil.Method(row.get("processInstanceId")));
                startActivity(intent);
            }
        });
        refresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener(){
            @Override
            public void onRefresh() {
                // The list is cleared before page 1 is requested again, so the refreshed rows
                // replace the old ones instead of being appended after them.
                list.clear();
                page = 1;
                getReissueList();
            }
        });
        reissueListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                switch(scrollState){
                    case SCROLL_STATE_IDLE:
                        // 滑到最后一项时加载下一页
                        if(view.getLastVisiblePosition() == view.getCount()-1){
                            page++;
                            getReissueList();
                        }
                        break;
                }
            }
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.reissue_list_back:
                finish();
                break;
            case R.id.add_reissuecard:
                // Opens ReissueCardActivity with the extras "type" = "1" and "reissueType" = "2".
                startActivity(new Intent(this,ReissueCardActivity.class).putExtra("type", "1").putExtra("reissueType", "2"));
                break;
        }
    }
    /**
     * 补卡列表-接口
     */
    private void getReissueList() {
        RequestParams params = new RequestParams(HttpUrl.BUKALIEBIAO_URL);
        params.addHeader("cookie", PreferenceUtils.getPrefString(this, "sid", null));
        // page is sent as a decimal string, for example "1" on the first load.
        params.addBodyParameter("page",page+"");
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
                        // "obj" is a JSON string holding the rows. They are appended to list
                        // before the page check, so even an empty page leaves list unchanged.
                        List<Map<String, Object>> rows = GjsonUtil.getInfoList(obj);
                        list.addAll(rows);
                        // For page 1, a non-empty list gets a new adapter that replaces any
                        // previous one; an empty list only notifies an existing adapter, so a
                        // refresh that returns nothing shows an empty list.
                        if (page == 1){
                            if (list.size()>0){
                                adapter=new ReissueListAdapter(context,list);
                                reissueListView.setAdapter(adapter);
                            }else {
                                if (adapter!=null){
                                    adapter.notifyDataSetChanged();
                                }
                            }
                        }else{
                            // For later pages, new rows are shown by notifying the adapter, and an
                            // empty page produces the no-more-data toast.
                            if(rows.size()>0){
                                adapter.notifyDataSetChanged();
                            }else{
                                ToastUtil.showToast(context, "没有更多数据了");
                            }
                        }
                    }else {
                        // On a non-success code the loading view stays until onFinished hides it.
                        ToastUtil.showToast(context, "获取数据失败");
                    }
                    // The pull-to-refresh indicator is stopped on both code branches; the error
                    // and cancel callbacks do not touch it.
                    refresh.setRefreshing(false);//下拉结束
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

    @Override
    protected void onPause() {
        super.onPause();
        JPushInterface.onPause(ReissueListActivity.this);
        StatService.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        JPushInterface.onResume(ReissueListActivity.this);
        StatService.onResume(this);
    }
}
