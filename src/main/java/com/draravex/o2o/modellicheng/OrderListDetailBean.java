/*
 * One order in the order list, filled by Gson with no setters. Amounts and counts such as payment,
 * post_fee and itemnum are Strings, so they need parsing before any arithmetic.
 */
package com.draravex.o2o.modellicheng;

import java.util.List;

/**
 * 订单列表中的一个订单（Gson 解析，字段名即 JSON 键）
 */
public class OrderListDetailBean {
    private String tid;//订单号
    private String status;//订单状态，如 WAIT_SELLER_SEND_GOODS
    /**
     * Null when the key is absent, so check it before iterating.
     */
    private List<OrderListDetailZiBean> order;//订单中的商品
    private String dlytmpl_id;
    private String itemnum;
    private String payment;
    private String post_fee;

    public String getTid() {
        return tid;
    }

    public String getStatus() {
        return status;
    }

    public List<OrderListDetailZiBean> getOrder() {
        return order;
    }

    public String getDlytmpl_id() {
        return dlytmpl_id;
    }

    public String getItemnum() {
        return itemnum;
    }

    public String getPayment() {
        return payment;
    }

    public String getPost_fee() {
        return post_fee;
    }
}
