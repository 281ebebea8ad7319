/*
 * Serializable data holder for one post, carrying post, activity, vote, tag, user and publisher
 * fields, with a plain getter and setter for most of them. Most values are boxed or strings, so
 * null can mean absent, while primitive ids and flags such as cpId, isTop, publisherId, mendianId
 * and userId default to 0. Like and favorite state is kept twice, as a string and as an Integer.
 * The Int getters recompute the Integer from the string on every read, so the string is the value
 * that counts. VoteOption and Publisher are nested serializable types held in voteOption and
 * publisher.
 */
package com.draravex.o2o.model;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.List;

/**
 *发帖信息实体类
 */
public class BasicPost implements Serializable {
    /**
     * An explicit value keeps the stream id from being computed from the class shape, so adding
     * members alone does not stop older serialized posts from being read; getSerialversionuid
     * returns it.
     */
    private static final long serialVersionUID = 4735221152331821367L;
    /**
     * Like the other primitive fields, cpId reads 0 when never set, so an unset value cannot be
     * told apart from a real 0.
     */
    protected long cpId;
    protected String cpImage;
    protected String cpAbstract;
    protected String cpTitle;
    protected String cpText;
    protected String fromToday;
    /**
     * Boxed counts such as this one stay null until set, and their getters return that null, so
     * callers must check before unboxing.
     */
    protected Integer hadCount;
    private String endDate;//活动结束时间
    protected Integer votCount;//投票总数
    /**
     * Holds VoteOption elements; for the post to serialize, the list instance must be serializable
     * too, as ArrayList is.
     */
    protected List<VoteOption> voteOption;//投票组

    /**
     * These explicit null initializers match the default the fields would get anyway.
     */
    protected Integer comments = null;
    protected Integer favorite = null;
    protected String isHighlight = null;
    protected String isHot = null;
    protected Integer likeRate = null;
    protected String isShield;

    protected String activityAreas;
    /**
     * actNnt, endDate, zendDate, jspImageList and jspImageSize are private, unlike their
     * neighbours, so subclasses reach them only through the accessors.
     */
    private Integer actNnt;

    protected String changeCountDates;
    protected String lastLoadingTime;
    protected String maxRelTime;
    protected String minRelTime;
    protected Integer postSource;
    protected Integer postType;
    protected String postPhoto;
    protected String publishTime;
    protected String postTitle;
    protected String postText;
    protected String postPosition;
    protected String postUrl;
    protected Long postId;
    protected String postAbstract;
    protected Long channelId;
    protected String isTrialReport;
    protected String postStore;
    protected Integer clickRate;
    protected String customTag;
    protected String tagName;
    protected String delFlag;
    /**
     * isTop and publisherId are ints, so a missing value reads as 0 rather than null.
     */
    protected int isTop;
    protected String selectedAll;
    protected int publisherId;
    protected String relTime;
    protected Integer share;
    protected String tagsId;
    protected String tagsIdArray;
    /**
     * isLike and isFavorite are the source values; isLikeInt and isFavoriteInt are overwritten
     * from them whenever their getters run.
     */
    protected String isLike;
    protected Integer isLikeInt;
    protected String isFavorite;
    protected Integer isFavoriteInt;
    protected Integer actState;

    protected String userName;
    protected long mendianId;
    protected String name;
    protected String photo;
    protected long userId;

    private String zendDate;//活动终止时间
    private String jspImageList;
    private String jspImageSize;

    /**
     * Its own userId and mendianId are separate fields from this class's fields of the same names,
     * and nothing here keeps the two in step.
     */
    protected Publisher publisher;
    /**
     * Reads every instance field directly, so isLike shows null where getIsLike would give false,
     * and the Int fields show their last stored value rather than a recomputed one. publisher and
     * the voteOption elements print as Object's default text, since those types do not override
     * toString.
     */
    @Override
    public String toString() {
        return "BasicPost [activityAreas=" + activityAreas + ", channelId="
                + channelId + ", clickRate=" + clickRate + ", comments=" + comments
                + ", customTag=" + customTag + ", delFlag=" + delFlag
                + ", favorite=" + favorite + ", isHighlight=" + isHighlight
                + ", isHot=" + isHot + ", isShield=" + isShield + ", isTop="
                + isTop + ", isTrialReport=" + isTrialReport
                + ", lastLoadingTime=" + lastLoadingTime + ", likeRate="
                + likeRate + ", maxRelTime=" + maxRelTime + ", minRelTime="
                + minRelTime + ", postAbstract=" + postAbstract + ", postId="
                + postId + ", postPosition=" + postPosition + ", postPhoto="
                + postPhoto + ", postSource=" + postSource 
                + ", postStore=" + postStore + ", postText=" + postText
                + ", postTitle=" + postTitle + ", postType=" + postType
                + ", postUrl=" + postUrl + ", publisherId=" + publisherId
                + ", relTime=" + relTime + ", selectedAll=" + selectedAll
                + ", share=" + share + ", tagName=" + tagName + ", tagsId="
                + tagsId + ", tagsIdArray=" + tagsIdArray
                + ", changeCountDates=" + changeCountDates + ", isLike="
                + isLike + ", isLikeInt=" + isLikeInt + ", isFavorite="
                + isFavorite + ", isFavoriteInt=" + isFavoriteInt
                + ", actState=" + actState + ", userName=" + userName
                + ", mendianId=" + mendianId + ", name=" + name
                + ", photo=" + photo + ", userId=" + userId + ", cpId="
                + cpId + ", cpImage=" + cpImage + ", cpAbstract="
                + cpAbstract + ", cpTitle=" + cpTitle + ", cpText=" + cpText
                + ", fromToday=" + fromToday + ", hadCount=" + hadCount
                + ", endDate=" + endDate + ", votCount=" + votCount
                + ", voteOption=" + voteOption + ", actNnt=" + actNnt
                + ", zendDate=" + zendDate +  ", jspImageList="
                + jspImageList + ", jspImageSize=" + jspImageSize
                + ", publisher=" + publisher+",publishTime="+publishTime+"]";
    }

    /**
     * publishTime is stored independently of relTime, maxRelTime and minRelTime; this class never
     * derives one from another.
     */
    public String getPublishTime() {
		return publishTime;
	}

	public void setPublishTime(String publishTime) {
		this.publishTime = publishTime;
	}

	public Long getChannelId() {
        return channelId;
    }

    public void setChannelId(Long channelId) {
        this.channelId = channelId;
    }

    public Integer getClickRate() {
        return clickRate;
    }

    public void setClickRate(Integer clickRate) {
        this.clickRate = clickRate;
    }

    public Integer getComments() {
        return comments;
    }

    public void setComments(Integer comments) {
        this.comments = comments;
    }

    public String getDelFlag() {
        return delFlag;
    }

    public void setDelFlag(String delFlag) {
        this.delFlag = delFlag;
    }

    public Integer getFavorite() {
        return favorite;
    }

    public void setFavorite(Integer favorite) {
        this.favorite = favorite;
    }

    public String getIsHighlight() {
        return isHighlight;
    }

    public void setIsHighlight(String isHighlight) {
        this.isHighlight = isHighlight;
    }

    public String getIsHot() {
        return isHot;
    }

    public void setIsHot(String isHot) {
        this.isHot = isHot;
    }

    public String getIsShield() {
        return isShield;
    }

    public void setIsShield(String isShield) {
        this.isShield = isShield;
    }

    public int getIsTop() {
        return isTop;
    }

    public void setIsTop(int isTop) {
        this.isTop = isTop;
    }

    public String getIsTrialReport() {
        return isTrialReport;
    }

    public void setIsTrialReport(String isTrialReport) {
        this.isTrialReport = isTrialReport;
    }

    public String getLastLoadingTime() {
        return lastLoadingTime;
    }

    public void setLastLoadingTime(String lastLoadingTime) {
        this.lastLoadingTime = lastLoadingTime;
    }

    public Integer getLikeRate() {
        return likeRate;
    }

    public void setLikeRate(Integer likeRate) {
        this.likeRate = likeRate;
    }

    public String getPostAbstract() {
        return postAbstract;
    }

    public void setPostAbstract(String postAbstract) {
        this.postAbstract = postAbstract;
    }

    public Long getPostId() {
        return postId;
    }

    public void setPostId(Long postId) {
        this.postId = postId;
    }

    public String getPostPosition() {
        return postPosition;
    }

    public void setPostPosition(String postPosition) {
        this.postPosition = postPosition;
    }

    public String getPostPhoto() {
        return postPhoto;
    }

    public void setPostPhoto(String postPhoto) {
        this.postPhoto = postPhoto;
    }

    public Integer getPostSource() {
        return postSource;
    }

    public void setPostSource(Integer postSource) {
        this.postSource = postSource;
    }

    public String getPostStore() {
        return postStore;
    }

    public void setPostStore(String postStore) {
        this.postStore = postStore;
    }

    public String getPostText() {
        return postText;
    }

    public void setPostText(String postText) {
        this.postText = postText;
    }

    public String getPostTitle() {
        return postTitle;
    }

    public void setPostTitle(String postTitle) {
        this.postTitle = postTitle;
    }

    public Integer getPostType() {
        return postType;
    }

    public void setPostType(Integer postType) {
        this.postType = postType;
    }

    public String getPostUrl() {
        return postUrl;
    }

    public void setPostUrl(String postUrl) {
        this.postUrl = postUrl;
    }

    public int getPublisherId() {
        return publisherId;
    }

    public void setPublisherId(int publisherId) {
        this.publisherId = publisherId;
    }

    public String getRelTime() {
        return relTime;
    }

    public void setRelTime(String relTime) {
        this.relTime = relTime;
    }

    public String getSelectedAll() {
        return selectedAll;
    }

    public void setSelectedAll(String selectedAll) {
        this.selectedAll = selectedAll;
    }

    public Integer getShare() {
        return share;
    }

    public void setShare(Integer share) {
        this.share = share;
    }

    public String getTagsId() {
        return tagsId;
    }

    public void setTagsId(String tagsId) {
        this.tagsId = tagsId;
    }

    public String getTagsIdArray() {
        return tagsIdArray;
    }

    public void setTagsIdArray(String tagsIdArray) {
        this.tagsIdArray = tagsIdArray;
    }

    public static long getSerialversionuid() {
        return serialVersionUID;
    }

    public String getChangeCountDates() {
        return changeCountDates;
    }

    public void setChangeCountDates(String changeCountDates) {
        this.changeCountDates = changeCountDates;
    }

    public long getCpId() {
        return cpId;
    }

    public void setCpId(long cpId) {
        this.cpId = cpId;
    }

    public String getCpImage() {
        return cpImage;
    }

    public void setCpImage(String cpImage) {
        this.cpImage = cpImage;
    }

    public String getCpAbstract() {
        return cpAbstract;
    }

    public void setCpAbstract(String cpAbstract) {
        this.cpAbstract = cpAbstract;
    }

    public String getCpTitle() {
        return cpTitle;
    }

    public void setCpTitle(String cpTitle) {
        this.cpTitle = cpTitle;
    }

    public String getMaxRelTime() {
        return maxRelTime;
    }

    public void setMaxRelTime(String maxRelTime) {
        this.maxRelTime = maxRelTime;
    }

    public String getMinRelTime() {
        return minRelTime;
    }

    public void setMinRelTime(String minRelTime) {
        this.minRelTime = minRelTime;
    }

    public String getActivityAreas() {
        return activityAreas;
    }

    public void setActivityAreas(String activityAreas) {
        this.activityAreas = activityAreas;
    }

    public String getCustomTag() {
        return customTag;
    }

    public void setCustomTag(String customTag) {
        this.customTag = customTag;
    }

    public String getTagName() {
        return tagName;
    }

    public void setTagName(String tagName) {
        this.tagName = tagName;
    }

    public Integer getVotCount() {
        return votCount;
    }

    public void setVotCount(Integer votCount) {
        this.votCount = votCount;
    }

    public List<VoteOption> getVoteOption() {
        return voteOption;
    }

    public void setVoteOption(List<VoteOption> voteOption) {
        this.voteOption = voteOption;
    }

    public long getMendianId() {
        return mendianId;
    }

    public void setMendianId(long mendianId) {
        this.mendianId = mendianId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public Integer getActNnt() {
        return actNnt;
    }

    public void setActNnt(Integer actNnt) {
        this.actNnt = actNnt;
    }

    public String getZendDate() {
        return zendDate;
    }

    public void setZendDate(String zendDate) {
        this.zendDate = zendDate;
    }

    public String getJspImageList() {
        return jspImageList;
    }

    public void setJspImageList(String jspImageList) {
        this.jspImageList = jspImageList;
    }

    public String getJspImageSize() {
        return jspImageSize;
    }

    public void setJspImageSize(String jspImageSize) {
        this.jspImageSize = jspImageSize;
    }

    public String getCpText() {
        return cpText;
    }

    public void setCpText(String cpText) {
        this.cpText = cpText;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getFromToday() {
        return fromToday;
    }

    public void setFromToday(String fromToday) {
        this.fromToday = fromToday;
    }

    /**
     * Returns the held Publisher itself, not a copy, so changes made through it show in this post.
     */
    public Publisher getPublisher() {
        return publisher;
    }

    public void setPublisher(Publisher publisher) {
        this.publisher = publisher;
    }

    public Integer getHadCount() {
        return hadCount;
    }

    public void setHadCount(Integer hadCount) {
        this.hadCount = hadCount;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    /**
     * Not a pure read: a null isLike is replaced with the string false and stored, so afterwards
     * the field stays non-null unless setIsLike(null) is called.
     */
    public String getIsLike() {
        if(isLike==null){
            isLike = "false";
        }
        return isLike;
    }

    public void setIsLike(String isLike) {
        this.isLike = isLike;
    }

    /**
     * Unlike getIsLike, this returns null unchanged when nothing was set.
     */
    public String getIsFavorite() {
        return isFavorite;
    }

    public void setIsFavorite(String isFavorite) {
        this.isFavorite = isFavorite;
    }

    /**
     * Only the exact, case-sensitive strings true and 1 give 1; anything else gives 0, including
     * null, TRUE or 2. The result is stored in isLikeInt, overwriting whatever setIsLikeInt put
     * there.
     */
    public Integer getIsLikeInt() {
        if (isLike != null && (isLike.equals("true") || isLike.equals("1"))) {
            isLikeInt = 1;
        } else {
            isLikeInt = 0;
        }
        return isLikeInt;
    }

    /**
     * Writes the number into isLike as its decimal string. setIsLikeInt(1) makes isLike the string
     * 1, and getIsLikeInt then returns 1; setIsLikeInt(null) makes isLike the four-letter string
     * null, and getIsLikeInt returns 0.
     */
    public void setIsLikeInt(Integer isLikeInt) {
        this.isLike = isLikeInt + "";
        this.isLikeInt = isLikeInt;
    }

    /**
     * Same rule as getIsLikeInt, except that TextUtils.isEmpty first sends both null and the empty
     * string to 0; the result is stored in isFavoriteInt.
     */
    public Integer getIsFavoriteInt() {
        if (!TextUtils.isEmpty(isFavorite)) {
            if (isFavorite.equals("true") || isFavorite.equals("1")) {
                isFavoriteInt = 1;
            } else {
                isFavoriteInt = 0;
            }
        } else {
            isFavoriteInt = 0;
        }

        return isFavoriteInt;
    }

    /**
     * Returns the flipped flag without touching any field, because the parameter shadows the field
     * and only the local copy changes. For example 0 gives 1, while 1 or 5 give 0; a null argument
     * throws NullPointerException on unboxing.
     */
    public int setFavoriteInt(Integer isFavoriteInt){
        if (isFavoriteInt == 0) {
            isFavoriteInt = 1;
        }else {
            isFavoriteInt = 0;
        }
        return isFavoriteInt;
    }
    /**
     * Stores the decimal string in isFavorite, as setIsLikeInt does for isLike, so
     * getIsFavoriteInt reads it back: 1 gives 1 and 0 gives 0.
     */
    public void setIsFavoriteInt(Integer isFavoriteInt) {
        this.isFavorite = isFavoriteInt + "";
        this.isFavoriteInt = isFavoriteInt;
    }

    public Integer getActState() {
        return actState;
    }

    public void setActState(Integer actState) {
        this.actState = actState;
    }

    //投票选项
    public static class VoteOption implements Serializable {
        /**
         * Serializable so that a post's voteOption elements can be written along with the post;
         * detId reads 0 when unset.
         */
        private long detId;
        private String votFieldName;
        private String productPhoto;

        public long getDetId() {
            return detId;
        }

        public void setDetId(long detId) {
            this.detId = detId;
        }

        public String getVotFieldName() {
            return votFieldName;
        }

        public void setVotFieldName(String votFieldName) {
            this.votFieldName = votFieldName;
        }

        public String getProductPhoto() {
            return productPhoto;
        }

        public void setProductPhoto(String productPhoto) {
            this.productPhoto = productPhoto;
        }
    }
    /**
     * 发帖人实体类
     */
    public static class Publisher implements Serializable {
        /**
         * userId and mendianId are Integers here and may be null (BasicPost's userId is a long).
         */
        protected Integer userId;
        protected Integer mendianId;
        protected String photo;
        protected Integer level;
        protected String name;

        /**
         * medalCount and the counts below are boxed and stay null until set.
         */
        protected Integer medalCount = null;

        public Integer getMedalCount() {
            return medalCount;
        }

        public void setMedalCount(Integer medalCount) {
            this.medalCount = medalCount;
        }

        protected Integer communityPointBalance;
        protected Integer fansCount;
        protected Integer followCount;
        /**
         * isAttention is a primitive boolean, false by default, and its accessors are named
         * isAttention and setAttention.
         */
        protected boolean isAttention;
        protected Integer banToPost;

        public Integer getBanToPost() {
            return banToPost;
        }

        public void setBanToPost(Integer banToPost) {
            this.banToPost = banToPost;
        }

        public Integer getLevel() {
            return level;
        }

        public void setLevel(Integer level) {
            this.level = level;
        }

        public Integer getMendianId() {
            return mendianId;
        }

        public void setMendianId(Integer mendianId) {
            this.mendianId = mendianId;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public Integer getUserId() {
            return userId;
        }

        public void setUserId(Integer userId) {
            this.userId = userId;
        }

        public Integer getCommunityPointBalance() {
            return communityPointBalance;
        }

        public void setCommunityPointBalance(Integer communityPointBalance) {
            this.communityPointBalance = communityPointBalance;
        }

        public String getPhoto() {
            return photo;
        }

        public void setPhoto(String photo) {
            this.photo = photo;
        }

        public Integer getFansCount() {
            return fansCount;
        }

        public void setFansCount(Integer fansCount) {
            this.fansCount = fansCount;
        }

        public Integer getFollowCount() {
            return followCount;
        }

        public void setFollowCount(Integer followCount) {
            this.followCount = followCount;
        }

        public boolean isAttention() {
            return isAttention;
        }

        public void setAttention(boolean attention) {
            isAttention = attention;
        }
    }
}
