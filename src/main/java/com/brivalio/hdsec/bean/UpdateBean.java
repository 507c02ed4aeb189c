/*
 * Holds an upgrade check result: download and version strings, info text and three boolean flags.
 */
package com.brivalio.hdsec.bean;

/**
 * 软件升级
 */

public class UpdateBean {


    public String download;
    public boolean result;
    public String upgradeInfo;
    public boolean androidAudited;
    public boolean compellent;
    public String version;
}
