/*
 * Holds one address-book contact: id, name, mobile and desk numbers, department code and name,
 * plus the sort letter that PinyinComparator orders contacts by.
 */
package com.zt.zoa.bean;

/**
 * 通讯录中的一个人
 */
public class PersonalNumberBean {
    private String id;
    private String name;            //姓名
    private String mobile;          //手机号
    private String phone;           //座机
    /**
     * Department code and name are set independently; nothing here keeps the two consistent.
     */
    private String orgCode;         //部门编码
    private String orgName;         //部门名称
    private String sortLetters;     //姓名拼音首字母，A-Z 或 #

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getOrgCode() {
        return orgCode;
    }

    public void setOrgCode(String orgCode) {
        this.orgCode = orgCode;
    }

    public String getOrgName() {
        return orgName;
    }

    public void setOrgName(String orgName) {
        this.orgName = orgName;
    }

    /**
     * PinyinComparator calls equals on this value, so it must be set on every contact before a
     * list is sorted.
     */
    public String getSortLetters() {
        return sortLetters;
    }

    public void setSortLetters(String sortLetters) {
        this.sortLetters = sortLetters;
    }
}
