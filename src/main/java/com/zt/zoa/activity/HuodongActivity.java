/*
 * Shows a paged list of activities fetched by POST from HttpUrl.HUODONGLIEBIAO_URL. The list
 * supports pull-to-refresh, loads more when scrolling stops at the bottom, and opens
 * HuodongDetailsActivity on a tap. Every fetch goes through getHuodong, which sends the current
 * page and appends the returned rows to the shared list. Refresh and the retry panel clear that
 * list first, and a bottom scroll raises page before fetching. The request callbacks choose what
 * is visible: the kong panel for an empty or non-success reply, the wangluo panel for a network
 * error, or the list itself. init also starts a background ping of the server, whose timing and
 * exit code are reported through StatService.
 */
package com.zt.zoa.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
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

import org.xutils.common.Callback.CancelledException;
import org.xutils.common.Callback.CommonCallback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 活动
 * 
 */
public class HuodongActivity extends Activity implements OnClickListener {
	private LinearLayout kong;
	private LinearLayout wangluo;
	private SwipeRefreshLayout refresh;
	private BounceLoadingView loadingView;
	private ListView listview;
	private HuodongAdapter adapter;
	private Intent intent;
	private String url;
	/**
	 * Backing rows for the list view; the adapter is built over this same list, and both refresh
	 * and the retry panel clear it before refetching.
	 */
	private List<Map<String, Object>> list = new ArrayList<>();
	/**
	 * Rows of the most recent successful page only; its size decides between showing data, the
	 * empty panel or the no-more toast.
	 */
	private List<Map<String, Object>> list_more = new ArrayList<>();
	/**
	 * 1-based page number sent to the server. Bottom-of-list scrolls raise it, refresh resets it
	 * to 1, and an error on a later page lowers it again.
	 */
	private int page = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_huodong);
		init();
		// url must be set before getHuodong runs, because every request is built from it.
		url = HttpUrl.HUODONGLIEBIAO_URL;
		kong.setVisibility(View.GONE);
		wangluo.setVisibility(View.GONE);
		loadingView.setVisibility(View.VISIBLE);
		loadingView.start();
		getHuodong();
	}

	private void init() {
		kong = (LinearLayout) findViewById(R.id.kong);
		wangluo = (LinearLayout) findViewById(R.id.wangluo);
		wangluo.setOnClickListener(this);
		findViewById(R.id.huodong_back).setOnClickListener(this);
		refresh = (SwipeRefreshLayout) findViewById(R.id.Refresh_listview);
		loadingView = (BounceLoadingView) findViewById(R.id.loadingView);
		loadingView.addBitmap(R.drawable.v2);
		loadingView.addBitmap(R.drawable.v3);
		loadingView.setShadowColor(Color.LTGRAY);
		loadingView.setDuration(700);
		listview = (ListView) findViewById(R.id.huodong_listview);
		listview.setVerticalScrollBarEnabled(false);
		listview.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// arg2 is the tapped row's position and is used directly as an index into list.
				// The detail screen receives the row's HTML content field, not an id.
				intent = new Intent(HuodongActivity.this,HuodongDetailsActivity.class);
				intent.putExtra("content", ToStrUtil.Method(list.get(arg2).get("content")));
				startActivity(intent);
			}
		});
		//设置刷新动画
				refresh.setOnRefreshListener(new OnRefreshListener() {
					@Override
					public void onRefresh() {
						// Resetting page to 1 and clearing list makes getHuodong treat the reply
						// as a first page and build a fresh adapter. Notifying right away empties
						// the visible rows while the request runs.
						page = 1;
						list.clear();
						if (adapter != null) {
							adapter.notifyDataSetChanged();
						}
						getHuodong();
					}
				});	
		//给ListView添加监听事件
		listview.setOnScrollListener(new OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				switch (scrollState) {
				case OnScrollListener.SCROLL_STATE_FLING:
					break;// 开始滚动
				case OnScrollListener.SCROLL_STATE_IDLE:// 停止滚动
					// Fires only when scrolling stops with the last row visible. For example, with
					// 20 rows loaded getLastVisiblePosition() is 19, so page goes from 1 to 2 and
					// the next page is appended.
					if (view.getLastVisiblePosition() == view.getCount() - 1) { // 判断是否滚到最底部
						page+=1;
						getHuodong();  
					}
					break;

				default:
					break;
				}
			}

			@Override
			public void onScroll(AbsListView arg0, int arg1, int arg2, int arg3) {
				
			}

			
		});
		
		// ping 服务器并上报监控数据
		StatAppMonitor monitor = new StatAppMonitor(
				"ping:" + HttpUrl.HOST);
		monitor.setInterfaceName("findActivitys.do");
		String ip = HttpUrl.HOST;// 可以换成需要ping的域名和ip
		new Thread() { // ping 要几秒, 不在主线程等
		@Override
		public void run() {
		Runtime run = Runtime.getRuntime();
		Process proc = null;
	
		try {
			// ping sends 3 echo requests 0.2 s apart and waits at most 1 s for each reply; the
			// measured time spans the whole process run.
			String str = "ping -c 3 -i 0.2 -W 1 " + ip;
			long starttime = System.currentTimeMillis();
			proc = run.exec(str);
			proc.waitFor();
			long difftime = System.currentTimeMillis() - starttime;
			monitor.setMillisecondsConsume(difftime);// 单位毫秒
		
			// The process has already exited, so this second waitFor returns its exit code at
			// once. Code 0 maps to result type 0, any other code to 2, and an exception from exec
			// or waitFor to 1.
			int retCode = proc.waitFor();
			monitor.setReturnCode(retCode);
			monitor.setReqSize(6000);
			monitor.setRespSize(3000);
			monitor.setSampling(2);
			if (retCode == 0) {
				monitor.setResultType(0);
			} else {
				monitor.setResultType(2);
			}

		} catch (Exception e1) {
			monitor.setResultType(1);
		} finally {
			if (proc != null) {
				proc.destroy();
			}
		}
		// Reported from the background thread once per screen creation, whether or not the ping
		// succeeded.
		StatService.reportAppMonitorStat(HuodongActivity.this, monitor);
		}
		}.start();

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.wangluo:
			// Clears the rows and refetches with the current page value; page itself is not reset
			// here.
			list.clear();
			kong.setVisibility(View.GONE);
			wangluo.setVisibility(View.GONE);
			loadingView.setVisibility(View.VISIBLE);
			loadingView.start();
			getHuodong();
			break;
		case R.id.huodong_back:
			finish();
			break;
		}
	}

	private void getHuodong() {
		RequestParams params = new RequestParams(url);
		// status is always sent as 1, and page as its decimal string, e.g. "2" for the second
		// page.
		params.addBodyParameter("status", "1");
		params.addBodyParameter("page", "" + page);
		x.http().post(params, new CommonCallback<String>() {

			// 在请求成功的时候调取
			@Override
			public void onSuccess(String response) {
				Log.i("response------------->", response);
				list_more.clear();
				try {
					Map<String, Object> map = GjsonUtil.toMap(response);
					if (ToStrUtil.Method(map.get("code")).equals("success")) {
						kong.setVisibility(View.GONE);
						wangluo.setVisibility(View.GONE);
						loadingView.setVisibility(View.GONE);
						loadingView.stop();
						String data = ToStrUtil.Method(map.get("obj"));
						list_more = GjsonUtil.getInfoList(data);
						// Rows are appended before the page checks, so on page 1 the new adapter
						// is created over a list that already holds them, and on later pages
						// notifyDataSetChanged refreshes the existing one.
						list.addAll(list_more);
						// On page 1 an empty reply means there are no activities at all, so the
						// empty panel shows. On a later page it only means the end was reached, so
						// a toast appears instead.
						if (page == 1) {
							if (list_more.size() > 0) {
								adapter = new HuodongAdapter(
										HuodongActivity.this, list);
								listview.setAdapter(adapter);
							} else {
								if(adapter!=null){
									adapter.notifyDataSetChanged();
								}
								kong.setVisibility(View.VISIBLE);
								wangluo.setVisibility(View.GONE);
							}
						} else {
							if (list_more.size() > 0) {
								adapter.notifyDataSetChanged();
							} else {
								ToastUtil.showToast(HuodongActivity.this,
										"没有更多数据了");
							}
						}
					} else {
						// A reply whose code is not success is treated like an empty one: the
						// empty panel shows and no rows are added.
						kong.setVisibility(View.VISIBLE);
						wangluo.setVisibility(View.GONE);
						loadingView.setVisibility(View.GONE);
						loadingView.stop();
					}
					// Stops the pull-to-refresh spinner for both success and non-success codes.
					refresh.setRefreshing(false);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFinished() {
				// Runs after success, error and cancel alike, so the loading animation ends even
				// when onSuccess exits early.
				loadingView.setVisibility(View.GONE);
				loadingView.stop();
			}

			// 有错误的时候调取
			@Override
			public void onError(Throwable arg0, boolean arg1) {
				loadingView.setVisibility(View.GONE);
				loadingView.stop();
				// Errors show the retry panel rather than the empty one; tapping it reaches
				// onClick with R.id.wangluo.
				kong.setVisibility(View.GONE);
				wangluo.setVisibility(View.VISIBLE);
				refresh.setRefreshing(false);
				// 这一页没取到, 下次上拉再取它
				if (page > 1) {
					// For example, if page 3 fails, page drops back to 2, and the next bottom
					// scroll asks for 3 again.
					page--;
				}
			}

			// 异常中止的时候调取
			@Override
			public void onCancelled(CancelledException arg0) {
				loadingView.setVisibility(View.GONE);
				loadingView.stop();

			}
		});
	}

	/*
	 * 暂停的时候执行
	 * (non-Javadoc)
	 * @see android.app.Activity#onPause()
	 */
	@Override
	protected void onPause() {
		super.onPause();
		// Paired with onResume so that StatService and JPushInterface see each visible period of
		// this screen.
		StatService.onPause(this);
		JPushInterface.onPause(this);
	}

	/*
	 * 开始的时候执行
	 * (non-Javadoc)
	 * @see android.app.Activity#onResume()
	 */
	@Override
	protected void onResume() {
		super.onResume();
		StatService.onResume(this);
		JPushInterface.onResume(this);
	}

}
