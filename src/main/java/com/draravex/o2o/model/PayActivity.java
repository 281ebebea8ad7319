/*
 * Holds the two values for paying for an activity: a check key and the address of the payment
 * page.
 */
package com.draravex.o2o.model;

/**
 * 活动支付信息实体类
 */
public class PayActivity {
    private String key;//支付校验码
    private String payUrl;//支付页地址

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getPayUrl() {
        return payUrl;
    }

    public void setPayUrl(String payUrl) {
        this.payUrl = payUrl;
    }
}
