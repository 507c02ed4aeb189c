/*
 * Flat set of text fields describing one log event: device and app version, module and submodule,
 * a description, and the user's firm, department and position.
 */
package com.brivalio.hdsec.bean;

public class LogInfo {
    public String deviceType;
    public String appVersion;
    public String osversion;
    public String resourceId;
    public String module;
    public String subModule;
    public String description;
    public String userName;
    public String firmId;
    public String userId;
    public String depId;
    public String firmName;
    public String depName;
    public String position;
    public String devicetoken;
}
