/*
 * Carries a trial application for an activity. It holds the fee and how it is paid, the activity
 * and trial ids, the number of trial places, the member level required, and a list of Details
 * fields to fill in. It has the same shape as the sign-up form holder but uses its own field
 * names.
 */
package com.draravex.o2o.model;

import java.util.List;

/**
 * 试用申请信息实体类
 */
public class ApplyTryInfoActivity {
    /**
     * A double, so a decimal fee is held only approximately.
     */
    private double payAmount;//申请费用
    private long actId;//活动ID
    private long tralId;//试用活动ID
    /**
     * trailNumber and memberLevel are boxed Integers, so they are null when unset, while the int
     * fields default to 0. Unboxing a null into an int throws NullPointerException.
     */
    private Integer trailNumber;//所需试用人数
    private int isPay;//1 为收费
    private int payType;//0 为游豆支付，其他为现金支付
    private Integer memberLevel;//申请所需等级
    /**
     * Stays null until setDetails is called.
     */
    private List<Details> details;//申请需填写的项

    public double getPayAmount() {
        return payAmount;
    }

    public void setPayAmount(double payAmount) {
        this.payAmount = payAmount;
    }

    public long getActId() {
        return actId;
    }

    public void setActId(long actId) {
        this.actId = actId;
    }

    public long getTralId() {
        return tralId;
    }

    public void setTralId(long tralId) {
        this.tralId = tralId;
    }

    public Integer getTrailNumber() {
        return trailNumber;
    }

    public void setTrailNumber(Integer trailNumber) {
        this.trailNumber = trailNumber;
    }

    public int getIsPay() {
        return isPay;
    }

    public void setIsPay(int isPay) {
        this.isPay = isPay;
    }

    public int getPayType() {
        return payType;
    }

    public void setPayType(int payType) {
        this.payType = payType;
    }

    public Integer getMemberLevel() {
        return memberLevel;
    }

    public void setMemberLevel(Integer memberLevel) {
        this.memberLevel = memberLevel;
    }

    public List<Details> getDetails() {
        return details;
    }

    public void setDetails(List<Details> details) {
        this.details = details;
    }

    /**
     * 申请项
     */
    public static class Details {
        private long detId;
        private int trailType;//0 至 3，决定填写方式
        private String trailFieldName;
        /**
         * One comma-separated string, so an option containing a comma cannot be represented.
         */
        private String trailFieldValue;//可选值，以 "," 分隔

        public long getDetId() {
            return detId;
        }

        public void setDetId(long detId) {
            this.detId = detId;
        }

        public int getTrailType() {
            return trailType;
        }

        public void setTrailType(int trailType) {
            this.trailType = trailType;
        }

        public String getTrailFieldName() {
            return trailFieldName;
        }

        public void setTrailFieldName(String trailFieldName) {
            this.trailFieldName = trailFieldName;
        }

        public String getTrailFieldValue() {
            return trailFieldValue;
        }

        public void setTrailFieldValue(String trailFieldValue) {
            this.trailFieldValue = trailFieldValue;
        }
    }
}
