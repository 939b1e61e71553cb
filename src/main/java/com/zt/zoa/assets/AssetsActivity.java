/*
 * A screen for applying for a fixed asset: the user picks a type, then a name under that type, a
 * quantity and a date, and the form is posted to the apply URL. Tapping the type row posts to the
 * stock URL and parses the reply into list, a list of maps. The type dialog shows the distinct
 * assetSort values; choosing one fills listName with the assetName values of that type. Choosing a
 * name finds the matching entry in list and copies its id, spec and quantity limits into the form.
 * The quantity buttons, the watcher and shuzi share the displayed count. A background thread pings
 * the host and reports the timing to the stat service.
 */
package com.zt.zoa.assets;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.byl.testdate.adapter.NumericWheelAdapter;
import com.byl.testdate.widget.OnWheelScrollListener;
import com.byl.testdate.widget.WheelView;
import com.tencent.stat.StatAppMonitor;
import com.tencent.stat.StatService;
import com.zt.zoa.R;
import com.zt.zoa.adapter.AssetLeixingAdapter;
import com.zt.zoa.adapter.AssetsListAdapter;
import com.zt.zoa.utils.GjsonUtil;
import com.zt.zoa.utils.HttpUrl;
import com.zt.zoa.utils.ToStrUtil;
import com.zt.zoa.utils.ToastUtil;
import com.zt.zoa.view.BounceLoadingView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 申请固定资产
 */
public class AssetsActivity extends Activity implements View.OnClickListener {

	/** 上下文   */
	private Context context = this;
	
	/** ListView   */
	private ListView listViewName, listViewLeixing;
	
	/** 集合   */
	private List<Map<String, Object>> list = new ArrayList<>();
	
	/** map集合   */
	private Map<String, Object> map = new HashMap<String, Object>();
	
	/**
	 * Asset names of the chosen type, in the same order as their entries in list; rebuilt on each
	 * type choice and null until a type has been picked.
	 */
	private List<String> listName;
	
	PopupWindow menuWindow;
	
	private WheelView year;
	
	private WheelView month;
	
	private WheelView day;
	
	/**
	 * Held as fields so the item-click listeners can dismiss the dialog they belong to.
	 */
	private AlertDialog leixing_dialog = null, name_dialog = null;;
	
	/**
	 * highLimit and lowerLimit are the quantity bounds copied as strings from the chosen entry;
	 * they are parsed again on every plus or minus tap.
	 */
	private String url_kucun, url_shenqing, highLimit, lowerLimit;
	
	private TextView leixing, name, bianhao, guige, number, date, beizhu;
	
	private ImageView delete, add;
	
	private BounceLoadingView loadingView;
	
	private AssetLeixingAdapter leixingAdapter;
	
	private AssetLeixingAdapter nameAdapter;
	
	private AssetsListAdapter listAdapter;
	
	/**
	 * Current quantity as an int; the watcher reparses it from the number field after every text
	 * change.
	 */
	private int shuzi = 1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The window feature has to be requested before setContentView, or the platform throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_assets);
		init();
		// The URLs are read only by click handlers, so setting them after init still comes before
		// any request.
		url_kucun = HttpUrl.KUCUN_URL;
		url_shenqing = HttpUrl.ASSET_URL;
	}

	private void init() {
		findViewById(R.id.assets_tijiao).setOnClickListener(this);
		findViewById(R.id.assets_back).setOnClickListener(this);
		findViewById(R.id.assets_one).setOnClickListener(this);
		findViewById(R.id.assets_two).setOnClickListener(this);
		findViewById(R.id.assets_five).setOnClickListener(this); 
		findViewById(R.id.assets_six).setOnClickListener(this);
		delete = (ImageView) findViewById(R.id.asset_delete);
		add = (ImageView) findViewById(R.id.asset_add);
		
		leixing = (TextView) findViewById(R.id.assets_leixing);
		name = (TextView) findViewById(R.id.assets_name);
		bianhao = (TextView) findViewById(R.id.assets_bianhao);
		guige = (TextView) findViewById(R.id.assets_guige);
		number = (TextView) findViewById(R.id.asset_shuzi);
		// From here on, each text change of the field resets shuzi to the parsed value.
		number.addTextChangedListener(watcher);
		date = (TextView) findViewById(R.id.assets_date);
		beizhu = (TextView) findViewById(R.id.assets_beizhu);
		loadingView = (BounceLoadingView) findViewById(R.id.loadingView);
        loadingView.addBitmap(R.drawable.v2); 
        loadingView.addBitmap(R.drawable.v3); 
        loadingView.setShadowColor(Color.LTGRAY);
        loadingView.setDuration(700);
        
        //添加统计
      	StatAppMonitor monitor = new StatAppMonitor("ping:" + HttpUrl.HOST);
      	monitor.setInterfaceName("insertBean.do");

      	String ip = HttpUrl.HOST;
      	
      	// The thread captures monitor and ip and calls the stat service from off the main thread.
      	new Thread() { // ping 要几秒, 不在主线程等
      	@Override
      	public void run() {
      	Runtime run = Runtime.getRuntime();
      	Process proc = null;
      	try {
      		// Three probes sent 0.2 s apart, each waiting at most 1 s for a reply.
      		String pingCommand = "ping -c 3 -i 0.2 -W 1 "+ ip;
      		long starttime = System.currentTimeMillis(); 
      		proc = run.exec(pingCommand);
      		proc.waitFor();
      		//网络延迟的毫秒数  
      		long difftime = System.currentTimeMillis()-starttime;
      		monitor.setMillisecondsConsume(difftime);
      		//网络请求的返回值，成功返回0
      		int retCode = proc.waitFor();
      		monitor.setReturnCode(retCode);
      		monitor.setReqSize(6*1000);
      		monitor.setRespSize(3*1000);
      		monitor.setSampling(2);
      		// Result type 0 when ping exits with 0, 2 for any other exit code, and 1 when starting
      		// or waiting throws.
      		if (retCode == 0) {
      			monitor.setResultType(0);
  			} else {
  				monitor.setResultType(2);
  			}
      	} catch (Exception e) {
      		monitor.setResultType(1);
      	}finally{
      		if (proc != null) {
      			proc.destroy();
      		}
      	}
      	// Reached on every path, because the catch does not return.
      	StatService.reportAppMonitorStat(context, monitor);
      	}
      	}.start();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.assets_back:		//返回
				finish();
				break;
				
			case R.id.assets_tijiao:	//提交
				// The checks run in order (type, name, date), and only the first empty field gets
				// a toast. Id, spec, quantity and remark are not checked.
				if(leixing.getText().toString().equals("")){
					ToastUtil.showToast(context, "请选择类型");
				}else if(name.getText().toString().equals("")){
					ToastUtil.showToast(context, "请选择名称");
				}else if(date.getText().toString().equals("")){
					ToastUtil.showToast(context, "请选择时间");
				}else{
					// The loading view is hidden again in the request callbacks of getAsset.
					loadingView.setVisibility(View.VISIBLE);
					loadingView.start();
					getAsset();
				}
				break;
				
			case R.id.assets_one:	//选择申请类型
				getAssetLeixing();
							
				break;
				
			case R.id.assets_two:	//选择名称
				// A name needs a type first, because listName is built when the type is chosen.
				if(leixing.getText().toString().equals("")){
					ToastUtil.showToast(context, "请选择类型");
				}else{
					name_dialog = new AlertDialog.Builder(this).create();
					name_dialog.show();
					name_dialog.getWindow().setContentView(R.layout.assets_name_dialog);
					name_dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
					
					listViewName = (ListView) name_dialog.getWindow().findViewById(R.id.name_listview);
					
					if(listName.size() >4){
						listViewName.setMinimumHeight(180);
					}
					
					// Each opening wraps listName in a new adapter.
					if(listName.size() > 0){
						nameAdapter = new AssetLeixingAdapter(AssetsActivity.this, listName);
						listViewName.setAdapter(nameAdapter);
					}else{
						nameAdapter.notifyDataSetChanged();
					}
					
					// position indexes listName, so it counts only the entries of the current
					// type, not all of list.
					listViewName.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	
						@Override
						public void onItemClick(AdapterView<?> parent, View view,
								int position, long id) {
							String typename = ToStrUtil.Method(listName.get(position));
							name.setText(typename);
							// listName 只含当前类型的名称，需在 list 中找到对应条目
							Map<String, Object> item = list.get(position);
							// The loop counts entries whose assetSort equals the shown type and
							// takes the position-th match. Example: sorts [A, B, A], type A,
							// position 1: index becomes 0 at entry 0 and 1 at entry 2, so item is
							// list[2]. If nothing matches, item keeps list.get(position).
							int index = -1;
							for (Map<String, Object> entry : list) {
								if (entry.get("assetSort").equals(leixing.getText().toString())) {
									index++;
									if (index == position) {
										item = entry;
										break;
									}
								}
							}
							bianhao.setText(ToStrUtil.Method(item.get("assetId")));
							guige.setText(ToStrUtil.Method(item.get("norm")));
							highLimit = ToStrUtil.Method(item.get("highLimit"));
							lowerLimit = ToStrUtil.Method(item.get("lowerLimit"));
							// Writing "1" fires the watcher, which resets shuzi to 1 for the new
							// name.
							number.setText("1");
							name_dialog.dismiss();
						}
					});
					
					name_dialog.getWindow().findViewById(R.id.name_dialog_finish).setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							name_dialog.cancel();
						}
					});
					
					//数量减号点击事件
					delete.setOnClickListener(new View.OnClickListener() {
						// Both quantity listeners are set again each time the name dialog opens,
						// replacing the old ones. They read whatever limits the latest name choice
						// stored.
						@Override
						public void onClick(View arg0) {
							// When the count is below lowerLimit, the tap is only logged.
							// Otherwise the count drops by one but stops at 1: 3 becomes 2, 2
							// becomes 1, and 1 stays 1.
							if(Integer.parseInt(number.getText().toString()) < Integer.parseInt(lowerLimit)) {
								Log.i("---》", "不能点击");
							}else{
								shuzi = Integer.parseInt(number.getText().toString());
								
								if(shuzi > 2){
									shuzi--;
								}else{
									shuzi = 1;
									number.setText("1");
								}
								
								number.setText(shuzi + "");
							}
						}
					});
					
					//数量加号点击事件
					add.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View arg0) {
							// Increments only while the count is at most highLimit - 1, so the
							// count can reach highLimit. With a limit of 5, 4 becomes 5 and a tap
							// at 5 is only logged.
							if(Integer.parseInt(number.getText().toString()) > Integer.parseInt(highLimit) -1){
								Log.i("---》", "不能点击");
							}else{
								// shuzi matches the shown number through the watcher, so the
								// increment continues from what is displayed.
								shuzi++;
								number.setText(shuzi + "");
							}
						}
					});
					
				}
				break;
				
			case R.id.assets_six:	//选择日期
				showDateDialog();
				break;
		
			default:
				break;
		}
	}
	
	private TextWatcher watcher = new TextWatcher() {
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			
		}
		
		@Override
		public void afterTextChanged(Editable s) {
			// Expects an integer string; the activity itself writes only "1" or shuzi values into
			// this field.
			shuzi = Integer.parseInt(number.getText().toString());
		}
	};
	
	//获取类型
	private void getAssetLeixing() {
		// Posted with no body parameters. The cancel, error and finish callbacks are empty, so a
		// failed load shows nothing.
		RequestParams params = new RequestParams(url_kucun);
		x.http().post(params, new Callback.CommonCallback<String>() {
			@Override
			public void onCancelled(Callback.CancelledException arg0) {
				
			}
			
			@Override
			public void onError(Throwable exception, boolean arg1) {
				
			}
			
			@Override
			public void onFinished() {
				
			}
			
			@Override
			public void onSuccess(String json) {
				Log.i("response---------->", json);
				try {
					Map<String, Object> map = GjsonUtil.toMap(json);
					// The reply must carry code "success". obj is turned back into a string and
					// parsed a second time as a list of maps.
					if(ToStrUtil.Method(map.get("code")).equals("success")){
						String vlaue = ToStrUtil.Method(map.get("obj"));
						
						// list is replaced whole; the name dialog's lookup later searches this
						// list.
						list = GjsonUtil.getInfoList(vlaue);

						leixing_dialog = new AlertDialog.Builder(AssetsActivity.this).create();
						leixing_dialog.show();
						leixing_dialog.getWindow().setContentView(R.layout.assets_leixing_dialog);
						leixing_dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
						
						listViewLeixing = (ListView) leixing_dialog.getWindow().findViewById(R.id.leixing_listview);
						
						final List<String> listsort = new ArrayList<>();
						
						if(listsort.size() >4){
							listViewLeixing.setMinimumHeight(180);
						}
						
						// Collects the distinct sorts in order of first appearance, e.g. [A, B, A]
						// gives [A, B]. contains is a linear scan of listsort.
						for(int i=0; i<list.size(); i++){
							if(!listsort.contains(list.get(i).get("assetSort"))){
								listsort.add(list.get(i).get("assetSort").toString());
							}
						}
						
						leixingAdapter = new AssetLeixingAdapter(AssetsActivity.this, listsort);
						listViewLeixing.setAdapter(leixingAdapter);
						
						listViewLeixing.setOnItemClickListener(new AdapterView.OnItemClickListener() {
		
							@Override
							public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
								String type = ToStrUtil.Method(listsort.get(position));
								leixing.setText(type);
								// A name picked under another type no longer fits, so it is picked again.
								name.setText("");
								
								// Built in list order, which lets the name dialog match a position
								// back to its entry by counting.
								listName = new ArrayList<>();
								
								for(int i=0; i<list.size(); i++){
									if(list.get(i).get("assetSort").equals(type)){
										listName.add(list.get(i).get("assetName").toString());
										leixingAdapter.notifyDataSetChanged();
									}
								}
								
								// The type dialog closes only after listName has been rebuilt.
								leixing_dialog.dismiss();
							}
						});
						
						leixing_dialog.getWindow().findViewById(R.id.leixing_dialog_finish).setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								leixing_dialog.cancel();
							}
						});
					}else{
						// A non-success code shows a toast; parsing exceptions are only printed.
						ToastUtil.showToast(context, "获取失败");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	//申请固定资产信息
	private void getAsset() {
		// Every field is sent as shown text, and the quantity goes as the displayed digits.
		RequestParams params = new RequestParams(url_shenqing);
		params.addBodyParameter("assetSort", leixing.getText().toString());
		params.addBodyParameter("assetName", name.getText().toString());
		params.addBodyParameter("assetId", bianhao.getText().toString());
		params.addBodyParameter("norm", guige.getText().toString());
		params.addBodyParameter("quantity", number.getText().toString());
		params.addBodyParameter("applyDate", date.getText().toString());
		params.addBodyParameter("remark", beizhu.getText().toString());
		x.http().post(params, new Callback.CommonCallback<String>() {
			// The loading view is hidden on cancel, on error and in onFinished.
			@Override
			public void onCancelled(Callback.CancelledException arg0) {
				loadingView.stop();
				loadingView.setVisibility(View.GONE);
			}
			
			@Override
			public void onError(Throwable exception, boolean arg1) {
				loadingView.stop();
				loadingView.setVisibility(View.GONE);
			}
			
			@Override
			public void onFinished() {
				loadingView.stop();
				loadingView.setVisibility(View.GONE);
			}
			
			@Override
			public void onSuccess(String json) {
				Log.i("response---------->", json);
				try {
					Map<String, Object> map = GjsonUtil.toMap(json);
					// On success the screen closes. On failure a toast is shown and the form stays
					// filled so it can be sent again.
					if(ToStrUtil.Method(map.get("code")).equals("success")){
						loadingView.stop();
						loadingView.setVisibility(View.GONE);
						ToastUtil.showToast(context, "申请成功");
						finish();
					}else{
						ToastUtil.showToast(context, "申请失败");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	//选择日期对话框
	private void showDateDialog() {
		// The custom layout is set after show(), so it replaces the content the dialog sets up
		// when shown.
		final AlertDialog dialog = new AlertDialog.Builder(this).create();
		dialog.show();
		final Window window = dialog.getWindow();
		window.setContentView(R.layout.datapick); 
		WindowManager.LayoutParams wlp = window.getAttributes();
		wlp.width = WindowManager.LayoutParams.FILL_PARENT;
		wlp.height = WindowManager.LayoutParams.FILL_PARENT;
		window.setAttributes(wlp); 
		
		window.setWindowAnimations(R.style.AnimBottom);
		Button ok = (Button) window.findViewById(R.id.set);
		Button cancel = (Button) window.findViewById(R.id.cancel);
		Calendar c = Calendar.getInstance();
		int curYear = c.get(Calendar.YEAR);
		// Calendar.MONTH counts from 0, so adding 1 gives 1 to 12.
		int curMonth = c.get(Calendar.MONTH) + 1;
		int curDate = c.get(Calendar.DAY_OF_MONTH);
		year = (WheelView) window.findViewById(R.id.year);
		year.addScrollingListener(scrollListener);
		initYear(curYear);
		month = (WheelView) window.findViewById(R.id.month);
		month.addScrollingListener(scrollListener);
		initMonth();
		day = (WheelView) window.findViewById(R.id.day);
		// The day wheel gets no scroll listener; only the year and month wheels change how many
		// days it lists.
		initDay(curYear, curMonth);

		// Wheel items are offsets: year item = year - 1950, month and day items = value - 1.
		year.setCurrentItem(curYear - 1950);
		month.setCurrentItem(curMonth - 1);
		day.setCurrentItem(curDate - 1);

		year.setVisibleItems(6);
		month.setVisibleItems(6);
		day.setVisibleItems(6);
		ok.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				// Builds an unpadded year-month-day string. Parsing and formatting it with
				// yyyy-MM-dd pads it, so month 3 and day 7 become 03 and 07.
				String str = (year.getCurrentItem() + 1950) + "-"
						+ (month.getCurrentItem() + 1) + "-"
						+ (day.getCurrentItem() + 1);
				try {
					SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
					Date d = format.parse(str);
					String newStr = format.format(d);
					date.setText(newStr);
					dialog.dismiss();
				} catch (ParseException e) {
					e.printStackTrace();
				}
				// Also dismisses the dialog when parsing fails, so it never stays open.
				dialog.dismiss();
			}
		});
		cancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		//点击空白处时，隐藏掉对话框
		LinearLayout cancelLayout = (LinearLayout) window.findViewById(R.id.view_none);
		// Returns false, so the touch is not consumed after the dialog is dismissed.
		cancelLayout.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				dialog.dismiss();
				return false;
			}
		});
	}

	OnWheelScrollListener scrollListener = new OnWheelScrollListener() {
		public void onScrollingStarted(WheelView wheel) {
		}

		// Rebuilds the day wheel when the year or month wheel stops, so the day count fits the
		// chosen month.
		public void onScrollingFinished(WheelView wheel) {
			int n_year = year.getCurrentItem() + 1950;// 年
			int n_month = month.getCurrentItem() + 1;// 月

			initDay(n_year, n_month);
		}
	};
	/**
	 * 初始化年
	 *
	 */
	private void initYear(int curYear){
		// Covers 1950 to 2999, which matches the 1950 offset used to read and set the year wheel.
		NumericWheelAdapter numericWheelAdapter=new NumericWheelAdapter(this, 1950, 2999);
		numericWheelAdapter.setLabel("年");
		year.setViewAdapter(numericWheelAdapter);
		year.setCyclic(true);
	}
	/**
	 * 初始化月
	 *
	 */
	private void initMonth(){
		// "%02d" shows months as two digits; cyclic lets December scroll on to January.
		NumericWheelAdapter numericWheelAdapter = new NumericWheelAdapter(this, 1, 12, "%02d");
		numericWheelAdapter.setLabel("月");
		month.setViewAdapter(numericWheelAdapter);
		month.setCyclic(true);

	}

	/**
	 * 初始化日，天数随年月变化
	 */
	private void initDay(int year, int month) {
		// The upper bound comes from getDay, e.g. 28, 29, 30 or 31.
		NumericWheelAdapter numericWheelAdapter = new NumericWheelAdapter(this, 1, getDay(year, month), "%02d");
		numericWheelAdapter.setLabel("日");
		day.setViewAdapter(numericWheelAdapter);
		day.setCyclic(true);
	}

	/**
	 * 返回某年某月的天数
	 */
	private int getDay(int year, int month) {
		// A year is treated as leap when year % 4 is 0: month 2 then gives 29, otherwise 28.
		// Months 1, 3, 5, 7, 8, 10 and 12 give 31 and the rest give 30.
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
		// The push and stat pause hooks pair with the resume hooks in onResume.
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
