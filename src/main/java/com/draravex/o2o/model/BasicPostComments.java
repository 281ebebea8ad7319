/*
 * Holds one comment on a post: its id, HTML text, time, location and author, plus the id and type
 * of the post it belongs to. The author reuses BasicPost's Publisher type.
 */
package com.draravex.o2o.model;

/**
 * 帖子评论实体类
 */
public class BasicPostComments {
    /**
     * commId is an int while postId is a long, so a comment id outside int range cannot be held.
     */
    private int commId;//评论ID
    private String commText;//评论内容（HTML）
    /**
     * Kept as the raw string, with no parsing or format check here.
     */
    private String commTime;
    /**
     * Province and city share one string, so a reader must split it on the "|".
     */
    private String commPosition;//评论位置，"省|市"
    private int commPublisherId;//评论人ID，0 为平台
    private long postId;
    private int postType;
    /**
     * Null until setPublisher is called.
     */
    private BasicPost.Publisher publisher;

    public int getCommId() {
        return commId;
    }

    public void setCommId(int commId) {
        this.commId = commId;
    }

    public String getCommText() {
        return commText;
    }

    public void setCommText(String commText) {
        this.commText = commText;
    }

    public String getCommTime() {
        return commTime;
    }

    public void setCommTime(String commTime) {
        this.commTime = commTime;
    }

    public String getCommPosition() {
        return commPosition;
    }

    public void setCommPosition(String commPosition) {
        this.commPosition = commPosition;
    }

    public int getCommPublisherId() {
        return commPublisherId;
    }

    public void setCommPublisherId(int commPublisherId) {
        this.commPublisherId = commPublisherId;
    }

    public long getPostId() {
        return postId;
    }

    public void setPostId(long postId) {
        this.postId = postId;
    }

    public int getPostType() {
        return postType;
    }

    public void setPostType(int postType) {
        this.postType = postType;
    }

    public BasicPost.Publisher getPublisher() {
        return publisher;
    }

    public void setPublisher(BasicPost.Publisher publisher) {
        this.publisher = publisher;
    }
}
