/*
 * Holds three URL strings, for merchant login, member login and post sharing.
 */
package com.draravex.o2o.model;

/**
 * 商城登录地址实体类
 */
public class MallLoginUrl {
    private String merchantLoginUrl;//商家登录地址
    private String memberLoginUrl;//会员登录地址
    /**
     * The post share address travels in the same object as the two login addresses.
     */
    private String postShareUrl;//帖子分享地址

    public String getMerchantLoginUrl() {
        return merchantLoginUrl;
    }

    public void setMerchantLoginUrl(String merchantLoginUrl) {
        this.merchantLoginUrl = merchantLoginUrl;
    }

    public String getMemberLoginUrl() {
        return memberLoginUrl;
    }

    public void setMemberLoginUrl(String memberLoginUrl) {
        this.memberLoginUrl = memberLoginUrl;
    }

    public String getPostShareUrl() {
        return postShareUrl;
    }

    public void setPostShareUrl(String postShareUrl) {
        this.postShareUrl = postShareUrl;
    }
}
