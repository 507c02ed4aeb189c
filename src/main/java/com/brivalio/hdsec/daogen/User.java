/*
 * Holds one row of table USER: ten string columns plus a visit time, set together by the
 * eleven-argument constructor or singly by setters and returned unchanged by getters, with no
 * checks on any value. InformAllSelectActivity reads six of them, the id, name, department, title,
 * tel and imgpath, to open a contact's detail screen.
 */
package com.brivalio.hdsec.daogen;

/**
 * Entity mapped to table "USER".
 */
public class User {

    private String userId;
    private String userName;
    private String pinyin;
    private String sex;
    private String orgname;
    private String department;
    private String title;
    private String tel;
    private String imgpath;
    /**
     * A mutable Date held by reference: neither setVisitTime nor getVisitTime copies it, so
     * changing the returned object changes this user's value.
     */
    private java.util.Date visitTime;
    /**
     * Kept apart from title, so both a title text and its id can be stored.
     */
    private String titleId;

    public User() {
    }

    /**
     * All but visitTime are Strings, so swapped string arguments compile and land in the wrong
     * columns; visitTime is the tenth argument.
     */
    public User(String userId, String userName, String pinyin, String sex, String orgname, String department, String title, String tel, String imgpath, java.util.Date visitTime, String titleId) {
        this.userId = userId;
        this.userName = userName;
        this.pinyin = pinyin;
        this.sex = sex;
        this.orgname = orgname;
        this.department = department;
        this.title = title;
        this.tel = tel;
        this.imgpath = imgpath;
        this.visitTime = visitTime;
        this.titleId = titleId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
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

    public String getImgpath() {
        return imgpath;
    }

    public void setImgpath(String imgpath) {
        this.imgpath = imgpath;
    }

    public java.util.Date getVisitTime() {
        return visitTime;
    }

    public void setVisitTime(java.util.Date visitTime) {
        this.visitTime = visitTime;
    }

    public String getTitleId() {
        return titleId;
    }

    public void setTitleId(String titleId) {
        this.titleId = titleId;
    }
}
