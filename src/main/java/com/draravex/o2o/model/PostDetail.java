/*
 * Holds everything one post detail screen carries: the post body and flags, its publisher, the
 * viewer's like, favourite and sign-up state, activity dates and counters, and lists of comments,
 * reports, joined users and vote options. It is a plain bean with one getter and one setter per
 * field and no logic, so every rule about the values lives in the code that fills and reads it.
 * Several yes/no flags are ints rather than booleans, so callers compare numbers. The boxed
 * Integer fields can be null and must be checked before they are unboxed.
 */
package com.draravex.o2o.model;

import java.util.List;

/**
 * 帖子详情实体类
 */
public class PostDetail {
    /**
     * A long, unlike the int publisherId, so post ids above the int range still fit.
     * SysMessage.postId is also a long, while SendComment carries its post id as a String.
     */
    private long postId;
    /**
     * SendComment and SysMessage each carry a postType int next to their post id as well.
     */
    private int postType;
    private int delFlag;//1 为已删除
    private String postTitle;
    private String postAbstract;
    private String postText;
    /**
     * Splitting "a,b" on "," yields two addresses, and a value with no comma is a single address.
     */
    private String postPhoto;//图片地址，以 "," 分隔
    /**
     * Segments are split with "\\|" in String.split, because a bare "|" is regex alternation and
     * would split between every character.
     */
    private String postPosition;//发帖位置，"省|市…"
    private String publishTime;
    private String relTime;
    private int isHot;
    private int isHighlight;
    /**
     * Int flags such as this one, isHot, isHighlight and isFavoriteInt start at 0 when they are
     * never set.
     */
    private int isLikeInt;
    private int likeRate;//点赞数
    private int isFavoriteInt;
    /**
     * Integer rather than int, so a missing count stays null instead of 0. Unboxing it into an int
     * while it is null throws NullPointerException.
     */
    private Integer comments;//评论数
    private int isComments;
    private int postSource;//1、4 为平台发布
    private int publisherId;//1 为平台
    /**
     * The same nested type that User extends, so a User and a post's publisher share their fields.
     */
    private BasicPost.Publisher publisher;
    private int memberLevel;//试用所需等级
    /**
     * Boxed like comments, so null is possible and is distinct from every state value.
     */
    private Integer actState;//1 为活动已结束
    /**
     * Dates are kept as text in whatever form the source sends, so comparing them needs parsing
     * first.
     */
    private String startDate;
    private String endDate;
    private String regEndDate;//报名截止时间
    /**
     * Plain booleans start at false when unset, so an absent value reads as not signed up.
     */
    private boolean hadSignup;//是否已报名（投票）
    private boolean hadSignupSuccess;//报名是否已通过
    private int isWriteTrial;//是否已写试用报告
    private int actNnt;//参与人数（投票总数）
    private int successCount;//申请成功人数
    private int hadCount;
    /**
     * No list field starts out empty. Each of these lists is null until its setter is called, so
     * check for null before iterating.
     */
    private List<HadJoinUser> hadJoinUsers;//已参与的用户
    private List<HadJoinUser> hadApplyUsers;//已申请的用户
    private List<BasicPost> trialPosts;//试用报告
    /**
     * Holds only the first page of comments, so this list's size can be below the comments count.
     */
    private List<BasicPostComments> postCommentses;//评论第一页
    private List<Vote> votingList;//投票选项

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

    public int getDelFlag() {
        return delFlag;
    }

    public void setDelFlag(int delFlag) {
        this.delFlag = delFlag;
    }

    public String getPostTitle() {
        return postTitle;
    }

    public void setPostTitle(String postTitle) {
        this.postTitle = postTitle;
    }

    public String getPostAbstract() {
        return postAbstract;
    }

    public void setPostAbstract(String postAbstract) {
        this.postAbstract = postAbstract;
    }

    public String getPostText() {
        return postText;
    }

    public void setPostText(String postText) {
        this.postText = postText;
    }

    public String getPostPhoto() {
        return postPhoto;
    }

    public void setPostPhoto(String postPhoto) {
        this.postPhoto = postPhoto;
    }

    public String getPostPosition() {
        return postPosition;
    }

    public void setPostPosition(String postPosition) {
        this.postPosition = postPosition;
    }

    public String getPublishTime() {
        return publishTime;
    }

    public void setPublishTime(String publishTime) {
        this.publishTime = publishTime;
    }

    public String getRelTime() {
        return relTime;
    }

    public void setRelTime(String relTime) {
        this.relTime = relTime;
    }

    public int getIsHot() {
        return isHot;
    }

    public void setIsHot(int isHot) {
        this.isHot = isHot;
    }

    public int getIsHighlight() {
        return isHighlight;
    }

    public void setIsHighlight(int isHighlight) {
        this.isHighlight = isHighlight;
    }

    public int getIsLikeInt() {
        return isLikeInt;
    }

    public void setIsLikeInt(int isLikeInt) {
        this.isLikeInt = isLikeInt;
    }

    public int getLikeRate() {
        return likeRate;
    }

    public void setLikeRate(int likeRate) {
        this.likeRate = likeRate;
    }

    public int getIsFavoriteInt() {
        return isFavoriteInt;
    }

    public void setIsFavoriteInt(int isFavoriteInt) {
        this.isFavoriteInt = isFavoriteInt;
    }

    public Integer getComments() {
        return comments;
    }

    public void setComments(Integer comments) {
        this.comments = comments;
    }

    public int getIsComments() {
        return isComments;
    }

    public void setIsComments(int isComments) {
        this.isComments = isComments;
    }

    public int getPostSource() {
        return postSource;
    }

    public void setPostSource(int postSource) {
        this.postSource = postSource;
    }

    public int getPublisherId() {
        return publisherId;
    }

    public void setPublisherId(int publisherId) {
        this.publisherId = publisherId;
    }

    public BasicPost.Publisher getPublisher() {
        return publisher;
    }

    public void setPublisher(BasicPost.Publisher publisher) {
        this.publisher = publisher;
    }

    public int getMemberLevel() {
        return memberLevel;
    }

    public void setMemberLevel(int memberLevel) {
        this.memberLevel = memberLevel;
    }

    public Integer getActState() {
        return actState;
    }

    public void setActState(Integer actState) {
        this.actState = actState;
    }

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public String getRegEndDate() {
        return regEndDate;
    }

    public void setRegEndDate(String regEndDate) {
        this.regEndDate = regEndDate;
    }

    public boolean isHadSignup() {
        return hadSignup;
    }

    public void setHadSignup(boolean hadSignup) {
        this.hadSignup = hadSignup;
    }

    public boolean isHadSignupSuccess() {
        return hadSignupSuccess;
    }

    public void setHadSignupSuccess(boolean hadSignupSuccess) {
        this.hadSignupSuccess = hadSignupSuccess;
    }

    public int getIsWriteTrial() {
        return isWriteTrial;
    }

    public void setIsWriteTrial(int isWriteTrial) {
        this.isWriteTrial = isWriteTrial;
    }

    public int getActNnt() {
        return actNnt;
    }

    public void setActNnt(int actNnt) {
        this.actNnt = actNnt;
    }

    public int getSuccessCount() {
        return successCount;
    }

    public void setSuccessCount(int successCount) {
        this.successCount = successCount;
    }

    public int getHadCount() {
        return hadCount;
    }

    public void setHadCount(int hadCount) {
        this.hadCount = hadCount;
    }

    public List<HadJoinUser> getHadJoinUsers() {
        return hadJoinUsers;
    }

    public void setHadJoinUsers(List<HadJoinUser> hadJoinUsers) {
        this.hadJoinUsers = hadJoinUsers;
    }

    public List<HadJoinUser> getHadApplyUsers() {
        return hadApplyUsers;
    }

    public void setHadApplyUsers(List<HadJoinUser> hadApplyUsers) {
        this.hadApplyUsers = hadApplyUsers;
    }

    public List<BasicPost> getTrialPosts() {
        return trialPosts;
    }

    public void setTrialPosts(List<BasicPost> trialPosts) {
        this.trialPosts = trialPosts;
    }

    public List<BasicPostComments> getPostCommentses() {
        return postCommentses;
    }

    public void setPostCommentses(List<BasicPostComments> postCommentses) {
        this.postCommentses = postCommentses;
    }

    public List<Vote> getVotingList() {
        return votingList;
    }

    public void setVotingList(List<Vote> votingList) {
        this.votingList = votingList;
    }

    /**
     * 投票选项，字段为 public，votRate 由客户端计算
     */
    public static class Vote {
        public int detId;
        public String votFieldName;
        public int votCount;
        /**
         * An int, so it cannot hold a fractional percent such as 33.3.
         */
        public int votRate;//得票百分比
        public int isSelected;//1 为已选
        public String productPhoto;
    }
}
