/*
 * Fetches the company document list with the stored sid as a cookie and lists each file by name.
 * Tapping a row opens LiuchengActivity with the file's address and name. The list field is
 * replaced when the reply arrives, and the click handler reads from it by position; this works
 * because the same list backs the adapter. Until the reply arrives there are no rows to tap.
 */
package com.zt.zoa.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.tencent.stat.StatService;
import com.zt.zoa.R;
import com.zt.zoa.utils.GjsonUtil;
import com.zt.zoa.utils.HttpUrl;
import com.zt.zoa.utils.PreferenceUtils;
import com.zt.zoa.utils.ToStrUtil;
import com.zt.zoa.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.xutils.common.Callback.CancelledException;
import org.xutils.common.Callback.CommonCallback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 企业文档
 */
public class FileActivity extends Activity implements OnClickListener {
	/**
	 * The field initialiser runs during construction, so this always refers to the activity
	 * itself.
	 */
	private Context context = this;
	private ListView listview;
	private List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// 去掉标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_title_list);
		init();
		getFiles();
	}

	private void init() {
		findViewById(R.id.title_back).setOnClickListener(this);
		((TextView) findViewById(R.id.title_name)).setText("企业文档");
		listview = (ListView) findViewById(R.id.title_listview);
		listview.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// 打开文档
				Intent intent = new Intent(context, LiuchengActivity.class);
				// filePath is appended to URL_FILE exactly as received, with no separator added,
				// so any slash between them must come from one of the two values.
				intent.putExtra("url", HttpUrl.URL_FILE
						+ ToStrUtil.Method(list.get(arg2).get("filePath")));
				intent.putExtra("title",
						ToStrUtil.Method(list.get(arg2).get("fileName")));
				startActivity(intent);
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back:
			finish();
			break;
		}
	}

	// 获取文档列表
	private void getFiles() {
		RequestParams params = new RequestParams(HttpUrl.FILE_URL);
		params.addHeader("cookie",
				PreferenceUtils.getPrefString(context, "sid", null));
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
				Log.i("response---------->", response);
				try {
					Map<String, Object> map = GjsonUtil.toMap(response);
					// Any code other than "success" shows the no-data toast; request errors and
					// cancellations show nothing.
					if (ToStrUtil.Method(map.get("code")).equals("success")) {
						list = GjsonUtil.getInfoList(ToStrUtil.Method(map
								.get("obj")));
						// Only the fileName key is bound, to R.id.file_name; filePath stays in
						// each row for the click handler.
						listview.setAdapter(new SimpleAdapter(context, list,
								R.layout.activity_file_item,
								new String[] { "fileName" },
								new int[] { R.id.file_name }));
					} else {
						ToastUtil.showToast(context, "暂无数据");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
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
