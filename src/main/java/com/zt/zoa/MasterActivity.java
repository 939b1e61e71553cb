/*
 * Hosts the four bottom-tab pages in one container. Each fragment is created the first time its
 * tab is chosen and is afterwards only hidden and shown, so a page keeps its views and state while
 * the user is on another tab. fragments caches the instances by tab position, and current holds
 * the shown position, which is -1 until the first switch. HomeFragment fills its grids with
 * placeholder rows and fetches the to-do badge, and HudongFragment shows a web page that carries
 * the stored sid as a cookie.
 */
package com.zt.zoa;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.GridView;

import cn.jpush.android.api.JPushInterface;

import com.tencent.stat.StatService;
import com.zt.zoa.adapter.AdminstrativeAdapter;
import com.zt.zoa.adapter.FinanceAdapter;
import com.zt.zoa.adapter.HomeYingyongAdapter;
import com.zt.zoa.adapter.SalesAdapter;
import com.zt.zoa.fragment.MyFragment;
import com.zt.zoa.fragment.OfficeFragment;
import com.zt.zoa.utils.GjsonUtil;
import com.zt.zoa.utils.HttpUrl;
import com.zt.zoa.utils.PreferenceUtils;
import com.zt.zoa.utils.ToStrUtil;
import com.zt.zoa.view.TabSelectView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.common.Callback.CancelledException;
import org.xutils.common.Callback.CommonCallback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 主界面：首页、办公、互动、我的四个页面
 */
public class MasterActivity extends FragmentActivity implements
		TabSelectView.OnTableSelectListener {

	/**
	 * Indexed by tab position 0 to 3; an entry stays null until that tab is first chosen.
	 */
	private Fragment[] fragments = new Fragment[4];
	private int current = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// 去掉标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_master);
		// Opens the home tab; current is still -1, so nothing is hidden.
		onTableSelectListener(0);
	}

	/**
	 * 底部导航切换页面
	 */
	@Override
	public void onTableSelectListener(int position) {
		// position must be 0 to 3 or the array access throws, so the final else branch only ever
		// receives 3.
		if (fragments[position] == null) {
			if (position == 0) {
				fragments[position] = new HomeFragment();
			} else if (position == 1) {
				fragments[position] = OfficeFragment.instance();
			} else if (position == 2) {
				fragments[position] = new HudongFragment();
			} else {
				fragments[position] = MyFragment.instance();
			}
		}
		FragmentTransaction transaction = getSupportFragmentManager()
				.beginTransaction();
		if (current != -1) {
			transaction.hide(fragments[current]);
		}
		// A fragment is added once; later selections only show it, so its onCreateView does not
		// run again on a tab switch.
		if (fragments[position].isAdded()) {
			transaction.show(fragments[position]);
		} else {
			transaction.add(R.id.master_content, fragments[position]);
		}
		transaction.commit();
		// Set after commit so that the next call knows which fragment to hide.
		current = position;
	}

	@Override
	protected void onPause() {
		super.onPause();
		// JPush and StatService get paired pause and resume calls, as in the other activities.
		JPushInterface.onPause(this);
		StatService.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		JPushInterface.onResume(this);
		StatService.onResume(this);
	}

	/**
	 * 首页：我的应用（待办角标）和行政、财务、销售管理
	 */
	@SuppressLint("InflateParams")
	public static class HomeFragment extends Fragment {
		private GridView yingyong;

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			View view = inflater.inflate(R.layout.fragment_home, null);
			yingyong = (GridView) view.findViewById(R.id.home_yingyong);
			// Starts with "0" as the badge value until getMessage's reply replaces the adapter.
			yingyong.setAdapter(new HomeYingyongAdapter(getActivity(),
					getList(12), "0"));
			((GridView) view.findViewById(R.id.home_adminstrative))
					.setAdapter(new AdminstrativeAdapter(getActivity(),
							getList(2)));
			((GridView) view.findViewById(R.id.home_finance))
					.setAdapter(new FinanceAdapter(getActivity(), getList(2)));
			((GridView) view.findViewById(R.id.home_sales))
					.setAdapter(new SalesAdapter(getActivity(), getList(2)));
			return view;
		}

		@Override
		public void onResume() {
			super.onResume();
			// Runs whenever the fragment resumes with its activity, e.g. when the user comes back
			// from another screen; a tab switch only hides and shows the fragment and does not
			// call it.
			getMessage();
		}

		// 应用个数
		private List<Map<String, Object>> getList(int size) {
			// Rows are empty maps; getList(12) yields twelve of them.
			List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
			for (int i = 0; i < size; i++) {
				list.add(new HashMap<String, Object>());
			}
			return list;
		}

		// 待办事项角标
		private void getMessage() {
			RequestParams params = new RequestParams(HttpUrl.MESSAGEHONGDIAN);
			// Sends the stored sid as the cookie header; null is passed when none is stored.
			params.addHeader("cookie",
					PreferenceUtils.getPrefString(getActivity(), "sid", null));
			// Errors and cancellations are ignored, so a failed request leaves the last badge in
			// place.
			x.http().post(params, new CommonCallback<String>() {
				@Override
				public void onCancelled(CancelledException arg0) {
				}

				@Override
				public void onError(Throwable arg0, boolean arg1) {
				}

				@Override
				public void onFinished() {
				}

				@Override
				public void onSuccess(String response) {
					Log.i("response------------->", response);
					try {
						Map<String, Object> map = GjsonUtil.toMap(response);
						// Only a code of "success" updates the grid, and it does so by building a
						// new adapter with obj as the badge text.
						if (ToStrUtil.Method(map.get("code")).equals("success")) {
							yingyong.setAdapter(new HomeYingyongAdapter(
									getActivity(), getList(12), ToStrUtil
											.Method(map.get("obj"))));
						}
					} catch (Exception e) {
						// A reply that cannot be parsed is only logged, and the badge keeps its
						// previous value.
						e.printStackTrace();
					}
				}
			});
		}
	}

	/**
	 * 互动：带登录cookie的网页
	 */
	public static class HudongFragment extends Fragment {

		@SuppressLint("SetJavaScriptEnabled")
		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			WebView webView = new WebView(getActivity());
			webView.getSettings().setJavaScriptEnabled(true);
			webView.getSettings().setDomStorageEnabled(true);
			// Setting a WebViewClient keeps link navigation inside this view instead of handing it
			// to a browser.
			webView.setWebViewClient(new WebViewClient());
			CookieManager cookieManager = CookieManager.getInstance();
			cookieManager.setAcceptCookie(true);
			// The cookie is set before loadUrl so that the first request already carries the sid.
			cookieManager.setCookie(HttpUrl.HUDONG_URL,
					PreferenceUtils.getPrefString(getActivity(), "sid", null));
			webView.loadUrl(HttpUrl.HUDONG_URL);
			return webView;
		}
	}
}
