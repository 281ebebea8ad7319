/*
 * A user who has joined an activity. It holds the user id, a store id, a photo and a display name,
 * all set through plain setters.
 */
package com.draravex.o2o.model;

/**
 * 已参与（报名、投票）活动的用户
 */
public class HadJoinUser {
    /**
     * A long here, while PersonMessage's Publisher keeps its userId as a String.
     */
    private long userId;
    private long mendianId;//门店ID，0 为无门店
    private String photo;
    private String name;

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public long getMendianId() {
        return mendianId;
    }

    public void setMendianId(long mendianId) {
        this.mendianId = mendianId;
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
}
