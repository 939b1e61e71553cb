/*
 * Shows a paged list of tasks fetched from one of three server lists, chosen by a radio group.
 * Each tab change, pull-to-refresh, retry tap and onResume resets page to 1, clears list and calls
 * getTodo. Scrolling to the last row appends the next page. getTodo posts the page with the stored
 * sid cookie and appends the parsed rows to list, which the adapter shares by reference. The asked
 * counter tags each request so replies to superseded requests are dropped. Each tab change also
 * pings the host on a background thread and reports the timing to the stats service.
 */
package com.zt.zoa.activity;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import cn.jpush.android.api.JPushInterface;

import com.tencent.stat.StatAppMonitor;
import com.tencent.stat.StatService;
import com.zt.zoa.R;
import com.zt.zoa.adapter.ToDoAdapter;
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

//待办事宜
public class ToDoActivity extends Activity implements View.OnClickListener {
	// 页面
	private int page = 1;
	// 最近一次请求的序号: 换标签或刷新后, 先前请求的结果不再加进列表
	private int asked;
	private RadioGroup todoRadioGroup;
	private RadioButton daiban;
	private RadioButton yunxingzhong;
	private RadioButton yijieshu;
	private SwipeRefreshLayout refresh;
	private LinearLayout kong;
	private LinearLayout wangluo;
	private ListView todoListView;
	private BounceLoadingView loadingView;
	private Context context = this;
	private ToDoAdapter adapter;

	// 类型
	private String type;
	/**
	 * Endpoint that getTodo posts to; it is changed together with type on each tab change, so both
	 * must be set before getTodo is called.
	 */
	private String url;

	// 数据源
	private List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();

	/**
	 * Holds only the latest page's rows; getTodo replaces it with the parsed page, and its size
	 * decides between rebuilding or notifying the adapter, showing kong, or showing the no-more
	 * toast.
	 */
	private List<Map<String, Object>> list_more = new ArrayList<Map<String, Object>>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// 去除标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_todo);
		init();
		list.clear();
		// No request is sent here because onResume, which always follows onCreate, does the first
		// load with this type and url.
		type = "1";
		url = HttpUrl.DAIBANSHIXIANGDAIBAN_URL;

	}

	// 初始化控件
	private void init() {
		loadingView = (BounceLoadingView) findViewById(R.id.loadingView);
		loadingView.addBitmap(R.drawable.v2);
		loadingView.addBitmap(R.drawable.v3);
		loadingView.setShadowColor(Color.LTGRAY);
		loadingView.setDuration(700);
		kong = (LinearLayout) findViewById(R.id.kong);
		wangluo = (LinearLayout) findViewById(R.id.wangluo);
		wangluo.setOnClickListener(this);
		refresh = (SwipeRefreshLayout) findViewById(R.id.Refresh_listview);
		todoListView = (ListView) findViewById(R.id.todo_listview);
		todoListView.setVerticalScrollBarEnabled(false);
		todoRadioGroup = (RadioGroup) findViewById(R.id.todo_rb);
		daiban = (RadioButton) findViewById(R.id.daishenpi);
		yunxingzhong = (RadioButton) findViewById(R.id.yishenpi);
		yijieshu = (RadioButton) findViewById(R.id.daiban);
		findViewById(R.id.todo_back).setOnClickListener(this);

		// RadioGroup的点击事件
		todoRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// The branch is chosen by which button reports checked, not by checkedId, so
				// anything that is neither daiban nor yunxingzhong falls into the third tab.
				if (daiban.isChecked()) {
					daiban.setBackgroundResource(R.drawable.shape_yellows);
					daiban.setTextColor(context.getResources().getColor(
							R.color.white));
					yunxingzhong
							.setBackgroundResource(R.color.light_grey);
					yunxingzhong.setTextColor(context.getResources().getColor(
							R.color.gray));
					yijieshu.setBackgroundResource(R.color.light_grey);
					yijieshu.setTextColor(context.getResources().getColor(
							R.color.gray));
					// 判断点击待办,进行重新定义数据
					type = "1";
					page = 1;
					url = HttpUrl.DAIBANSHIXIANGDAIBAN_URL;
					// 清除数据
					list.clear();
					kong.setVisibility(View.GONE);
					wangluo.setVisibility(View.GONE);
					loadingView.setVisibility(View.VISIBLE);
					loadingView.start();
					// 重新获取数据
					getTodo();

					// 添加统计接口,开始计时
					StatAppMonitor monitor = new StatAppMonitor(
							"ping:" + HttpUrl.HOST);
					monitor.setInterfaceName("listTask.do");
					// 要ping的域名或者IP
					String ip = HttpUrl.HOST;
					// 开始
					new Thread() { // ping 要几秒, 不在主线程等
					@Override
					public void run() {
					Runtime run = Runtime.getRuntime();
					Process proc = null;
					try {
						// Three pings 0.2 s apart, each waiting at most 1 s for a reply, keep the
						// elapsed time measured below to a few seconds.
						String str = "ping -c 3 -i 0.2 -W 1 " + ip;
						// 代表ping 3 次,间隔0.2秒,超时时间为1秒
						long starttime = System.currentTimeMillis();
						proc = run.exec(str);
						proc.waitFor();
						long difftime = System.currentTimeMillis() - starttime;
						// 设置访问时延
						monitor.setMillisecondsConsume(difftime);
						// 结束
						int retCode = proc.waitFor();
						// 设置返回码
						monitor.setReturnCode(retCode);
						// 设置请求大小
						monitor.setReqSize(6000);
						// 设置响应大小
						monitor.setRespSize(3000);// 设置采样率
						monitor.setSampling(2);
						// A ping exit code of 0 maps to result type 0 and any other exit code to
						// 2, while an exception from exec or waitFor maps to 1.
						if (retCode == 0) {
							monitor.setResultType(0);
						} else {
							monitor.setResultType(2);// 其它错误
						}
					} catch (Exception e) {
						monitor.setResultType(1);// Failure
					} finally {
						// destroy runs on every path, so the child process is not left running
						// even when waitFor throws.
						if (proc != null) {
							proc.destroy();
						}
					}
					// 上报数据
					StatService.reportAppMonitorStat(context, monitor);
					}
					}.start();
				} else if (yunxingzhong.isChecked()) {
					yunxingzhong.setBackgroundResource(R.drawable.shape_yellows);
					yunxingzhong.setTextColor(context.getResources().getColor(
							R.color.white));
					daiban.setBackgroundResource(R.color.light_grey);
					daiban.setTextColor(context.getResources().getColor(
							R.color.gray));
					yijieshu.setBackgroundResource(R.color.light_grey);
					yijieshu.setTextColor(context.getResources().getColor(
							R.color.gray));
					// 判断点击运行中,进行重新定义数据
					type = "2";
					page = 1;
					url = HttpUrl.DAIBANSHIXIANGYUNXINGZHONG_URL;
					// 清除数据
					list_more.clear();
					list.clear();
					kong.setVisibility(View.GONE);
					wangluo.setVisibility(View.GONE);
					loadingView.setVisibility(View.VISIBLE);
					loadingView.start();
					// 重新获取数据
					getTodo();

					// 添加统计接口,开始计时
					StatAppMonitor monitor = new StatAppMonitor(
							"ping:" + HttpUrl.HOST);
					// Same ping and report as the first tab, labelled with this tab's interface
					// name.
					monitor.setInterfaceName("listPro.do");
					// 要ping的域名或者IP
					String ip = HttpUrl.HOST;
					// 开始
					new Thread() { // ping 要几秒, 不在主线程等
					@Override
					public void run() {
					Runtime run = Runtime.getRuntime();
					Process proc = null;
					try {
						String str = "ping -c 3 -i 0.2 -W 1 " + ip;
						// 代表ping 3 次,间隔0.2秒,超时时间为1秒
						long starttime = System.currentTimeMillis();
						proc = run.exec(str);
						proc.waitFor();
						long difftime = System.currentTimeMillis() - starttime;
						// 设置访问时延
						monitor.setMillisecondsConsume(difftime);
						// 结束
						int retCode = proc.waitFor();
						// 设置返回码
						monitor.setReturnCode(retCode);
						// 设置请求大小
						monitor.setReqSize(6000);
						// 设置响应大小
						monitor.setRespSize(3000);// 设置采样率
						monitor.setSampling(2);
						if (retCode == 0) {
							monitor.setResultType(0);
						} else {
							monitor.setResultType(2);// 其它错误
						}
					} catch (Exception e) {
						monitor.setResultType(1);// Failure
					} finally {
						if (proc != null) {
							proc.destroy();
						}
					}
					// 上报数据
					StatService.reportAppMonitorStat(context, monitor);
					}
					}.start();
				} else {
					yijieshu.setBackgroundResource(R.drawable.shape_yellows);
					yijieshu.setTextColor(context.getResources().getColor(
							R.color.white));
					daiban.setBackgroundResource(R.color.light_grey);
					daiban.setTextColor(context.getResources().getColor(
							R.color.gray));
					yunxingzhong.setBackgroundResource(R.color.light_grey);
					yunxingzhong.setTextColor(context.getResources().getColor(
							R.color.gray));
					type = "3";
					page = 1;
					url = HttpUrl.DAIBANSHIXIANGYIJIESHU_URL;
					// 清除数组的数据
					list.clear();
					kong.setVisibility(View.GONE);
					wangluo.setVisibility(View.GONE);
					loadingView.setVisibility(View.VISIBLE);
					loadingView.start();
					getTodo();

					// 添加统计接口,开始计时
					StatAppMonitor monitor = new StatAppMonitor(
							"ping:" + HttpUrl.HOST);
					monitor.setInterfaceName("listHis.do");
					// 要ping的域名或者IP
					String ip = HttpUrl.HOST;
					// 开始
					new Thread() { // ping 要几秒, 不在主线程等
					@Override
					public void run() {
					Runtime run = Runtime.getRuntime();
					Process proc = null;
					try {
						String str = "ping -c 3 -i 0.2 -W 1 " + ip;
						// 代表ping 3 次,间隔0.2秒,超时时间为1秒
						long starttime = System.currentTimeMillis();
						proc = run.exec(str);
						proc.waitFor();
						long difftime = System.currentTimeMillis() - starttime;

						// 设置访问时延
						monitor.setMillisecondsConsume(difftime);
						// 结束
						int retCode = proc.waitFor();
						// 设置返回码
						monitor.setReturnCode(retCode);
						// 设置请求大小
						monitor.setReqSize(6000);
						// 设置响应大小
						monitor.setRespSize(3000);// 设置采样率
						monitor.setSampling(2);
						if (retCode == 0) {
							monitor.setResultType(0);
						} else {
							monitor.setResultType(2);// 其它错误
						}
					} catch (Exception e) {
						monitor.setResultType(1);// Failure
					} finally {
						if (proc != null) {
							proc.destroy();
						}
					}
					// 上报数据
					StatService.reportAppMonitorStat(context, monitor);
					}
					}.start();
				}
			}
		});

		// SwipeRefreshLayout的下拉刷新
		refresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

			@Override
			public void onRefresh() {
				// The shared list is emptied first and the adapter notified, so the ListView stops
				// showing rows that are no longer in the list while the reload runs.
				page = 1;
				list.clear();
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
				getTodo();
			}
		});

		// ListView的上拉加载
		todoListView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				switch (scrollState) {
				case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
					// Fires only when scrolling stops with the last row visible. For example, with
					// 10 rows, position 9 being visible requests page 2, and onError steps page
					// back if that load fails.
					if (view.getLastVisiblePosition() == (view.getCount() - 1)) {
						page++;
						getTodo();
					}
					break;
				default:
					break;
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 网络不好时,进行点击访问
		case R.id.wangluo:
			page = 1;
			list.clear();
			kong.setVisibility(View.GONE);
			wangluo.setVisibility(View.GONE);
			loadingView.setVisibility(View.VISIBLE);
			loadingView.start();
			getTodo();

			break;
		// 返回
		case R.id.todo_back:
			finish();
			break;
		default:
			break;
		}
	}

	// 获取待办任务
	private void getTodo() {
		// Pre-increments asked and captures the value. Any later getTodo bumps asked, so this
		// request's callbacks see mine != asked and return without touching list or views. For
		// example, a request numbered 3 is overtaken by a tab change that sends 4, and the late
		// reply for 3 is ignored.
		final int mine = ++asked;
		RequestParams params = new RequestParams(url);
		// 在header 中添加cookie
		params.addHeader("cookie",
				PreferenceUtils.getPrefString(ToDoActivity.this, "sid", null));
		params.addBodyParameter("page", page + "");
		x.http().post(params, new Callback.CommonCallback<String>() {

			@Override
			public void onSuccess(String result) {
				if (mine != asked) {
					return;
				}
				Log.i("response------------->", result);
				list_more.clear();
				try {
					Map map = GjsonUtil.toMap(result);
					// 若返回成功
					if (ToStrUtil.Method(map.get("code")).equals("success")) {
						kong.setVisibility(View.GONE);
						wangluo.setVisibility(View.GONE);
						loadingView.setVisibility(View.GONE);
						loadingView.stop();
						String data = ToStrUtil.Method(map.get("obj"));
						// list_more is replaced by the parsed page rather than filled in place,
						// and its rows are appended to list, so list grows page by page.
						list_more = GjsonUtil.getInfoList(data);
						list.addAll(list_more);
						// 判断是否是第一页
						if (page == 1) {
							// 判断第一页是否有数据
							if (list_more.size() > 0) {
								// A new adapter is built for each non-empty first page because
								// type reaches the adapter only through this constructor, and a
								// tab change may have changed it.
								adapter = new ToDoAdapter(context, list, type);
								todoListView.setAdapter(adapter);
							} else {
								// The list was cleared before this request, so notifying the old
								// adapter blanks the visible rows before kong is shown.
								if (adapter != null) {
									adapter.notifyDataSetChanged();
								}
								kong.setVisibility(View.VISIBLE);
								wangluo.setVisibility(View.GONE);
							}
						} else {
							// 判断是否加载到更多数据
							if (list_more.size() > 0) {
								// Later pages reuse the adapter built for page 1, which sees the
								// appended rows through the shared list.
								adapter.notifyDataSetChanged();
							} else {
								// 没有数据
								ToastUtil.showToast(context, "没有更多数据了");
							}
						}
					} else {
						// 返回失败
						wangluo.setVisibility(View.GONE);
						kong.setVisibility(View.VISIBLE);
						loadingView.setVisibility(View.GONE);
						loadingView.stop();
					}
					// Stops the pull-to-refresh spinner after either outcome of the code check.
					refresh.setRefreshing(false);
				} catch (Exception e) {
					e.printStackTrace();

				}
			}

			@Override
			public void onError(Throwable arg0, boolean arg1) {
				if (mine != asked) {
					return;
				}
				loadingView.setVisibility(View.GONE);
				loadingView.stop();
				kong.setVisibility(View.GONE);
				wangluo.setVisibility(View.VISIBLE);
				refresh.setRefreshing(false);
				// 这一页没取到, 下次上拉再取它
				if (page > 1) {
					page--;
				}
			}

			@Override
			public void onCancelled(Callback.CancelledException arg0) {
				loadingView.setVisibility(View.GONE);
				loadingView.stop();
			}

			@Override
			public void onFinished() {
				// Runs after every outcome, so the loading view is hidden even on paths that did
				// not hide it themselves.
				loadingView.setVisibility(View.GONE);
				loadingView.stop();
			}
		});
	}

	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPause(this);
		JPushInterface.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		StatService.onResume(this);
		JPushInterface.onResume(this);
		// Reloads from page 1 on every resume, including the first one after onCreate and each
		// return from another screen, using the current tab's url and type.
		page = 1;
		list.clear();
		kong.setVisibility(View.GONE);
		wangluo.setVisibility(View.GONE);
		loadingView.setVisibility(View.VISIBLE);
		loadingView.start();
		getTodo();
	}

}
