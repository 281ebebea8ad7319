/*
 * Unwraps the order detail reply in two steps, data and then trade. Either level is null when Gson
 * finds no key for it.
 */
package com.draravex.o2o.modellicheng;

/**
 * 订单详情接口返回（Gson 解析，字段名即 JSON 键）：{"data":{"trade":{…}}}
 */
public class OrderDetailTotalBean {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private OrderDetailZiBean trade;

        public OrderDetailZiBean getTrade() {
            return trade;
        }
    }
}
