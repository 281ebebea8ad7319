/*
 * Carries one app version record: a numeric id, the package download address and a display name.
 */
package com.draravex.o2o.model;

/**
 * 版本信息实体类
 */
public class VersionInfo {
    /**
     * Text, so compare it after Integer.parseInt. As strings, "9" would sort above "10".
     */
    private String appVersionId;//版本号（数字文本）
    private String appUrl;//安装包下载地址
    private String versionName;

    public String getAppVersionId() {
        return appVersionId;
    }

    public void setAppVersionId(String appVersionId) {
        this.appVersionId = appVersionId;
    }

    public String getAppUrl() {
        return appUrl;
    }

    public void setAppUrl(String appUrl) {
        this.appUrl = appUrl;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }
}
