/*
 * Plain holder for one app entry's display name and drawable resource id, filled through setters
 * and read back through getters.
 */
package com.zt.zoa.bean;

/**
 * 我的应用里的一个应用：名称和图标（drawable 资源 id）
 */
public class ApplicationBean {
    private String title;   //名称
    private int image;      //图标

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getImage() {
        return image;
    }

    public void setImage(int image) {
        this.image = image;
    }
}
