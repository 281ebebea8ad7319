/*
 * Groups recommended goods under one title message. goods is a list of Shop entries and stays null
 * until set.
 */
package com.draravex.o2o.model;

import java.util.List;

/**
 * 推荐商品分组：宝宝提示语和该组商品
 */
public class MemberBaby {
    private String titleMsg;
    private List<Shop> goods;

    public String getTitleMsg() {
        return titleMsg;
    }

    public void setTitleMsg(String titleMsg) {
        this.titleMsg = titleMsg;
    }

    public List<Shop> getGoods() {
        return goods;
    }

    public void setGoods(List<Shop> goods) {
        this.goods = goods;
    }
}
