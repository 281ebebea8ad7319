/*
 * Holds the circle home page's two lists, adverts and posts. Each is null until set.
 */
package com.draravex.o2o.model;

import java.util.List;

/**
 * 圈子首页数据：广告和帖子列表
 */
public class CircleData {
    private List<Advert> advertLis;
    private List<BasicPost> postList;

    public List<Advert> getAdvertLis() {
        return advertLis;
    }

    public void setAdvertLis(List<Advert> advertLis) {
        this.advertLis = advertLis;
    }

    public List<BasicPost> getPostList() {
        return postList;
    }

    public void setPostList(List<BasicPost> postList) {
        this.postList = postList;
    }
}
