/*
 * Fetches announcements page by page with xUtils POST requests and shows them in a ListView;
 * tapping a row opens AnnouncementDetailsActivity with that row's content. Two fields are shared
 * by every path: list gathers all loaded pages and is the adapter's backing data, and page is the
 * number sent with the next request. Pull-to-refresh resets both, stopping the scroll at the last
 * row advances page, and a failed request rolls page back. The request callbacks switch between
 * the loading animation, the kong panel (no results) and the wangluo panel (failed request, tap to
 * retry). At startup a background thread pings the notice host and reports the timing to
 * StatService.
 */
package com.zt.zoa.adminstrative;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import cn.jpush.android.api.JPushInterface;

import com.tencent.stat.StatAppMonitor;
import com.tencent.stat.StatService;
import com.zt.zoa.R;
import com.zt.zoa.adapter.HuodongAdapter;
import com.zt.zoa.utils.GjsonUtil;
import com.zt.zoa.utils.HttpUrl;
import com.zt.zoa.utils.ToStrUtil;
import com.zt.zoa.utils.ToastUtil;
import com.zt.zoa.view.BounceLoadingView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

//公告列表
public class AnnouncementListActivity extends Activity implements View.OnClickListener {
    private ListView listview;
    private SwipeRefreshLayout refresh; //下拉刷新
    private HuodongAdapter adapter;
    /**
     * The adapter wraps this exact instance. It must be changed in place with clear and addAll,
     * followed by notifyDataSetChanged, and never reassigned.
     */
    private List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
    /**
     * Holds only the rows of the most recent response; its size tells whether that page was empty.
     */
    private List<Map<String, Object>> list_more = new ArrayList<Map<String, Object>>();
    private Intent intent;
    private String url;
    private LinearLayout kong, wangluo;
    private BounceLoadingView loadingView; //加载动画

    /**
     * A 1-based page number. It is raised before a load-more request and lowered again if that
     * request fails.
     */
    private int page = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_announcement_list);
        init();
        url = HttpUrl.GONGGAOLIEBIAO_URL;
        // The panels are hidden and the animation started before the first request, so the first
        // result decides what is shown.
        kong.setVisibility(View.GONE);
        wangluo.setVisibility(View.GONE);
        loadingView.setVisibility(View.VISIBLE);
        loadingView.start();  //开始动画
        getAnnouncementList();
    }

    /**
     * 初始化
     */
    private void init() {
        refresh = (SwipeRefreshLayout) findViewById(R.id.Refresh_listview);
        kong = (LinearLayout) findViewById(R.id.kong);
        wangluo = (LinearLayout) findViewById(R.id.wangluo);
        wangluo.setOnClickListener(this);
        listview = (ListView) findViewById(R.id.announcement_listview);
        listview.setVerticalScrollBarEnabled(false);
        findViewById(R.id.announcement_list_back).setOnClickListener(this);
        loadingView = (BounceLoadingView) findViewById(R.id.loadingView);
        loadingView.addBitmap(R.drawable.v2);
        loadingView.addBitmap(R.drawable.v3);
        loadingView.setShadowColor(0xffCCCCCC); // 0x + 阴影颜色的RGB值
        loadingView.setDuration(700);  //700ms往返时间
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                intent = new Intent(AnnouncementListActivity.this, AnnouncementDetailsActivity.class);

                // Position indexes list directly because no header views are added to this
                // ListView.
                intent.putExtra("content", "" + list.get(arg2).get("content"));
                startActivity(intent);
            }
        });
        //下拉刷新
        refresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh restarts at page 1 with an empty list. Notifying right after clear keeps
                // the ListView's row count in step with its data, which ListView checks during
                // layout.
                page = 1;
                list.clear();
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                getAnnouncementList();
            }
        });
        //判断是否滚动到底部
        listview.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                switch (scrollState) {
                    case SCROLL_STATE_TOUCH_SCROLL:
                        //界面处于滚动状态
                        break;

                    case SCROLL_STATE_IDLE:
                        // Matches when the last row is on screen; for example, with 10 rows and
                        // index 9 visible, the next page is requested. With an empty list both
                        // sides are -1, so this matches too.
                        if (view.getLastVisiblePosition() == view.getCount() - 1) {
                            page++;
                            getAnnouncementList();
                        }
                        break;
                    case SCROLL_STATE_FLING:
                        //用户之前用手指划过，并抬起手指，视图仍处于移动状态
                        break;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                 int totalItemCount) {

            }
        });
        //只需new一个StatAppMonitor对象，设置好相关参数，再调用StatService.reportAppMonitorStat
        //接口即可,可监控业务运行所需要的资源
        StatAppMonitor monitor = new StatAppMonitor("ping:" + HttpUrl.NOTICE_HOST);
        monitor.setInterfaceName("findNotices.do");

        String ip = HttpUrl.NOTICE_HOST;
        // waitFor blocks until the ping process exits, so running it on the UI thread would freeze
        // the screen.
        new Thread() { // ping 要几秒, 不在主线程等
        @Override
        public void run() {
        Runtime run = Runtime.getRuntime();//获取当前运行环境，来执行ping，相当于windows的cmd
        Process proc = null;
        try {
            // -c 3 sends three packets, -i 0.2 spaces them 0.2 s apart, and -W 1 waits at most one
            // second for each reply.
            String str = "ping -c 3 -i 0.2 -W 1 " + ip;// ping命令
            long starttime = System.currentTimeMillis();// 记录ping的时间
            proc = run.exec(str);
            // The timer spans this first wait, so difftime covers the whole ping run. The second
            // waitFor returns the exit code at once because the process has already ended.
            proc.waitFor();
            long difftime = System.currentTimeMillis() - starttime;
            monitor.setMillisecondsConsume(difftime);
            int retCode = proc.waitFor();
            monitor.setReturnCode(retCode);// 设置返回值，0表示正确，其他表示错误
            monitor.setReqSize(6000);// 监控端请求时发送的数据包字节数，假设为6000
            monitor.setRespSize(3000);// 监控端收到响应后的数据包字节数，假设为3000
            monitor.setSampling(2);// 每两次上报一次

            // Result type 0 for exit code 0, 2 for a non-zero exit, and 1 (set in the catch) when
            // exec or waitFor throws.
            if (retCode == 0) {
                monitor.setResultType(0);
            } else {
                monitor.setResultType(2);
            }
        }
        catch (Exception e1) {
            monitor.setResultType(1);
        }
        finally {
            // proc stays null if exec threw, so it is only destroyed once it was actually started.
            if (proc != null) {
                proc.destroy();
            }
        }
        // Runs after the finally block on every path, so a report is sent even when the ping
        // failed.
        StatService.reportAppMonitorStat(AnnouncementListActivity.this, monitor);
        }
        }.start();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Retry empties list but keeps page as it is; onError has already lowered page for a
            // failed later page.
            case R.id.wangluo:
                list.clear();
                kong.setVisibility(View.GONE);
                wangluo.setVisibility(View.GONE);
                loadingView.setVisibility(View.VISIBLE);
                loadingView.start();  //开始动画
                getAnnouncementList();
                break;
            case R.id.announcement_list_back:
                finish();
                break;
        }
    }

    private void getAnnouncementList() {
        RequestParams params = new RequestParams(url);
        // Every request asks for status "1" and sends the current page as text.
        params.addBodyParameter("status", "1");
        params.addBodyParameter("page", "" + page);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onCancelled(CancelledException arg0) {
                loadingView.setVisibility(View.GONE);
                loadingView.stop();  //停止动画
            }

            @Override
            public void onError(Throwable arg0, boolean arg1) {
                loadingView.setVisibility(View.GONE);
                loadingView.stop();  //停止动画
                kong.setVisibility(View.GONE);
                wangluo.setVisibility(View.VISIBLE);
                refresh.setRefreshing(false);
                // 这一页没取到, 下次上拉再取它
                if (page > 1) {
                    page--;
                }
            }

            @Override
            public void onFinished() {
                // xUtils calls this after success, error or cancel, so the animation stops on
                // every outcome.
                loadingView.setVisibility(View.GONE);
                loadingView.stop();  //停止动画
            }

            @Override
            public void onSuccess(String response) {
                Log.i("response---------->", response);
                // Cleared first, so if parsing throws, list_more stays empty rather than keeping
                // the rows of the previous page.
                list_more.clear();
                try {
                    Map<String, Object> map = GjsonUtil.toMap(response);
                    String message = ToStrUtil.Method(map.get("code"));
                    // Only a code of "success" is parsed as data; any other code shows the kong
                    // panel.
                    if (message.equals("success")) {
                        kong.setVisibility(View.GONE);
                        wangluo.setVisibility(View.GONE);
                        loadingView.setVisibility(View.GONE);
                        loadingView.stop();  //停止动画
                        //解析数据
                        String json = ToStrUtil.Method(map.get("obj"));
                        list_more = GjsonUtil.getInfoList(json);
                        list.addAll(list_more);
                        // On page 1 with rows, a new adapter is bound over list. On page 1 with no
                        // rows, the existing adapter (if any) is notified of the cleared list and
                        // the kong panel is shown.
                        if (page == 1) {
                            if (list_more.size() > 0) {
                                adapter = new HuodongAdapter(AnnouncementListActivity.this, list);
                                listview.setAdapter(adapter);
                            } else {
                                if (adapter != null) {
                                    adapter.notifyDataSetChanged();
                                }
                                kong.setVisibility(View.VISIBLE);
                                wangluo.setVisibility(View.GONE);
                            }
                        } else {
                            if (list_more.size() > 0) {
                                // Later pages were already appended to the list the adapter wraps,
                                // so notifying it is enough.
                                adapter.notifyDataSetChanged();
                            } else {
                                // An empty later page leaves page advanced, so the next scroll to
                                // the end asks for the page after it.
                                ToastUtil.showToast(AnnouncementListActivity.this, "没有更多数据了");
                            }
                        }
                    } else {
                        kong.setVisibility(View.VISIBLE);
                        wangluo.setVisibility(View.GONE);
                        loadingView.setVisibility(View.GONE);
                        loadingView.stop();  //停止动画
                    }
                    // Inside the try, so when parsing throws, the spinner and panel updates above
                    // are skipped and the catch only prints the trace.
                    refresh.setRefreshing(false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 将dp转成px
     */
    private int dp2px(int dp) {
        // Scales by screen density and truncates; for example, 10 dp at density 2.0 gives 20 px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dp, getResources().getDisplayMetrics());
    }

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
