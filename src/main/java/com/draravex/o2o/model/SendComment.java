/*
 * Collects what a user enters to post a comment: the target post and its type, the text, the
 * position and the images.
 */
package com.draravex.o2o.model;

import java.util.List;

/**
 * 发表评论的内容
 */
public class SendComment {
    /**
     * The post id travels as a String here, while PostDetail keeps it as a long, so values must be
     * converted when passing between them.
     */
    private String postId;
    private int postType;
    private String commText;//评论内容
    private String commPosition;//评论位置
    /**
     * Paths on the device rather than URLs. The field is null until it is set.
     */
    private List<String> commentPics;//评论图片的本地路径

    public String getPostId() {
        return postId;
    }

    public void setPostId(String postId) {
        this.postId = postId;
    }

    public int getPostType() {
        return postType;
    }

    public void setPostType(int postType) {
        this.postType = postType;
    }

    public String getCommText() {
        return commText;
    }

    public void setCommText(String commText) {
        this.commText = commText;
    }

    public String getCommPosition() {
        return commPosition;
    }

    public void setCommPosition(String commPosition) {
        this.commPosition = commPosition;
    }

    public List<String> getCommentPics() {
        return commentPics;
    }

    public void setCommentPics(List<String> commentPics) {
        this.commentPics = commentPics;
    }
}
