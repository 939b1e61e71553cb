/*
 * One row of overtime details: the name is fixed at construction, while start, end and duration
 * can still be replaced through setters.
 */
package com.zt.zoa.bean;

/**
 * 加班明细里一个人的一行：姓名、开始时间、结束时间、时长（小时）
 */
public class RequestBean {
    private String name;        //姓名
    private String startTime;   //开始时间 yyyy-MM-dd HH:mm
    private String endTime;     //结束时间 yyyy-MM-dd HH:mm
    private String days;        //时长（小时）

    /**
     * All four values must be given at once; the name has no setter, so it keeps this value for
     * the object's lifetime.
     */
    public RequestBean(String name, String startTime, String endTime, String days) {
        this.name = name;
        this.startTime = startTime;
        this.endTime = endTime;
        this.days = days;
    }

    public String getName() {
        return name;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getDays() {
        return days;
    }

    public void setDays(String days) {
        this.days = days;
    }
}
