/*
 * Holds one person's fields, with a getter and a setter for each and no logic. Being Serializable,
 * it can travel between screens as an intent extra, as PersonDetailActivity reads it from
 * "person".
 */
package com.brivalio.main.addresslist.bean;

import java.io.Serializable;

/**
 * A person of the old (c_user) address list; sortletter is the index letter of the side bar, check/checkId the
 * selection state and its check-mark drawable in the pickers.
 */
public class Person implements Serializable {

    private String sortletter;
    /**
     * PersonDetailActivity shows this id and looks up c_user.userid with it.
     */
    private String id;
    private String name;
    private String pinyin;
    private String sex;
    private String imgpath;
    private String imgpath2;
    /**
     * orgname, department, title and tel are what PersonDetailActivity shows when c_user has no
     * row for the id; a row found replaces all four.
     */
    private String orgname;
    private String department;
    private String title;
    private String tel;
    private String stamp;
    private String status;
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

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getImgpath() {
        return imgpath;
    }

    public void setImgpath(String imgpath) {
        this.imgpath = imgpath;
    }

    public String getImgpath2() {
        return imgpath2;
    }

    public void setImgpath2(String imgpath2) {
        this.imgpath2 = imgpath2;
    }

    public String getOrgname() {
        return orgname;
    }

    public void setOrgname(String orgname) {
        this.orgname = orgname;
    }

    public String getDepartment() {
        return department;
    }

    public void setDepartment(String department) {
        this.department = department;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public String getStamp() {
        return stamp;
    }

    public void setStamp(String stamp) {
        this.stamp = stamp;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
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
