/*
 * Lets a user fill in and submit an outing request, either as a new application or by editing and
 * approving one loaded from a pending task. onCreate reads the launch extras. When the type extra
 * is not "1", it fetches the record with getGoOutDetails, which fills the form and stores gooutId
 * and strId. The selected people come back through onActivityResult, and the start and end times
 * come from a wheel dialog built by showDateAndTime. The submit button validates every field
 * before posting. The outgoType extra decides whether submission creates a record (getGoOut) or
 * updates the loaded one and then approves its task (getUpdate followed by getLeaveTongyi).
 */
package com.zt.zoa.goout;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.byl.testdate.adapter.NumericWheelAdapter;
import com.byl.testdate.widget.OnWheelScrollListener;
import com.byl.testdate.widget.WheelView;
import com.tencent.stat.StatService;
import com.zt.zoa.R;
import com.zt.zoa.activity.PersonalNumberActivity;
import com.zt.zoa.utils.GjsonUtil;
import com.zt.zoa.utils.HttpUrl;
import com.zt.zoa.utils.PreferenceUtils;
import com.zt.zoa.utils.ToStrUtil;
import com.zt.zoa.utils.ToastUtil;
import com.zt.zoa.view.BounceLoadingView;
import com.zt.zoa.view.ClearEditText;
import com.zt.zoa.view.MyEditText;
import com.zt.zoa.view.MyTextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * All requests share the single loadingView: callers show and start it before posting, and every
 * callback path hides and stops it.
 */
public class ApplyGoOutActivity extends Activity implements View.OnClickListener {

	/**
	 * Kept as a field so anonymous callbacks can pass the activity where a Context is needed,
	 * since this inside them refers to the callback.
	 */
	private Context context = this;
	private RelativeLayout gooutName;
	private TextView gooutname;
	private RelativeLayout startime;
	private TextView startTime;
	private RelativeLayout endtime;
	private TextView endTime;
	private ClearEditText days;
	private ClearEditText gooutChufa;
	private ClearEditText gooutWaichu;
	private MyEditText gooutShiyou;

	/**
	 * Wheels of the current picker dialog; recreated on each showDateAndTime call and read by the
	 * scroll listener and the OK handler.
	 */
	private WheelView year;
	private WheelView month;
	private WheelView day;
	private WheelView hour;
	private WheelView mins;

	PopupWindow menuWindow;

	private LinearLayout shenpi;
	private MyTextView yijian;
	/**
	 * Value of the type extra; "1" shows the blank-application layout, anything else loads an
	 * existing record.
	 */
	private String fenlei;
	private Intent intent;
	/**
	 * Task id from the tId extra; sent as tId when loading details and as taskId when approving.
	 */
	private String id;
	private View one;
	/**
	 * Sent as the type parameter of the details request.
	 */
	private String leixing;
	private String name;
	private static final int REQUESTCODE = 1;
	/**
	 * Used to compare the start and end fields after each pick; both fields must already be in
	 * this pattern to parse.
	 */
	private SimpleDateFormat formatter = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm");
	/**
	 * Which field the open picker writes: "1" for start time, anything else for end time.
	 */
	private String type;
	private String dangqianTime;
	private List<Map<String, Object>> list = new ArrayList<>();

	/**
	 * Comma-separated user ids sent as userIds; replaced by onActivityResult and appended to by
	 * getGoOutDetails.
	 */
	private String strId = "";

	/**
	 * "1" makes submission update the loaded record and approve it; anything else creates a new
	 * application.
	 */
	private String outgoType;
	/**
	 * Record id taken from the details response; getUpdate sends it, so it is null unless
	 * getGoOutDetails succeeded first.
	 */
	private String gooutId;
	/**
	 * Sent as pId when loading details and as processInstanceId when approving.
	 */
	private String processInstanceId;

	private BounceLoadingView loadingView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// A window feature must be requested before content is set, so this call precedes
		// setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_goout);
		// Views must be bound before the mode switch below, which toggles their visibility.
		init();

		intent = getIntent();
		fenlei = intent.getStringExtra("type");
		id = intent.getStringExtra("tId");
		leixing = intent.getStringExtra("leixing");
		outgoType = intent.getStringExtra("outgoType");
		processInstanceId = intent.getStringExtra("processInstanceId");

		// The caller must supply the type extra, since a null value throws here.
		if (fenlei.equals("1")) {
			shenpi.setVisibility(View.GONE);
			one.setVisibility(View.VISIBLE);
		} else {
			shenpi.setVisibility(View.VISIBLE);
			one.setVisibility(View.GONE);
			loadingView.setVisibility(View.VISIBLE);
			loadingView.start();
			// The loader stays visible until one of the details callbacks hides it.
			getGoOutDetails();
		}

	}

	private void init() {
		loadingView = (BounceLoadingView) findViewById(R.id.loadingView);
		loadingView.addBitmap(R.drawable.v2);
		loadingView.addBitmap(R.drawable.v3);
		loadingView.setShadowColor(Color.LTGRAY);
		loadingView.setDuration(700);

		findViewById(R.id.goout_back).setOnClickListener(this);
		findViewById(R.id.goout_sure).setOnClickListener(this);
		gooutName = (RelativeLayout) findViewById(R.id.goout_name_renyuan);
		gooutName.setOnClickListener(this);
		gooutname = (TextView) findViewById(R.id.goout_name);
		startime = (RelativeLayout) findViewById(R.id.goout_start_time);
		startime.setOnClickListener(this);
		startTime = (TextView) findViewById(R.id.start_time);
		endtime = (RelativeLayout) findViewById(R.id.goout_end_time);
		endtime.setOnClickListener(this);
		endTime = (TextView) findViewById(R.id.end_time);
		days = (ClearEditText) findViewById(R.id.goout_days);
		gooutChufa = (ClearEditText) findViewById(R.id.goout_chufa);
		gooutWaichu = (ClearEditText) findViewById(R.id.goout_waichu);
		gooutShiyou = (MyEditText) findViewById(R.id.goout_shiyou);

		shenpi = (LinearLayout) findViewById(R.id.shenpiyijian);
		yijian = (MyTextView) findViewById(R.id.yijian);
		one = findViewById(R.id.view_one);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.goout_back:
			finish();
			break;
		case R.id.goout_name_renyuan:
			Intent intent = new Intent(this, PersonalNumberActivity.class);
			// Opens the person picker with a prompt title; its answer arrives in onActivityResult
			// under REQUESTCODE.
			intent.putExtra("title", "请选择外出人员");
			startActivityForResult(intent, REQUESTCODE);
			break;
		case R.id.goout_start_time:
			// The type field tells the shared picker which text view to fill when OK is pressed.
			type = "1";
			showDateAndTime();
			break;
		case R.id.goout_end_time:
			type = "2";
			showDateAndTime();
			break;
		case R.id.goout_sure:
			// Both branches run the same checks in the same order, stopping at the first empty
			// field with a toast naming it; they differ only in the request they send. The
			// outgoType extra must not be null.
			if (outgoType.equals("1")) {
				if (ToStrUtil.Method(gooutname.getText()).equals("")) {
					ToastUtil.showToast(context, "请选择外出人员");
				} else if (ToStrUtil.Method(startTime.getText()).equals("")) {
					ToastUtil.showToast(context, "请选择开始时间");
				} else if (ToStrUtil.Method(endTime.getText()).equals("")) {
					ToastUtil.showToast(context, "请选择结束时间");
				} else if (ToStrUtil.Method(days.getText()).equals("")) {
					ToastUtil.showToast(context, "请输入外出时长");
				} else if (ToStrUtil.Method(gooutChufa.getText()).equals("")) {
					ToastUtil.showToast(context, "请输入出发地点");
				} else if (ToStrUtil.Method(gooutWaichu.getText()).equals("")) {
					ToastUtil.showToast(context, "请输入外出地点");
				} else if (ToStrUtil.Method(gooutShiyou.getText()).equals("")) {
					ToastUtil.showToast(context, "请输入外出事由");
				} else {
					loadingView.setVisibility(View.VISIBLE);
					loadingView.start();
					// Updates the loaded record, then approves its task.
					getUpdate();
				}
			} else {
				if (ToStrUtil.Method(gooutname.getText()).equals("")) {
					ToastUtil.showToast(context, "请选择外出人员");
				} else if (ToStrUtil.Method(startTime.getText()).equals("")) {
					ToastUtil.showToast(context, "请选择开始时间");
				} else if (ToStrUtil.Method(endTime.getText()).equals("")) {
					ToastUtil.showToast(context, "请选择结束时间");
				} else if (ToStrUtil.Method(days.getText()).equals("")) {
					ToastUtil.showToast(context, "请输入外出时长");
				} else if (ToStrUtil.Method(gooutChufa.getText()).equals("")) {
					ToastUtil.showToast(context, "请输入出发地点");
				} else if (ToStrUtil.Method(gooutWaichu.getText()).equals("")) {
					ToastUtil.showToast(context, "请输入外出地点");
				} else if (ToStrUtil.Method(gooutShiyou.getText()).equals("")) {
					ToastUtil.showToast(context, "请输入外出事由");
				} else {
					loadingView.setVisibility(View.VISIBLE);
					loadingView.start();
					// Creates a new application.
					getGoOut();
				}
			}

			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only result code 2 for the person picker is handled; other results leave the form
		// unchanged.
		if (resultCode == 2 && requestCode == REQUESTCODE) {
			String Id = ToStrUtil.Method(data.getStringExtra("renyuanId"));
			name = ToStrUtil.Method(data.getStringExtra("renyuanName"));
			// Both extras must contain '[' and ']', and only the text between them is kept. Ids
			// also lose every space, so "[3, 8]" becomes "3,8", while names keep theirs, so "[a,
			// b]" shows as "a, b".
			strId = Id.substring(Id.indexOf("[") + 1, Id.indexOf("]"))
					.replace(" ", "");
			String nameRequest = name.substring(name.indexOf("[") + 1,
					name.indexOf("]"));
			gooutname.setText(nameRequest);

		}
	}

	/**
	 * Posts a new application built from the current form, with the stored session id as the
	 * cookie header. On a "success" code it toasts, closes the activity and toggles the soft
	 * keyboard. Any other code toasts a failure and leaves the form open for another try.
	 */
	private void getGoOut() {
		RequestParams params = new RequestParams(
				HttpUrl.WAICHUSHENQING_URL);
		// The session id is read from preferences under "sid", with null as the default when none
		// was stored.
		params.addHeader("cookie", PreferenceUtils.getPrefString(this, "sid",
				null));
		// userIds comes from strId while userNames is read from the text view; they agree only
		// when both were set by the same picker result or details load.
		params.addBodyParameter("userIds", strId);
		params.addBodyParameter("userNames",
				ToStrUtil.Method(gooutname.getText()));
		params.addBodyParameter("departure",
				ToStrUtil.Method(gooutChufa.getText()));
		params.addBodyParameter("destination",
				ToStrUtil.Method(gooutWaichu.getText()));
		params.addBodyParameter("start_time",
				ToStrUtil.Method(startTime.getText()));
		params.addBodyParameter("end_time", ToStrUtil.Method(endTime.getText()));
		params.addBodyParameter("outgoing_times",
				ToStrUtil.Method(days.getText()));
		params.addBodyParameter("outgoing_cause",
				ToStrUtil.Method(gooutShiyou.getText()));

		x.http().post(params, new Callback.CommonCallback<String>() {

			// Cancel, error and finish all hide and stop the loader, so every outcome clears it.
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
				Log.i("response-------->", response);
				try {
					// The body is parsed to a map and its code entry compared with "success"; a
					// malformed body only prints a stack trace.
					Map map = GjsonUtil.toMap(response);
					if (ToStrUtil.Method(map.get("code")).equals("success")) {
						loadingView.setVisibility(View.GONE);
						loadingView.stop();
						ToastUtil.showToast(context, "申请成功");
						finish();
						InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.toggleSoftInput(0,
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
	 * Sends the edited form with gooutId to the update endpoint. It does not finish on success.
	 * Instead it chains to getLeaveTongyi, which closes the activity only if the approval also
	 * succeeds, so a failure at either step leaves the user on the form.
	 */
	private void getUpdate() {
		RequestParams params = new RequestParams(
				HttpUrl.WAICHUGENGXIN_URL);
		params.addHeader("cookie", PreferenceUtils.getPrefString(this, "sid",
				null));
		params.addBodyParameter("id", gooutId);
		params.addBodyParameter("userIds", strId);
		params.addBodyParameter("userNames",
				ToStrUtil.Method(gooutname.getText()));
		params.addBodyParameter("departure",
				ToStrUtil.Method(gooutChufa.getText()));
		params.addBodyParameter("destination",
				ToStrUtil.Method(gooutWaichu.getText()));
		params.addBodyParameter("start_time",
				ToStrUtil.Method(startTime.getText()));
		params.addBodyParameter("end_time", ToStrUtil.Method(endTime.getText()));
		params.addBodyParameter("outgoing_times",
				ToStrUtil.Method(days.getText()));
		params.addBodyParameter("outgoing_cause",
				ToStrUtil.Method(gooutShiyou.getText()));

		x.http().post(params, new Callback.CommonCallback<String>() {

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
				Log.i("response-------->", response);
				try {
					Map map = GjsonUtil.toMap(response);
					if (ToStrUtil.Method(map.get("code")).equals("success")) {
						// The approval is sent only after the record update is accepted.
						getLeaveTongyi();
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
	 * 提交申请同意
	 */
	private void getLeaveTongyi() {
		// Approves the task named by id within processInstanceId, with an empty reason and length
		// and a fixed "outgoing" type. The form fields are not sent here because getUpdate has
		// already saved them.
		RequestParams params = new RequestParams(
				HttpUrl.SHENPITONGYI);
		params.addHeader("cookie", PreferenceUtils.getPrefString(context, "sid",
				null));

		params.addBodyParameter("taskId", id);
		params.addBodyParameter("processInstanceId", processInstanceId);
		params.addBodyParameter("reason", "");
		params.addBodyParameter("length", "");
		params.addBodyParameter("type", "outgoing");

		x.http().post(params, new Callback.CommonCallback<String>() {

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
					Map map = GjsonUtil.toMap(response);
					// Same outcome handling as getGoOut: success closes the activity, anything
					// else toasts a failure.
					if (ToStrUtil.Method(map.get("code")).equals("success")) {
						loadingView.setVisibility(View.GONE);
						loadingView.stop();
						ToastUtil.showToast(context, "申请成功");
						finish();
						InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.toggleSoftInput(0,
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
	 * Loads the record for the task and fills the form with it. The response's obj entry is itself
	 * a JSON string, so it is parsed a second time. Any exception while doing so is caught and
	 * only printed, which leaves the form blank.
	 */
	private void getGoOutDetails() {
		RequestParams params = new RequestParams(
				HttpUrl.DAIBANSHIXIANGDETAILS_URL);
		params.addHeader("cookie", PreferenceUtils.getPrefString(context,
				"sid", null));
		params.addBodyParameter("tId", id);
		params.addBodyParameter("pId", processInstanceId);
		params.addBodyParameter("type", leixing);

		x.http().post(params, new Callback.CommonCallback<String>() {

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
					Map<String, Object> all = GjsonUtil.toMap(response);
					if (ToStrUtil.Method(all.get("code")).equals("success")) {
						loadingView.setVisibility(View.GONE);
						loadingView.stop();
						String data = ToStrUtil.Method(all.get("obj"));
						// all is reused for the inner object, so the outer code entry is not
						// available past this point.
						all = GjsonUtil.toMap(data);

						gooutId = ToStrUtil.Method(all.get("id"));
						String xingming = ToStrUtil.Method(all
								.get("personnelOutgoingRecord"));
						// Each entry of personnelOutgoingRecord contributes one user_name and one
						// user_id, joined with commas in list order. Two entries with names a and
						// b and ids 4 and 9 give "a,b" and "4,9".
						list = GjsonUtil.getInfoList(xingming);
						String strName = "";
						for (int i = 0; i < list.size(); i++) {
							if (i != 0) {
								strName = strName + ",";
							}

							strName = strName + list.get(i).get("user_name");

						}

						// strId is appended to rather than reset; the field starts as an empty
						// string.
						for (int i = 0; i < list.size(); i++) {
							if (i != 0) {
								strId = strId + ",";
							}

							strId = strId + list.get(i).get("user_id");

						}

						// The fields receive the raw server values, and the time fields must
						// already be in the yyyy-MM-dd HH:mm pattern for the later start/end
						// comparison to parse them.
						gooutname.setText(strName);
						startTime.setText(ToStrUtil.Method(all
								.get("start_time")));
						endTime.setText(ToStrUtil.Method(all.get("end_time")));
						days.setText(ToStrUtil.Method(all.get("outgoing_times")));
						gooutChufa.setText(ToStrUtil.Method(all
								.get("departure")));
						gooutWaichu.setText(ToStrUtil.Method(all
								.get("destination")));
						gooutShiyou.setText(ToStrUtil.Method(all
								.get("outgoing_cause")));

					} else {
						loadingView.setVisibility(View.GONE);
						loadingView.stop();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Opens a full-screen dialog of five wheels preset to the current time and writes the chosen
	 * time into the start or end field, depending on type. The wheels are recreated on every call
	 * and stored in fields so the scroll listener can read them.
	 */
	@SuppressLint("SimpleDateFormat")
	private void showDateAndTime() {
		// 获取系统的日期
		// 年
		final Calendar c = Calendar.getInstance();
		final int curYear = c.get(Calendar.YEAR);
		// 月
		final int curMonth = c.get(Calendar.MONTH) + 1;
		// 日
		final int curDate = c.get(Calendar.DAY_OF_MONTH);
		// 小时
		final int curHour = c.get(Calendar.HOUR_OF_DAY);
		// 分
		final int curMins = c.get(Calendar.MINUTE);
		final AlertDialog dialog = new AlertDialog.Builder(this).create();
		// show() comes first because the dialog installs its own layout when it is first shown,
		// which would replace a content view set earlier.
		dialog.show();
		Window window = dialog.getWindow();
		// 设置窗口的内容页面
		window.setContentView(R.layout.my_new_pop_layout);
		window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT); // 设置弹出框的大小,等于-1就代表全屏

		// 打开弹出菜单的动画效果
		window.setWindowAnimations(R.style.AnimBottom);
		// 年
		year = (WheelView) window.findViewById(R.id.new_year);
		// Only year and month get the scroll listener, because only they change how many days the
		// day wheel holds.
		year.addScrollingListener(scrollListener);
		initYear(curYear);

		// 月
		month = (WheelView) window.findViewById(R.id.new_month);
		month.addScrollingListener(scrollListener);
		initMonth();
		// 日
		day = (WheelView) window.findViewById(R.id.new_day);
		// The day wheel starts sized for the current month.
		initDay(curYear, curMonth);
		// 时
		hour = (WheelView) window.findViewById(R.id.new_hour);
		initHour();
		// 分
		mins = (WheelView) window.findViewById(R.id.new_mins);
		initMins();
		// Wheel indices are offsets from each adapter's first value: year from 1950, month, day
		// and hour from 1, and minutes from 0. For example, month 6 is selected as index 5.
		year.setCurrentItem(curYear - 1950);
		month.setCurrentItem(curMonth - 1);
		day.setCurrentItem(curDate - 1);
		hour.setCurrentItem(curHour - 1);
		// 分钟从 0 开始，下标即分钟数
		mins.setCurrentItem(curMins);
		year.setVisibleItems(6);
		month.setVisibleItems(6);
		day.setVisibleItems(6);
		hour.setVisibleItems(6);
		mins.setVisibleItems(6);

		TextView ok = (TextView) window.findViewById(R.id.set);
		TextView cancel = (TextView) window.findViewById(R.id.cancel);
		ok.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Rebuilds the text from the indices: month index 2, day index 4, hour index 8 and
				// minute index 7 give "-3-5" after the year and " 9:7".
				String date = (year.getCurrentItem() + 1950) + "-"
						+ (month.getCurrentItem() + 1) + "-"
						+ (day.getCurrentItem() + 1);
				String time = " " + (hour.getCurrentItem() + 1) + ":"
						+ mins.getCurrentItem() + "";
				try {
					SimpleDateFormat formater = new SimpleDateFormat(
							"yyyy-MM-dd HH:mm");

					// Parsing and reformatting with the same pattern pads the fields, so " 9:7" is
					// stored as "09:07" and month 3 as "03".
					Date d = formater.parse(date + time);

					String newStr = formater.format(d);
					if (type.equals("1")) {
						startTime.setText(newStr);
					} else {
						endTime.setText(newStr);
					}

					// Both fields are parsed to check their order. While the other field is still
					// empty its parse throws, and the catch below turns that into a plain dismiss
					// with the new value kept.
					Date dt1 = formatter.parse(startTime.getText().toString());
					Date dt2 = formatter.parse(endTime.getText().toString());
					// If start is later than end, a toast warns and the field just edited is set
					// to dangqianTime before the dialog closes; equal times pass.
					if (dt1.getTime() > dt2.getTime()) {
						Toast.makeText(ApplyGoOutActivity.this, "结束时间不能早于开始时间", Toast.LENGTH_SHORT).show();
						if (type.equals("1")) {
							startTime.setText(dangqianTime);
							dialog.dismiss();
						} else {
							endTime.setText(dangqianTime);
							dialog.dismiss();
						}
					} else {
						dialog.dismiss();
					}
				} catch (ParseException e) {
					e.printStackTrace();
					dialog.dismiss();
				}
			}
		});
		cancel.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		// Touching the area outside the picker panel closes the dialog; returning false lets the
		// touch go on to other handlers.
		LinearLayout cancelLayout = (LinearLayout) window
				.findViewById(R.id.view_none);
		cancelLayout
				.setOnTouchListener(new android.view.View.OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						dialog.dismiss();
						return false;
					}
				});
	}

	/**
	 * Shared by the year and month wheels; when either stops, the day wheel is rebuilt for the
	 * newly chosen month, and its selected index is left as it was.
	 */
	OnWheelScrollListener scrollListener = new OnWheelScrollListener() {
		@Override
		public void onScrollingStarted(WheelView wheel) {

		}

		@Override
		public void onScrollingFinished(WheelView wheel) {
			int n_year = year.getCurrentItem() + 1950;// 年
			int n_month = month.getCurrentItem() + 1;// 月

			initDay(n_year, n_month);
		}
	};

	/**
	 * Years run from 1950 to 2999 and wrap around when scrolled past either end.
	 */
	private void initYear(int curYear) {
		NumericWheelAdapter numericWheelAdapter = new NumericWheelAdapter(this,
				1950, 2999);
		numericWheelAdapter.setLabel(" 年");
		year.setViewAdapter(numericWheelAdapter);
		year.setCyclic(true);
	}

	private void initMonth() {
		NumericWheelAdapter numericWheelAdapter = new NumericWheelAdapter(this,
				1, 12, "%02d");
		numericWheelAdapter.setLabel(" 月");
		month.setViewAdapter(numericWheelAdapter);
		month.setCyclic(true);
	}

	/**
	 * Rebuilds the day adapter with items 1 up to getDay(year, month), so each month change
	 * replaces the adapter.
	 */
	private void initDay(int year, int month) {
		NumericWheelAdapter numericWheelAdapter = new NumericWheelAdapter(this,
				1, getDay(year, month), "%02d");
		numericWheelAdapter.setLabel(" 日");
		day.setViewAdapter(numericWheelAdapter);
		day.setCyclic(true);
	}

	/**
	 * Hours are listed from 1 to 24, which is why the preset and the OK handler subtract or add
	 * one to the index.
	 */
	private void initHour() {
		NumericWheelAdapter numericWheelAdapter = new NumericWheelAdapter(this,
				1, 24, "%02d");
		numericWheelAdapter.setLabel(" 时");
		hour.setViewAdapter(numericWheelAdapter);
		hour.setCyclic(true);
	}

	private void initMins() {
		NumericWheelAdapter numericWheelAdapter = new NumericWheelAdapter(this,
				0, 59, "%02d");
		numericWheelAdapter.setLabel(" 分");
		mins.setViewAdapter(numericWheelAdapter);
		mins.setCyclic(true);
	}

	/**
	 * Returns the day count for a month: 31 for months 1, 3, 5, 7, 8, 10 and 12, and 30 for the
	 * other months. Month 2 gets 29 when year % 4 is 0 and 28 otherwise, so getDay(2001, 2)
	 * returns 28 and getDay(2004, 2) returns 29.
	 */
	private int getDay(int year, int month) {
		int day = 30;
		boolean flag = false;
		switch (year % 4) {
		case 0:
			flag = true;
			break;
		default:
			flag = false;
			break;
		}
		switch (month) {
		case 1:
		case 3:
		case 5:
		case 7:
		case 8:
		case 10:
		case 12:
			day = 31;
			break;
		case 2:
			day = flag ? 29 : 28;
			break;
		default:
			day = 30;
			break;
		}
		return day;
	}
	
	/**
	 * Reports pauses to JPush and StatService; onResume reports the matching resumes, so the two
	 * overrides must stay paired.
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
