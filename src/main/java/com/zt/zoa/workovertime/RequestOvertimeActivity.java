/*
 * Lets a user file a new overtime request or, when opened from a to-do item, edit an existing one
 * and approve it. onCreate reads the intent extras. A "type" of "1" hides the approval-opinion
 * section. Any other value shows that section and loads the request's details into the form. The
 * overtime-type list is fetched in both cases. The chosen people and times come back from two
 * child activities through onActivityResult and are stored in userId, stTime, enTime and Day. On
 * confirm, an "overtimeType" of "1" sends an update and then an approval; any other value sends a
 * new request.
 */
package com.zt.zoa.workovertime;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.tencent.stat.StatService;
import com.zt.zoa.R;
import com.zt.zoa.activity.PersonalNumberActivity;
import com.zt.zoa.adapter.LeaveLeixingAdapter;
import com.zt.zoa.bean.OvertimeBean;
import com.zt.zoa.utils.GjsonUtil;
import com.zt.zoa.utils.HttpUrl;
import com.zt.zoa.utils.PreferenceUtils;
import com.zt.zoa.utils.ToStrUtil;
import com.zt.zoa.utils.ToastUtil;
import com.zt.zoa.view.BounceLoadingView;
import com.zt.zoa.view.MyEditText;
import com.zt.zoa.view.MyTextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.xutils.common.Callback.CancelledException;
import org.xutils.common.Callback.CommonCallback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 申请加班
 */
public class RequestOvertimeActivity extends Activity implements OnClickListener {
	private Context context = this;
	private RelativeLayout requestNumber, requestType;
	private TextView requestName, requestTitle;
	private RelativeLayout requestDetails;
	PopupWindow menuWindow;
	/**
	 * Personnel records parsed from the loaded details, one map per person, read by "user_name",
	 * "user_id", "start_time", "end_time" and "overtime_times".
	 */
	private List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
	/**
	 * Overtime types from the server, each read by "pk_id" and "name". The list stays empty until
	 * getLeaveType succeeds.
	 */
	private List<Map<String, Object>> list_more = new ArrayList<Map<String, Object>>();
	/**
	 * Both child activities share this request code, so onActivityResult tells them apart by
	 * result code (2 or 3).
	 */
	private static final int REQUESTCODE = 1;
	/**
	 * leixing_id is the chosen type's id, sent as overtime_type. userId, stTime, enTime and Day
	 * hold bracket-stripped values from child activities and stay null until one returns.
	 */
	private String startime, endtimes, Days, leixing_id, id, stTime, enTime,
			Day, type, todoType, overtimeId, userId;
	private MyEditText requestShiyou;
	private ListView listViewLeixing;
	private LeaveLeixingAdapter adapter;
	private AlertDialog leixing_dialog = null;
	private BounceLoadingView loadingView;
	private LinearLayout shenpi;
	private Intent intent;
	/**
	 * liebiao holds the raw personnel-record JSON from the loaded details. It is passed to the
	 * details screen and reset to null when a new person is picked.
	 */
	private String fenlei, leixing, liebiao, processInstanceId, overtimeType;
	private MyTextView yijian;
	private View one;
	/**
	 * One entry per person from the loaded details, used by getUpdate when no new person was
	 * picked. Entries are only ever added, never removed.
	 */
	private List<OvertimeBean> bean = new ArrayList<OvertimeBean>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// 去掉标题栏
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_requestovertime);
		// init must run first because the branch below changes the visibility of views it looks
		// up.
		init();
		intent = getIntent();
		fenlei = intent.getStringExtra("type");
		id = intent.getStringExtra("tId");
		leixing = intent.getStringExtra("leixing");
		overtimeType = intent.getStringExtra("overtimeType");
		processInstanceId = intent.getStringExtra("processInstanceId");
		todoType = intent.getStringExtra("todoType");
		// A "type" of "1" means a blank new request; anything else is an existing request, whose
		// details are loaded under the spinner.
		if (fenlei.equals("1")) {
			shenpi.setVisibility(View.GONE);
			one.setVisibility(View.VISIBLE);
		} else {
			shenpi.setVisibility(View.VISIBLE);
			one.setVisibility(View.GONE);
			loadingView.setVisibility(View.VISIBLE);
			loadingView.start();
			getRequestDetails();
		}
		// The types are requested in both modes. The type dialog reads list_more when it opens, so
		// it shows whatever has arrived by then.
		getLeaveType();
	}

	private void init() {
		loadingView = (BounceLoadingView) findViewById(R.id.loadingView);
		loadingView.addBitmap(R.drawable.v2);
		loadingView.addBitmap(R.drawable.v3);
		loadingView.setShadowColor(Color.LTGRAY);
		loadingView.setDuration(700);
		findViewById(R.id.requestovertime_back).setOnClickListener(this);
		findViewById(R.id.requestovertime_sure).setOnClickListener(this);
		requestNumber = (RelativeLayout) findViewById(R.id.request_number);
		requestNumber.setOnClickListener(this);
		requestName = (TextView) findViewById(R.id.number_name);
		requestType = (RelativeLayout) findViewById(R.id.requestovertime_type);
		requestType.setOnClickListener(this);
		requestTitle = (TextView) findViewById(R.id.requestovertime_type_title);
		requestDetails = (RelativeLayout) findViewById(R.id.request_details);
		requestDetails.setOnClickListener(this);
		requestShiyou = (MyEditText) findViewById(R.id.request_shiyou);
		shenpi = (LinearLayout) findViewById(R.id.shenpiyijian);
		yijian = (MyTextView) findViewById(R.id.yijian);
		one = findViewById(R.id.view_one);
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.requestovertime_back:
			finish();
			break;
		case R.id.request_number:
			intent = new Intent(context, PersonalNumberActivity.class);
			intent.putExtra("title", "请选择加班人员");
			startActivityForResult(intent, REQUESTCODE);
			break;
		case R.id.requestovertime_type:
			leixing_dialog = new AlertDialog.Builder(context).create();
			leixing_dialog.show();
			// The custom layout is set after show(), and the lookups below depend on it being in
			// place.
			leixing_dialog.getWindow().setContentView(
					R.layout.assets_leixing_dialog);
			// Clearing this flag lets the dialog window interact with the soft keyboard.
			leixing_dialog.getWindow().clearFlags(
					WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
			listViewLeixing = (ListView) leixing_dialog.getWindow()
					.findViewById(R.id.leixing_listview);
			// With more than four types, the list is given a minimum height of 180 pixels; with
			// four or fewer, only a log line is written.
			if (list_more.size() > 4) {
				listViewLeixing.setMinimumHeight(180);
			} else {
				Log.i("LOG", "........");
			}
			adapter = new LeaveLeixingAdapter(this, list_more);
			listViewLeixing.setAdapter(adapter);
			listViewLeixing.setOnItemClickListener(new OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
										int arg2, long arg3) {
					// arg2 is the tapped position, which indexes list_more in the same order the
					// adapter shows it.
					leixing_id = ToStrUtil.Method(list_more.get(arg2).get(
							"pk_id"));
					type = ToStrUtil.Method(list_more.get(arg2).get("name"));
					requestTitle.setText(type);
					leixing_dialog.dismiss();
				}
			});

			leixing_dialog.getWindow().findViewById(R.id.leixing_dialog_finish)
					.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View arg0) {
							leixing_dialog.dismiss();
						}
					});
			break;
		case R.id.request_details:
			// Passes the shown names, task id, type name and liebiao. After a new person is
			// picked, liebiao is null.
			intent = new Intent(context, RequestDetailsActivity.class);
			intent.putExtra("name", requestName.getText().toString());
			intent.putExtra("id", id);
			intent.putExtra("todoType", todoType);
			intent.putExtra("type", type);
			intent.putExtra("liebiao", liebiao);
			startActivityForResult(intent, REQUESTCODE);
			break;
		case R.id.requestovertime_sure:
			// Both branches check the same three fields in order and toast the first empty one.
			// The times are not checked here.
			if (overtimeType.equals("1")) {
				if (ToStrUtil.Method(requestName.getText()).equals("")) {
					ToastUtil.showToast(context, "请选择加班人员");
				} else if (ToStrUtil.Method(requestTitle.getText()).equals("")) {
					ToastUtil.showToast(context, "请选择加班类型");
				} else if (ToStrUtil.Method(requestShiyou.getText()).equals("")) {
					ToastUtil.showToast(context, "请输入加班事由");
				} else {
					loadingView.setVisibility(View.VISIBLE);
					loadingView.start();
					getUpdate();
				}
			} else {
				if (ToStrUtil.Method(requestName.getText()).equals("")) {
					ToastUtil.showToast(context, "请选择加班人员");
				} else if (ToStrUtil.Method(requestTitle.getText()).equals("")) {
					ToastUtil.showToast(context, "请选择加班类型");
				} else if (ToStrUtil.Method(requestShiyou.getText()).equals("")) {
					ToastUtil.showToast(context, "请输入加班事由");
				} else {
					loadingView.setVisibility(View.VISIBLE);
					loadingView.start();
					getRequestOvertime();
				}
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 回调数据
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// resultCode 2 comes from the person picker. The text between the first "[" and the first
		// "]" is taken and its spaces are removed, so "[3, 7]" becomes "3,7". liebiao is cleared
		// so the details screen is no longer given the old records.
		if (resultCode == 2) {
			if (requestCode == REQUESTCODE) {
				String Id = (ToStrUtil.Method(data.getStringExtra("renyuanId")));
				userId = Id.substring(Id.indexOf("[") + 1, Id.indexOf("]"))
						.replace(" ", "");
				liebiao = null;
				String name = (ToStrUtil
						.Method(data.getStringExtra("renyuanName")));
				String Name = name.substring(name.indexOf("[") + 1,
						name.indexOf("]")).replace(" ", "");
				requestName.setText(Name);
			}
		} else if (resultCode == 3) {
			// resultCode 3 comes from the details screen. Start and end times keep their inner
			// spaces, while Day has them removed. Setting "leixing" to "1" makes getUpdate send
			// these fields instead of the bean entries.
			if (requestCode == REQUESTCODE) {
				String starttime = (ToStrUtil
						.Method(data.getStringExtra("startTime")));
				stTime = starttime.substring(starttime.indexOf("[") + 1,
						starttime.indexOf("]"));
				String endtime = (ToStrUtil.Method(data
						.getStringExtra("endTime")));
				enTime = endtime.substring(endtime.indexOf("[") + 1,
						endtime.indexOf("]"));
				String days = (ToStrUtil.Method(data.getStringExtra("day")));
				Day = days.substring(days.indexOf("[") + 1, days.indexOf("]"))
						.replace(" ", "");
				PreferenceUtils.setPrefString(context, "leixing", "1");
			}
		}
	}
	
	/*
	 * 获取详情
	 */
	private void getRequestDetails() {
		// Posts the task id, the process instance id and leixing, with the session cookie taken
		// from the "sid" preference.
		RequestParams params = new RequestParams(
				HttpUrl.DAIBANSHIXIANGDETAILS_URL);
		params.addHeader("cookie",
				PreferenceUtils.getPrefString(context, "sid", null));
		params.addBodyParameter("tId", id);
		params.addBodyParameter("pId", processInstanceId);
		params.addBodyParameter("type", leixing);
		x.http().post(params, new CommonCallback<String>() {

			@Override
			public void onCancelled(CancelledException arg0) {
                loadingView.setVisibility(View.GONE);
                loadingView.stop();
			}

			@Override
			public void onError(Throwable arg0, boolean arg1) {
                loadingView.setVisibility(View.GONE);
                loadingView.stop();
			}

			@Override
			public void onFinished() {
                // xUtils calls onFinished after success, error or cancel alike, so the spinner is
                // hidden whatever the outcome.
                loadingView.setVisibility(View.GONE);
                loadingView.stop();
			}

			@Override
			public void onSuccess(String response) {
				Log.i("response---------->", response);
				try {
					Map<String, Object> map = GjsonUtil.toMap(response);
					if (ToStrUtil.Method(map.get("code")).equals("success")) {
                        loadingView.setVisibility(View.GONE);
                        loadingView.stop();
						// Setting "2" marks the shown values as loaded details, so getUpdate
						// resends the bean entries unless userId has since been set.
						PreferenceUtils.setPrefString(context, "leixing", "2");
						// The "obj" field is itself a JSON string, so it is parsed a second time.
						String date = ToStrUtil.Method(map.get("obj"));
						map = GjsonUtil.toMap(date);
						overtimeId = ToStrUtil.Method(map.get("id"));
						requestTitle.setText(ToStrUtil.Method(map.get("name")));
						requestShiyou.setText(ToStrUtil.Method(map
								.get("overtime_cause")));
						leixing_id = ToStrUtil.Method(map.get("overtime_type"));
						liebiao = ToStrUtil.Method(map
								.get("personnelOvertimeRecord"));
						list = GjsonUtil.getInfoList(liebiao);
						String strName = "";
						// Joins the user names with commas, so records for A and B give "A,B".
						// Each record also becomes an OvertimeBean for resubmission.
						for (int i = 0; i < list.size(); i++) {
							if (i != 0) {
								strName += ",";
							}
							strName += list.get(i).get("user_name");
							OvertimeBean beans = new OvertimeBean();
							beans.setId(list.get(i).get("user_id").toString());
							beans.setStart(list.get(i).get("start_time")
									.toString());
							beans.setEnd(list.get(i).get("end_time").toString());
							beans.setDay(list.get(i).get("overtime_times")
									.toString());
							bean.add(beans);
						}
						requestName.setText(strName);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/*
	 * 获取加班类型
	 */
	private void getLeaveType() {
		// Asks for the children of base code "overtime". Errors and cancels are ignored silently,
		// leaving list_more empty.
		RequestParams params = new RequestParams(
				HttpUrl.LEIXING_URL);
		params.addHeader("cookie",
				PreferenceUtils.getPrefString(context, "sid", null));
		params.addBodyParameter("father_base_code", "overtime");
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
					if (ToStrUtil.Method(map.get("code")).equals("success")) {
						String data = ToStrUtil.Method(map.get("obj"));
						list_more = GjsonUtil.getInfoList(data);
					} else {
						ToastUtil.showToast(context, "获取失败");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Sends the type id, the picked user id string, the times, the day count, the shown name text
	 * and the reason as a new request.
	 */
	private void getRequestOvertime() {
		RequestParams params = new RequestParams(
				HttpUrl.JIABANSHENQING_URL);
		params.addHeader("cookie",
				PreferenceUtils.getPrefString(this, "sid", null));
		params.addBodyParameter("overtime_type", leixing_id);
		params.addBodyParameter("user_id", userId);
		params.addBodyParameter("start_time", stTime);
		params.addBodyParameter("end_time", enTime);
		params.addBodyParameter("Overtime_times", Day);
		params.addBodyParameter("user_name",
				ToStrUtil.Method(requestName.getText()));
		params.addBodyParameter("overtime_cause",
				ToStrUtil.Method(requestShiyou.getText()));
		x.http().post(params, new CommonCallback<String>() {

			@Override
			public void onCancelled(CancelledException arg0) {
                loadingView.setVisibility(View.GONE);
                loadingView.stop();
			}

			@Override
			public void onError(Throwable arg0, boolean arg1) {
                loadingView.setVisibility(View.GONE);
                loadingView.stop();
			}

			@Override
			public void onFinished() {
                loadingView.setVisibility(View.GONE);
                loadingView.stop();
			}

			@Override
			public void onSuccess(String response) {
				Log.i("response------->", response);
				try {
					Map<String, Object> map = GjsonUtil.toMap(response);
					if (ToStrUtil.Method(map.get("code")).equals("success")) {
                        loadingView.setVisibility(View.GONE);
                        loadingView.stop();
						ToastUtil.showToast(context, "申请成功");
						// On success the screen closes and the soft keyboard is toggled with
						// HIDE_NOT_ALWAYS.
						finish();
						((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
								.toggleSoftInput(0,
										InputMethodManager.HIDE_NOT_ALWAYS);
					} else {
						ToastUtil.showToast(context, "申请失败");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Saves edits to the request identified by overtimeId, which was set when the details loaded.
	 */
	private void getUpdate() {
		RequestParams params = new RequestParams(
				HttpUrl.JIABANGENGXIN_URL);
		params.addHeader("cookie",
				PreferenceUtils.getPrefString(this, "sid", null));
		params.addBodyParameter("id", overtimeId);
		params.addBodyParameter("overtime_type", leixing_id);
		// When details were loaded ("leixing" is "2") and no new person was picked, each bean adds
		// user_id, start_time, end_time and Overtime_times, so two people give two values for each
		// key. Otherwise the times come from the details screen, and the user ids come from the
		// beans unless a person was picked.
		if (PreferenceUtils.getPrefString(context, "leixing", null).equals("2") && userId == null) {
			for (int i = 0; i < bean.size(); i++) {
				params.addBodyParameter("user_id", bean.get(i).getId()
						.toString());
				params.addBodyParameter("start_time", bean.get(i).getStart()
						.toString());
				params.addBodyParameter("end_time", bean.get(i).getEnd()
						.toString());
				params.addBodyParameter("Overtime_times", bean.get(i).getDay()
						.toString());
			}
		} else {
			if (userId == null) {
				for (int i = 0; i < bean.size(); i++) {
					params.addBodyParameter("user_id", bean.get(i).getId()
							.toString());
				}
			} else {
				params.addBodyParameter("user_id", userId);
			}
			params.addBodyParameter("start_time", stTime);
			params.addBodyParameter("end_time", enTime);
			params.addBodyParameter("Overtime_times", Day);
		}
		// The name and reason are always taken from the form as shown, in both branches.
		params.addBodyParameter("user_name",
				ToStrUtil.Method(requestName.getText()));
		params.addBodyParameter("overtime_cause",
				ToStrUtil.Method(requestShiyou.getText()));
		x.http().post(params, new CommonCallback<String>() {

			@Override
			public void onCancelled(CancelledException arg0) {
                loadingView.setVisibility(View.GONE);
                loadingView.stop();
			}

			@Override
			public void onError(Throwable arg0, boolean arg1) {
                loadingView.setVisibility(View.GONE);
                loadingView.stop();
			}

			@Override
			public void onFinished() {
                loadingView.setVisibility(View.GONE);
                loadingView.stop();
			}

			@Override
			public void onSuccess(String response) {
				Log.i("response------->", response);
				try {
					Map<String, Object> map = GjsonUtil.toMap(response);
					if (ToStrUtil.Method(map.get("code")).equals("success")) {
						// Approval is sent only after the update reports success; on failure the
						// request is not approved.
						getLeaveTongyi();
					} else {
						ToastUtil.showToast(context, "申请失败");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	private void getLeaveTongyi() {
		// Approves the workflow task identified by id and processInstanceId for the overtime
		// process.
		RequestParams params = new RequestParams(HttpUrl.SHENPITONGYI);
		params.addHeader("cookie",
				PreferenceUtils.getPrefString(context, "sid", null));
		params.addBodyParameter("taskId", id);
		params.addBodyParameter("processInstanceId", processInstanceId);
		// The reason and length are sent empty.
		params.addBodyParameter("reason", "");
		params.addBodyParameter("length", "");
		params.addBodyParameter("type", "overTime");
		x.http().post(params, new CommonCallback<String>() {

			@Override
			public void onCancelled(CancelledException arg0) {
                loadingView.setVisibility(View.GONE);
                loadingView.stop();
			}

			@Override
			public void onError(Throwable arg0, boolean arg1) {
                loadingView.setVisibility(View.GONE);
                loadingView.stop();
			}

			@Override
			public void onFinished() {
                loadingView.setVisibility(View.GONE);
                loadingView.stop();
			}

			@Override
			public void onSuccess(String response) {
				Log.i("response----------->", response);
				try {
					Map<String, Object> map = GjsonUtil.toMap(response);
					if (ToStrUtil.Method(map.get("code")).equals("success")) {
                        loadingView.setVisibility(View.GONE);
                        loadingView.stop();
						ToastUtil.showToast(context, "申请成功");
						finish();
						((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
								.toggleSoftInput(0,
										InputMethodManager.HIDE_NOT_ALWAYS);
					} else {
                        loadingView.setVisibility(View.GONE);
                        loadingView.stop();
						ToastUtil.showToast(context, "申请失败");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	/**
	 * Keeps the JPush and Tencent MTA statistics sessions matched to this activity's pause and
	 * resume.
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
