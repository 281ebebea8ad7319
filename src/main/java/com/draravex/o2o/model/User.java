/*
 * A user record that reuses every publisher field from BasicPost.Publisher and adds a point total,
 * plus accessors for the inherited isAttention flag.
 */
package com.draravex.o2o.model;

/**
 * 用户实体类（用户列表、登录信息），字段同发帖人
 */
public class User extends BasicPost.Publisher {
    protected Integer communityPoint;//游豆总数

    public Integer getCommunityPoint() {
        return communityPoint;
    }

    public void setCommunityPoint(Integer communityPoint) {
        this.communityPoint = communityPoint;
    }

    /**
     * Named getIsAttention, so bean introspection sees a property called isAttention.
     */
    public boolean getIsAttention() {
        return isAttention;
    }

    public void setIsAttention(boolean isAttention) {
        this.isAttention = isAttention;
    }
}
