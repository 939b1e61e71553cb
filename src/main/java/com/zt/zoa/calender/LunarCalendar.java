/*
 * Converts a Gregorian date to a lunar date by counting whole days from lunar new year 1900, then
 * walking the packed per-year table year by year and month by month, with a leap month placed
 * after its namesake. getLunarDate stores its result in fields, and getYear, getLunarMonth and
 * leapMonth only read those fields, so it must run first. The static helpers for stems and
 * branches, zodiac animals, and month and day names need no prior call.
 */
package com.zt.zoa.calender;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.TimeZone;

/**
 * 农历（阴历）。getLunarDate 把一个公历日期换算成农历，换算结果（农历年、月、日、是否闰月、
 * 当年闰几月）留在对象里，随后由 getYear、getLunarMonth 和 leapMonth 读出。
 * 支持 1900-01-31（农历 1900 年正月初一）到农历 2100 年年底。
 */
public class LunarCalendar {
	/**
	 * 农历 1900-2100 年每年的数据，由新月和中气的天文时刻（北京时间，1929 年以前为北京地方平时）
	 * 按"冬至在十一月、无中气之月为闰月"的规则算出（1906 年沿用当年历书的月份）。
	 * 低 4 位：闰几月，0 为无闰月；第 4-15 位：十二月到正月，1 为大月（30 天），0 为小月（29 天），
	 * 正月在第 15 位；第 16 位：闰月为大月。
	 */
	private static final int[] lunarInfo = {
			0x04bd8, 0x04ae0, 0x0a570, 0x054d5, 0x0d260, 0x0d950, 0x16554, 0x056a0, 0x09ad0, 0x055d2, // 1900-1909
			0x04ae0, 0x0a5b6, 0x0a4d0, 0x0d250, 0x1d255, 0x0b540, 0x0d6a0, 0x18da3, 0x095b0, 0x14977, // 1910-1919
			0x04970, 0x0a4b0, 0x1b0b6, 0x06a50, 0x06d40, 0x1ab54, 0x02b60, 0x09570, 0x052f2, 0x04970, // 1920-1929
			0x06566, 0x0d4a0, 0x0ea50, 0x16a95, 0x05ad0, 0x02b60, 0x186e3, 0x092e0, 0x1c8d7, 0x0c950, // 1930-1939
			0x0d4a0, 0x1d8a6, 0x0b550, 0x056a0, 0x1a5b4, 0x025d0, 0x092d0, 0x0d2b2, 0x0a950, 0x0b557, // 1940-1949
			0x06ca0, 0x0b550, 0x15355, 0x04da0, 0x0a5b0, 0x14573, 0x052b0, 0x0a9a8, 0x0e950, 0x06aa0, // 1950-1959
			0x0aea6, 0x0ab50, 0x04b60, 0x0aae4, 0x0a570, 0x05260, 0x0f263, 0x0d950, 0x05b57, 0x056a0, // 1960-1969
			0x096d0, 0x04dd5, 0x04ad0, 0x0a4d0, 0x0d4d4, 0x0d250, 0x0d558, 0x0b540, 0x0b6a0, 0x195a6, // 1970-1979
			0x095b0, 0x049b0, 0x0a974, 0x0a4b0, 0x0b27a, 0x06a50, 0x06d40, 0x0af46, 0x0ab60, 0x09570, // 1980-1989
			0x04af5, 0x04970, 0x064b0, 0x074a3, 0x0ea50, 0x06b58, 0x05ac0, 0x0ab60, 0x096d5, 0x092e0, // 1990-1999
			0x0c960, 0x0d954, 0x0d4a0, 0x0da50, 0x07552, 0x056a0, 0x0abb7, 0x025d0, 0x092d0, 0x0cab5, // 2000-2009
			0x0a950, 0x0b4a0, 0x0baa4, 0x0ad50, 0x055d9, 0x04ba0, 0x0a5b0, 0x15176, 0x052b0, 0x0a930, // 2010-2019
			0x07954, 0x06aa0, 0x0ad50, 0x05b52, 0x04b60, 0x0a6e6, 0x0a4e0, 0x0d260, 0x0ea65, 0x0d530, // 2020-2029
			0x05aa0, 0x076a3, 0x096d0, 0x04afb, 0x04ad0, 0x0a4d0, 0x1d0b6, 0x0d250, 0x0d520, 0x0dd45, // 2030-2039
			0x0b5a0, 0x056d0, 0x055b2, 0x049b0, 0x0a577, 0x0a4b0, 0x0aa50, 0x1b255, 0x06d20, 0x0ada0, // 2040-2049
			0x14b63, 0x09370, 0x049f8, 0x04970, 0x064b0, 0x168a6, 0x0ea50, 0x06aa0, 0x1a6c4, 0x0aae0, // 2050-2059
			0x092e0, 0x0d2e3, 0x0c960, 0x0d557, 0x0d4a0, 0x0da50, 0x05d55, 0x056a0, 0x0a6d0, 0x055d4, // 2060-2069
			0x052d0, 0x0a9b8, 0x0a950, 0x0b4a0, 0x0b6a6, 0x0ad50, 0x055a0, 0x0aba4, 0x0a5b0, 0x052b0, // 2070-2079
			0x0b273, 0x06930, 0x07337, 0x06aa0, 0x0ad50, 0x14b55, 0x04b60, 0x0a570, 0x054e4, 0x0d160, // 2080-2089
			0x0e968, 0x0d520, 0x0daa0, 0x16aa6, 0x056d0, 0x04ae0, 0x0a9d4, 0x0a2d0, 0x0d150, 0x0f252, // 2090-2099
			0x0d520 // 2100
	};

	private static final String[] chineseNumber = { "一", "二", "三", "四", "五", "六", "七", "八", "九", "十", "十一", "十二" };
	private static final String[] lunarMonthName = { "正月", "二月", "三月", "四月", "五月", "六月", "七月", "八月", "九月", "十月", "冬月", "腊月" };
	private static final String[] chineseTen = { "初", "十", "廿", "三" };
	private static final String[] Gan = { "甲", "乙", "丙", "丁", "戊", "己", "庚", "辛", "壬", "癸" };
	private static final String[] Zhi = { "子", "丑", "寅", "卯", "辰", "巳", "午", "未", "申", "酉", "戌", "亥" };
	private static final String[] Animals = { "鼠", "牛", "虎", "兔", "龙", "蛇", "马", "羊", "猴", "鸡", "狗", "猪" };

	/** 农历 1900 年正月初一，即公历 1900-01-31 */
	private static final long BASE_MILLIS = utcMillis(1900, 1, 31);

	private int year; // 农历年
	private int month; // 农历月 1-12
	private int day; // 农历日 1-30
	private boolean leap; // 是否闰月
	/**
	 * Overwritten by each getLunarDate call, so it describes only the last converted year.
	 */
	public int leapMonth = 0; // 所在农历年闰几月，0 为无闰月

	public LunarCalendar() {
	}

	private static long utcMillis(int year, int month, int day) {
		// 宽松模式下月份可越界：月 0 是上一年十二月，月 13 是下一年一月
		Calendar cal = new GregorianCalendar(TimeZone.getTimeZone("GMT"));
		// clear() drops the current time of day, so the result is exactly midnight.
		cal.clear();
		cal.set(year, month - 1, day);
		return cal.getTimeInMillis();
	}

	/** 农历 y 年的总天数 */
	private static int yearDays(int y) {
		// 348 is twelve 29-day months. The loop adds one day for each of the twelve month bits
		// from 0x8000 down to 0x10 that is set (a 30-day month), so seven big months give 355
		// before the leap month's days are added.
		int sum = 348;
		for (int i = 0x8000; i > 0x8; i >>= 1) {
			if ((lunarInfo[y - 1900] & i) != 0) {
				sum += 1;
			}
		}
		return sum + leapDays(y);
	}

	/** 农历 y 年闰月的天数，无闰月为 0 */
	private static int leapDays(int y) {
		if (leapMonth(y) != 0) {
			// Bit 16 picks 30 or 29 days; it is read only when the low four bits name a leap
			// month.
			return (lunarInfo[y - 1900] & 0x10000) != 0 ? 30 : 29;
		}
		return 0;
	}

	/** 农历 y 年闰几月，无闰月为 0 */
	private static int leapMonth(int y) {
		return lunarInfo[y - 1900] & 0xf;
	}

	/** 农历 y 年 m 月（非闰月）的天数 */
	private static int monthDays(int y, int m) {
		// 0x10000 >> m selects month m's bit: m = 1 gives 0x8000 and m = 12 gives 0x10.
		return (lunarInfo[y - 1900] & (0x10000 >> m)) != 0 ? 30 : 29;
	}

	/** 农历日的名称：初一 … 初十、十一 … 十九、二十、廿一 … 廿九、三十；不在 1-30 时为空串 */
	private static String getChinaDayString(int day) {
		if (day < 1 || day > 30) {
			return "";
		}
		// 10, 20 and 30 are handled apart because day % 10 - 1 would be -1 for them.
		if (day == 10) {
			return "初十";
		}
		if (day == 20) {
			return "二十";
		}
		if (day == 30) {
			return "三十";
		}
		// The tens digit picks the prefix and the units digit the numeral: 15 gives 十五, 21 gives
		// 廿一, 3 gives 初三.
		return chineseTen[day / 10] + chineseNumber[day % 10 - 1];
	}

	/**
	 * 公历 year_log 年 month_log 月 day_log 日的农历。month_log 可为 0（上一年十二月）或 13（下一年一月）。
	 * isday 为 true 时总是返回农历日（如"初一"、"十五"）；为 false 时，逢初一返回月名（如"正月"、"闰四月"），
	 * 其余返回农历日，供日历格子显示。
	 */
	public String getLunarDate(int year_log, int month_log, int day_log, boolean isday) {
		// Whole days since lunar new year 1900; for example, 1900-02-01 gives 1 and ends as 初二 of
		// 正月 1900.
		int offset = (int) ((utcMillis(year_log, month_log, day_log) - BASE_MILLIS) / 86400000L);

		int y = 1900;
		// Subtracts whole lunar years until the rest fits inside year y, leaving a 0-based day
		// within that year.
		while (offset >= yearDays(y)) {
			offset -= yearDays(y);
			y++;
		}
		int lm = leapMonth(y);
		int m = 1;
		boolean isLeap = false;
		// Uses up months in order; with lm = 4 the sequence is 4, leap 4, then 5, and the loop
		// stops in the month that still has days left.
		while (true) {
			int days = isLeap ? leapDays(y) : monthDays(y, m);
			if (offset < days) {
				break;
			}
			offset -= days;
			if (!isLeap && m == lm) {
				isLeap = true; // 闰月紧跟在同名的月之后
			} else {
				isLeap = false;
				m++;
			}
		}

		// day is 1-based, so a leftover offset of 0 is 初一.
		year = y;
		month = m;
		day = offset + 1;
		leap = isLeap;
		leapMonth = lm;

		// Only when isday is false does a 初一 become the month name, for example 闰四月 for the first
		// day of a leap fourth month.
		if (!isday && day == 1) {
			return (leap ? "闰" : "") + lunarMonthName[month - 1];
		}
		return getChinaDayString(day);
	}

	/** 上次 getLunarDate 所得的农历月，写作"一月" … "十二月"，闰月前加"闰" */
	public String getLunarMonth() {
		// Needs a prior getLunarDate call, because month starts at 0 and the index would then be
		// -1.
		return (leap ? "闰" : "") + chineseNumber[month - 1] + "月";
	}

	/** 上次 getLunarDate 所得的农历年 */
	public int getYear() {
		return year;
	}

	/** 农历 year 年的生肖，如 2024 为"龙" */
	public String animalsYear(int year) {
		// (year - 4) % 12 indexes Animals from 鼠: 2024 gives 2020 % 12 = 4, which is 龙.
		return Animals[(year - 4) % 12];
	}

	/** 农历 year 年的干支，如 2024 为"甲辰" */
	public String cyclical(int year) {
		int num = year - 4; // 公元 4 年为甲子年
		// Stems repeat every 10 years and branches every 12 from the same start: num 2020 gives
		// 2020 % 10 = 0 (甲) and 2020 % 12 = 4 (辰).
		return Gan[num % 10] + Zhi[num % 12];
	}

	/** 农历第 month 月（1-12）的月名，如 1 为"正月"、11 为"冬月" */
	public static String getMoth(int month) {
		return lunarMonthName[month - 1];
	}

	/** 农历日的名称，day 从 0 数起（0 为"初一"，29 为"三十"）；超出时为空串 */
	public static String getData(int day) {
		// Converts the 0-based day to the 1-based form that getChinaDayString expects.
		return getChinaDayString(day + 1);
	}
}
