/*
 * Pairs two lists of BasicPost for a personal-space page: ordinary posts and activities. Both use
 * the same element type, and each is null until it is set.
 */
package com.draravex.o2o.model;

import java.util.List;

/**
 * 个人空间的帖子列表和活动列表
 */
public class PostList {
    private List<BasicPost> basicPosts;
    private List<BasicPost> activitys;

    public List<BasicPost> getBasicPosts() {
        return basicPosts;
    }

    public void setBasicPosts(List<BasicPost> basicPosts) {
        this.basicPosts = basicPosts;
    }

    public List<BasicPost> getActivitys() {
        return activitys;
    }

    public void setActivitys(List<BasicPost> activitys) {
        this.activitys = activitys;
    }
}
