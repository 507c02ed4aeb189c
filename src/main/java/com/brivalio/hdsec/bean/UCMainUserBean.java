/*
 * Pairs a user id with a user name; both fields are package-private and set only by the
 * constructor.
 */
package com.brivalio.hdsec.bean;

public class UCMainUserBean {

    String userId;
    String userName;

    public UCMainUserBean(String userId, String userName) {
        this.userId = userId;
        this.userName = userName;
    }
}
