/*
 * Month-grid helpers for the Gregorian calendar: the leap-year rule, a month's length (with month
 * 0 allowed for the previous December) and the weekday of a month's 1st.
 */
package com.zt.zoa.calender;

import java.util.Calendar;

/**
 * 公历月历用到的计算：闰年、某月天数、某月 1 日是星期几
 */
public class SpecialCalendar {

	public SpecialCalendar() {
	}

	/** 公历 year 年是否闰年 */
	public boolean isLeapYear(int year) {
		// 2000 passes the first test; 1900 fails both (divisible by 100 but not by 400); 2024
		// passes the second.
		if (year % 100 == 0 && year % 400 == 0) {
			return true;
		} else if (year % 100 != 0 && year % 4 == 0) {
			return true;
		}
		return false;
	}

	/** 某月的天数。month 为 1-12；0 表示上一年的十二月（取上个月天数时一月减一得 0） */
	public int getDaysOfMonth(boolean isLeapyear, int month) {
		int daysOfMonth = 0;
		// A month outside 0-12 matches no case and returns 0.
		switch (month) {
		case 0:
		case 1:
		case 3:
		case 5:
		case 7:
		case 8:
		case 10:
		case 12:
			daysOfMonth = 31;
			break;
		case 4:
		case 6:
		case 9:
		case 11:
			daysOfMonth = 30;
			break;
		case 2:
			if (isLeapyear) {
				daysOfMonth = 29;
			} else {
				daysOfMonth = 28;
			}
			break;
		}
		return daysOfMonth;
	}

	/** year 年 month 月（1-12）的 1 日是星期几，星期日为 0，星期六为 6 */
	public int getWeekdayOfMonth(int year, int month) {
		Calendar cal = Calendar.getInstance();
		cal.clear();
		cal.set(year, month - 1, 1);
		// Uses the default time zone; DAY_OF_WEEK counts Sunday as 1, hence the -1.
		return cal.get(Calendar.DAY_OF_WEEK) - 1;
	}
}
