/*
 * Turns a stored Gregorian date into the sexagenary name of its lunar year by running
 * LunarCalendar on it, first moving a day ahead when the hour is 23.
 */
package com.zt.zoa.attendance;

import com.zt.zoa.calender.LunarCalendar;

import java.util.Calendar;

/**
 * 八字：由一个公历日期得出干支。考勤日历顶部用它显示当年的干支。
 */
public class BaZi {
    private Calendar date;

    public BaZi(Calendar date) {
        this.date = date;
    }

    /**
     * 该日所在农历年的干支，如 2024-02-10（正月初一）起为"甲辰"。
     * hour 是当天的钟点（0-23）：按八字的算法，23 点起的子时已算作第二天。
     */
    public String getYearGanZhi(int hour) {
        // Cloned so that moving the day ahead never changes the caller's Calendar.
        Calendar day = (Calendar) date.clone();
        if (hour >= 23) {
            day.add(Calendar.DAY_OF_MONTH, 1);
        }
        LunarCalendar lunar = new LunarCalendar();
        // Calendar.MONTH is 0-based, hence the +1; the returned day name is dropped and only the
        // lunar year stored by this call is read.
        lunar.getLunarDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH) + 1,
                day.get(Calendar.DAY_OF_MONTH), true);
        return lunar.cyclical(lunar.getYear());
    }
}
