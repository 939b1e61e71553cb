/*
 * A screen for entering each overtime worker's start and end time. onCreate fills the rows either
 * from a JSON list passed in for editing or from a comma-separated list of names, then shows them
 * through RequestDetailsAdapter. Tapping a row opens a wheel picker for the start time, and
 * confirming it opens a second picker for the end time; both write into the shared rows. The
 * finish button copies the rows into the adapter's three result lists and returns them with result
 * code 3.
 */
package com.zt.zoa.workovertime;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.byl.testdate.adapter.NumericWheelAdapter;
import com.byl.testdate.widget.OnWheelScrollListener;
import com.byl.testdate.widget.WheelView;
import com.tencent.stat.StatService;
import com.zt.zoa.R;
import com.zt.zoa.adapter.RequestDetailsAdapter;
import com.zt.zoa.bean.RequestBean;
import com.zt.zoa.utils.GjsonUtil;
import com.zt.zoa.utils.ToStrUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 加班明细：每个加班人员的开始、结束时间和时长
 */
public class RequestDetailsActivity extends Activity implements OnClickListener {
	private ListView listview;
	private RequestDetailsAdapter adapter;
	/**
	 * Shared with the adapter: the pickers write times into these rows, and notifyDataSetChanged
	 * redraws them.
	 */
	private List<RequestBean> bean = new ArrayList<RequestBean>();
	/**
	 * Wheels of the dialog opened last; each new picker reassigns them, and scrollListener reads
	 * them when it rebuilds the day wheel.
	 */
	private WheelView year, month, day, hour, mins;
	/**
	 * This pattern matches the text the confirm button writes, so a time chosen earlier parses
	 * back into the picker.
	 */
	private SimpleDateFormat formatter = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm", Locale.CHINA);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// 去掉标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The window feature is requested above, before setContentView, because it must come
		// before the content is set.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_requestdetails);
		init();
		Intent intent = getIntent();
		String liebiao = intent.getStringExtra("liebiao");
		if (liebiao != null) {
			// 修改申请：已有的加班人员明细
			try {
				// A parse failure is only printed, and any rows added before it stay in place.
				List<Map<String, Object>> list = GjsonUtil.getInfoList(liebiao);
				for (int i = 0; i < list.size(); i++) {
					bean.add(new RequestBean(ToStrUtil.Method(list.get(i).get(
							"user_name")), ToStrUtil.Method(list.get(i).get(
							"start_time")), ToStrUtil.Method(list.get(i).get(
							"end_time")), ToStrUtil.Method(list.get(i).get(
							"overtime_times"))));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			// 新申请：选择的加班人员
			String[] names = ToStrUtil.Method(intent.getStringExtra("name"))
					.split(",");
			// Empty pieces from doubled or trailing commas are skipped; for example "A,,B," gives
			// two rows with empty times.
			for (int i = 0; i < names.length; i++) {
				if (!names[i].equals("")) {
					bean.add(new RequestBean(names[i], "", "", ""));
				}
			}
		}
		adapter = new RequestDetailsAdapter(this, bean);
		listview.setAdapter(adapter);
	}

	private void init() {
		findViewById(R.id.requestdetails_back).setOnClickListener(this);
		findViewById(R.id.requestdetails_finish).setOnClickListener(this);
		listview = (ListView) findViewById(R.id.requestdetails_listview);
		listview.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// 先选开始时间，再选结束时间
				showDateAndTime(arg2, true);
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.requestdetails_back:
			finish();
			break;
		case R.id.requestdetails_finish:
			// The result lists are cleared first so that pressing finish again does not append
			// duplicates.
			adapter.resultstart.clear();
			adapter.resultend.clear();
			adapter.resultday.clear();
			List<RequestBean> result = adapter.init();
			// All three lists are filled in row order, so index i in each belongs to the same
			// person.
			for (int i = 0; i < result.size(); i++) {
				adapter.resultstart.add(ToStrUtil.Method(result.get(i)
						.getStartTime()));
				adapter.resultend.add(ToStrUtil.Method(result.get(i)
						.getEndTime()));
				adapter.resultday.add(ToStrUtil.Method(result.get(i).getDays()));
			}
			Intent data = new Intent();
			// Each list is sent as its toString text rather than as an array.
			data.putExtra("startTime", adapter.resultstart.toString());
			data.putExtra("endTime", adapter.resultend.toString());
			data.putExtra("day", adapter.resultday.toString());
			// The caller recognises this result by code 3.
			setResult(3, data);
			finish();
			break;
		}
	}

	/**
	 * 选择日期和时间，start为true时设置开始时间，否则设置结束时间
	 */
	private void showDateAndTime(final int position, final boolean start) {
		// 从已选的时间开始，没有时从当前时间开始
		String value = start ? bean.get(position).getStartTime() : bean.get(
				position).getEndTime();
		// An unset end time starts from the start time just chosen, so the end picker opens near
		// it.
		if (ToStrUtil.Method(value).equals("") && !start) {
			value = bean.get(position).getStartTime();
		}
		final Calendar c = Calendar.getInstance();
		// An empty or unparsable value leaves c at the current time.
		if (!ToStrUtil.Method(value).equals("")) {
			try {
				c.setTime(formatter.parse(value));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		final AlertDialog dialog = new AlertDialog.Builder(this).create();
		// The dialog is shown first so that the custom layout set next replaces the content the
		// AlertDialog creates.
		dialog.show();
		Window window = dialog.getWindow();
		window.setContentView(R.layout.my_new_pop_layout);
		window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		window.setWindowAnimations(R.style.AnimBottom);
		year = (WheelView) window.findViewById(R.id.new_year);
		year.addScrollingListener(scrollListener);
		// Item index = year - 1950, which matches setCurrentItem below and the + 1950 in the OK
		// handler.
		initWheel(year, 1950, 2999, null, " 年");
		month = (WheelView) window.findViewById(R.id.new_month);
		month.addScrollingListener(scrollListener);
		initWheel(month, 1, 12, "%02d", " 月");
		day = (WheelView) window.findViewById(R.id.new_day);
		// The day wheel is sized for the starting month before its item is set; scrollListener
		// resizes it after the year or month wheel stops.
		initDay(c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1);
		hour = (WheelView) window.findViewById(R.id.new_hour);
		initWheel(hour, 0, 23, "%02d", " 时");
		mins = (WheelView) window.findViewById(R.id.new_mins);
		initWheel(mins, 0, 59, "%02d", " 分");
		year.setCurrentItem(c.get(Calendar.YEAR) - 1950);
		// Calendar months start at 0, which matches the month wheel's item index even though it
		// shows 1 to 12.
		month.setCurrentItem(c.get(Calendar.MONTH));
		day.setCurrentItem(c.get(Calendar.DAY_OF_MONTH) - 1);
		hour.setCurrentItem(c.get(Calendar.HOUR_OF_DAY));
		mins.setCurrentItem(c.get(Calendar.MINUTE));

		TextView ok = (TextView) window.findViewById(R.id.set);
		TextView cancel = (TextView) window.findViewById(R.id.cancel);
		ok.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The year gets 1950 added back, and month and day get 1 added back; hour and
				// minute are used as they are, zero-padded to match formatter.
				String time = String.format(Locale.CHINA,
						"%d-%02d-%02d %02d:%02d", year.getCurrentItem() + 1950,
						month.getCurrentItem() + 1, day.getCurrentItem() + 1,
						hour.getCurrentItem(), mins.getCurrentItem());
				dialog.dismiss();
				// Confirming a start time opens the end-time picker for the same row; the first
				// dialog is dismissed before that, so only one is showing.
				if (start) {
					bean.get(position).setStartTime(time);
					adapter.notifyDataSetChanged();
					showDateAndTime(position, false);
				} else {
					bean.get(position).setEndTime(time);
					adapter.notifyDataSetChanged();
				}
			}
		});
		cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		LinearLayout cancelLayout = (LinearLayout) window
				.findViewById(R.id.view_none);
		// Touching the area around the panel closes the dialog without saving; returning false
		// lets the touch go on.
		cancelLayout.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				dialog.dismiss();
				return false;
			}
		});
	}

	OnWheelScrollListener scrollListener = new OnWheelScrollListener() {
		@Override
		public void onScrollingStarted(WheelView wheel) {
		}

		@Override
		public void onScrollingFinished(WheelView wheel) {
			// Rebuilds the day wheel with the chosen month's length, e.g. 29 items for February of
			// a leap year.
			initDay(year.getCurrentItem() + 1950, month.getCurrentItem() + 1);
		}
	};

	private void initWheel(WheelView wheel, int min, int max, String format,
			String label) {
		NumericWheelAdapter numericWheelAdapter = format == null ? new NumericWheelAdapter(
				this, min, max) : new NumericWheelAdapter(this, min, max,
				format);
		numericWheelAdapter.setLabel(label);
		wheel.setViewAdapter(numericWheelAdapter);
		// Cyclic wheels wrap from the last item back to the first.
		wheel.setCyclic(true);
		wheel.setVisibleItems(6);
	}

	// 按年月设置天数
	private void initDay(int y, int m) {
		Calendar calendar = Calendar.getInstance();
		// Day 1 gives a valid date in the target month for getActualMaximum to read.
		calendar.set(y, m - 1, 1);
		initWheel(day, 1, calendar.getActualMaximum(Calendar.DAY_OF_MONTH),
				"%02d", " 日");
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The push and stats SDKs follow the activity's pause and resume.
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
