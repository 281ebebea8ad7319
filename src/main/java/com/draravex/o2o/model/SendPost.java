/*
 * Gathers the input for a new post or trial report: title, text, location, custom and system tags,
 * abstract, local images and the trial post being answered.
 */
package com.draravex.o2o.model;

import java.util.List;

/**
 * 发帖（试用报告）的内容
 */
public class SendPost {
    private String sendTitle;
    private String sendText;
    /**
     * Check the suffix with endsWith("_0") to tell whether the location is hidden.
     */
    private String sendLocation;//发帖位置，不显示位置时以 "_0" 结尾
    private String customTag;//标签名
    /**
     * The array is stored by reference, not copied, so changes the caller makes to it after
     * setSendTagsId also show up here.
     */
    private long[] sendTagsId;//系统标签ID
    private String postAbstract;
    /**
     * Local paths, in the same form as SendComment.commentPics.
     */
    private List<String> sendImages;//图片的本地路径
    /**
     * A long like PostDetail.postId. It stays 0 when never set, because long fields start at 0.
     */
    private long trailPostId;//试用报告对应的试用帖子ID

    public String getSendTitle() {
        return sendTitle;
    }

    public void setSendTitle(String sendTitle) {
        this.sendTitle = sendTitle;
    }

    public String getSendText() {
        return sendText;
    }

    public void setSendText(String sendText) {
        this.sendText = sendText;
    }

    public String getSendLocation() {
        return sendLocation;
    }

    public void setSendLocation(String sendLocation) {
        this.sendLocation = sendLocation;
    }

    public String getCustomTag() {
        return customTag;
    }

    public void setCustomTag(String customTag) {
        this.customTag = customTag;
    }

    public void setSendTagsId(long[] sendTagsId) {
        this.sendTagsId = sendTagsId;
    }

    public String getPostAbstract() {
        return postAbstract;
    }

    public void setPostAbstract(String postAbstract) {
        this.postAbstract = postAbstract;
    }

    public List<String> getSendImages() {
        return sendImages;
    }

    public void setSendImages(List<String> sendImages) {
        this.sendImages = sendImages;
    }

    public long getTrailPostId() {
        return trailPostId;
    }

    public void setTrailPostId(long trailPostId) {
        this.trailPostId = trailPostId;
    }
}
