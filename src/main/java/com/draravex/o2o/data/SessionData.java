package com.draravex.o2o.data;

/**
 * 商城网页会话数据
 */
public class SessionData {
    public static String cookie;//商城网页的 cookie，登录后保存到 sp 的 "cookie" 中
}
