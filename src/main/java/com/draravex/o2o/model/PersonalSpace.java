/*
 * Describes a user's personal space. It holds the bean balance, photo, name, platform, shop URL,
 * follow flag, follow and fan counts, level, medals, and two post lists. Medal is a nested holder
 * for one medal image. All fields are plain values set and read through getters and setters, with
 * no checks between them.
 */
package com.draravex.o2o.model;

import java.util.List;

/**
 * 个人空间实体类
 */
public class PersonalSpace {
    /**
     * A boxed Integer, so it is null when absent, unlike the int counts, which default to 0.
     */
    private Integer communityPointBalance;//游豆余额
    private String photo;
    private String name;
    private String platformId;//所属平台
    /**
     * Named shop_url, and its getter and setter keep the underscore.
     */
    private String shop_url;//微店地址
    /**
     * A primitive boolean, so it defaults to false. Its getter is named getIsAttention.
     */
    private boolean isAttention;//是否已关注
    private int followCount;//关注数
    private int fansCount;//粉丝数
    private int level;
    private List<Medal> medalList;//勋章
    /**
     * activitys and basicPosts are both BasicPost lists. Nothing here decides which posts go into
     * which list.
     */
    private List<BasicPost> activitys;
    private List<BasicPost> basicPosts;

    public Integer getCommunityPointBalance() {
        return communityPointBalance;
    }

    public void setCommunityPointBalance(Integer communityPointBalance) {
        this.communityPointBalance = communityPointBalance;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPlatformId() {
        return platformId;
    }

    public void setPlatformId(String platformId) {
        this.platformId = platformId;
    }

    public String getShop_url() {
        return shop_url;
    }

    public void setShop_url(String shop_url) {
        this.shop_url = shop_url;
    }

    public boolean getIsAttention() {
        return isAttention;
    }

    public void setIsAttention(boolean isAttention) {
        this.isAttention = isAttention;
    }

    public int getFollowCount() {
        return followCount;
    }

    public void setFollowCount(int followCount) {
        this.followCount = followCount;
    }

    public int getFansCount() {
        return fansCount;
    }

    public void setFansCount(int fansCount) {
        this.fansCount = fansCount;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public List<Medal> getMedalList() {
        return medalList;
    }

    public void setMedalList(List<Medal> medalList) {
        this.medalList = medalList;
    }

    public List<BasicPost> getActivitys() {
        return activitys;
    }

    public void setActivitys(List<BasicPost> activitys) {
        this.activitys = activitys;
    }

    public List<BasicPost> getBasicPosts() {
        return basicPosts;
    }

    public void setBasicPosts(List<BasicPost> basicPosts) {
        this.basicPosts = basicPosts;
    }

    /**
     * 勋章
     */
    public static class Medal {
        private String photo;//勋章图片

        public String getPhoto() {
            return photo;
        }

        public void setPhoto(String photo) {
            this.photo = photo;
        }
    }
}
