/*
 * Holds one asset-borrowing record, with every value kept as a string, including ids, quantity,
 * dates and status; it is filled field by field through setters and read back through getters.
 */
package com.zt.zoa.bean;

/**
 * 我领用的一件资产
 */
public class AssetBean {
    private String id;          //领用记录 id
    private String assetId;     //资产编号
    private String assetSort;   //资产类型
    private String userId;      //领用人
    private String name;        //资产名称
    private String guige;       //规格
    /**
     * Quantity is text, so nothing here checks that it is numeric.
     */
    private String number;      //数量
    /**
     * Both dates stay in whatever text format they were set with; nothing here parses or compares
     * them.
     */
    private String lingdate;    //领用日期
    private String huandate;    //归还日期
    private String type;        //状态：1 已归还，2 待确认，其他 未归还

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getAssetId() {
        return assetId;
    }

    public void setAssetId(String assetId) {
        this.assetId = assetId;
    }

    public String getAssetSort() {
        return assetSort;
    }

    public void setAssetSort(String assetSort) {
        this.assetSort = assetSort;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getGuige() {
        return guige;
    }

    public void setGuige(String guige) {
        this.guige = guige;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getLingdate() {
        return lingdate;
    }

    public void setLingdate(String lingdate) {
        this.lingdate = lingdate;
    }

    public String getHuandate() {
        return huandate;
    }

    public void setHuandate(String huandate) {
        this.huandate = huandate;
    }

    /**
     * Status is text, so compare it with "1" or "2" as strings; any other value, null included,
     * falls under the not-returned case.
     */
    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
