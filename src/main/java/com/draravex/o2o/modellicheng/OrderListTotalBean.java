/*
 * Top of the order list reply. code stays text, and the orders sit under data and then list, each
 * level null when its key is missing.
 */
package com.draravex.o2o.modellicheng;

import java.util.List;

/**
 * 订单列表接口返回（Gson 解析）：{"code":"0000","data":{"list":[…]}}
 */
public class OrderListTotalBean {
    private String code;
    private Data data;

    public String getCode() {
        return code;
    }

    public Data getData() {
        return data;
    }

    public static class Data {
        private List<OrderListDetailBean> list;

        public List<OrderListDetailBean> getList() {
            return list;
        }
    }
}
