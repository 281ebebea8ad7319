/*
 * Stores the signed-in user's profile and shop details as one database row, keyed by userid. The
 * fields use underscore names because DbUtils maps each field to a column of the same name, so
 * renaming a field renames its column and breaks rows stored earlier. Some fields have only a
 * setter, and toString prints all of them.
 */
package com.draravex.o2o.model;

import com.lidroid.xutils.db.annotation.Id;

/**
 * 登录用户信息，由登录跳转地址的参数生成，用 DbUtils 保存（列名即字段名）
 */
public class UserInfo {
    /**
     * Marks userid as the primary key, so two records with the same userid share one row key.
     */
    @Id
    private int userid;//"b" 类型用户为负数
    private String photo;
    private String nickname;
    private String mobile;
    private String name;
    private String babies;
    private int yd_total;//游豆总数
    private int yd_left;//游豆余额
    private String shop_url;
    private String top_shop_name;
    /**
     * Split on "\\|", because "|" alone is a regex operator in String.split.
     */
    private String top_shop_addr;//门店地址，"省|市|…"
    private String shop_owner;
    /**
     * A String, unlike the int userid, so compare it with equals.
     */
    private String pshop_id;//门店ID
    /**
     * A String, so test it with "1".equals(...) rather than ==. That form also returns false,
     * instead of throwing, when the value is null.
     */
    private String ban_to_post;//"1" 为禁言
    /**
     * An int that starts at 0 when never set.
     */
    private int level;

    public int getUserid() {
        return userid;
    }

    public void setUserid(int userid) {
        this.userid = userid;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setBabies(String babies) {
        this.babies = babies;
    }

    public void setYd_total(int yd_total) {
        this.yd_total = yd_total;
    }

    public int getYd_left() {
        return yd_left;
    }

    public void setYd_left(int yd_left) {
        this.yd_left = yd_left;
    }

    public void setShop_url(String shop_url) {
        this.shop_url = shop_url;
    }

    public void setTop_shop_name(String top_shop_name) {
        this.top_shop_name = top_shop_name;
    }

    public String getTop_shop_addr() {
        return top_shop_addr;
    }

    public void setTop_shop_addr(String top_shop_addr) {
        this.top_shop_addr = top_shop_addr;
    }

    public void setShop_owner(String shop_owner) {
        this.shop_owner = shop_owner;
    }

    public String getPshop_id() {
        return pshop_id;
    }

    public void setPshop_id(String pshop_id) {
        this.pshop_id = pshop_id;
    }

    public String getBan_to_post() {
        return ban_to_post;
    }

    public void setBan_to_post(String ban_to_post) {
        this.ban_to_post = ban_to_post;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    @Override
    public String toString() {
        // Prints every field, including mobile, name and babies, so logging this object writes
        // those values out in full.
        return "UserInfo [userid=" + userid + ", photo=" + photo
                + ", nickname=" + nickname + ", mobile=" + mobile
                + ", name=" + name + ", babies=" + babies + ", yd_total="
                + yd_total + ", yd_left=" + yd_left + ", shop_url="
                + shop_url + ", top_shop_name=" + top_shop_name
                + ", top_shop_addr=" + top_shop_addr + ", shop_owner="
                + shop_owner + ", pshop_id=" + pshop_id + ", ban_to_post="
                + ban_to_post + ", level=" + level + "]";
    }
}
