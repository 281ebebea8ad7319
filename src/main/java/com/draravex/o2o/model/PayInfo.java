/*
 * Collects the parameters of a WeChat app payment: app id, partner id, prepay id, nonce string,
 * timestamp, package value and signature. It can be built empty and filled through setters, or in
 * one call through the six-argument constructor. Both ways leave packageInfo at its preset value
 * unless setPackageInfo changes it.
 */
package com.draravex.o2o.model;

/**
 * 微信支付参数实体类
 */
public class PayInfo {
    private String appId;
    private String partnerid;
    private String prepayid;
    private String noncestr;
    /**
     * The timestamp is held as a String, so no numeric conversion happens here.
     */
    private String timestamp;
    /**
     * 微信 APP 支付的固定扩展字段，构造方法不设置它。
     */
    private String packageInfo = "Sign=WXPay";
    private String sign;

    /**
     * Leaves every field null except packageInfo, which keeps its preset value.
     */
    public PayInfo() {
    }

    public PayInfo(String appId, String partnerid, String prepayid, String noncestr, String timestamp, String sign) {
        this.appId = appId;
        this.partnerid = partnerid;
        this.prepayid = prepayid;
        this.noncestr = noncestr;
        this.timestamp = timestamp;
        this.sign = sign;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getPartnerid() {
        return partnerid;
    }

    public void setPartnerid(String partnerid) {
        this.partnerid = partnerid;
    }

    public String getPrepayid() {
        return prepayid;
    }

    public void setPrepayid(String prepayid) {
        this.prepayid = prepayid;
    }

    public String getNoncestr() {
        return noncestr;
    }

    public void setNoncestr(String noncestr) {
        this.noncestr = noncestr;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public String getPackageInfo() {
        return packageInfo;
    }

    /**
     * Replaces the preset package value. Neither constructor calls it.
     */
    public void setPackageInfo(String packageInfo) {
        this.packageInfo = packageInfo;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    @Override
    public String toString() {
        // Prints all seven fields in declaration order, with null fields shown as "null".
        return "PayInfo [appId=" + appId + ", partnerid=" + partnerid
                + ", prepayid=" + prepayid + ", noncestr=" + noncestr
                + ", timestamp=" + timestamp + ", packageInfo=" + packageInfo
                + ", sign=" + sign + "]";
    }
}
