/*
 * Holds one trade's receiver, payment, delivery and status values. Only Gson sets them, since the
 * class has getters but no setters. Every field is text, including times and codes, so callers
 * parse or compare strings themselves, and any key missing from the JSON leaves its field null.
 */
package com.draravex.o2o.modellicheng;

/**
 * 订单详情中的交易信息（Gson 解析，字段名即 JSON 键）
 */
public class OrderDetailZiBean {
    private String promotion_tag;
    private String receiver_name;
    private String receiver_mobile;
    private String receiver_address;
    private String tid;
    /**
     * A time kept as text, in whatever format the reply uses.
     */
    private String consign_time;
    private String delivery_name;
    private String pay_type;
    private String pay_display_name;
    private String status;
    private String buyer_message;
    private String activity_name;
    /**
     * Compare it with "express".equals(...), so a null value gives false instead of an exception.
     */
    private String dly_type;//配送方式，"express" 为快递

    public String getPromotion_tag() {
        return promotion_tag;
    }

    public String getReceiver_name() {
        return receiver_name;
    }

    public String getReceiver_mobile() {
        return receiver_mobile;
    }

    public String getReceiver_address() {
        return receiver_address;
    }

    public String getTid() {
        return tid;
    }

    public String getConsign_time() {
        return consign_time;
    }

    public String getDelivery_name() {
        return delivery_name;
    }

    public String getPay_type() {
        return pay_type;
    }

    public String getPay_display_name() {
        return pay_display_name;
    }

    public String getStatus() {
        return status;
    }

    public String getBuyer_message() {
        return buyer_message;
    }

    public String getActivity_name() {
        return activity_name;
    }

    public String getDly_type() {
        return dly_type;
    }
}
