/*
 * One member record filled by Gson, with getters only. Every field is text.
 */
package com.draravex.o2o.modellicheng;

/**
 * 会员（Gson 解析，字段名即 JSON 键）
 */
public class VipMenberBean {
    private String user_id;
    private String sex;
    private String name;
    private String mobile;
    /**
     * Digits kept as text, so parse them, for example with Long.parseLong, before any arithmetic.
     */
    private String regtime;//注册时间（数字文本）
    private String photo;

    public String getUser_id() {
        return user_id;
    }

    public String getSex() {
        return sex;
    }

    public String getName() {
        return name;
    }

    public String getMobile() {
        return mobile;
    }

    public String getRegtime() {
        return regtime;
    }

    public String getPhoto() {
        return photo;
    }
}
