/*
 * Unlike the list replies, data here is the array itself, with no list level in between.
 */
package com.draravex.o2o.modellicheng;

import java.util.List;

/**
 * 会员详情接口返回（Gson 解析）：{"data":[{…}]}，data 为数组
 */
public class VipDetailTotalBean {
    private List<VipMenberBean> data;

    public List<VipMenberBean> getData() {
        return data;
    }
}
