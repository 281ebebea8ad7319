/*
 * Groups one message line with the Shop items shown under it. Shop adds nothing to Commodity, so
 * the list holds plain commodity data.
 */
package com.draravex.o2o.model;

import java.util.List;

/**
 * 推荐商品：一组宝宝提示语和对应商品
 */
public class ShopList {
    private String babyMessage;
    private List<Shop> caList;

    public String getBabyMessage() {
        return babyMessage;
    }

    public void setBabyMessage(String babyMessage) {
        this.babyMessage = babyMessage;
    }

    public List<Shop> getCaList() {
        return caList;
    }

    public void setCaList(List<Shop> caList) {
        this.caList = caList;
    }
}
