/*
 * Top of the notice list reply. code stays text, and the notices sit under data and then list,
 * each level null when its key is missing.
 */
package com.draravex.o2o.modellicheng;

import java.util.List;

/**
 * 商城通知列表接口返回（Gson 解析）：{"code":"0000","data":{"list":[…]}}
 */
public class ShangChengMessTotalBean {
    private String code;
    private Data data;

    public String getCode() {
        return code;
    }

    public Data getData() {
        return data;
    }

    public static class Data {
        private List<ShangChengMessBean> list;

        public List<ShangChengMessBean> getList() {
            return list;
        }
    }
}
