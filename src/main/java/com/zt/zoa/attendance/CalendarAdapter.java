/*
 * Backs a 49-cell calendar grid for one month of attendance data: seven weekday headers, then 42
 * date cells covering the end of the previous month, the shown month and the start of the next. A
 * constructor fixes the shown year and month and calls getCalendar. getCalendar asks
 * SpecialCalendar for the month length and first weekday, then getweek fills dayNumber with
 * "day.lunarText" labels. getweek also matches every record list against each in-month day,
 * collecting the matching cell indexes into the mShowDate lists. getView later reads dayNumber,
 * counts and those index lists to draw each cell's text, colour, status mark and, for one list, a
 * click action.
 */
package com.zt.zoa.attendance;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zt.zoa.R;
import com.zt.zoa.calender.LunarCalendar;
import com.zt.zoa.calender.SpecialCalendar;
import com.zt.zoa.reissuecard.ReissueCardActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class CalendarAdapter extends BaseAdapter {
	private boolean isLeapyear = false; // 是否为闰年
	private int daysOfMonth = 0; // 某月的天数
	private int dayOfWeek = 0; // 具体某一天是星期几
	private int lastDaysOfMonth = 0; // 上一个月的总天数
	private Context context;
	/**
	 * Indexes 0 to 6 hold the weekday headers as "weekday. ", so the first date cell is index 7
	 * and the last is 48.
	 */
	private String[] dayNumber = new String[49]; // 一个gridview中的日期存入此数组中
	private String currentYear = "";
	private String currentMonth = "";
	private String currentDay = "";

	private SpecialCalendar sc = null;
	private LunarCalendar lc = null;
	private Resources res = null;
	private Drawable drawable = null;

	private List<Map<String, Object>> mTypeMsg1 = null; // 统计个人签到异常次数
	private List<Map<String, Object>> mTypeMsg2 = null; // 统计个人休假
	private List<Map<String, Object>> mTypeMsg3 = null; // 统计驳回补签次数
	private List<Map<String, Object>> mTypeMsg4 = null; // 统计未发提交考勤
	private List<Map<String, Object>> mTypeMsg5 = null; // 统计公司出差
	private String day;
	/**
	 * These hold the cell indexes of in-month days matched by the record list with the same
	 * number, and getweek rebuilds them on every getCalendar call.
	 */
	private List<Integer> mShowDate1 = null;
	private List<Integer> mShowDate2 = null;
	private List<Integer> mShowDate3 = null;
	private List<Integer> mShowDate4 = null;
	private List<Integer> mShowDate5 = null;
	private String[] week;
	private String count;
	private String[] counts = new String[49]; // the count of the clock-in record marked on each cell

	/**
	 * Month and day are not zero-padded, so today's parts compare equal to String.valueOf(month)
	 * and String.valueOf(day) in getweek; month 3 day 5 gives "3" and "5", not "03" and "05".
	 */
	private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-M-d");
	private String sysDate = "";
	private String sys_year = "";
	private String sys_month = "";
	private String sys_day = "";
	private String sch_year = "";
	private String sch_month = "";
	private String sch_day = "";
	private int selectPosition;

	/**
	 * Splits today's formatted date into sys_year, sys_month and sys_day, which getweek uses to
	 * find today's cell; the other constructors run this first.
	 */
	public CalendarAdapter() {
		Date date = new Date();
		sysDate = sdf.format(date); // 当期日期
		sys_year = sysDate.split("-")[0];
		sys_month = sysDate.split("-")[1];
		sys_day = sysDate.split("-")[2];
	}

	/**
	 * Each mTypeMsg field ends up holding the argument itself, null included, and getweek skips
	 * any list that is null.
	 */
	public CalendarAdapter(Context context, Resources rs, int jumpMonth,
			int jumpYear, int year_c, int month_c, int day_c,
			List<Map<String, Object>> TypeMsg1,
			List<Map<String, Object>> TypeMsg2,
			List<Map<String, Object>> TypeMsg3,
			List<Map<String, Object>> TypeMsg4,
			List<Map<String, Object>> TypeMsg5) {
		this();
		this.context = context;
		week = context.getResources().getStringArray(R.array.week);// 获取星期资源
		sc = new SpecialCalendar();
		lc = new LunarCalendar();
		this.res = rs;
		int stepYear = year_c + jumpYear;
		int stepMonth = month_c + jumpMonth;
		if (TypeMsg1 != null) {
			mTypeMsg1 = TypeMsg1;
		} else {
			mTypeMsg1 = new ArrayList<Map<String, Object>>();
		}
		mTypeMsg1 = TypeMsg1;
		if (null != TypeMsg1 && TypeMsg1.size() > 0) {
			Log.d("debug", "mTypeMsg:" + TypeMsg1.size());
			EventTagFlag = new int[TypeMsg1.size()];
		}

		if (TypeMsg2 != null) {
			mTypeMsg2 = TypeMsg2;
		} else {
			mTypeMsg2 = new ArrayList<Map<String, Object>>();
		}
		mTypeMsg2 = TypeMsg2;
		if (null != TypeMsg2 && TypeMsg2.size() > 0) {
			Log.d("debug", "mTypeMsg2:" + TypeMsg2.size());
			EventTagFlag = new int[TypeMsg2.size()];
		}

		if (TypeMsg3 != null) {
			mTypeMsg3 = TypeMsg3;
		} else {
			mTypeMsg3 = new ArrayList<Map<String, Object>>();
		}
		mTypeMsg3 = TypeMsg3;
		if (null != TypeMsg3 && TypeMsg3.size() > 0) {
			Log.d("debug", "mTypeMsg3:" + TypeMsg3.size());
			EventTagFlag = new int[TypeMsg3.size()];
		}

		if (TypeMsg4 != null) {
			mTypeMsg4 = TypeMsg4;
		} else {
			mTypeMsg4 = new ArrayList<Map<String, Object>>();
		}
		mTypeMsg4 = TypeMsg4;
		if (null != TypeMsg4 && TypeMsg4.size() > 0) {
			Log.d("debug", "mTypeMsg4:" + TypeMsg4.size());
			EventTagFlag = new int[TypeMsg4.size()];
		}

		if (TypeMsg5 != null) {
			mTypeMsg5 = TypeMsg5;
		} else {
			mTypeMsg5 = new ArrayList<Map<String, Object>>();
		}
		mTypeMsg5 = TypeMsg5;
		if (null != TypeMsg5 && TypeMsg5.size() > 0) {
			Log.d("debug", "mTypeMsg5:" + TypeMsg5.size());
			EventTagFlag = new int[TypeMsg5.size()];
		}

		// Positive counts wrap into 1 to 12 and add whole years: stepMonth 13 gives month 1 of
		// year_c+1, and 24 gives month 12 of year_c+1, since a multiple of 12 is December of the
		// year before.
		if (stepMonth > 0) {
			// 往下一个月滑动
			if (stepMonth % 12 == 0) {
				stepYear = year_c + stepMonth / 12 - 1;
				stepMonth = 12;
			} else {
				stepYear = year_c + stepMonth / 12;
				stepMonth = stepMonth % 12;
			}
		} else {
			// 往上一个月滑动
			stepYear = year_c - 1 + stepMonth / 12;
			// Zero and negative counts step back: 0 gives month 12 of year_c-1, -11 gives month 1
			// of year_c-1, and -12 gives month 12 of year_c-2. Java's remainder keeps the sign, so
			// adding 12 brings it into 1 to 12.
			stepMonth = stepMonth % 12 + 12;
			if (stepMonth % 12 == 0) {

			}
		}

		currentYear = String.valueOf(stepYear); // 得到当前的年份
		currentMonth = String.valueOf(stepMonth); // 得到本月

		currentDay = String.valueOf(day_c); // 得到当前日期是哪天
		// 得到跳转到的月份中有多少天
		getCalendar(Integer.parseInt(currentYear),
				Integer.parseInt(currentMonth), Integer.parseInt(currentDay));
	}

	/**
	 * 点击每一个item时返回item中的日期
	 */
	public String getDateByClickItem(int position) {
		// Header cells return "weekday. " and date cells "day.lunarText", so callers split on the
		// dot to get the day.
		return dayNumber[position];
	}

	/**
	 * 在点击gridView时，得到这个月中第一天的位置
	 */
	public int getStartPositon() {
		// dayOfWeek counts the leading cells taken by the previous month, and the 7 header cells
		// come before those, so dayOfWeek 3 puts day 1 at index 10.
		return dayOfWeek + 7;
	}

	/**
	 * 在点击gridView时，得到这个月中最后一天的位置
	 */
	public int getEndPosition() {
		// With dayOfWeek 3 and 31 days, the last day sits at 3+31+7-1 = 40.
		return (dayOfWeek + daysOfMonth + 7) - 1;
	}

	private int[] EventTagFlag;

	/**
	 * Shows year and month exactly as given, with empty mShowDate lists and no record lists, so
	 * getweek marks no events.
	 */
	public CalendarAdapter(Context context, Resources rs, int year, int month,
			int day) {
		this();
		this.context = context;
		week = context.getResources().getStringArray(R.array.week);// 获取星期资源
		sc = new SpecialCalendar();
		lc = new LunarCalendar();
		this.res = rs;

		mShowDate1 = new ArrayList<Integer>();
		mShowDate2 = new ArrayList<Integer>();
		mShowDate3 = new ArrayList<Integer>();
		mShowDate4 = new ArrayList<Integer>();
		mShowDate5 = new ArrayList<Integer>();

		currentYear = String.valueOf(year); // 得到当前的年份
		currentMonth = String.valueOf(month); // 得到本月

		currentDay = String.valueOf(day); // 得到当前日期是哪天

		getCalendar(Integer.parseInt(currentYear),
				Integer.parseInt(currentMonth), Integer.parseInt(currentDay));
	}

	/**
	 * Needs sc, lc and week already set, as the constructors ensure. It refreshes the month
	 * figures that getweek and getView read, then rebuilds every label and mark. lastDaysOfMonth
	 * uses this year's leap flag for month-1.
	 */
	public void getCalendar(int year, int month, int day) {
		isLeapyear = sc.isLeapYear(year); // 是否为闰年
		daysOfMonth = sc.getDaysOfMonth(isLeapyear, month); // 某月的总天数
		dayOfWeek = sc.getWeekdayOfMonth(year, month); // 某月第一天为星期几
		lastDaysOfMonth = sc.getDaysOfMonth(isLeapyear, month - 1); // 上一个月的总天数
		getweek(year, month, day);

	}

	@Override
	public int getCount() {
		// Always 49, seven headers plus six weeks of seven days, whatever the month's length.
		return dayNumber.length;
	}

	@Override
	public Object getItem(int position) {
		// The position itself stands for the item; the date text comes from getDateByClickItem.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	private SpannableString sp;
	private int currentFlag = -1; // 用于标记当天
	private int holiDayFlag = -2; // 用于标记某一天是否是节假日
	private int workFlag = 0; // 用于标记某一天是否是工作日
	private String showYear = "";
	private String showMonth = "";
	private String showDay;

	private String animalsYear = "";
	private String leapMonth = "";
	private String cyclical = "";

	private String solarMonth;
	private String lunarMonth;

	@SuppressLint("ResourceAsColor")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {

			// Inflated without a parent; a recycled view skips this and is reset field by field
			// below.
			convertView = LayoutInflater.from(context).inflate(
					R.layout.zt_calendar_item, null);
		}
		final TextView tv = (TextView) convertView.findViewById(R.id.tvtext);
		final ImageView iv = (ImageView) convertView
				.findViewById(R.id.zhuangtai);

		// Header labels split into the weekday name and a single space, date labels into the day
		// number and the lunar text.
		String d = dayNumber[position].split("\\.")[0];// 日
		String dv = dayNumber[position].split("\\.")[1];// 农历日

		sp = new SpannableString(d + "\n" + dv);
		sp.setSpan(new StyleSpan(Typeface.BOLD), 0, d.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);// 粗体
		sp.setSpan(new RelativeSizeSpan(1.3f), 0, d.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);// 设置字体大小
		if (dv != null || dv != "") {
			// The span end uses dayNumber's length, which equals the shown text's length because
			// the "." there and the "\n" here are both one character; the span starts just after
			// the newline.
			sp.setSpan(new RelativeSizeSpan(0.75f), d.length()+1, dayNumber[position]
					.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		tv.setText(sp);
		tv.setTextColor(Color.GRAY);
		// Header cells are hidden here and every other cell shown, as a reused cell may have been a header.
		if (position < 7){
			tv.setVisibility(View.GONE);
		} else {
			tv.setVisibility(View.VISIBLE);
		}
		// Only the indexes from day 1's cell to the last day's cell belong to the shown month;
		// with dayOfWeek 3 and 30 days that is 10 to 39.
		if (position < daysOfMonth + dayOfWeek+7 && position >= dayOfWeek +7) {
			tv.setVisibility(View.VISIBLE);
			tv.setTextColor(res.getColor(R.color.zt_ri_li_text_clor));// 当月字体设黑
		} else {
			// 非本月日期字体设灰
			tv.setTextColor(Color.GRAY);
		}

		// A reused cell may still carry another day's mark and click, so both start empty here.
		iv.setBackgroundResource(0);
		tv.setOnClickListener(null);
		tv.setClickable(false);
		// The lists are applied in order, so a later list's mark replaces an earlier one on the
		// same cell. The Integer element unboxes for ==, so values, not references, are compared.
		for (int i = 0; i < mShowDate1.size(); i++) {
			if (mShowDate1.get(i) == position) {// 事件标志1
				iv.setBackgroundResource(R.drawable.today_yellow);
			}
		}
		for (int i = 0; i < mShowDate2.size(); i++) {
			if (mShowDate2.get(i) == position) {// 事件标志2
				iv.setBackgroundResource(R.drawable.today_purple);
			}
		}
		for (int i = 0; i < mShowDate3.size(); i++) {// 事件标志3
			if (mShowDate3.get(i) == position) {
				iv.setBackgroundResource(R.drawable.today_red);

				// This listener stays even when a later list replaces the red mark on the same
				// cell; it opens ReissueCardActivity with type "1" and reissueType "2".
				tv.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						Intent intent = new Intent(context,
								ReissueCardActivity.class);
						intent.putExtra("type", "1");
						intent.putExtra("reissueType", "2");
						context.startActivity(intent);
					}
				});
			}
		}
		for (int i = 0; i < mShowDate4.size(); i++) {
			if (mShowDate4.get(i) == position) {// 事件标志4
				// counts holds the count of the record that getweek matched to this cell. It must
				// parse as an integer.
				if (Integer.parseInt(counts[position]) > 2) {
					// A count above 2 gives green; 2 or less, including 0 and negatives, gives
					// black.
					iv.setBackgroundResource(R.drawable.today_green);
				} else {
					iv.setBackgroundResource(R.drawable.today_black);
				}
			}
		}
		for (int i = 0; i < mShowDate5.size(); i++) {
			if (mShowDate5.get(i) == position) {
				iv.setBackgroundResource(R.drawable.today_blue);
			}
		}

		return convertView;
	}

	/**
	 * Clears the five index lists, then walks all 49 cells in four bands: headers, previous-month
	 * days, shown-month days where records are matched, and next-month days. Record dates are text
	 * whose first ten characters are read as yyyy-MM-dd; shorter text or non-digits there throw.
	 */
	private void getweek(int year, int month, int mday) {
		int j = 1;
		if (mShowDate1 == null) {
			mShowDate1 = new ArrayList<Integer>();
		} else {
			mShowDate1.clear();
		}
		if (mShowDate2 == null) {
			mShowDate2 = new ArrayList<Integer>();
		} else {
			mShowDate2.clear();
		}
		if (mShowDate3 == null) {
			mShowDate3 = new ArrayList<Integer>();
		} else {
			mShowDate3.clear();
		}
		if (mShowDate4 == null) {
			mShowDate4 = new ArrayList<Integer>();
		} else {
			mShowDate4.clear();
		}
		if (mShowDate5 == null) {
			mShowDate5 = new ArrayList<Integer>();
		} else {
			mShowDate5.clear();
		}
		for (int i = 0; i < dayNumber.length; i++) {
			if (i < 7) {
				dayNumber[i] = week[i] + ". ";
			} else if (i < dayOfWeek + 7) { // 前一个月
				// temp+i counts up to the previous month's last day: with lastDaysOfMonth 30 and
				// dayOfWeek 3, cells 7, 8 and 9 get 28, 29 and 30.
				int temp = lastDaysOfMonth - dayOfWeek + 1 - 7;
				String lunarDay = lc.getLunarDate(year, month - 1, temp + i,
						false);
				dayNumber[i] = (temp + i) + "." + lunarDay;

			} else if (i < daysOfMonth + dayOfWeek + 7) {// 本月

				// Cell i holds day i - dayOfWeek - 6, so with dayOfWeek 3, cell 10 is day 1.
				day = String.valueOf(i - dayOfWeek + 1 - 7); // 得到的日期
				String lunarDay = lc.getLunarDate(year, month, i - dayOfWeek
						+ 1 - 7, false);

				dayNumber[i] = (i - dayOfWeek + 1 - 7) + "." + lunarDay;

				// currentFlag takes today's cell only when the shown year and month are today's;
				// otherwise it keeps its earlier value.
				if (sys_year.equals(String.valueOf(year))
						&& sys_month.equals(String.valueOf(month))
						&& sys_day.equals(day)) {
					currentFlag = i;
					Log.e("riqi", day + " 日期是：" + currentFlag);
				}

				if (null != mTypeMsg1) {
					for (int s = 0; s < mTypeMsg1.size(); s++) {
						String num = mTypeMsg1.get(s).get("start_time")
								.toString();
						// Characters 0-4, 5-7 and 8-10 are taken as year, month and day, so the
						// text must be zero-padded like yyyy-MM-dd.
						String a = num.substring(0, 10);
						String b = a.substring(0, 4);
						String c = a.substring(5, 7);
						String d = a.substring(8, 10);
						// An end_time whose text is "null" is matched on its start day only; any
						// other end_time marks every day from start to end inclusive.
						if(mTypeMsg1.get(s).get("end_time").toString().equals("null")){
							if (b.equals(String.valueOf(year))
									&& Integer.parseInt(c) == month
									&& Integer.parseInt(d) == Integer.parseInt(day)) {
								mShowDate1.add(i);
							}
						}else{
							String num1 = mTypeMsg1.get(s).get("end_time")
									.toString();
							String a1 = num1.substring(0, 10);
							String b1 = a1.substring(0, 4);
							String c1 = a1.substring(5, 7);
							String d1 = a1.substring(8, 10);
							// 按 yyyyMMdd 整数比较整个日期
							int start = Integer.parseInt(b) * 10000 + Integer.parseInt(c) * 100 + Integer.parseInt(d);
							int end = Integer.parseInt(b1) * 10000 + Integer.parseInt(c1) * 100 + Integer.parseInt(d1);
							// For year Y, month 3 and day 5 this gives Y*10000+305, so integer
							// order follows date order across month and year ends.
							int current = year * 10000 + month * 100 + Integer.parseInt(day);
							if (start <= current && current <= end) {
								mShowDate1.add(i);
							}
						}

						
					}
				}
				
				
				// These records are always treated as ranges from start_time to end_time, both
				// days included.
				if (null != mTypeMsg2) {
					for (int s = 0; s < mTypeMsg2.size(); s++) {
						String num = mTypeMsg2.get(s).get("start_time")
								.toString();
						String a = num.substring(0, 10);
						String b = a.substring(0, 4);
						String c = a.substring(5, 7);
						String d = a.substring(8, 10);
						String num1 = mTypeMsg2.get(s).get("end_time")
								.toString();
						String a1 = num1.substring(0, 10);
						String b1 = a1.substring(0, 4);
						String c1 = a1.substring(5, 7);
						String d1 = a1.substring(8, 10);
						int start = Integer.parseInt(b) * 10000 + Integer.parseInt(c) * 100 + Integer.parseInt(d);
						int end = Integer.parseInt(b1) * 10000 + Integer.parseInt(c1) * 100 + Integer.parseInt(d1);
						int current = year * 10000 + month * 100 + Integer.parseInt(day);
						if (start <= current && current <= end) {
							mShowDate2.add(i);
						}
					}
				}
				
				
				// A record marks only the single day of its application_time.
				if (null != mTypeMsg3) {
					for (int s = 0; s < mTypeMsg3.size(); s++) {
						String num = mTypeMsg3.get(s).get("application_time")
								.toString();
						String a = num.substring(0, 10);
						String b = a.substring(0, 4);
						String c = a.substring(5, 7);
						String d = a.substring(8, 10);
						if (b.equals(String.valueOf(year))
								&& Integer.parseInt(c) == month
								&& Integer.parseInt(d) == Integer.parseInt(day)) {
							mShowDate3.add(i);
						}
					}
				}
				if (null != mTypeMsg4) {
					for (int s = 0; s < mTypeMsg4.size(); s++) {
						String num = mTypeMsg4.get(s).get("create_time")
								.toString();
						// count is read before the date check. When several records fall on one
						// day, counts[i] keeps the last one's value and i is added to mShowDate4
						// once per record.
						count = mTypeMsg4.get(s).get("count").toString();
						String a = num.substring(0, 10);
						String b = a.substring(0, 4);
						String c = a.substring(5, 7);
						String d = a.substring(8, 10);
						if (b.equals(String.valueOf(year))
								&& Integer.parseInt(c) == month
								&& Integer.parseInt(d) == Integer.parseInt(day)) {
							mShowDate4.add(i);
							counts[i] = count;
						}
					}
				}
				// Matched as an inclusive range like mTypeMsg2, but under the startDate and
				// endDate keys.
				if (null != mTypeMsg5) {
					for (int s = 0; s < mTypeMsg5.size(); s++) {
						String num = mTypeMsg5.get(s).get("startDate")
								.toString();
						String a = num.substring(0, 10);
						String b = a.substring(0, 4);
						String c = a.substring(5, 7);
						String d = a.substring(8, 10);
						String num1 = mTypeMsg5.get(s).get("endDate")
								.toString();
						String a1 = num1.substring(0, 10);
						String b1 = a1.substring(0, 4);
						String c1 = a1.substring(5, 7);
						String d1 = a1.substring(8, 10);
						int start = Integer.parseInt(b) * 10000 + Integer.parseInt(c) * 100 + Integer.parseInt(d);
						int end = Integer.parseInt(b1) * 10000 + Integer.parseInt(c1) * 100 + Integer.parseInt(d1);
						int current = year * 10000 + month * 100 + Integer.parseInt(day);
						if (start <= current && current <= end) {
							mShowDate5.add(i);
						}
					}
				}
				// These run on every in-month cell with the same arguments, each pass overwriting
				// the last, so the values left are those from the last in-month cell's pass.
				setShowYear(String.valueOf(year));
				setShowMonth(String.valueOf(month));
				setShowDay(String.valueOf(mday));

				setAnimalsYear(lc.animalsYear(lc.getYear()));
				setLeapMonth(lc.leapMonth == 0 ? "" : String
						.valueOf(lc.leapMonth));
				setCyclical(lc.cyclical(lc.getYear()));
				LunarCalendar.getMoth(month);
				LunarCalendar.getData(mday - 1);
				setSolar(lc.getLunarMonth());

			} else {// 下一个月
				// j restarts at 1 on each getweek call, so next-month cells count 1, 2, 3 and on
				// up to cell 48.
				String lunarDay = lc
						.getLunarDate(year, month + 1, j, false);
				dayNumber[i] = j + "." + lunarDay;
				j++;
			}
		}

		String abc = "";
		for (int i = 0; i < dayNumber.length; i++) {
			abc = abc + dayNumber[i] + ":";
		}

	}

	public void matchScheduleDate(int year, int month, int day) {

	}

	public String getShowYear() {
		return showYear;
	}

	public void setShowYear(String showYear) {
		this.showYear = showYear;
	}

	/**
	 * showDay holds the day passed to getCalendar, not the day of any cell.
	 */
	public void setShowDay(String showDay) {
		this.showDay = showDay;
	}

	public String getShowDay() {
		return showDay;
	}

	public String getShowMonth() {
		return showMonth;
	}

	public void setShowMonth(String showMonth) {
		this.showMonth = showMonth;
	}

	public String getAnimalsYear() {
		return animalsYear;
	}

	public void setAnimalsYear(String animalsYear) {
		this.animalsYear = animalsYear;
	}

	public String getLeapMonth() {
		return leapMonth;
	}

	public void setLeapMonth(String leapMonth) {
		this.leapMonth = leapMonth;
	}

	public String getCyclical() {
		return cyclical;
	}

	public void setCyclical(String cyclical) {
		this.cyclical = cyclical;
	}

	public String getLunarMonth() {
		return lunarMonth;
	}

	/**
	 * lunarMonth changes only through this setter; getweek stores lc.getLunarMonth through
	 * setSolar instead.
	 */
	public void setLunarMonth(String lunarMonth) {
		this.lunarMonth = lunarMonth;
	}

	/**
	 * Returns the value getweek stored from lc.getLunarMonth.
	 */
	public String getSolar() {
		return solarMonth;
	}

	public void setSolar(String solarMonth) {
		this.solarMonth = solarMonth;
	}
}
