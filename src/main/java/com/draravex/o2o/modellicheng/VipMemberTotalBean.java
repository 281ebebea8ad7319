/*
 * Top of the member list reply. It reuses VipMenberBean, the same element type VipDetailTotalBean
 * holds, nested under data and then list.
 */
package com.draravex.o2o.modellicheng;

import java.util.List;

/**
 * 会员列表接口返回（Gson 解析）：{"code":"0000","data":{"list":[…]}}
 */
public class VipMemberTotalBean {
    private String code;
    private Data data;

    public String getCode() {
        return code;
    }

    public Data getData() {
        return data;
    }

    public static class Data {
        private List<VipMenberBean> list;

        public List<VipMenberBean> getList() {
            return list;
        }
    }
}
