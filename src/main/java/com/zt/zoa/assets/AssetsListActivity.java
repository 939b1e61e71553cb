/*
 * Shows a list of asset rows fetched from the server, with a search box that filters them on the
 * device. onResume clears the accumulated map list and posts to url. onSuccess turns each returned
 * map into an AssetBean and installs a fresh AssetsListAdapter, while filterData narrows the
 * adapter's contents as the user types. The wangluo layout appears on a network error and
 * refetches when tapped; the kong layout appears when the server reports failure or returns no
 * rows. init also pings HttpUrl.HOST on a background thread and reports the timing and exit code
 * as an app monitor stat.
 */
package com.zt.zoa.assets;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ListView;

import cn.jpush.android.api.JPushInterface;

import com.tencent.stat.StatAppMonitor;
import com.tencent.stat.StatService;
import com.zt.zoa.R;
import com.zt.zoa.adapter.AssetsListAdapter;
import com.zt.zoa.bean.AssetBean;
import com.zt.zoa.contact.CharacterParser;
import com.zt.zoa.utils.GjsonUtil;
import com.zt.zoa.utils.HttpUrl;
import com.zt.zoa.utils.ToStrUtil;
import com.zt.zoa.view.BounceLoadingView;
import com.zt.zoa.view.ClearEditText;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class AssetsListActivity extends Activity implements OnClickListener{ 
	
	private LinearLayout wangluo,kong;
	/**
	 * Beans rebuilt from list on each successful load; filterData reads this list, so its contents
	 * always reflect the latest success.
	 */
	private List<AssetBean> bean = new ArrayList<AssetBean>();
	/**
	 * Raw row maps; every success appends to this list, so each caller clears it before a fetch to
	 * keep rows from doubling.
	 */
	private List<Map<String, Object>> list =new ArrayList<Map<String, Object>>();
	private AssetsListAdapter adapter;
	private ListView listView;
	private String url;
	private CharacterParser characterParser;
	private List<Map<String, Object>> list_more =new ArrayList<Map<String, Object>>();
	private ClearEditText editText;
	private BounceLoadingView loadingView;
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before content is set, so this precedes
		// setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_assets_list);
		init();
	}
	
	@SuppressWarnings("unused")
	private void init() {
		kong=(LinearLayout)findViewById(R.id.kong);
		wangluo=(LinearLayout)findViewById(R.id.wangluo);
	    wangluo.setOnClickListener(this);
		characterParser = CharacterParser.getInstance();
		findViewById(R.id.assets_list_back).setOnClickListener(this);
		findViewById(R.id.assets_liebiao).setOnClickListener(this);
		listView=(ListView)this.findViewById(R.id.assets_listview);
		editText=(ClearEditText)findViewById(R.id.asset_search);
		loadingView=(BounceLoadingView)findViewById(R.id.loadingView);
		loadingView.addBitmap(R.drawable.v2);
		loadingView.addBitmap(R.drawable.v3);
		loadingView.setShadowColor(Color.LTGRAY);
		loadingView.setDuration(700);
		editText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// 根据输入框输入值的改变来过滤搜索
				filterData(s.toString());
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		
	    // Measures a ping to HttpUrl.HOST under the interface name findAssetBean.do; the worker
	    // thread fills in the monitor and sends it once the ping ends.
	    StatAppMonitor monitor = new StatAppMonitor("ping:" + HttpUrl.HOST);
        monitor.setInterfaceName("findAssetBean.do");  
        //获取到ip  然后给monitor设置ip
        String ip = HttpUrl.HOST;
        new Thread() { // ping 要几秒, 不在主线程等
        @Override
        public void run() {
        Runtime run = Runtime.getRuntime();    
        Process proc = null;
        try {    
            // Three echo requests 0.2 s apart, each waiting at most 1 s for a reply, so the
            // process normally ends within a few seconds.
            String str = "ping -c 3 -i 0.2 -W 1 " + ip;  
            long starttime = System.currentTimeMillis();
            proc = run.exec(str);       
            // Elapsed time covers only this first wait; the second waitFor below returns the same
            // exit code at once.
            proc.waitFor();    
            long difftime = System.currentTimeMillis() - starttime;
            monitor.setMillisecondsConsume(difftime);
            int retCode = proc.waitFor();
            monitor.setReturnCode(retCode);
            //请求包大小
            monitor.setReqSize(6000);
            //响应包大小
            monitor.setRespSize(3000);
            //复杂类型数据包使用2
            monitor.setSampling(2);
            // Exit code 0 is reported as result 0 and any other code as 2; an exception while
            // starting or waiting on the process is reported as 1.
            if (retCode == 0) {
                monitor.setResultType(0);
            } else {
                monitor.setResultType(2);
            }
        }  catch (Exception e1) {    
            monitor.setResultType(1);
        } finally{ 
            // proc is still null if exec threw, so only a started process is destroyed.
            if (proc != null) {
                proc.destroy();
            }
        }    
        StatService.reportAppMonitorStat(AssetsListActivity.this, monitor);
        }
        }.start();
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.wangluo:
			// 重新加载
			kong.setVisibility(View.GONE);
			wangluo.setVisibility(View.GONE);
			loadingView.setVisibility(View.VISIBLE);
			loadingView.start();
			// onSuccess appends to list, so it is emptied before refetching.
			list.clear();
			getAssetsList();
		break;
		case R.id.assets_list_back:finish();
		break;
		case R.id.assets_liebiao:
			Intent intent=new Intent(AssetsListActivity.this,AssetsActivity.class);//从现在的Activity到另一个Activity
		    startActivity(intent);
		    break;
	   }
	}
	
	/**
	 * Posts to url and ends in one of three states: rows shown in the list, the kong layout for a
	 * non-success code or zero rows, or the wangluo layout on a network error. onFinished hides
	 * the loading view in every case.
	 */
	public  void getAssetsList(){
		RequestParams params = new RequestParams(url);
		x.http().post(params, new Callback.CommonCallback<String>() {
			@Override
			public void onCancelled(Callback.CancelledException arg0) {
				loadingView.stop();
				loadingView.setVisibility(View.GONE);
			}

			@Override
			public void onError(Throwable arg0, boolean arg1) {
				loadingView.stop();
				loadingView.setVisibility(View.GONE);
				wangluo.setVisibility(View.VISIBLE);
				kong.setVisibility(View.GONE);
			}

			@Override
			public void onFinished() {
				loadingView.stop();
				loadingView.setVisibility(View.GONE);
			}
			@Override
			public void onSuccess(String str) {
				Log.i("response---------->", str);
				list_more.clear();
				bean.clear();
			    //Gson解析
				Map<String,Object> map;
				try {
					map = GjsonUtil.toMap(str);
				if (ToStrUtil.Method(map.get("code")).equals("success")) {
					loadingView.stop();
					loadingView.setVisibility(View.GONE);
					kong.setVisibility(View.GONE);
					wangluo.setVisibility(View.GONE);
					String data=ToStrUtil.Method(map.get("obj"));
					list_more=GjsonUtil.getInfoList(data);//解析数组
					list.addAll(list_more);
//					将集合（list）中的数据,全部存进bean中,然后用adapter，渲染出来
					if (list_more.size()>0) {
						// Beans are rebuilt from all of list, not just list_more. Every map needs
						// all ten keys with non-null values; a missing one throws here, the catch
						// below swallows it, and no new adapter is set.
						for (int i=0;i<list.size();i++) {
							AssetBean numbean=new AssetBean();
							numbean.setId(list.get(i).get("id").toString());
							numbean.setAssetId(list.get(i).get("assetId").toString());
							numbean.setAssetSort(list.get(i).get("assetSort").toString());
							numbean.setUserId(list.get(i).get("userId").toString());
							numbean.setName(list.get(i).get("assetName").toString());
							numbean.setGuige(list.get(i).get("norm").toString());
							numbean.setNumber(list.get(i).get("quantity").toString());
							numbean.setLingdate(list.get(i).get("applyDate").toString());
							numbean.setHuandate(list.get(i).get("returnDate").toString());
							numbean.setType(list.get(i).get("state").toString());
							bean.add(numbean);
						}
						// A new adapter is built on every non-empty load instead of updating the
						// previous one.
						adapter=new AssetsListAdapter(AssetsListActivity.this, loadingView, bean);
						listView.setAdapter(adapter);
					}else {
						if (adapter!=null) {
							adapter.notifyDataSetChanged();//更新adapter
						}
						kong.setVisibility(View.VISIBLE);
						wangluo.setVisibility(View.GONE);
					}
				}else {
					loadingView.stop();
					loadingView.setVisibility(View.GONE);
					kong.setVisibility(View.VISIBLE);
					wangluo.setVisibility(View.GONE);
				}

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

//当输入框里面的值发生变化的时候更新
	private void filterData(String filterStr) {
		// Keeps beans whose name contains filterStr or whose characterParser.getSelling(name)
		// starts with it; with filterStr "ab", a bean passes if either test holds. An empty string
		// passes the bean list itself. Before the first successful load, adapter is null and
		// filtering has no effect.
		List<AssetBean> filterDateList = new ArrayList<AssetBean>();
		if (TextUtils.isEmpty(filterStr)) {
			filterDateList = bean;
		} else {
			filterDateList.clear();
			for (AssetBean sortModel : bean) {
				String name = sortModel.getName();
				if (name.indexOf(filterStr.toString()) != -1
						|| characterParser.getSelling(name).startsWith(
								filterStr.toString())) {
					filterDateList.add(sortModel);
				}
			}
		}
		if (adapter != null) {
			adapter.updateListView(filterDateList);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		 JPushInterface.onResume(this);
		 StatService.onResume(this);
		 // url is assigned only here, so the retry click always reuses the endpoint set by an
		 // earlier resume. Each resume reloads the list from scratch.
		 url=HttpUrl.ASSETSLIST_URL;
		 kong.setVisibility(View.GONE);
		 wangluo.setVisibility(View.GONE);
		 loadingView.setVisibility(View.VISIBLE);
		 loadingView.start();
		 list.clear();
		 getAssetsList();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		JPushInterface.onPause(this);	
		 StatService.onPause(this);
	}


}
