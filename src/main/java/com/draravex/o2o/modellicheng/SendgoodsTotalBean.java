/*
 * Unwraps the courier list reply through data and then dlycorp. Both are null when their keys are
 * missing, so check each level.
 */
package com.draravex.o2o.modellicheng;

import java.util.List;

/**
 * 发货页物流公司接口返回（Gson 解析）：{"data":{"dlycorp":[…]}}
 */
public class SendgoodsTotalBean {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private List<SendgoodsWuliuBean> dlycorp;

        public List<SendgoodsWuliuBean> getDlycorp() {
            return dlycorp;
        }
    }
}
