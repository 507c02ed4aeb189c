/*
 * Carries one cached report row. The ids and types are boxed Integers, so an unset value stays
 * null rather than 0. Only setters exist, so the private values can be read back only by
 * reflection, such as a reflection-based JSON converter uses.
 */
package com.brivalio.hdsec.bean;

/**
 * 本地缓存的报表（c_report 表的一行），转为 JSON 交给网页
 */
public class Report {
    private Integer reportId;
    private String reportName;
    private Integer reportType;
    private String reportImg;
    private String reportDesc;
    private String reportRedirect;

    public void setReportId(Integer reportId) {
        this.reportId = reportId;
    }

    public void setReportName(String reportName) {
        this.reportName = reportName;
    }

    public void setReportType(Integer reportType) {
        this.reportType = reportType;
    }

    public void setReportImg(String reportImg) {
        this.reportImg = reportImg;
    }

    public void setReportDesc(String reportDesc) {
        this.reportDesc = reportDesc;
    }

    public void setReportRedirect(String reportRedirect) {
        this.reportRedirect = reportRedirect;
    }
}
