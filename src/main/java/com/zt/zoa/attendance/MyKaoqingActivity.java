/*
 * Shows a month calendar of the user's attendance records (business trips, outings, missed
 * punches, punches and leave) with the year, month, weekday, lunar date and a GanZhi (干支) line
 * above it. The prev and next buttons move a month offset, build a new GridView and
 * CalendarAdapter, swap it into the ViewFlipper and refresh the header views. getDeclareDate then
 * posts the header's year and month to the server. On a "success" reply it rebuilds the adapter
 * with the five record lists. After every successful response, a background thread pings the host
 * and reports the timing to StatService.
 */
package com.zt.zoa.attendance;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import cn.jpush.android.api.JPushInterface;

import com.tencent.stat.StatAppMonitor;
import com.tencent.stat.StatService;
import com.zt.zoa.R;
import com.zt.zoa.calender.LunarCalendar;
import com.zt.zoa.utils.GjsonUtil;
import com.zt.zoa.utils.HttpUrl;
import com.zt.zoa.utils.PreferenceUtils;
import com.zt.zoa.utils.ToStrUtil;
import com.zt.zoa.view.MyGridView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class MyKaoqingActivity extends Activity {

    private LinearLayout mBack;
    private GridView gridView;
    private Animation slideLeftIn;
    private Animation slideLeftOut;
    private Animation slideRightIn;
    private Animation slideRightOut;
    private ViewFlipper mFlipper;
    private ImageView mLeft;
    private ImageView mRight;
    private TextView mYear;
    private TextView mMoth;
    private TextView mWeek;
    private TextView mYMD;
    private TextView mNongLi;
    private CalendarAdapter mCalendarAdapter;
    private LunarCalendar mLunarCalendar;
    private String scheduleYear;
    private String scheduleMonth;
    private String scheduleDay;
    private Activity mActivity = this;
    /**
     * Offset from the current month. It is static, so it outlives the activity instance, which is
     * why onCreate resets it to 0.
     */
    private static int jumpYear = 0; // 滑动流体，跳转到几年
    private static int jumpMonth = 0; // 滑动流体，跳转到几月
    private String currentDate = "";                    // 获取当前时间
    private int year_c;                                 // 本月的年
    private int month_c;                                // 本月的月
    private int day_c;                                  // 本月当前的日
    private MyGridView mWeekGridView;
    private String week;                                //获取今天星期几
    private String month;                               //获取月份
    /**
     * All five lists stay null until the first "success" response, so the first adapter of each
     * month is built with the previous month's lists (or null ones).
     */
    private List<Map<String,Object>> mDeclareDate1;     //出差数据位置
    private List<Map<String,Object>> mDeclareDate2;     //外出数据位置
    private List<Map<String,Object>> mDeclareDate3;     //缺卡数据位置
    private List<Map<String,Object>> mDeclareDate4;     //打卡数据位置
    private List<Map<String,Object>> mDeclareDate5;     //请假数据位置


    /**
     * Splits "yyyy-MM-dd" of the moment of construction, e.g. "x-03-07" gives month_c 3 and day_c
     * 7, since parseInt drops the leading zero.
     */
    public MyKaoqingActivity() {
        Date date = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        currentDate = sdf.format(date); // 当期日期
        year_c = Integer.parseInt(currentDate.split("-")[0]);
        day_c = Integer.parseInt(currentDate.split("-")[2]);
        month_c = Integer.parseInt(currentDate.split("-")[1]);
    }

    public MyKaoqingActivity(Activity mActivity) {
        this.mActivity = mActivity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must come before setContentView, because Android rejects window features requested after
        // the content is added.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kaoqing);
        jumpYear = 0;
        jumpMonth = 0;
        // findViewByIds fills mYear and mMoth from the adapter, and getDeclareDate reads those
        // texts, so this order is required.
        findViewByIds();
        getDeclareDate();
        addGridView();
        gridView.setAdapter(mCalendarAdapter);
        mFlipper.addView(gridView, 0);
    }


    public void findViewByIds() {
        mFlipper = (ViewFlipper) findViewById(R.id.flipper);
        // The flipper must hold no child before onCreate or onActivityResult inserts the first
        // grid at index 0.
        mFlipper.removeAllViews();
        mLeft = (ImageView) findViewById(R.id.zt_left);
        mRight = (ImageView) findViewById(R.id.zt_right);
        mBack = (LinearLayout) findViewById(R.id.zt_detial_head_layout_back);
        mWeekGridView = (MyGridView) findViewById(R.id.main_GridView);
        mWeekGridView.setAdapter(new WeekAdapter(mActivity));
        mMoth = (TextView) findViewById(R.id.zt_moth);
        mYear = (TextView) findViewById(R.id.zt_year);
        mWeek = (TextView) findViewById(R.id.zt_week);
        mNongLi = (TextView) findViewById(R.id.zt_first);
        mYMD = (TextView) findViewById(R.id.zt_second);
        Date date = new Date();
        week = getWeekOfDate(date);
        mLunarCalendar = new LunarCalendar();
        // The header texts below are all read from this adapter's shown year, month and day, so it
        // must exist before disYear, disMoth, disYMD and addTextToTopTextView run.
        mCalendarAdapter = new CalendarAdapter(mActivity, getResources(), jumpMonth,
                        jumpYear, year_c, month_c, day_c,mDeclareDate1,
                mDeclareDate2,mDeclareDate3,mDeclareDate4,mDeclareDate5);
        slideLeftIn = AnimationUtils.loadAnimation(this, R.anim.zt_push_left_in);
        slideLeftOut = AnimationUtils.loadAnimation(this, R.anim.zt_push_left_out);
        slideRightIn = AnimationUtils.loadAnimation(this, R.anim.zt_push_right_in);
        slideRightOut = AnimationUtils.loadAnimation(this, R.anim.zt_push_right_out);
        mWeek.setText(week);
        disYear(mYear);
        disMoth(mMoth);
        disYMD(mYMD);
        addTextToTopTextView(mNongLi);
        mRight.setOnClickListener(btnClick);
        mBack.setOnClickListener(btnClick);
        mLeft.setOnClickListener(btnClick);
    }

    /**
     * 获取干支
     */

    public void getGanZhi(String riqi, TextView view) {
        // A parse failure lands in the catch block, which leaves the view's old text in place.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");//注意月份是MM
        Calendar c = Calendar.getInstance();
        try {
            c.setTime(sdf.parse(riqi));
            BaZi xx = new BaZi(c);
            String shengxiao = xx.getYearGanZhi(7);
            view.setText(shengxiao);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 点击事件
     */
    public AdapterView.OnItemClickListener onItemClick = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The year and month come from the adapter, not the cell. The day is the cell text
            // before its first ".", e.g. "7.初八" gives "7".
            scheduleYear = mCalendarAdapter.getShowYear();// 这一天的年
            scheduleMonth = mCalendarAdapter.getShowMonth();// 这一天的月
            scheduleDay = mCalendarAdapter.getDateByClickItem(position).split("\\.")[0]; // 这一天的阳历
            StringBuffer mBuffer = new StringBuffer();
            mBuffer.append(scheduleYear).append("年").append(scheduleMonth).append("月").append(scheduleDay).append("日");
        }
    };
    /**
     * 初始化日历的GridView
     */
    private void addGridView() {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        // A fresh grid on every call replaces the field, so the HTTP callback sets its adapter on
        // whichever grid is current when the reply arrives.
        gridView = new GridView(mActivity);
        //设置可以显示星期
        gridView.setNumColumns(7);
        //设置日历的样式
        gridView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
        //设置 gridView垂直居中
        gridView.setGravity(Gravity.CENTER_VERTICAL);
        //去掉点击选中的背景
        gridView.setSelector(new ColorDrawable(0));
        //设置控件的留白
        gridView.setVerticalSpacing(4);
        gridView.setHorizontalSpacing(0);
        gridView.setLayoutParams(params);
        gridView.setOnItemClickListener(onItemClick);
    }

    /**
     * 添加农历
     */
    public void addTextToTopTextView(TextView view) {
        StringBuffer textDate = new StringBuffer();
        // Parsing fails with NumberFormatException if the adapter's shown values are not plain
        // integers. Nothing here catches it.
        int year = Integer.parseInt(mCalendarAdapter.getShowYear().toString().trim());
        int month = Integer.parseInt(mCalendarAdapter.getShowMonth().toString());
        int day = Integer.parseInt(mCalendarAdapter.getShowDay().toString());
        String lunarDay = getLunarDay(year, month, day);
        // The month is read only after getLunarDate has been called for the same date through
        // getLunarDay.
        String lunarMonth = mLunarCalendar.getLunarMonth();
        // 一月、十一月、十二月 换成正月、冬月、腊月
        if (lunarMonth.equals("一月")) {
            lunarMonth = "正月";
            textDate.append("农历").append(lunarMonth.toString()).append(lunarDay);
        } else if (lunarMonth.equals("十一月")) {
            lunarMonth = "冬月";
            textDate.append("农历").append(lunarMonth.toString()).append(lunarDay);
        } else if (lunarMonth.equals("十二月")) {
            lunarMonth = "腊月";
            textDate.append("农历").append(lunarMonth.toString()).append(lunarDay);
        } else {
            textDate.append("农历").append(lunarMonth.toString()).append(lunarDay);
        }
        view.setText(textDate);
    }

    /** 在顶部显示阳历 */
    public void disPlaySolar(TextView view) {
        StringBuffer textDate = new StringBuffer();
        // Produces "year-month-day" followed by a tab and a space. The leap-month suffix is
        // appended only when the adapter reports a non-empty leap month.
        textDate.append(mCalendarAdapter.getShowYear()).append("-").append(mCalendarAdapter.getShowMonth()).append("-")
                .append(mCalendarAdapter.getShowDay()).append("\t").append(" ");
        if (!mCalendarAdapter.getLeapMonth().equals("") && (mCalendarAdapter.getLeapMonth() != null))
            textDate.append("闰").append(mCalendarAdapter.getLeapMonth()).append("月").append("\t");
        view.setText(textDate);
    }

    /** 拼出日期，并在顶部显示干支 */
    public String disYMD(TextView view) {
        String year = mCalendarAdapter.getShowYear();
        String moth = mCalendarAdapter.getShowMonth();
        String day = mCalendarAdapter.getShowDay();
        String mm = "";
        // Only the month is zero-padded, e.g. month "3" and day "5" give "y-03-5". Lenient
        // SimpleDateFormat parsing still accepts the single-digit day.
        if (moth.length() == 1) {
            mm = year + "-0" + moth + "-" + day;
        } else {
            mm = year + "-" + moth + "-" + day;
        }
        getGanZhi(mm, view);
        return mm;
    }

    /**
     * 在顶部显示月
     */
    public void disMoth(TextView view) {
        StringBuffer textDate = new StringBuffer();
        textDate.append(mCalendarAdapter.getShowMonth());
        view.setText(textDate);
    }

    /** 在顶部显示年 */
    public void disYear(TextView view) {
        StringBuffer textDate = new StringBuffer();
        textDate.append(mCalendarAdapter.getShowYear());
        view.setText(textDate);
    }
    /**
     * 获取农历日，月初显示为初一
     */

    public String getLunarDay(int year, int month, int day) {
        String lunarDay = mLunarCalendar.getLunarDate(year, month, day, true);
        // When the second character is "月", the text names a month (e.g. "腊月") rather than a day,
        // which marks the first day of that lunar month.
        if (lunarDay.substring(1, 2).equals("月"))
            lunarDay = "初一";
        return lunarDay;
    }


    /**
     * 根據日期找出星期
     */
    public static String getWeekOfDate(Date dt) {
        String[] weekDays = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};
        Calendar cal = Calendar.getInstance();
        cal.setTime(dt);
        // DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so subtracting 1 indexes weekDays
        // directly.
        int weekIndex = cal.get(Calendar.DAY_OF_WEEK) - 1;
        if (weekIndex < 0) {
            weekIndex = 0;
        }
        return weekDays[weekIndex];
    }

    /**
     * 点击日历上一个月按钮向左龙滑动
     */
    public void getCalendarLeftView() {
        // gvFlag is always 1 here, so the new grid goes in as the flipper's second child.
        int gvFlag = 0; // 每次添加gridview到viewflipper中时给的标记
        addGridView(); // 添加一个gridView
        jumpMonth--; // 上一个月
        gvFlag++;
        mCalendarAdapter = new CalendarAdapter(this, getResources(), jumpMonth, jumpYear, year_c, month_c, day_c,
                mDeclareDate1,mDeclareDate2,mDeclareDate3,mDeclareDate4,mDeclareDate5);
        // This adapter still carries the previous month's record lists. The callback of
        // getDeclareDate replaces it once the new month's data arrives.
        gridView.setAdapter(mCalendarAdapter);
        mWeek.setText(week);
        // The header must be updated before getDeclareDate, which builds create_time from mYear
        // and mMoth.
        disYear(mYear);
        disMoth(mMoth);
        addTextToTopTextView(mNongLi);
        mFlipper.addView(gridView, gvFlag);
        mFlipper.setInAnimation(slideRightIn);
        mFlipper.setOutAnimation(slideRightOut);
        // With two children, showPrevious wraps from index 0 to the new grid at 1. Removing index
        // 0 then leaves only the new grid, at index 0.
        mFlipper.showPrevious();
        mFlipper.removeViewAt(0);
        getDeclareDate();
    }

    /**
     * 点击日历下一个月按钮向右流动
     */
    public void getCalendarRightView() {
        int gvFlag = 0; // 每次添加gridview到viewflipper中时给的标记
        addGridView(); // 添加一个gridView
        // Mirrors getCalendarLeftView except for the direction of the offset and of the slide
        // animations.
        jumpMonth++; // 下一个月
        gvFlag++;
        mCalendarAdapter = new CalendarAdapter(this, getResources(), jumpMonth, jumpYear, year_c, month_c, day_c,
                mDeclareDate1,mDeclareDate2,mDeclareDate3,mDeclareDate4,mDeclareDate5);
        gridView.setAdapter(mCalendarAdapter);
        mWeek.setText(week);
        disYear(mYear);
        disMoth(mMoth);
        addTextToTopTextView(mNongLi);
        mFlipper.addView(gridView, gvFlag);
        mFlipper.setInAnimation(slideLeftIn);
        mFlipper.setOutAnimation(slideLeftOut);
        // showNext moves from the old grid at 0 to the new one at 1 before the old grid is
        // removed.
        mFlipper.showNext();
        mFlipper.removeViewAt(0);
        getDeclareDate();
    }

    public View.OnClickListener btnClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.zt_detial_head_layout_back:
                    finish();
                    break;
                case R.id.zt_left: //上一个月
                    getCalendarLeftView();
                    break;
                case R.id.zt_right: //下一个月
                    getCalendarRightView();
                    break;
            }
        }

    };


    /**
     * http请求，点击月份获取数据
     */
    private void getDeclareDate() {
        RequestParams params = new RequestParams(HttpUrl.MYKAOQONG_URL);
        // The session id saved under "sid" is sent as the cookie header.
        params.addHeader("cookie", PreferenceUtils.getPrefString(mActivity, "sid", null));
        //如果月份小于10，调整数据
        if (Integer.parseInt(mMoth.getText().toString()) < 10){
            month = "0" + ToStrUtil.Method(mMoth.getText());
        }else{
            month = ToStrUtil.Method(mMoth.getText());
        }
        params.addBodyParameter("create_time", ToStrUtil.Method(mYear.getText()) + "-" + ToStrUtil.Method(month));
        x.http().post(params, new Callback.CommonCallback<String>() {

            @Override
            public void onSuccess(final String response) {
                Log.i("------------>>", response);
                try {
                    Map map = GjsonUtil.toMap(response);
                    String result = ToStrUtil.Method(map.get("code"));
                    // The outer object's "code" must equal "success". The records sit as JSON
                    // under "obj", with one array per record type.
                    if (result.equals("success")) {
                        String data = ToStrUtil.Method(map.get("obj"));
                        map = GjsonUtil.toMap(data);
                        String PersonnelTravel = ToStrUtil.Method(map.get("PersonnelTravel"));
                        mDeclareDate1 = GjsonUtil.getInfoList(PersonnelTravel);
                        String PersonnelOutgoing = ToStrUtil.Method(map.get("PersonnelOutgoing"));
                        mDeclareDate2 = GjsonUtil.getInfoList(PersonnelOutgoing);
                        String PersonnelNotClock = ToStrUtil.Method(map.get("PersonnelNotClock"));
                        mDeclareDate3 = GjsonUtil.getInfoList(PersonnelNotClock);
                        String PersonnelClock = ToStrUtil.Method(map.get("PersonnelClock"));
                        mDeclareDate4 = GjsonUtil.getInfoList(PersonnelClock);
                        String PersonnelLeave = ToStrUtil.Method(map.get("PersonnelLeave"));
                        mDeclareDate5 = GjsonUtil.getInfoList(PersonnelLeave);
                        // The adapter is rebuilt with the same offset, so the shown month is
                        // unchanged and only the markers change.
                        mCalendarAdapter = new CalendarAdapter(mActivity, getResources(), jumpMonth, jumpYear, year_c, month_c, day_c,
                                mDeclareDate1,mDeclareDate2,mDeclareDate3,mDeclareDate4,mDeclareDate5);
                        gridView.setAdapter(mCalendarAdapter);
                        disYear(mYear);
                        disMoth(mMoth);
                        disYMD(mYMD);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Runs for every successful HTTP response, whatever its "code" value. The JSON try
                // block above does not guard it.
                StatAppMonitor monitor = new StatAppMonitor("ping:" + HttpUrl.HOST);
                monitor.setInterfaceName("listByMonth.do");
                String ip = HttpUrl.HOST;  //这里写入需要检测的域名或IP
                // ping takes seconds, so it runs on its own thread to keep the callback's UI
                // thread free.
                new Thread() { // ping 要几秒, 不在主线程等
                @Override
                public void run() {
                Process proc = null;
                int retCode = 1;
                Runtime runtime = Runtime.getRuntime();
                try {
                    // Sends three probes 0.2 s apart, waiting at most 1 s for each reply.
                    String command = "ping -c 3 -i 0.2 -W 1 " + ip;
                    long starttime = System.currentTimeMillis();
                    proc = runtime.exec(command);
                    proc.waitFor();
                    long difftime = System.currentTimeMillis() - starttime;
                    monitor.setMillisecondsConsume(difftime);
                    // The process has already exited, so this second waitFor just returns its exit
                    // code.
                    retCode = proc.waitFor();
                    monitor.setReturnCode(retCode);
                    monitor.setReqSize(6000);
                    monitor.setRespSize(3000);
                    monitor.setSampling(2);
                    // Result type 0 means ping exited with 0, 2 means a non-zero exit, and 1 (set
                    // in the catch) means the command could not run or was interrupted.
                    if ( retCode == 0 )
                        monitor.setResultType(0);
                    else
                        monitor.setResultType(2);

                } catch (Exception e) {
                    monitor.setResultType(1);
                } finally {
                    if (proc != null) {
                        proc.destroy();
                    }
                }
                StatService.reportAppMonitorStat(mActivity, monitor);
                }
                }.start();

            }

            @Override
            public void onError(Throwable throwable, boolean b) {
            }

            @Override
            public void onCancelled(Callback.CancelledException e) {

            }

            @Override
            public void onFinished() {

            }
        });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 0 with RESULT_OK rebuilds the screen. findViewByIds clears the flipper
        // first, so the new grid becomes its only child.
        if (requestCode == 0 && resultCode == RESULT_OK) {
            findViewByIds();
            addGridView();
            getDeclareDate();
            gridView.setAdapter(mCalendarAdapter);
            mFlipper.addView(gridView, 0);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pause and resume are forwarded to JPush and StatService so their session tracking
        // follows this activity.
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
