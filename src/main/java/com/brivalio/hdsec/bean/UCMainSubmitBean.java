/*
 * Plain public-field holder for store, product code and name, a number and a remark, all strings.
 */
package com.brivalio.hdsec.bean;

public class UCMainSubmitBean {
    public String store;
    public String productCode;
    public String productName;
    public String number;
    public String challengeRemark;
}
