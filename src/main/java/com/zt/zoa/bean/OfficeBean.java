/*
 * Plain holder for one office-page entry's drawable resource id and name, set and read through
 * getters and setters.
 */
package com.zt.zoa.bean;

/**
 * 办公页的一项：图标（drawable 资源 id）和名称
 */
public class OfficeBean {
    private int photo;          //图标
    private String mingcheng;   //名称

    public int getPhoto() {
        return photo;
    }

    public void setPhoto(int photo) {
        this.photo = photo;
    }

    public String getMingcheng() {
        return mingcheng;
    }

    public void setMingcheng(String mingcheng) {
        this.mingcheng = mingcheng;
    }
}
