/*
 * Holds one advert: the image address plus where it points, given as a post type, a target id and
 * a URL, all read and written through plain getters and setters.
 */
package com.draravex.o2o.model;

/**
 * 广告实体类
 */
public class Advert {
    private int postType;//帖子类型
    private long activityId;//广告指向的帖子（活动）ID
    private String postUrl;
    private String advImg;//广告图片地址

    public int getPostType() {
        return postType;
    }

    public void setPostType(int postType) {
        this.postType = postType;
    }

    public long getActivityId() {
        return activityId;
    }

    public void setActivityId(long activityId) {
        this.activityId = activityId;
    }

    public String getPostUrl() {
        return postUrl;
    }

    public void setPostUrl(String postUrl) {
        this.postUrl = postUrl;
    }

    public String getAdvImg() {
        return advImg;
    }

    public void setAdvImg(String advImg) {
        this.advImg = advImg;
    }
}
