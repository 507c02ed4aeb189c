/*
 * Holds one store's fields, with a getter and a setter for each and no logic. Being Serializable,
 * it can travel between screens as an intent extra.
 */
package com.brivalio.main.addresslist.bean;

import java.io.Serializable;

/**
 * A store of the old (c_org_busi) address list; sortletter is the index letter of the side bar, check/checkId the
 * selection state and its check-mark drawable in the pickers.
 */
public class Store implements Serializable {

    private String sortletter;
    /**
     * The only field that identifies a store; every other field is display text or selection
     * state.
     */
    private String id;
    private String name;
    private String pinyin;
    private String tel;
    private String address;
    private String imgpath;
    private String position;
    /**
     * check is false and checkId 0 until a setter changes them.
     */
    private boolean check;
    private int checkId;

    public String getSortletter() {
        return sortletter;
    }

    public void setSortletter(String sortletter) {
        this.sortletter = sortletter;
    }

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

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }

    public int getCheckId() {
        return checkId;
    }

    public void setCheckId(int checkId) {
        this.checkId = checkId;
    }
}
