/*
 * Holds one row of table USER_ORG, pairing a userId with a busno; both are plain strings stored
 * and returned unchanged, with no checks.
 */
package com.brivalio.hdsec.daogen;

/**
 * Entity mapped to table "USER_ORG".
 */
public class UserOrg {

    private String userId;
    private String busno;

    public UserOrg() {
    }

    public UserOrg(String userId, String busno) {
        this.userId = userId;
        this.busno = busno;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getBusno() {
        return busno;
    }

    public void setBusno(String busno) {
        this.busno = busno;
    }
}
