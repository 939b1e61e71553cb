/*
 * Holds one person's overtime slot in an overtime request: the person's id, start, end and
 * duration, all kept as strings and set and read through getters and setters.
 */
package com.zt.zoa.bean;

/**
 * 加班申请里一个人的加班时段
 */
public class OvertimeBean {
    private String id;      //加班人 id
    private String start;   //开始时间
    private String end;     //结束时间
    private String day;     //加班时长（小时）

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getStart() {
        return start;
    }

    public void setStart(String start) {
        this.start = start;
    }

    public String getEnd() {
        return end;
    }

    public void setEnd(String end) {
        this.end = end;
    }

    /**
     * The duration is stored as given; nothing here derives it from start and end.
     */
    public String getDay() {
        return day;
    }

    public void setDay(String day) {
        this.day = day;
    }
}
