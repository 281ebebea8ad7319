/*
 * Bundles what the token refresh returns: the user record, the new access token and a ScoreManage
 * object. Each is null until set.
 */
package com.draravex.o2o.model;

/**
 * 刷新 token 接口返回的登录信息
 */
public class LoginInfo {
    private User userVo;
    /**
     * The underscore in the field name is kept in its getter and setter.
     */
    private String access_token;
    private ScoreManage scoreManage;

    public User getUserVo() {
        return userVo;
    }

    public void setUserVo(User userVo) {
        this.userVo = userVo;
    }

    public String getAccess_token() {
        return access_token;
    }

    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }

    public ScoreManage getScoreManage() {
        return scoreManage;
    }

    public void setScoreManage(ScoreManage scoreManage) {
        this.scoreManage = scoreManage;
    }
}
