/*
 * Serializable data holder for one commodity, with a plain getter and setter per field and a
 * toString that prints them. Apart from commodityPrice, a Float that can be null, every field is a
 * primitive that reads 0 when unset.
 */
package com.draravex.o2o.model;

import java.io.Serializable;

/**
 * 发帖商品实体类
 *
 */
public class Commodity implements Serializable {
    /**
     * An explicit stream id, so reading serialized commodities does not depend on an id computed
     * from the class shape.
     */
    private static final long serialVersionUID = -7264054307945645550L;
    private int storeId;
    private long commodityId;
    private String commodityName;
    private String commodityPhoto;
    private String commodityUrl;
    private String commodityAbstract;
    private Float commodityPrice;
    /**
     * babyAgeMin and babyAgeMax are stored independently; nothing here checks that the minimum is
     * not above the maximum.
     */
    private int babyAgeMin;
    private int babyAgeMax;
    /**
     * An int flag with no meaning enforced here; setIsDel accepts any value.
     */
    private int isDel;
    
    public int getIsDel() {
		return isDel;
	}
	public void setIsDel(int isDel) {
		this.isDel = isDel;
	}
	public int getBabyAgeMax() {
		return babyAgeMax;
	}
	public void setBabyAgeMax(int babyAgeMax) {
		this.babyAgeMax = babyAgeMax;
	}
	public Float getCommodityPrice() {
		return commodityPrice;
	}
	public void setCommodityPrice(Float commodityPrice) {
		this.commodityPrice = commodityPrice;
	}
	public int getBabyAgeMin() {
		return babyAgeMin;
	}
	public void setBabyAgeMin(int babyAgeMin) {
		this.babyAgeMin = babyAgeMin;
	}
	public String getCommodityName() {
		return commodityName;
	}
	public void setCommodityName(String commodityName) {
		this.commodityName = commodityName;
	}
	public String getCommodityUrl() {
		return commodityUrl;
	}
	public void setCommodityUrl(String commodityUrl) {
		this.commodityUrl = commodityUrl;
	}
	public long getCommodityId() {
		return commodityId;
	}
	public void setCommodityId(long commodityId) {
		this.commodityId = commodityId;
	}
	public int getStoreId() {
		return storeId;
	}
	public void setStoreId(int storeId) {
		this.storeId = storeId;
	}
	public String getCommodityPhoto() {
		return commodityPhoto;
	}
	public void setCommodityPhoto(String commodityPhoto) {
		this.commodityPhoto = commodityPhoto;
	}
	public String getCommodityAbstract() {
		return commodityAbstract;
	}
	public void setCommodityAbstract(String commodityAbstract) {
		this.commodityAbstract = commodityAbstract;
	}
	    
	/**
	 * Lists every field except serialVersionUID, in an order different from the declarations; a
	 * null price prints as null.
	 */
	@Override
	public String toString() {
		return "Commodity [isDel=" + isDel + ", babyAgeMax=" + babyAgeMax
				+ ", commodityPrice=" + commodityPrice + ", babyAgeMin="
				+ babyAgeMin + ", commodityName=" + commodityName
				+ ", commodityUrl=" + commodityUrl + ", commodityId="
				+ commodityId + ", storeId=" + storeId + ", commodityPhoto="
				+ commodityPhoto + ", commodityAbstract=" + commodityAbstract
				+ "]";
	}
    
}
