package com.brivalio.hdsec.bean;

/**
 * 首页入口（门户）项：code 标识入口，name 显示名称，remark 说明
 */
public class PortalBean {
    public String code;
    public String name;
    public String remark;
}
