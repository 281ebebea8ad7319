/*
 * Describes one field a trial report asks for: its input kind, its label and its allowed values.
 */
package com.draravex.o2o.model;

/**
 * 试用报告需填写的项
 */
public class TrailReport {
    private int trailReportType;//0 至 3，决定填写方式
    private String trailReportFieldName;
    /**
     * Splitting "A,B,C" on "," yields three choices, and a value with no comma is a single choice.
     */
    private String trailReportFieldValue;//可选值，以 "," 分隔

    public int getTrailReportType() {
        return trailReportType;
    }

    public void setTrailReportType(int trailReportType) {
        this.trailReportType = trailReportType;
    }

    public String getTrailReportFieldName() {
        return trailReportFieldName;
    }

    public void setTrailReportFieldName(String trailReportFieldName) {
        this.trailReportFieldName = trailReportFieldName;
    }

    public String getTrailReportFieldValue() {
        return trailReportFieldValue;
    }

    public void setTrailReportFieldValue(String trailReportFieldValue) {
        this.trailReportFieldValue = trailReportFieldValue;
    }
}
