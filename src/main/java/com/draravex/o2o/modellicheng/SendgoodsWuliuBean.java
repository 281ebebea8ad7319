/*
 * One courier entry that pairs a display name with its code. Both stay fixed after Gson fills
 * them.
 */
package com.draravex.o2o.modellicheng;

/**
 * 物流公司（Gson 解析，字段名即 JSON 键）
 */
public class SendgoodsWuliuBean {
    private String corp_name;
    private String corp_code;

    public String getCorp_name() {
        return corp_name;
    }

    public String getCorp_code() {
        return corp_code;
    }
}
