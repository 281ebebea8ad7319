/*
 * Carries an online sign-up form for an activity. It holds the fee, whether one is charged, the
 * activity and registration ids, and a list of Details. Each Details describes one field the user
 * fills in, with its id, type, label and allowed values.
 */
package com.draravex.o2o.model;

import java.util.List;

/**
 * 在线报名信息实体类
 */
public class ApplyInfoActivity {
    /**
     * The fee is a double, so a decimal amount such as 0.1 is held only approximately.
     */
    private double amount;//报名费用
    private long actId;//活动ID
    private long regId;//报名ID
    private int isCharge;//1 为收费
    /**
     * No default is set, so details stays null until setDetails is called.
     */
    private List<Details> details;//报名需填写的项

    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public long getActId() {
        return actId;
    }

    public void setActId(long actId) {
        this.actId = actId;
    }

    public long getRegId() {
        return regId;
    }

    public void setRegId(long regId) {
        this.regId = regId;
    }

    public int getIsCharge() {
        return isCharge;
    }

    public void setIsCharge(int isCharge) {
        this.isCharge = isCharge;
    }

    public List<Details> getDetails() {
        return details;
    }

    public void setDetails(List<Details> details) {
        this.details = details;
    }

    /**
     * 报名项
     */
    public static class Details {
        private long detId;
        private int regType;//0 至 3，决定填写方式
        private String regFieldName;
        /**
         * The options are kept in one comma-separated string, so a single option that itself
         * contains a comma cannot be represented.
         */
        private String regFieldValue;//可选值，以 "," 分隔

        public long getDetId() {
            return detId;
        }

        public void setDetId(long detId) {
            this.detId = detId;
        }

        public int getRegType() {
            return regType;
        }

        public void setRegType(int regType) {
            this.regType = regType;
        }

        public String getRegFieldName() {
            return regFieldName;
        }

        public void setRegFieldName(String regFieldName) {
            this.regFieldName = regFieldName;
        }

        public String getRegFieldValue() {
            return regFieldValue;
        }

        public void setRegFieldValue(String regFieldValue) {
            this.regFieldValue = regFieldValue;
        }
    }
}
