/*
 * Lets the user fill in a business-trip form and submit it either as a new application or, when
 * opened from a to-do item, as an edit of an existing record that is then approved. onCreate reads
 * the launching intent's extras, starts loading the vehicle list, and for any type other than "1"
 * loads the existing record into the form. Choices come from action sheets, a vehicle list dialog,
 * a date-wheel dialog and a person-picker activity. They are kept in shared fields (timeType,
 * travel_type, strId, businessId) that the request methods read. On confirm, travelType chooses
 * between posting a new application and posting an update followed by an approval call; every
 * request carries the stored "sid" cookie and hides the loading view when it ends.
 */
package com.zt.zoa.business;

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
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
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
import com.zt.zoa.adapter.LeaveLeixingAdapter;
import com.zt.zoa.utils.GjsonUtil;
import com.zt.zoa.utils.HttpUrl;
import com.zt.zoa.utils.PreferenceUtils;
import com.zt.zoa.utils.ToStrUtil;
import com.zt.zoa.utils.ToastUtil;
import com.zt.zoa.view.ActionSheetDialog;
import com.zt.zoa.view.ActionSheetDialog.OnSheetItemClickListener;
import com.zt.zoa.view.ActionSheetDialog.SheetItemColor;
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
import org.xutils.common.Callback.CancelledException;
import org.xutils.common.Callback.CommonCallback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 申请出差
 */
@SuppressLint("SimpleDateFormat")
public class ApplyBusinessActivity extends Activity implements OnClickListener {
	/**
	 * Alias of the activity itself, used for dialogs, toasts, preference reads and adapters.
	 */
	private Context context = this;
	private TextView applybusinessTitle, chuchaiLeibieTitle,
			nameApply, startTime, endTime, chufa, fanhui;
	private RelativeLayout chuchaiType, chuchaiLeibie, chuchaiNumber, starttime,
			endtime, chufaGongju, fanhuiGongju;

	private ClearEditText days, chufaAddress, chuchaiAddress;
	PopupWindow menuWindow;
	/**
	 * Comma-separated user ids with spaces removed, sent as userIds. It is replaced by
	 * onActivityResult and appended to by getApplyBusinessDetails.
	 */
	private String strId = "";
	private BounceLoadingView loadingView;
	private LeaveLeixingAdapter adapter;
	/**
	 * Used only to compare the start and end dates in the date dialog, so both fields must hold
	 * yyyy-MM-dd text.
	 */
	private SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
	/**
	 * timeType is "1" for short-term and "2" for long-term; travel_type is "1" or "2" for the two
	 * category choices; type is "1" or "2" and tells the date dialog which field to write;
	 * businessId comes from the details response and is sent as id on update; the rest are read
	 * from the launching intent.
	 */
	private String timeType, travel_type, type, travelType, businessId,fenlei,id,leixing,processInstanceId;
	/**
	 * Request code for the person picker, matched in onActivityResult.
	 */
	private static final int REQUESTCODE = 1;
	private Intent intent;
	
	
	
	private LinearLayout shenpi; 
	private View viewOne;
	private MyTextView yijian;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
        // A window feature must be requested before any content is set, so this call comes before
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);  
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_applybusiness);
		// init binds every view field, and all later steps depend on it, so it has to run first.
		init();
		// Asynchronous: the vehicle list fills in later, and a transport dialog opened before the
		// response arrives gets the list as it stands at that moment.
		getLeaveType();
		intent = getIntent();
		fenlei = intent.getStringExtra("type");
		id = intent.getStringExtra("tId");
		leixing = intent.getStringExtra("leixing");
		travelType = intent.getStringExtra("travelType");
		processInstanceId = intent.getStringExtra("processInstanceId");
		// Type "1" shows a blank form with the approval-opinion block hidden; any other type shows
		// that block and loads the saved record, with the loading view running until the request
		// callbacks hide it.
		if(fenlei.equals("1")){
			shenpi.setVisibility(View.GONE);
			viewOne.setVisibility(View.VISIBLE);
		}else{
			shenpi.setVisibility(View.VISIBLE);
			viewOne.setVisibility(View.GONE);
			loadingView.setVisibility(View.VISIBLE);
			loadingView.start();
			getApplyBusinessDetails();
		}
	}

	private void init() {
		// The loading view alternates two bitmaps with a light-grey shadow over a 700 ms cycle.
		loadingView = (BounceLoadingView) findViewById(R.id.loadingView);
		loadingView.addBitmap(R.drawable.v2);
		loadingView.addBitmap(R.drawable.v3);
		loadingView.setShadowColor(Color.LTGRAY);
		loadingView.setDuration(700);
		// The back and confirm buttons and each selectable row route to onClick in this activity.
		findViewById(R.id.applybusiness_back).setOnClickListener(this);
		findViewById(R.id.applybusiness_sure).setOnClickListener(this);

		chuchaiType = (RelativeLayout) findViewById(R.id.applybusiness_type);
		chuchaiType.setOnClickListener(this);
		applybusinessTitle = (TextView) findViewById(R.id.applybusiness_type_title);

		chuchaiLeibie = (RelativeLayout) findViewById(R.id.applybusiness_type_shen);
		chuchaiLeibie.setOnClickListener(this);
		chuchaiLeibieTitle = (TextView) findViewById(R.id.applybusiness_shen_title);

		chuchaiNumber = (RelativeLayout) findViewById(R.id.applybusiness_number);
		chuchaiNumber.setOnClickListener(this);
		nameApply = (TextView) findViewById(R.id.applybusiness_name);

		starttime = (RelativeLayout) findViewById(R.id.applybusiness_start_time);
		starttime.setOnClickListener(this);
		startTime = (TextView) findViewById(R.id.start_time);

		endtime = (RelativeLayout) findViewById(R.id.applybusiness_end_time);
		endtime.setOnClickListener(this);
		endTime = (TextView) findViewById(R.id.end_time);

		days = (ClearEditText) findViewById(R.id.applybusiness_days);

		chufaAddress = (ClearEditText) findViewById(R.id.chufa_address);
		chuchaiAddress = (ClearEditText) findViewById(R.id.chuchai_address);

		chufaGongju = (RelativeLayout) findViewById(R.id.applybusiness_chufagongju);
		chufaGongju.setOnClickListener(this);
		chufa = (TextView) findViewById(R.id.applybusiness_chufa);

		fanhuiGongju = (RelativeLayout) findViewById(R.id.applybusiness_fanhuigongju);
		fanhuiGongju.setOnClickListener(this);
		fanhui = (TextView) findViewById(R.id.applybusiness_fanhui);

		// shiyou is declared further down, but it is assigned here along with the other views.
		shiyou = (MyEditText) findViewById(R.id.shiyou);
		
		viewOne = findViewById(R.id.view_one);
		shenpi = (LinearLayout) findViewById(R.id.shenpiyijian);
		yijian = (MyTextView) findViewById(R.id.yijian);
	}

	@Override
	public void onClick(View v) {
		// Dispatches on view id; every picker writes both a visible label and, where needed, a
		// code field that the requests send.
		switch (v.getId()) {
		case R.id.applybusiness_back:
			finish();
			break;
		case R.id.applybusiness_type:
			// The sheet cannot be cancelled by back or by touching outside. Each item sets
			// timeType and the label together, because validation reads the label while the
			// request sends timeType.
			new ActionSheetDialog(this).builder().setTitle("请选择类型")
					.setCancelable(false).setCanceledOnTouchOutside(false)
					.addSheetItem("长期出差", SheetItemColor.Blue, new OnSheetItemClickListener() {
								@Override
								public void onClick(int which) {
									timeType = "2";
									applybusinessTitle.setText("长期出差");
								}
							}).addSheetItem("短期出差", SheetItemColor.Blue, new OnSheetItemClickListener() {
						@Override
						public void onClick(int which) {
							timeType = "1";
							applybusinessTitle.setText("短期出差");
						}
					}).show();
			break;
		case R.id.applybusiness_type_shen:
			// Same pattern for the category: travel_type "1" or "2" is paired with its label.
			new ActionSheetDialog(this).builder().setTitle("请选择类别")
					.setCancelable(false).setCanceledOnTouchOutside(false)
					.addSheetItem("省内", SheetItemColor.Blue, new OnSheetItemClickListener() {
								@Override
								public void onClick(int which) {
									travel_type = "1";
									chuchaiLeibieTitle.setText("省内");
								}
							}).addSheetItem("省外", SheetItemColor.Blue, new OnSheetItemClickListener() {
						@Override
						public void onClick(int which) {
							travel_type = "2";
							chuchaiLeibieTitle.setText("省外");
						}
					}).show();
			break;
		case R.id.applybusiness_number:
			// This local intent shadows the intent field; it only launches the picker.
			Intent intent = new Intent(this, PersonalNumberActivity.class);
			intent.putExtra("title", "请选择出差人员");
			startActivityForResult(intent, REQUESTCODE);
			break;
		case R.id.applybusiness_start_time:
			// Records that the date dialog should write the start field; the end-time row sets
			// "2".
			type = "1";
			showDateAndTime();
			break;
		case R.id.applybusiness_end_time:
			type = "2";
			showDateAndTime();
			break;
		case R.id.applybusiness_chufagongju:
			// The custom layout is set on the window only after show(). Clearing
			// FLAG_ALT_FOCUSABLE_IM lets the dialog window take input-method focus.
			leixing_dialog = new AlertDialog.Builder(context).create();
			leixing_dialog.show();
			leixing_dialog.getWindow().setContentView(
					R.layout.assets_leixing_dialog);
			leixing_dialog.getWindow().clearFlags(
					WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
			listViewLeixing = (ListView) leixing_dialog.getWindow()
					.findViewById(R.id.leixing_listview);
			// Lists the vehicle entries fetched by getLeaveType; if that request has not
			// succeeded, the list is empty.
			adapter = new LeaveLeixingAdapter(context, list);
			listViewLeixing.setAdapter(adapter);
			listViewLeixing
					.setOnItemClickListener(new OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> arg0,
								View arg1, int arg2, long arg3) {
							// Only the entry's "name" text is kept, shown in the departure field
							// and later sent as depart_transportation.
							String type = ToStrUtil.Method(list.get(arg2).get("name"));
							chufa.setText(type);
							leixing_dialog.dismiss();
						}

					});
			leixing_dialog.getWindow()
					.findViewById(R.id.leixing_dialog_finish)
					.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							leixing_dialog.dismiss();
						}
					});
			break;
		case R.id.applybusiness_fanhuigongju:
			// Same dialog as the departure one, but the pick goes to the return-transport field;
			// both reuse the leixing_dialog and listViewLeixing fields.
			leixing_dialog = new AlertDialog.Builder(context).create();
			leixing_dialog.show();
			leixing_dialog.getWindow().setContentView(
					R.layout.assets_leixing_dialog);
			leixing_dialog.getWindow().clearFlags(
					WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
			listViewLeixing = (ListView) leixing_dialog.getWindow()
					.findViewById(R.id.leixing_listview);
			adapter = new LeaveLeixingAdapter(context, list);
			listViewLeixing.setAdapter(adapter);
			listViewLeixing
					.setOnItemClickListener(new OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> arg0,
								View arg1, int arg2, long arg3) {
							String type = ToStrUtil.Method(list.get(arg2).get("name"));
							fanhui.setText(type);
							leixing_dialog.dismiss();
						}

					});
			leixing_dialog.getWindow()
					.findViewById(R.id.leixing_dialog_finish)
					.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							// cancel() also dismisses the dialog, and no cancel listener is set,
							// so this closes it just as dismiss() does in the departure dialog.
							leixing_dialog.cancel();
						}
					});
			break;
		case R.id.applybusiness_sure:
			// travelType "1" takes the update-then-approve path and anything else posts a new
			// application. Both branches check the same fields in the same order and stop at the
			// first empty one with a toast; end time, days and return transport are not required.
			if(travelType.equals("1")){
				if (ToStrUtil.Method(applybusinessTitle.getText())
						.equals("")) {
					ToastUtil.showToast(context, "请选择出差类型");
				} else if (ToStrUtil.Method(chuchaiLeibieTitle.getText()).equals(
						"")) {
					ToastUtil.showToast(context, "请选择出差类别");
				} else if (ToStrUtil.Method(nameApply.getText()).equals("")) {
					ToastUtil.showToast(context, "请选择出差人员");
				} else if (ToStrUtil.Method(startTime.getText()).equals("")) {
					ToastUtil.showToast(context, "请选择开始时间");
				} else if (ToStrUtil.Method(chufaAddress.getText()).equals(
						"")) {
					ToastUtil.showToast(context, "请输入出发地点");
				} else if (ToStrUtil.Method(chuchaiAddress.getText()).equals(
						"")) {
					ToastUtil.showToast(context, "请输入出差地点");
				} else if (ToStrUtil.Method(chufa.getText()).equals("")) {
					ToastUtil.showToast(context, "请输入出发交通工具");
				} else if (ToStrUtil.Method(shiyou.getText()).equals("")) {
					ToastUtil.showToast(context, "请输入出差事由");
				} else {
					// The loading view is shown before the request starts, and the request's
					// callbacks hide it.
					loadingView.setVisibility(View.VISIBLE);
					loadingView.start();
					getUpdate();
				}
			}else{
				if (ToStrUtil.Method(applybusinessTitle.getText())
						.equals("")) {
					ToastUtil.showToast(context, "请选择出差类型");
				} else if (ToStrUtil.Method(chuchaiLeibieTitle.getText()).equals(
						"")) {
					ToastUtil.showToast(context, "请选择出差类别");
				} else if (ToStrUtil.Method(nameApply.getText()).equals("")) {
					ToastUtil.showToast(context, "请选择出差人员");
				} else if (ToStrUtil.Method(startTime.getText()).equals("")) {
					ToastUtil.showToast(context, "请选择开始时间");
				} else if (ToStrUtil.Method(chufaAddress.getText()).equals(
						"")) {
					ToastUtil.showToast(context, "请输入出发地点");
				} else if (ToStrUtil.Method(chuchaiAddress.getText()).equals(
						"")) {
					ToastUtil.showToast(context, "请输入出差地点");
				} else if (ToStrUtil.Method(chufa.getText()).equals("")) {
					ToastUtil.showToast(context, "请输入出发交通工具");
				} else if (ToStrUtil.Method(shiyou.getText()).equals("")) {
					ToastUtil.showToast(context, "请输入出差事由");
				} else {
					loadingView.setVisibility(View.VISIBLE);
					loadingView.start();
					getApplyBusiness();
				}
			}
			
			break;
		}
	}

	/**
	 * Vehicle entries keyed by "name", replaced wholesale each time getLeaveType succeeds.
	 */
	private List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
	/**
	 * Traveller records from the details response, each read for "user_name" and "user_id".
	 */
	private List<Map<String, Object>> list_more = new ArrayList<Map<String, Object>>();
	/**
	 * Shared by both transport dialogs; opening one replaces the reference, and the item and close
	 * listeners dismiss whatever this currently points to.
	 */
	private AlertDialog leixing_dialog = null;
	private ListView listViewLeixing;
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			android.content.Intent data) {
		// Only a result code of 2 from the person picker is used; any other result keeps the
		// earlier selection.
		if (resultCode == 2 && requestCode == REQUESTCODE) {
			String Id = ToStrUtil.Method(data.getStringExtra("renyuanId"));
			// Keeps the text between the first "[" and the first "]" and strips spaces, so "[12,
			// 34]" becomes "12,34". The names are handled the same way, and this replaces strId
			// rather than appending to it.
			strId = Id.substring(Id.indexOf("[") + 1, Id.indexOf("]"))
					.replace(" ", "");
			String name = ToStrUtil.Method(data.getStringExtra("renyuanName"));
			String Name = name.substring(name.indexOf("[") + 1,
					name.indexOf("]")).replace(" ", "");
			nameApply.setText(Name);
			
		}
	}
	
	private MyEditText shiyou; 
	private void getApplyBusinessDetails(){
		// Posts tId, pId and type from the intent to fetch the saved trip; on success it fills
		// every form field and the code fields that the update request later sends.
		RequestParams params = new RequestParams(
				HttpUrl.DAIBANSHIXIANGDETAILS_URL);
		params.addHeader("cookie", PreferenceUtils.getPrefString(context, "sid", null));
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
				loadingView.setVisibility(View.GONE);
				loadingView.stop();
			}

			@Override
			public void onSuccess(String response) {
				Log.i("response----------->", response);
				try {
					Map<String, Object> map = GjsonUtil.toMap(response);
					// Only code "success" fills the form; any other code just hides the loading
					// view, and parse exceptions are only printed.
					if (ToStrUtil.Method(map.get("code")).equals("success")) {// 成功
						loadingView.setVisibility(View.GONE);
						loadingView.stop();
						String data = ToStrUtil.Method(map.get("obj"));
						map = GjsonUtil.toMap(data);
						businessId = ToStrUtil.Method(map.get("id"));
						// Any timeType other than "1" is shown as long-term and stored as "2";
						// travel_type below maps the same way, with everything other than "1"
						// becoming "2".
						if(ToStrUtil.Method(map.get("timeType")).equals("1")){
							timeType = "1";
							applybusinessTitle.setText("短期出差");
						}else{
							timeType = "2";
							applybusinessTitle.setText("长期出差");
						}
						
						if(ToStrUtil.Method(map.get("travel_type")).equals("1")){
							travel_type = "1";
							chuchaiLeibieTitle.setText("省内");
						}else{
							travel_type = "2";
							chuchaiLeibieTitle.setText("省外");
						}
						// personnelTravelRecord holds a JSON list of travellers. The names are
						// joined with commas, so two records with names A and B give "A,B".
						String xingming = ToStrUtil.Method(map.get("personnelTravelRecord"));
						list_more = GjsonUtil.getInfoList(xingming);
						String strName = "";
						for (int i = 0; i < list_more.size(); i++) {
							if (i != 0) {
								strName = strName + ",";
							}
							strName = strName + list_more.get(i).get("user_name");
						}
						nameApply.setText(strName);
						// Walks the same list in the same order, so the ids line up with the names
						// by position. They are appended to strId, which starts as "".
						for (int i = 0; i < list_more.size(); i++) {
							if (i != 0) {
								strId = strId + ",";
							}
							strId = strId + list_more.get(i).get("user_id");
						}
						// Keeps the first 10 characters, the yyyy-MM-dd part of a longer
						// timestamp, which is the format the date comparison expects.
						String time = ToStrUtil.Method(map.get("start_time")).substring(0, 10);
						startTime.setText(time);
						String endtime = ToStrUtil.Method(map.get("end_time"));
						// 结束时间可以不选, 这时为空
				        endTime.setText(endtime.length() < 10 ? endtime : endtime.substring(0, 10));
						// The remaining fields are copied as strings straight from the response
						// keys.
						days.setText(ToStrUtil.Method(map.get("travel_days")));
						chufaAddress.setText(ToStrUtil.Method(map.get("departure")));
						chuchaiAddress.setText(ToStrUtil.Method(map.get("destination")));
						chufa.setText(ToStrUtil.Method(map.get("depart_transportation")));
						fanhui.setText(ToStrUtil.Method(map.get("return_transportation")));
						shiyou.setText(ToStrUtil.Method(map.get("travel_cause")));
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
	
	/** 获取交通工具 **/
	private void getLeaveType() {
		// Posts father_base_code "vehicle" and, on success, replaces list with the returned
		// entries. Network errors and cancellation are ignored, and a non-success code shows a
		// failure toast.
		RequestParams params = new RequestParams(
				HttpUrl.LEIXING_URL);
		params.addHeader("Cookie", PreferenceUtils.getPrefString(context, "sid", null));
		params.addBodyParameter("father_base_code", "vehicle");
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
						list = GjsonUtil.getInfoList(data);
					} else {
						ToastUtil.showToast(context, "获取失败");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/** 申请出差 **/
	private void getApplyBusiness() {
		// Sends the visible form text plus the timeType, travel_type and strId fields. End time,
		// days and return transport may be empty strings, since validation does not require them.
		RequestParams params = new RequestParams(HttpUrl.CHUCHAISHENQING_URL);
		params.addHeader("cookie", PreferenceUtils.getPrefString(this, "sid", null));
		params.addBodyParameter("userIds", strId);
		params.addBodyParameter("userNames", ToStrUtil.Method(nameApply.getText()));
		params.addBodyParameter("travel_type", travel_type);
		params.addBodyParameter("timeType", timeType);
		params.addBodyParameter("start_time",ToStrUtil.Method(startTime.getText()));
		params.addBodyParameter("end_time", ToStrUtil.Method(endTime.getText()));
		params.addBodyParameter("travel_days", ToStrUtil.Method(days.getText()));
		params.addBodyParameter("departure",ToStrUtil.Method(chufaAddress.getText()));
		params.addBodyParameter("destination",ToStrUtil.Method(chuchaiAddress.getText()));
		params.addBodyParameter("depart_transportation", ToStrUtil.Method(chufa.getText()));
		params.addBodyParameter("return_transportation", ToStrUtil.Method(fanhui.getText()));
		params.addBodyParameter("travel_cause", ToStrUtil.Method(shiyou.getText()));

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
				Log.i("response------------>", response);
				try {
					Map<String, Object> map = GjsonUtil.toMap(response);
					// The screen closes only on a success code; on failure the form stays filled
					// so the user can retry.
					if (ToStrUtil.Method(map.get("code")).equals("success")) {
						ToastUtil.showToast(context, "申请成功");
						finish();
					} else {
						ToastUtil.showToast(context, "申请失败");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	private void getUpdate(){
		// Same body as a new application, plus id set to businessId from the details response, so
		// this path relies on getApplyBusinessDetails having succeeded first.
		RequestParams params = new RequestParams(HttpUrl.CHUCHAIGENGXIN_URL);
		params.addHeader("cookie", PreferenceUtils.getPrefString(this, "sid", null));
		params.addBodyParameter("id", businessId);
		params.addBodyParameter("userIds", strId);
		params.addBodyParameter("userNames", ToStrUtil.Method(nameApply.getText()));
		params.addBodyParameter("travel_type", travel_type);
		params.addBodyParameter("timeType", timeType);
		params.addBodyParameter("start_time",ToStrUtil.Method(startTime.getText()));
		params.addBodyParameter("end_time", ToStrUtil.Method(endTime.getText()));
		params.addBodyParameter("travel_days", ToStrUtil.Method(days.getText()));
		params.addBodyParameter("departure",ToStrUtil.Method(chufaAddress.getText()));
		params.addBodyParameter("destination",ToStrUtil.Method(chuchaiAddress.getText()));
		params.addBodyParameter("depart_transportation", ToStrUtil.Method(chufa.getText()));
		params.addBodyParameter("return_transportation", ToStrUtil.Method(fanhui.getText()));
		params.addBodyParameter("travel_cause", ToStrUtil.Method(shiyou.getText()));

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
				Log.i("response------------>", response);
				try {
					Map<String, Object> map = GjsonUtil.toMap(response);
					if (ToStrUtil.Method(map.get("code")).equals("success")) {
						// The approval request is sent only after the update succeeds; a failed
						// update leaves the task as it was.
						getLeaveTongyi();
					} else {
						ToastUtil.showToast(context, "申请失败");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	private void getLeaveTongyi(){
		// Completes the task given by tId and processInstanceId with type "travel", an empty
		// reason and an empty length.
		RequestParams params = new RequestParams(
				HttpUrl.SHENPITONGYI);
		params.addHeader("cookie", PreferenceUtils.getPrefString(context, "sid", null));
		params.addBodyParameter("taskId",id);
		params.addBodyParameter("processInstanceId",processInstanceId);
		params.addBodyParameter("reason","");
		params.addBodyParameter("length","");
		params.addBodyParameter("type","travel");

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
					if (ToStrUtil.Method(map.get("code")).equals("success")) {// 成功
						loadingView.setVisibility(View.GONE);
						loadingView.stop();
						ToastUtil.showToast(context, "申请成功");
						finish();
						// After a successful approval the activity finishes and the soft keyboard
						// is toggled to hide it.
						InputMethodManager imm = (InputMethodManager) ApplyBusinessActivity.this
								.getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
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
	 * The three wheels are reassigned each time the date dialog opens, and the scroll listener
	 * reads them from these fields.
	 */
	private WheelView year;
	private WheelView month;
	private WheelView day;

	/** 展示时间选择器 **/
	private void showDateAndTime() {
		// A full-screen dialog with a bottom slide animation, built fresh on every tap of a time
		// row.
		final AlertDialog dialog = new AlertDialog.Builder(context).create();
		dialog.show();
		Window window = dialog.getWindow();
		window.setContentView(R.layout.datapick);
		window.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		window.setWindowAnimations(R.style.AnimBottom);

		Calendar c = Calendar.getInstance();
		int curYear = c.get(Calendar.YEAR);
		int curMonth = c.get(Calendar.MONTH) + 1;// 通过Calendar算出的月数要+1
		int curDate = c.get(Calendar.DATE);

		year = (WheelView) window.findViewById(R.id.year);
		year.addScrollingListener(scrollListener);
		// initYear configures the year field, so it must come after that field is assigned; the
		// month and day calls follow the same order.
		initYear(curYear);
		month = (WheelView) window.findViewById(R.id.month);
		month.addScrollingListener(scrollListener);

		initMonth();
		day = (WheelView) window.findViewById(R.id.day);
		// The day wheel has no scroll listener; only year and month scrolls rebuild its range.
		initDay(curYear, curMonth);
		// Wheel positions are offsets: year index is year minus 1950, month index is month minus
		// 1, and day index is date minus 1, so year 1950 is index 0.
		year.setCurrentItem(curYear - 1950);
		month.setCurrentItem(curMonth - 1);
		day.setCurrentItem(curDate - 1);

		year.setVisibleItems(6);
		month.setVisibleItems(6);
		day.setVisibleItems(6);

		Button ok = (Button) window.findViewById(R.id.set);
		Button cancel = (Button) window.findViewById(R.id.cancel);
		ok.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Builds unpadded text that the parse and format calls below pad. For example,
				// year index Y-1950, month index 1 and day index 4 give "Y-2-5", which becomes
				// "Y-02-05".
				String date = (year.getCurrentItem() + 1950) + "-"
						+ (month.getCurrentItem() + 1) + "-"
						+ (day.getCurrentItem() + 1);
				try {
					SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
					Date d = format.parse(date);
					String newStr = format.format(d);
					if (type.equals("1")) {
						startTime.setText(newStr);
					} else {
						endTime.setText(newStr);
					}
					// Both fields are parsed. If either one is still empty, a ParseException is
					// thrown: the chosen date stays in its field and the catch block only closes
					// the dialog, so picking a start date before any end date skips the order
					// check.
					Date dt1 = formatter.parse(startTime.getText().toString());
					Date dt2 = formatter.parse(endTime.getText().toString());
					// A start strictly later than the end clears whichever field was just picked;
					// equal dates are accepted.
					if (dt1.getTime() > dt2.getTime()) {
						Toast.makeText(ApplyBusinessActivity.this, "结束时间不能早于开始时间",
								Toast.LENGTH_SHORT).show();
						if (type.equals("1")) {
							startTime.setText("");
							dialog.dismiss();
						} else {
							endTime.setText("");
							dialog.dismiss();
						}
					} else {
						dialog.dismiss();
					}
				} catch (ParseException e1) {
					e1.printStackTrace();
					dialog.dismiss();
				}
			}
		});

		cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		LinearLayout cancelLayout = (LinearLayout)window.findViewById(R.id.view_none);

		// Touching the area outside the picker closes the dialog. Returning false leaves the touch
		// event unconsumed.
		cancelLayout.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent motionEvent) {
				dialog.dismiss();
				return false;
			}
		});

	}

	/**
	 * 年
	 * 
	 * @param curYear
	 */
	private void initYear(int curYear) {
		// Years 1950 to 2999, with wrap-around scrolling.
		NumericWheelAdapter numericWheelAdapter = new NumericWheelAdapter(this,
				1950, 2999);
		numericWheelAdapter.setLabel("年");
		year.setViewAdapter(numericWheelAdapter);
		year.setCyclic(true);// 是否可循环滑动
	}

	/**
	 * 月 "%02d"组成两位数0x形式
	 */
	private void initMonth() {
		// Months 1 to 12, shown as two digits.
		NumericWheelAdapter numericWheelAdapter = new NumericWheelAdapter(this,
				1, 12, "%02d");
		numericWheelAdapter.setLabel("月");
		month.setViewAdapter(numericWheelAdapter);
		month.setCyclic(true);
	}

	/**
	 * 日
	 * 
	 * @param year
	 * @param month
	 */
	private void initDay(int year, int month) {
		// 日 1--31
		NumericWheelAdapter numericWheelAdapter = new NumericWheelAdapter(this,
				1, getDay(year, month), "%02d");
		numericWheelAdapter.setLabel("日");
		day.setViewAdapter(numericWheelAdapter);
		day.setCyclic(true);
	}

	/**
	 * When a year or month scroll stops, the day wheel's adapter is rebuilt with that month's
	 * length; for example, month 2 in a year divisible by 4 gives 29 rows.
	 */
	OnWheelScrollListener scrollListener = new OnWheelScrollListener() {
		@Override
		public void onScrollingStarted(WheelView wheel) {
		}

		@Override
		public void onScrollingFinished(WheelView wheel) {
			int n_year = year.getCurrentItem() + 1950;
			int n_month = month.getCurrentItem() + 1;

			initDay(n_year, n_month);
		}
	};

	/** 天 **/
	private int getDay(int year, int month) {
		// A year counts as leap only when year % 4 == 0. So month 2 of a year with remainder 0
		// gives 29 and any other gives 28; months 1, 3, 5, 7, 8, 10 and 12 give 31, and the rest
		// give 30.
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

	@Override
	protected void onPause() {
		super.onPause();
		// The push and statistics libraries get the lifecycle callbacks they expect, paired with
		// the calls in onResume.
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
