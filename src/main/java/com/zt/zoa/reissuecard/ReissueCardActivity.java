/*
 * Form screen for a missed clock-in request: it creates a new request, or loads an existing one,
 * edits it and approves its task. onCreate reads the intent extras. Type "1" shows a blank form;
 * any other type runs getReissueCardDetails, which fills the date, the period and the remark and
 * stores updateId and clockStatus for a later update. The confirm button checks the three fields.
 * It then posts either a new request (getReissueCard) or an update (getUpdate), and a successful
 * update chains into getLeaveTongyi to approve the task. Each successful response also starts a
 * background ping of HttpUrl.HOST, whose timing is reported through StatService.
 */
package com.zt.zoa.reissuecard;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.byl.testdate.adapter.NumericWheelAdapter;
import com.byl.testdate.widget.OnWheelScrollListener;
import com.byl.testdate.widget.WheelView;
import com.tencent.stat.StatAppMonitor;
import com.tencent.stat.StatService;
import com.zt.zoa.R;
import com.zt.zoa.utils.GjsonUtil;
import com.zt.zoa.utils.HttpUrl;
import com.zt.zoa.utils.PreferenceUtils;
import com.zt.zoa.utils.ToStrUtil;
import com.zt.zoa.utils.ToastUtil;
import com.zt.zoa.view.ActionSheetDialog;
import com.zt.zoa.view.BounceLoadingView;
import com.zt.zoa.view.MyTextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Map;

import org.json.JSONException;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class ReissueCardActivity extends Activity implements View.OnClickListener{
	/**
	 * Held so the anonymous network and dialog callbacks can pass the activity to toasts,
	 * preferences and StatService.
	 */
	private Context context = this;
	private Intent intent;
	/**
	 * fenlei comes from the "type" extra and only chooses blank-form or detail mode; leixing comes
	 * from "leixing" and is sent as "type" in the details request.
	 */
	private String fenlei,leixing;
	/**
	 * id comes from the "tId" extra and is sent as tId when loading details and as taskId when
	 * approving; reissueType chooses update versus create on confirm.
	 */
	private String id,processInstanceId,reissueType;
	private TextView timeOne,timeTwo;
	/**
	 * Period code sent to the server: "1" for the first sheet item, "2" for the second, "0" for
	 * the third. It is set either by the action sheet or by loaded details.
	 */
	private String clockStatus;
	private EditText reissuecardBeizhu;
	private LinearLayout shenpi;
	private BounceLoadingView loadingView;
	private MyTextView yijian;
	/**
	 * Record id taken from the loaded details and sent only by getUpdate; it stays null if details
	 * never loaded successfully.
	 */
	private String updateId;
	/**
	 * Visible only in blank-form mode (type "1"), hidden whenever the approval section is shown.
	 */
	private View one;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature must run before setContentView, otherwise the framework rejects the
		// title change.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reissuecard);
		
		// Views are looked up before the extras are read because the mode branch below toggles
		// shenpi, one and loadingView.
		init();
		intent = getIntent();
		fenlei   = intent.getStringExtra("type");
		id = intent.getStringExtra("tId");
		leixing = intent.getStringExtra("leixing");
		reissueType = intent.getStringExtra("reissueType");
		processInstanceId = intent.getStringExtra("processInstanceId");
		// The "type" extra must be present; calling equals on a missing extra throws
		// NullPointerException before the screen shows.
		if(fenlei.equals("1")){
			shenpi.setVisibility(View.GONE);
			one.setVisibility(View.VISIBLE);
		} else {
			shenpi.setVisibility(View.VISIBLE);
			one.setVisibility(View.GONE);
			// The loading view runs until the details callback's onSuccess or onFinished hides it.
			loadingView.setVisibility(View.VISIBLE);
			loadingView.start();
			getReissueCardDetails();
		} 
	}

	private void init() {
		reissuecardBeizhu = (EditText) findViewById(R.id.reissuecard_beizhu);
		timeOne = (TextView) findViewById(R.id.reissuecard_time_one);
		timeTwo = (TextView) findViewById(R.id.reissuecard_time_two);
		
		findViewById(R.id.reissuecard_back).setOnClickListener(this);
		findViewById(R.id.reissuecard_sure).setOnClickListener(this);
		findViewById(R.id.reissuecard_date_one).setOnClickListener(this);
		findViewById(R.id.reissuecard_date_two).setOnClickListener(this);
		
		loadingView = (BounceLoadingView) findViewById(R.id.loadingView);
		loadingView.addBitmap(R.drawable.v2);
		loadingView.addBitmap(R.drawable.v3);
		loadingView.setShadowColor(Color.LTGRAY);
		loadingView.setDuration(700);
		
		shenpi = (LinearLayout) findViewById(R.id.shenpiyijian);
		yijian = (MyTextView) findViewById(R.id.yijian);
		one = findViewById(R.id.view_one);
		// Stops a scrolling parent from stealing drags that start in the multi-line remark box, so
		// the box can scroll its own text; returning false keeps normal EditText touch handling.
		reissuecardBeizhu.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				v.getParent().requestDisallowInterceptTouchEvent(true);
				return false;
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.reissuecard_back:
			finish();
			break;
		case R.id.reissuecard_date_one:
			showDateDialog();
			break;
		case R.id.reissuecard_date_two:
			// Each sheet item sets clockStatus and the label together: validation checks the label
			// text, but the request sends clockStatus, so the two must stay in step.
			new ActionSheetDialog(this).builder()
			.setTitle("请选择时间").setCancelable(false)
			.setCanceledOnTouchOutside(false)
			.addSheetItem("上午", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
				@Override
				public void onClick(int which) {
					clockStatus = "1";
		            timeTwo.setText("上午");
				}
			})
			.addSheetItem("下午", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
				@Override
				public void onClick(int which) {
					clockStatus = "2";
		            timeTwo.setText("下午");
				}
			})
			.addSheetItem("全天", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
				@Override
				public void onClick(int which) {
					clockStatus = "0";
		            timeTwo.setText("全天");
				}
			}).show();
			break;
		case R.id.reissuecard_sure:
			// Both branches run the same checks in the same order (date, period, remark) and show
			// only the first missing one; reissueType must be non-null or this line throws.
			if(reissueType.equals("1")){
				if(ToStrUtil.Method(timeOne.getText()).equals("")){
					ToastUtil.showToast(context, "请选择忘记打卡日期");
				} else if(ToStrUtil.Method(timeTwo.getText()).equals("")){
					ToastUtil.showToast(context, "请选择忘记打卡时间");
				} else if(ToStrUtil.Method(reissuecardBeizhu.getText()).equals("")){
					ToastUtil.showToast(context, "请输入补卡事由");
				}  else {
					// The spinner is started here and stopped by the request callbacks.
					loadingView.setVisibility(View.VISIBLE);
					loadingView.start();
					getUpdate();
				} 
			} else {
				if(ToStrUtil.Method(timeOne.getText()).equals("")){
					ToastUtil.showToast(context, "请选择忘记打卡日期");
				} else if(ToStrUtil.Method(timeTwo.getText()).equals("")){
					ToastUtil.showToast(context, "请选择忘记打卡时间");
				} else if(ToStrUtil.Method(reissuecardBeizhu.getText()).equals("")){
					ToastUtil.showToast(context, "请输入补卡事由");
				}  else {
					loadingView.setVisibility(View.VISIBLE);
					loadingView.start();
					getReissueCard();
				} 
			}
			break;
		default:
			break;
		}
	}

	//-----------------------------------------补卡申请----------------------------------------
	private void getReissueCard() {
		// Create request: the empty id tells the server this is a new record rather than an
		// update.
		RequestParams params = new RequestParams(HttpUrl.BUKASHENQING_URL);
		// The session id saved in preferences is sent as the raw cookie header; a missing
		// preference gives a null header value.
		params.addHeader("cookie", PreferenceUtils.getPrefString(this, "sid", null));
		params.addBodyParameter("id", "");
		params.addBodyParameter("clockStatus", clockStatus);
		params.addBodyParameter("application_time", ToStrUtil.Method(timeOne.getText()));
		params.addBodyParameter("remark", ToStrUtil.Method(reissuecardBeizhu.getText()));
		// onFinished runs after success, error or cancel, so the loading view is hidden on every
		// outcome even though error and cancel also hide it.
		x.http().post(params, new Callback.CommonCallback<String>() {
			@Override
			public void onCancelled(Callback.CancelledException arg0) {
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
			public void onSuccess(String arg0) {
				Log.i("response-------->", arg0);
				try {
					Map map = GjsonUtil.toMap(arg0);
					// Only a "code" of exactly "success" counts; any other value, including a
					// missing one, shows the failure toast, and a JSONException from parsing is
					// only printed.
					if(ToStrUtil.Method(map.get("code")).equals("success")){
						ToastUtil.showToast(context, "申请成功");
						finish();
						// After finish(), the soft keyboard is toggled with HIDE_NOT_ALWAYS so it
						// does not stay on screen over the previous activity.
						InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
						imm.toggleSoftInput(0,InputMethodManager.HIDE_NOT_ALWAYS);
					} else {
						ToastUtil.showToast(context, "申请失败");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
				// ping 服务器统计耗时
				StatAppMonitor monitor = new StatAppMonitor("ping:" + HttpUrl.HOST);
				monitor.setInterfaceName("addNotclock.do");
				String ip = HttpUrl.HOST;
				new Thread() { // ping 要几秒, 不在主线程等
				@Override
				public void run() {
				Runtime run = Runtime.getRuntime();
				Process proc = null;
		        try {
		            // Sends three echo requests 0.2 s apart, waiting at most 1 s for each reply,
		            // so the process ends within a few seconds.
		            String ping = "ping -c 3 -i 0.2 -W 1 "+ip;
		            long starttime = System.currentTimeMillis();
		            // Elapsed time covers process start until the first waitFor returns; the
		            // second waitFor only reads the exit code of the already finished process.
		            proc = run.exec(ping);
		            proc.waitFor();
		            long difftime = System.currentTimeMillis() - starttime;
		            monitor.setMillisecondsConsume(difftime);
		            int ret = proc.waitFor();
		            monitor.setReturnCode(ret);
		            monitor.setReqSize(6000);
		            monitor.setRespSize(3000);
		            monitor.setSampling(2);
		            // Result type follows the exit code: 0 when ping exits with 0, 2 for any other
		            // exit code, and 1 (in the catch) when exec or waitFor throws.
		            if (ret == 0) {
		                monitor.setResultType(0);
		            } else {
		                monitor.setResultType(2);
		            }
		        } catch (Exception e) {
		            monitor.setResultType(1);
		        } finally {
		            // The process is destroyed in finally so it is released even when waiting
		            // fails; the report below still runs after any exception.
		            if (proc != null) {
		                proc.destroy();
		            }
		        }
		        //上报结果
		        StatService.reportAppMonitorStat(context, monitor);
				}
				}.start();
			}
		});
	}
	
//	----------------------------------补卡更新-------------------------------------
	private void getUpdate() {
		RequestParams params = new RequestParams(HttpUrl.BUKAGENGXIN_URL);
		params.addHeader("cookie", PreferenceUtils.getPrefString(this, "sid", null));
		// updateId must have been filled by getReissueCardDetails; this request depends on the
		// details having loaded first.
		params.addBodyParameter("id", updateId);
		params.addBodyParameter("clockStatus", clockStatus);
		params.addBodyParameter("application_time", ToStrUtil.Method(timeOne.getText()));
		params.addBodyParameter("remark", ToStrUtil.Method(reissuecardBeizhu.getText()));
		x.http().post(params, new Callback.CommonCallback<String>() {
			@Override
			public void onCancelled(Callback.CancelledException arg0) {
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
			public void onSuccess(String arg0) {
				Log.i("response-------->", arg0);
				try {
					Map map = GjsonUtil.toMap(arg0);
					if(ToStrUtil.Method(map.get("code")).equals("success")){
						// A successful update does not finish the screen itself; it goes on to
						// approve the task, and only that call's success closes the activity. This
						// call's onFinished hides the spinner while the approval request is still
						// pending.
						getLeaveTongyi();
					} else {
						ToastUtil.showToast(context, "申请失败");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
				// ping 服务器统计耗时
				StatAppMonitor monitor = new StatAppMonitor("ping:" + HttpUrl.HOST);
				monitor.setInterfaceName("updateNotclock.do");
				String ip = HttpUrl.HOST;
				new Thread() { // ping 要几秒, 不在主线程等
				@Override
				public void run() {
				Runtime run = Runtime.getRuntime();
				Process proc = null;
		        try {
		            String ping = "ping -c 3 -i 0.2 -W 1 "+ip;
		            long starttime = System.currentTimeMillis();
		            proc = run.exec(ping);
		            proc.waitFor();
		            long difftime = System.currentTimeMillis() - starttime;
		            monitor.setMillisecondsConsume(difftime);
		            int ret = proc.waitFor();
		            monitor.setReturnCode(ret);
		            monitor.setReqSize(6000);
		            monitor.setRespSize(3000);
		            monitor.setSampling(2);
		            if (ret == 0) {
		                monitor.setResultType(0);
		            } else {
		                monitor.setResultType(2);
		            }
		        } catch (Exception e) {
		            monitor.setResultType(1);
		        } finally {
		            if (proc != null) {
		                proc.destroy();
		            }
		        }
		        //上报结果
		        StatService.reportAppMonitorStat(context, monitor);
				}
				}.start();
			}
		});
	}
	
	//------------------------------同意-------------------------------------------
	private void getLeaveTongyi() {
		RequestParams params = new RequestParams(HttpUrl.SHENPITONGYI);
		params.addHeader("cookie", PreferenceUtils.getPrefString(context, "sid", null));
		// Approval uses the task id from the intent with the fixed type "notclock"; reason and
		// length are sent empty.
		params.addBodyParameter("taskId",id);
		params.addBodyParameter("type", "notclock");
		params.addBodyParameter("processInstanceId", processInstanceId);
		params.addBodyParameter("reason", "");
		params.addBodyParameter("length", "");
		x.http().post(params, new Callback.CommonCallback<String>() {
			@Override
			public void onCancelled(Callback.CancelledException arg0) {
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
			public void onSuccess(String arg0) {
				Log.i("response----------->", arg0);
				try {
					Map map = GjsonUtil.toMap(arg0);
					// Hiding the loading view here repeats what onFinished does, so the view is
					// hidden before the toast whichever branch runs.
					if(ToStrUtil.Method(map.get("code")).equals("success")){
						loadingView.setVisibility(View.GONE);
						loadingView.stop();
						ToastUtil.showToast(context, "申请成功");
						finish();
					} else {
						loadingView.setVisibility(View.GONE);
						loadingView.stop();
						ToastUtil.showToast(context, "申请失败");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
				// ping 服务器统计耗时
				StatAppMonitor monitor = new StatAppMonitor("ping:" + HttpUrl.HOST);
				monitor.setInterfaceName("updateNotclock.do");
				String ip = HttpUrl.HOST;
				new Thread() { // ping 要几秒, 不在主线程等
				@Override
				public void run() {
				Runtime run = Runtime.getRuntime();
				Process proc = null;
		        try {
		            String ping = "ping -c 3 -i 0.2 -W 1 "+ip;
		            long starttime = System.currentTimeMillis();
		            proc = run.exec(ping);
		            proc.waitFor();
		            long difftime = System.currentTimeMillis() - starttime;
		            monitor.setMillisecondsConsume(difftime);
		            int ret = proc.waitFor();
		            monitor.setReturnCode(ret);
		            monitor.setReqSize(6000);
		            monitor.setRespSize(3000);
		            monitor.setSampling(2);
		            if (ret == 0) {
		                monitor.setResultType(0);
		            } else {
		                monitor.setResultType(2);
		            }
		        } catch (Exception e) {
		            monitor.setResultType(1);
		        } finally {
		            if (proc != null) {
		                proc.destroy();
		            }
		        }
		        //上报结果
		        StatService.reportAppMonitorStat(context, monitor);
				}
				}.start();
			}
		});
	}

	//-----------------------------补卡详情-------------------------------------------
	private void getReissueCardDetails() {
		// Detail lookup keyed by the task id, the process instance id and the "leixing" extra; it
		// fills the form for editing.
		RequestParams params = new RequestParams(HttpUrl.DAIBANSHIXIANGDETAILS_URL);
		params.addHeader("cookie", PreferenceUtils.getPrefString(context, "sid", null));
		params.addBodyParameter("tId", id);
		params.addBodyParameter("pId", processInstanceId);
		params.addBodyParameter("type", leixing);
		x.http().post(params, new Callback.CommonCallback<String>() {
			@Override
			public void onCancelled(Callback.CancelledException arg0) {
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
			public void onSuccess(String arg0) {
				Log.i("response---------->", arg0);
				try {
					Map map = GjsonUtil.toMap(arg0);
					if(ToStrUtil.Method(map.get("code")).equals("success")){
						loadingView.setVisibility(View.GONE);
						loadingView.stop();
						// The "obj" field carries the record as nested JSON, so it is turned into
						// a string and parsed a second time.
						String data = ToStrUtil.Method(map.get("obj"));
						map = GjsonUtil.toMap(data);
						updateId = ToStrUtil.Method(map.get("id"));
						timeOne.setText(ToStrUtil.Method(map.get("application_time")));
						String times = ToStrUtil.Method(map.get("clockStatus"));
						clockStatus = times; // 不重选时段时更新仍带原时段
						// Only "1" and "2" get their own labels; any other value, including an
						// empty one, shows the third label, while clockStatus keeps the raw value.
						if(times.equals("1")){
							timeTwo.setText("上午");
						} else if(times.equals("2")){
							timeTwo.setText("下午");
						} else {
							timeTwo.setText("全天");
						}
						reissuecardBeizhu.setText(ToStrUtil.Method(map.get("remark")));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	OnWheelScrollListener scrollListener = new OnWheelScrollListener() {
		@Override
		public void onScrollingStarted(WheelView wheel) {
		}

		@Override
		public void onScrollingFinished(WheelView wheel) {
			// Wheel indexes start at 0, so the year is index + 1950 and the month is index + 1;
			// for example year index 74 and month index 1 give 2024 and 2.
			int n_year = year.getCurrentItem() + 1950;
			int n_month = month.getCurrentItem() + 1;
			// Rebuilds the day wheel so its length matches the chosen month, e.g. 2024 and 2 give
			// getDay = 29 entries; the day wheel's current index is not changed.
			initDay(n_year, n_month);
		}
	};
	private WheelView year;
	private WheelView month;
	private WheelView day;
	PopupWindow menuWindow;

	private void showDateDialog() {
		// The dialog is shown before its window content is replaced, because the layout is set on
		// the live window that show() creates.
		final AlertDialog dialog = new AlertDialog.Builder(this).create();
		dialog.show();
		Window window = dialog.getWindow();
		window.setContentView(R.layout.datapick);
		window.setLayout(WindowManager.LayoutParams.MATCH_PARENT,WindowManager.LayoutParams.MATCH_PARENT);
		window.setWindowAnimations(R.style.AnimBottom);
		
		Calendar c = Calendar.getInstance();
		int curYear = c.get(Calendar.YEAR);
		int curMonth = c.get(Calendar.MONTH) + 1;
		int curDate = c.get(Calendar.DATE);
		// year and month must be set before their listeners fire, and day must exist before
		// initDay runs, so these assignments follow this order.
		year = (WheelView) window.findViewById(R.id.year);
		year.addScrollingListener(scrollListener);
		initYear(curYear);

		month = (WheelView) window.findViewById(R.id.month);
		month.addScrollingListener(scrollListener);
		initMonth();

		day = (WheelView) window.findViewById(R.id.day);
		initDay(curYear, curMonth);

		// Places the wheels on today: indexes are value minus 1950 for the year and value minus 1
		// for the month and day.
		year.setCurrentItem(curYear - 1950);
		month.setCurrentItem(curMonth - 1);
		day.setCurrentItem(curDate - 1);

		year.setVisibleItems(6);
		month.setVisibleItems(6);
		day.setVisibleItems(6);
		final Button ok = (Button) window.findViewById(R.id.set);
		Button cancel = (Button) window.findViewById(R.id.cancel);
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Builds an unpadded "year-month-day" string; parsing and formatting again with
				// yyyy-MM-dd pads it, so month 3 and day 5 become 03 and 05.
				String str = year.getCurrentItem() + 1950+ "-" + (month.getCurrentItem() + 1) + "-" + (day.getCurrentItem() + 1);
				try {
					SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
					Date d = format.parse(str);
					String newStr = format.format(d);
					timeOne.setText(newStr);
					dialog.dismiss();
				} catch (ParseException e) {
					e.printStackTrace();
				}
				dialog.dismiss();
			}
		});
		cancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		
		// Any touch on this area closes the dialog without changing the date; returning false lets
		// the touch carry on.
		LinearLayout cancelLayout = (LinearLayout) window.findViewById(R.id.view_none);
		cancelLayout.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent motionEvent) {
				dialog.dismiss();
				return false;
			}
		});
	}

	private void initYear(int curYear) {
		// The range starts at 1950 to match the +1950 offset used when reading the wheel; cyclic
		// makes scrolling past 2999 wrap to 1950.
		NumericWheelAdapter numericWheelAdapter = new NumericWheelAdapter(this, 1950, 2999);
		numericWheelAdapter.setLabel("年");
		year.setViewAdapter(numericWheelAdapter);
		year.setCyclic(true);
	}

	private void initMonth() {
		// "%02d" shows months as two digits, but the stored value is still index + 1.
		NumericWheelAdapter numericWheelAdapter = new NumericWheelAdapter(this, 1, 12, "%02d");
		numericWheelAdapter.setLabel("月");
		month.setViewAdapter(numericWheelAdapter);
		month.setCyclic(true);
	}

	private void initDay(int year, int month) {
		// The day count comes from getDay, so the wheel runs from 1 to 28, 29, 30 or 31.
		NumericWheelAdapter numericWheelAdapter =new NumericWheelAdapter(this, 1, getDay(year, month), "%02d");
		numericWheelAdapter.setLabel("日");
		day.setViewAdapter(numericWheelAdapter);
		day.setCyclic(true);
	}

	/**
	 * Returns the number of days in a month: 31 for 1, 3, 5, 7, 8, 10 and 12, 30 for other months,
	 * and 29 or 28 for February.
	 */
	private int getDay(int year, int month) {
		int day = 30;
		boolean flag = false;
		// flag is true exactly when year % 4 is 0; it only affects February, e.g. 1952 gives 29
		// and 1953 gives 28.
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
	 * The push and statistics SDKs are told about pause and resume in pairs so they can track when
	 * the screen is in the foreground.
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
