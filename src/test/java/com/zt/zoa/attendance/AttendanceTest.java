/*
 * Tests the attendance calendar and the monthly statistics screen. CalendarAdapter is built
 * directly to check month arithmetic, grid positions, lunar labels and the day marks drawn from
 * five record lists. MyKaoqingActivity and AttendanceStatisticalActivity are run against the local
 * server. A mark is read back as the drawable resource id of a cell's zhuangtai background, with 0
 * meaning no background. Records for the current month are put into the server store before login,
 * so the calendar checks hold whatever today's date is.
 */
package com.zt.zoa.attendance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.zt.zoa.Host;
import com.zt.zoa.R;
import com.zt.zoa.calender.LunarCalendar;
import com.zt.zoa.reissuecard.ReissueCardActivity;

import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;


/** The attendance calendar (MyKaoqingActivity, CalendarAdapter) and the monthly statistics screen. */
@RunWith(RobolectricTestRunner.class)
public class AttendanceTest {

    /**
     * Mark backgrounds. The mark tests fix which list gives which colour: the first list yellow,
     * the second purple, the third red, the fourth green for count "4" and black for count "2",
     * and the fifth blue.
     */
    private static final int YELLOW = R.drawable.today_yellow, PURPLE = R.drawable.today_purple,
            RED = R.drawable.today_red, GREEN = R.drawable.today_green, BLACK = R.drawable.today_black,
            BLUE = R.drawable.today_blue;

    // The seed holds clock-ins only in Nov/Dec 2026, so the calendar test puts zhangsan's (user 1)
    // records for today's month into the server's store.
    private static void clockIn(String day, String count) throws Exception {
        // The time is fixed, so only the date and the count decide the mark.
        Map<String, String> m = new HashMap<>();
        m.put("userId", "1");
        m.put("create_time", day + " 08:30:00");
        m.put("count", count);
        Host.serverList("clockins").add(m);
    }

    /** Files a request of zhangsan's in the store, as its add*.do does. */
    private static void file(String kind, String... kv) throws Exception {
        // kv holds names and values alternately; each value is wrapped in a one-element list.
        Map<String, List<String>> p = new HashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            p.put(kv[i], Collections.singletonList(kv[i + 1]));
        }
        // Looked up with getDeclaredMethod and made accessible, so the store's add need not be
        // public; "1" is passed as the user id.
        Method add = Host.store().getClass().getDeclaredMethod("add", String.class, String.class, Map.class);
        add.setAccessible(true);
        add.invoke(Host.store(), kind, "1", p);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The cell of the given day as the calendar's adapter draws it. */
    private static View cell(CalendarAdapter a, int day) {
        // Day d sits at getStartPositon() + d - 1; for example, day 9 is 8 cells after the first
        // of the month. A fresh GridView is the parent, so the cell is drawn anew rather than
        // taken from the screen.
        return a.getView(a.getStartPositon() + day - 1, null, new GridView(RuntimeEnvironment.getApplication()));
    }

    private static View cell(Activity calendar, int day) {
        // The flipper's first child holds the grid of the month on show.
        ViewFlipper flipper = calendar.findViewById(R.id.flipper);
        return cell((CalendarAdapter) ((GridView) flipper.getChildAt(0)).getAdapter(), day);
    }

    private static int mark(View cell) {
        Drawable d = cell.findViewById(R.id.zhuangtai).getBackground();
        // A cell with no background counts as 0.
        return d == null ? 0 : shadowOf(d).getCreatedFromResId();
    }

    private static CalendarAdapter month(int jumpMonth, int year, int month, List<Map<String, Object>>... marks) {
        Context c = RuntimeEnvironment.getApplication();
        // Unless exactly five lists are given, all five are passed as null.
        List<Map<String, Object>>[] m = marks.length == 5 ? marks : new List[5];
        return new CalendarAdapter(c, c.getResources(), jumpMonth, 0, year, month, 15, m[0], m[1], m[2], m[3], m[4]);
    }

    private static List<Map<String, Object>> rows(Object... kv) {
        List<Map<String, Object>> out = new ArrayList<>();
        // Every four arguments make one map of two keys; for example,
        // rows("a",1,"b",2,"a",3,"b",4) gives two maps.
        for (int i = 0; i < kv.length; i += 4) {
            Map<String, Object> m = new HashMap<>();
            m.put((String) kv[i], kv[i + 1]);
            m.put((String) kv[i + 2], kv[i + 3]);
            out.add(m);
        }
        return out;
    }

    @Test
    public void calendarShowsTheMonthWithItsMarksAndMovesByMonth() throws Exception {
        Host.startServer();
        Calendar today = Calendar.getInstance();
        Calendar before = (Calendar) today.clone();
        before.set(Calendar.DAY_OF_MONTH, 1);
        before.add(Calendar.MONTH, -1);
        String ym = new SimpleDateFormat("yyyy-MM").format(today.getTime());
        clockIn(ym + "-05", "4"); // days on which the seed's months (Nov/Dec 2026) hold nothing
        clockIn(ym + "-06", "2");
        // A missed-clock request on the 9th should draw red.
        file("notclock", "application_time", ym + "-09", "clockStatus", "0", "remark", "忘记打卡");
        // A leave spanning the 12th and 13th should mark both days blue.
        file("level", "startDate", ym + "-12 09:00", "endDate", ym + "-13 18:00", "length", "16");
        // A clock-in on the 21st of last month, for the step to the left.
        clockIn(new SimpleDateFormat("yyyy-MM").format(before.getTime()) + "-21", "4");

        Activity master = Host.login("zhangsan", "123456");
        GridView apps = master.findViewById(R.id.home_yingyong);
        apps.getChildAt(1).findViewById(R.id.home_yingyong_dianji).performClick(); // 考勤管理
        Activity calendar = Host.next(master);
        assertEquals(String.valueOf(today.get(Calendar.YEAR)), text(calendar, R.id.zt_year));
        assertEquals(String.valueOf(today.get(Calendar.MONTH) + 1), text(calendar, R.id.zt_moth));
        // The lunar date label, with an optional 闰 for a leap month.
        assertTrue(text(calendar, R.id.zt_first).matches("农历闰?[正二三四五六七八九十冬腊]+月[初十廿三二][一二三四五六七八九十]"));
        assertTrue(text(calendar, R.id.zt_second).matches("[甲乙丙丁戊己庚辛壬癸][子丑寅卯辰巳午未申酉戌亥]"));
        // Marks arrive after the screen shows, so the test waits for the red 9th before reading
        // the other cells.
        Host.waitFor(() -> mark(cell(calendar, 9)) == RED);
        // A cell's text starts with the day number and a line break.
        assertTrue(((TextView) cell(calendar, 5).findViewById(R.id.tvtext)).getText().toString().startsWith("5\n"));
        assertEquals(GREEN, mark(cell(calendar, 5)));
        assertEquals(BLACK, mark(cell(calendar, 6)));
        assertEquals(BLUE, mark(cell(calendar, 12)));
        assertEquals(BLUE, mark(cell(calendar, 13)));
        // The 15th has no record, so its cell has no background.
        assertEquals(0, mark(cell(calendar, 15)));

        cell(calendar, 9).findViewById(R.id.tvtext).performClick(); // the missed day opens the reissue form
        // Peeking leaves the intent in place for Host.next.
        assertEquals("2", shadowOf(calendar).peekNextStartedActivity().getStringExtra("reissueType")); // a new request
        assertTrue(Host.next(calendar) instanceof ReissueCardActivity);

        calendar.findViewById(R.id.zt_left).performClick();
        assertEquals(String.valueOf(before.get(Calendar.MONTH) + 1), text(calendar, R.id.zt_moth));
        Host.waitFor(() -> mark(cell(calendar, 21)) == GREEN);
        // Last month's 5th has no mark, which shows that marks are kept per month.
        assertEquals(0, mark(cell(calendar, 5)));
        calendar.findViewById(R.id.zt_right).performClick();
        // Stepping right returns to today's year too, even when last month fell in the previous
        // year.
        assertEquals(String.valueOf(today.get(Calendar.YEAR)), text(calendar, R.id.zt_year));
        Host.waitFor(() -> mark(cell(calendar, 9)) == RED);

        // a month's data comes in without the monitoring ping holding the screen (timed on a calendar not yet
        // shown, whose grid is not laid out)
        Activity unshown = Robolectric.buildActivity(MyKaoqingActivity.class).create().get();
        // Waits for the first month's data before timing the step to the left.
        Host.waitFor(() -> mark(cell(unshown, 9)) == RED);
        Host.quick(() -> {
            unshown.findViewById(R.id.zt_left).performClick();
            Host.waitFor(() -> mark(cell(unshown, 21)) == GREEN);
        });
    }

    @Test
    public void monthsStepAcrossYearEnds() {
        // The month and jump are added; for example, {2026, 11, 13} gives 24, which is December
        // 2027, and {2026, 1, -13} gives -12, which is December 2024.
        int[][] cases = { // year, month, jump -> shown year, month
            {2026, 12, 0, 2026, 12}, {2026, 12, 1, 2027, 1}, {2026, 11, 13, 2027, 12}, {2026, 12, 13, 2028, 1},
            {2026, 1, -1, 2025, 12}, {2026, 1, -12, 2025, 1}, {2026, 1, -13, 2024, 12}};
        for (int[] k : cases) {
            CalendarAdapter a = month(k[2], k[0], k[1]);
            assertEquals(k[3] + "-" + k[4], a.getShowYear() + "-" + a.getShowMonth());
        }
        // January 2027 starts on a Friday, after the tail of December 2026
        CalendarAdapter january = month(1, 2026, 12);
        // The grid opens with seven weekday cells; the five cells before the Friday hold the 27th
        // to the 31st of December, so the 1st of January is at index 12.
        assertEquals(7 + 5, january.getStartPositon());
        assertTrue(january.getDateByClickItem(7).startsWith("27."));
        assertTrue(january.getDateByClickItem(11).startsWith("31."));
        assertTrue(january.getDateByClickItem(12).startsWith("1."));
        // made from the date alone, the adapter shows the same grid, weekday names and all
        Context c = RuntimeEnvironment.getApplication();
        // 49 cells are seven weekday headers and six weeks of days.
        CalendarAdapter byDate = new CalendarAdapter(c, c.getResources(), 2027, 1, 15);
        for (int i = 0; i < 49; i++) {
            assertEquals(january.getDateByClickItem(i), byDate.getDateByClickItem(i));
        }
    }

    @Test
    public void lunarDatesMatchKnownDates() throws Exception {
        LunarCalendar lc = new LunarCalendar();
        // With false, the first day of a lunar month shows the month's name; other days, such as
        // the 24 May case below, show the day name.
        assertEquals("四月", lc.getLunarDate(2020, 4, 23, false)); // 四月初一: the grid names the month
        assertEquals("初一", lc.getLunarDate(2020, 4, 23, true));
        assertEquals("三十", lc.getLunarDate(2020, 5, 22, true));
        assertEquals("闰四月", lc.getLunarDate(2020, 5, 23, false));
        // getLunarMonth reports the month of the last date looked up.
        assertEquals("闰四月", lc.getLunarMonth());
        assertEquals("初二", lc.getLunarDate(2020, 5, 24, false));
        assertEquals("廿九", lc.getLunarDate(2026, 2, 16, true));
        assertEquals("十二月", lc.getLunarMonth());
        assertEquals("正月", lc.getLunarDate(2026, 2, 17, false));

        CalendarAdapter april = month(0, 2020, 4);
        int first = april.getStartPositon();
        // Grid labels are the day number, a dot and the lunar label; the cell before the first day
        // is 31 March.
        assertEquals("31.初八", april.getDateByClickItem(first - 1));
        assertEquals("1.初九", april.getDateByClickItem(first));
        assertEquals("23.四月", april.getDateByClickItem(first + 22));
        // first + 30 is 1 May, which follows April's thirty days in the same grid.
        assertEquals("1.初九", april.getDateByClickItem(first + 30));

        Host.startServer();
        MyKaoqingActivity top = Robolectric.buildActivity(MyKaoqingActivity.class).setup().get();
        // getLunarDay gives the day name even on a lunar month's first day, unlike the grid's
        // label.
        assertEquals("初一", top.getLunarDay(2020, 5, 23));
        TextView ganZhi = new TextView(top);
        // The stem-branch year changes at the lunar new year, on 17 February 2026, not on 1
        // January.
        top.getGanZhi("2026-02-16", ganZhi);
        assertEquals("乙巳", ganZhi.getText().toString());
        top.getGanZhi("2026-02-17", ganZhi);
        assertEquals("丙午", ganZhi.getText().toString());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void marksCoverRangesAndSingleDays() {
        // The first list holds a range that runs in from December, and a row whose end_time is
        // JSON null, which marks only its start day.
        CalendarAdapter a = month(0, 2026, 1,
                rows("start_time", "2025-12-30 09:00:00", "end_time", "2026-01-02 18:00:00",
                        "start_time", "2026-01-05 09:00:00", "end_time", JSONObject.NULL),
                rows("start_time", "2026-01-08 09:00", "end_time", "2026-01-08 17:00"),
                rows("application_time", "2026-01-06", "clockStatus", "0"),
                rows("create_time", "2026-01-07 08:30:00", "count", "2", "create_time", "2026-01-09 08:30:00", "count", "4"),
                rows("startDate", "2026-01-28 09:00", "endDate", "2026-02-03 18:00"));
        // The 3rd and 4th lie between ranges and stay unmarked. The 27th precedes the fifth list's
        // range, and the 31st is inside the range that runs into February.
        int[][] expected = {{1, YELLOW}, {2, YELLOW}, {3, 0}, {4, 0}, {5, YELLOW}, {6, RED}, {7, BLACK}, {8, PURPLE},
            {9, GREEN}, {10, 0}, {27, 0}, {28, BLUE}, {31, BLUE}};
        for (int[] e : expected) {
            assertEquals("day " + e[0], e[1], mark(cell(a, e[0])));
        }
    }

    /** The month's days and the weekday names are drawn in the calendar's text colour; a cell the grid reuses for another day shows that day alone. */
    @Test
    @SuppressWarnings("unchecked")
    public void cellsAreDrawnInTextColourAndAfresh() {
        GridView grid = new GridView(RuntimeEnvironment.getApplication());
        CalendarAdapter a = month(0, 2026, 1, null, null, rows("application_time", "2026-01-06", "clockStatus", "0"), null, null);
        View reused = a.getView(a.getStartPositon() + 9, cell(a, 6), grid); // day 10 in the missed day's cell
        // Day 10 has no record, so the reused cell loses the missed day's background and its click
        // listener.
        assertEquals(0, mark(reused));
        assertFalse(reused.findViewById(R.id.tvtext).hasOnClickListeners());
        // Both the day cells and the weekday header are expected in this colour.
        int ink = grid.getResources().getColor(R.color.zt_ri_li_text_clor);
        assertEquals(ink, ((TextView) reused.findViewById(R.id.tvtext)).getCurrentTextColor());
        assertEquals(ink, ((TextView) new WeekAdapter(grid.getContext()).getView(0, null, grid)).getCurrentTextColor());
        View header = a.getView(0, null, grid); // a weekday cell, its text hidden, reused for 31 December
        assertEquals(View.VISIBLE, a.getView(a.getStartPositon() - 1, header, grid).findViewById(R.id.tvtext).getVisibility());
    }

    private static void answered(Activity st) {
        // loadingView is hidden once the server has answered.
        Host.waitFor(() -> st.findViewById(R.id.loadingView).getVisibility() == View.GONE);
    }

    /** Steps with the previous / next buttons until the label shows the month. */
    private static void goTo(Activity st, String month) {
        // Compares the label with the target as strings after trim drops the trailing tab;
        // zero-padded yyyy-MM strings sort in date order. Each step waits for its answer before
        // comparing again.
        for (int c; (c = text(st, R.id.tv_month).trim().compareTo(month)) != 0; ) {
            st.findViewById(c > 0 ? R.id.btn_prev_month : R.id.btn_next_month).performClick();
            answered(st);
        }
    }

    @Test
    public void statisticsShowTheUsersFiguresForEachMonth() throws Exception {
        Host.startServer();
        Host.login("zhangsan", "123456");
        Activity st = Robolectric.buildActivity(AttendanceStatisticalActivity.class).setup().get();
        answered(st);
        goTo(st, "2026-11"); // the seed's month: 11 clock-ins, one late, 21 workdays
        // The label keeps its trailing tab.
        assertEquals("2026-11\t", text(st, R.id.tv_month));
        assertEquals("张三", text(st, R.id.att_name));
        assertEquals("研发部", text(st, R.id.att_gangwei));
        assertEquals("应出勤（天）：21", text(st, R.id.att_yingchuqing));
        assertEquals("实际出勤（天）：11", text(st, R.id.att_shijichuqing));
        assertEquals("1", text(st, R.id.att_chidao));
        assertEquals("11", text(st, R.id.att_canbu));
        assertEquals("3", text(st, R.id.att_nianjiashengyu));
        goTo(st, "2026-12");
        assertEquals("2026-12\t", text(st, R.id.tv_month));
        assertEquals("应出勤（天）：23", text(st, R.id.att_yingchuqing));
        assertEquals("实际出勤（天）：9", text(st, R.id.att_shijichuqing));

        // a month not yet begun has no row: the screen moves on and keeps whose figures it shows, but none of the
        // last month's figures
        Calendar next = Calendar.getInstance();
        // The first day of next month, which has no statistics row yet.
        next.set(Calendar.DAY_OF_MONTH, 1);
        next.add(Calendar.MONTH, 1);
        goTo(st, new SimpleDateFormat("yyyy-MM").format(next.getTime()));
        assertEquals("张三", text(st, R.id.att_name));
        assertEquals("研发部", text(st, R.id.att_gangwei));
        // All five figure fields are left empty.
        assertEquals("", text(st, R.id.att_yingchuqing) + text(st, R.id.att_shijichuqing) + text(st, R.id.att_chidao)
                + text(st, R.id.att_canbu) + text(st, R.id.att_nianjiashengyu));
        // No toast appears, so a missing row is not reported as a failure.
        assertEquals(null, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void statisticsToastWhenTheServerRefuses() throws Exception {
        Host.startServer(); // no one logged in: the server answers 未登录
        Activity st = Robolectric.buildActivity(AttendanceStatisticalActivity.class).setup().get();
        answered(st);
        // A refused request shows "获取失败" as a toast.
        assertEquals("获取失败", ShadowToast.getTextOfLatestToast());
    }
}
