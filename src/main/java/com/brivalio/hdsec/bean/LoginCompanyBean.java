package com.brivalio.hdsec.bean;

/**
 * A login request; every value is a string, including the flags.
 */
public class LoginCompanyBean {

    /**
     * type : 2
     * password : #PASSWORD_HASH
     * verifyCode : CEC
     * companyId : 1
     * userName : #USER_NAME_CIPHER
     * isInnerNetwork : 0
     * serverUrl :
     */

    public String type;
    public String password;
    /**
     * The sample uses a company code here.
     */
    public String verifyCode;
    public String companyId;
    public String companyName;
    public String userName;
    /**
     * "0" in the sample; serverUrl may be empty.
     */
    public String isInnerNetwork;
    public String serverUrl;
}
