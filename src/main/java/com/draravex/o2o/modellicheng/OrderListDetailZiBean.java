/*
 * One item line inside an order, set only by Gson. price and num are Strings, so a line total such
 * as "9.90" times "2" needs both parsed first.
 */
package com.draravex.o2o.modellicheng;

/**
 * 订单中的一件商品（Gson 解析，字段名即 JSON 键）
 */
public class OrderListDetailZiBean {
    private String pic_path;
    private String title;
    private String spec_nature_info;
    private String price;
    private String num;

    public String getPic_path() {
        return pic_path;
    }

    public String getTitle() {
        return title;
    }

    public String getSpec_nature_info() {
        return spec_nature_info;
    }

    public String getPrice() {
        return price;
    }

    public String getNum() {
        return num;
    }
}
