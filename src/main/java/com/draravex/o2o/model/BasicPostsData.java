/*
 * Wraps the list of posts from a post search in one field.
 */
package com.draravex.o2o.model;

import java.util.List;

/**
 * 帖子搜索结果
 */
public class BasicPostsData {
    private List<BasicPost> basicPosts;

    public List<BasicPost> getBasicPosts() {
        return basicPosts;
    }

    public void setBasicPosts(List<BasicPost> basicPosts) {
        this.basicPosts = basicPosts;
    }
}
