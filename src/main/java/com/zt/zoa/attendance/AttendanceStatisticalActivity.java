/*
 * Shows one month's attendance figures, with buttons that step the month back or forward. The
 * month is kept as an offset, jumpMonth, from the year and month computed in the constructor. Each
 * step rebuilds a CalendarAdapter from that offset and writes its shown year and month into
 * topText. getAttendanceStatistical then posts topText's text as dataTime and fills the TextViews
 * from the response, so topText must be updated before every request. jumpMonth and jumpYear are
 * static, so the offset persists across instances of this activity within the same process.
 */
package com.zt.zoa.attendance;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.tencent.stat.StatService;
import com.zt.zoa.R;
import com.zt.zoa.attendance.CalendarAdapter;
import com.zt.zoa.utils.GjsonUtil;
import com.zt.zoa.utils.HttpUrl;
import com.zt.zoa.utils.PreferenceUtils;
import com.zt.zoa.utils.ToStrUtil;
import com.zt.zoa.utils.ToastUtil;
import com.zt.zoa.view.BounceLoadingView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class AttendanceStatisticalActivity extends FragmentActivity implements OnClickListener{
	private TextView name,gangwei,yingchuqing,shijichuqing,chidao,zaotui,queqing,canbu,shibingjia,yingkouqian,yixiunianjia;
	private TextView nianjiashengyu, jiaban, shangyuetiaoxiu, leijitiaoxiu,yitiaoxiu,ketiaoxiu;
	private BounceLoadingView loadingView;
	private Context context = this;
	private LinearLayout mBtnLeft,mBtnRight;
	private  List<Map<String, Object>> list =new ArrayList<Map<String, Object>>();
	/**
	 * Being static, the offset survives leaving and reopening this screen; nothing here resets it
	 * to 0.
	 */
	private static int jumpMonth = 0; // 每次翻页，增加或减去一个月,默认为0（即显示当前月）
	private static int jumpYear = 0; // 跨越的年数,默认为0(即当前年)
	private CalendarAdapter calV = null;
	private TextView topText = null;
	/**
	 * year_c and month_c are set in the constructor; day_c is never assigned here and stays 0 when
	 * passed to CalendarAdapter.
	 */
	private int year_c = 0;
	private int month_c = 0;
	private int day_c = 0;
	private String currentDate;
	
	@SuppressLint("SimpleDateFormat")
	public AttendanceStatisticalActivity() {  
		Date date = new Date();
		// Only the year and month pieces are used. A month formatted as 03 splits out as "03",
		// which parseInt turns into 3.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-d");
		currentDate = sdf.format(date); // 当期日期
		year_c = Integer.parseInt(currentDate.split("-")[0]);
		month_c = Integer.parseInt(currentDate.split("-")[1]);
	}
	public void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_attendancestatistical);
		// init must run first because it finds loadingView and fills topText, which the request
		// reads as dataTime.
		init();
		loadingView.setVisibility(View.VISIBLE);
		loadingView.start();
		getAttendanceStatistical();
	}
	
	private void init() {
		name=(TextView)this.findViewById(R.id.att_name);
		gangwei=(TextView)this.findViewById(R.id.att_gangwei);
		yingchuqing=(TextView)this.findViewById(R.id.att_yingchuqing);
		shijichuqing=(TextView)this.findViewById(R.id.att_shijichuqing);
		chidao=(TextView)this.findViewById(R.id.att_chidao);
		zaotui=(TextView)this.findViewById(R.id.att_zaotui);
		queqing=(TextView)this.findViewById(R.id.att_queqing);
		canbu=(TextView)this.findViewById(R.id.att_canbu);
		shibingjia=(TextView)this.findViewById(R.id.att_shibingjia);
		yingkouqian=(TextView)this.findViewById(R.id.att_yingkouqian);
		yixiunianjia=(TextView)this.findViewById(R.id.att_yixiunianjia);
		nianjiashengyu=(TextView)this.findViewById(R.id.att_nianjiashengyu);
		jiaban=(TextView)this.findViewById(R.id.att_jiaban);
		shangyuetiaoxiu=(TextView)this.findViewById(R.id.att_shangyuetiaoxiu);
		leijitiaoxiu=(TextView)this.findViewById(R.id.att_leijitiaoxiu);
		yitiaoxiu=(TextView)this.findViewById(R.id.att_yitiaoxiu);
		ketiaoxiu=(TextView)this.findViewById(R.id.att_ketiaoxiu);
		loadingView=(BounceLoadingView)findViewById(R.id.loadingView);
		loadingView.addBitmap(R.drawable.v2);
		loadingView.addBitmap(R.drawable.v3);
		loadingView.setShadowColor(Color.LTGRAY);
		loadingView.setDuration(700);
		findViewById(R.id.attendance_statistical_back).setOnClickListener(this);//点击返回
		
		mBtnLeft=(LinearLayout)findViewById(R.id.btn_prev_month);
		mBtnRight=(LinearLayout)findViewById(R.id.btn_next_month);
		mBtnLeft.setOnClickListener(this);
		mBtnRight.setOnClickListener(this);
		// 初始化日历
		calV = new CalendarAdapter(this, getResources(), jumpMonth, jumpYear,
				year_c, month_c, day_c, null, null, null, null, null);
		// topText is filled from calV, so the calendar adapter built just above must already
		// exist.
		topText = (TextView) findViewById(R.id.tv_month); 
		addTextToTopTextView(topText);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_prev_month:
			// The offset changes first, then topText is redrawn, then the fetch runs, because the
			// request reads the month from topText.
			jumpMonth--;
			upDateView();
			list.clear();
			loadingView.setVisibility(View.VISIBLE);
			loadingView.start();
			getAttendanceStatistical();
			break;
		case R.id.btn_next_month:
			jumpMonth++;
			upDateView();
			list.clear();
			loadingView.setVisibility(View.VISIBLE);
			loadingView.start();
			getAttendanceStatistical();
			break;
		case R.id.attendance_statistical_back:finish();
		break;
		default:
			break;
		}
		
	}
	
	/**
	 * Formats the shown month as year, dash, two-digit month and a trailing tab. A shown month of
	 * 7 becomes <year>-07 followed by a tab, while 11 stays 11. The request sends this text as
	 * dataTime after passing it through ToStrUtil.Method.
	 */
	public void addTextToTopTextView(TextView view) {
		StringBuffer textDate = new StringBuffer();
		if (Integer.parseInt(calV.getShowMonth()) <= 9) {
			textDate.append(calV.getShowYear()).append("-")
					.append("0" + calV.getShowMonth()).append("").append("\t");
		} else {
			textDate.append(calV.getShowYear()).append("-")
					.append(calV.getShowMonth()).append("").append("\t");
		}
		view.setText(textDate);
		view.setTextColor(Color.GRAY);
		view.setTypeface(Typeface.DEFAULT_BOLD);
	}
	/**
	 * Replaces calV with one built from the current jumpMonth and jumpYear, then refreshes topText
	 * from it.
	 */
	private void upDateView() {
		calV = new CalendarAdapter(this, getResources(), jumpMonth, jumpYear,
				year_c, month_c, day_c, null, null, null, null, null);
		addTextToTopTextView(topText);
}
	private void getAttendanceStatistical(){
		RequestParams  params =new RequestParams(HttpUrl.KAOQINGTONGJI_URL);
	    // Sends the value stored under the sid preference as the cookie header.
	    params.addHeader("cookie",PreferenceUtils.getPrefString(context, "sid", null));
	    params.addBodyParameter("dataTime",ToStrUtil.Method(topText.getText()));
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
			public void onSuccess(String str) {
				Log.i("response---------->", str);		
				 //Gson解析
							Map<String,Object> map;
							try {
								map = GjsonUtil.toMap(str);//解析总json
							// Any code other than success shows a toast and leaves the previous
							// figures on screen, since they are only cleared inside this branch.
							if (ToStrUtil.Method(map.get("code")).equals("success")) {
								loadingView.setVisibility(View.GONE);
								loadingView.stop();
								String data=ToStrUtil.Method(map.get("obj"));
								// 这个月没有数据时不留上个月的数字
								for (TextView figure : new TextView[] {yingchuqing, shijichuqing, chidao, zaotui, queqing, canbu, shibingjia,
										yingkouqian, yixiunianjia, nianjiashengyu, jiaban, shangyuetiaoxiu, leijitiaoxiu, yitiaoxiu, ketiaoxiu}) {
									figure.setText("");
								}
								// An obj that converts to the string null means the month has no
								// data. The figures stay blank, while name and gangwei keep
								// whatever they showed before.
								if (data.equals("null")) {
									list.clear();
								}else {
									list=GjsonUtil.getInfoList(data);//解析数组
									// Each row writes to the same TextViews, so with several rows
									// only the last one stays visible. Only yingchuqing and
									// shijichuqing get a label prefix; the rest show the bare
									// value.
									for (int i=0;i<list.size();i++) {
										name.setText(ToStrUtil.Method(list.get(i).get("userName")));
										gangwei.setText(ToStrUtil.Method(list.get(i).get("department")));
										yingchuqing.setText("应出勤（天）："+ToStrUtil.Method(list.get(i).get("byycq")));
										shijichuqing.setText("实际出勤（天）："+ToStrUtil.Method(list.get(i).get("sjsbts")));
										chidao.setText(ToStrUtil.Method(list.get(i).get("kqcd")));
										zaotui.setText(ToStrUtil.Method(list.get(i).get("kqzt")));
										queqing.setText(ToStrUtil.Method(list.get(i).get("kqqq")));
										canbu.setText(ToStrUtil.Method(list.get(i).get("fcbts")));
										shibingjia.setText(ToStrUtil.Method(list.get(i).get("qjsbj")));
										yingkouqian.setText(ToStrUtil.Method(list.get(i).get("qjykts")));
										yixiunianjia.setText(ToStrUtil.Method(list.get(i).get("qjnjyx")));
										nianjiashengyu.setText(ToStrUtil.Method(list.get(i).get("qjnjsy")));
										jiaban.setText(ToStrUtil.Method(list.get(i).get("jbts")));
										shangyuetiaoxiu.setText(ToStrUtil.Method(list.get(i).get("sysytxts")));
										leijitiaoxiu.setText(ToStrUtil.Method(list.get(i).get("ljktxts")));
										yitiaoxiu.setText(ToStrUtil.Method(list.get(i).get("byytxts")));
										ketiaoxiu.setText(ToStrUtil.Method(list.get(i).get("syktxts")));
									}
								}
							}else {
								ToastUtil.showToast(context, "获取失败");
							}
							} catch (Exception e) {
								// Parse errors are only printed; onFinished still hides the
								// loading view.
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
		// Resuming does not refetch; data loads only in onCreate and on month changes.
		super.onResume();
		JPushInterface.onResume(this);
		 StatService.onResume(this);
	}	

}
