/*
 * Holds one row of table ORG_BUSI: seven string columns, filled either at once by the full
 * constructor or one by one through setters, and handed back unchanged by the getters. No value is
 * checked, so nulls and empty strings are stored as given.
 */
package com.brivalio.hdsec.daogen;

/**
 * Entity mapped to table "ORG_BUSI".
 */
public class OrgBusi {

    /**
     * Has the same field name as the busno that UserOrg pairs with a userId.
     */
    private String busno;
    private String orgTranCode;
    private String name;
    private String pinyin;
    private String tel;
    private String address;
    private String imgpath;

    public OrgBusi() {
    }

    /**
     * Arguments follow field order, busno first and imgpath last; swapping two of the seven string
     * arguments still compiles and stores the values in the wrong columns.
     */
    public OrgBusi(String busno, String orgTranCode, String name, String pinyin, String tel, String address, String imgpath) {
        this.busno = busno;
        this.orgTranCode = orgTranCode;
        this.name = name;
        this.pinyin = pinyin;
        this.tel = tel;
        this.address = address;
        this.imgpath = imgpath;
    }

    public String getBusno() {
        return busno;
    }

    public void setBusno(String busno) {
        this.busno = busno;
    }

    public String getOrgTranCode() {
        return orgTranCode;
    }

    public void setOrgTranCode(String orgTranCode) {
        this.orgTranCode = orgTranCode;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPinyin() {
        return pinyin;
    }

    public void setPinyin(String pinyin) {
        this.pinyin = pinyin;
    }

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getImgpath() {
        return imgpath;
    }

    public void setImgpath(String imgpath) {
        this.imgpath = imgpath;
    }
}
