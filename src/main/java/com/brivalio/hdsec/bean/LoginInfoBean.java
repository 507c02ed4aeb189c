package com.brivalio.hdsec.bean;

/**
 * The logged-in user as the login chain fills it (LoginFlow) and the app reads it back
 * (App.loginInfo). Every value is a string, flags included ("0"/"1", "H0"/"H1"/"H2").
 */
public class LoginInfoBean {
    // server the user logs in to (the company entry)
    public String serviceUrl;
    public String verifyCode;
    public String isInnerNetwork;
    // account and user
    public String userId;
    public String password;
    /** The account typed at the older web-service login (ReportFragment keeps it as key_login_username). */
    public String loginUserName;
    public String userName;
    public String phoneNumber;
    public String isRemember;
    // company, department and role
    public String companyCode;
    public String companyName;
    public String depId;
    public String depName;
    public String position;
    public String serverName;
    public String customerId;
    public String userGroupId;
    public String isAdmin;
    // shop
    public String shopBusno;
    public String firmname;
    public String busNo;
    public String busName;
    public String busArea;
    // ERP type of the merchant: H0 (demo), H1, H2 (group: blocName)
    public String isH2;
    public String blocName;
}
