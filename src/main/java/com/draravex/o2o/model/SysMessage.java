/*
 * Holds one system message: its title and text, a points amount, a time and the post it refers to.
 * It implements Serializable with a fixed serialVersionUID, so it can pass through Java
 * serialization and be read back as long as the fields stay compatible.
 */
package com.draravex.o2o.model;

import java.io.Serializable;

/**
 * 系统消息实体类
 */
public class SysMessage implements Serializable {
    /**
     * If this number changes, copies serialized earlier fail to deserialize with
     * InvalidClassException. If fields change but the number does not, old copies are still read
     * into the new layout.
     */
    private static final long serialVersionUID = 1L;
    private int msgType;//0 为系统消息
    private String msgTitle;
    private String msgText;//可含 <youdou>、<postname>
    /**
     * Boxed, so a message without an amount leaves it null, and unboxing that null throws.
     */
    private Integer ydNumber;//游豆数
    private String msgTime;
    private String postTitle;
    /**
     * A long like PostDetail.postId, and 0 when never set.
     */
    private long postId;
    private int postType;

    public int getMsgType() {
        return msgType;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    public String getMsgTitle() {
        return msgTitle;
    }

    public void setMsgTitle(String msgTitle) {
        this.msgTitle = msgTitle;
    }

    public String getMsgText() {
        return msgText;
    }

    public void setMsgText(String msgText) {
        this.msgText = msgText;
    }

    public Integer getYdNumber() {
        return ydNumber;
    }

    public void setYdNumber(Integer ydNumber) {
        this.ydNumber = ydNumber;
    }

    public String getMsgTime() {
        return msgTime;
    }

    public void setMsgTime(String msgTime) {
        this.msgTime = msgTime;
    }

    public String getPostTitle() {
        return postTitle;
    }

    public void setPostTitle(String postTitle) {
        this.postTitle = postTitle;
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
}
