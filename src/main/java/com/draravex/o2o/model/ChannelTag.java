/*
 * Describes one channel in a hierarchy: its own id, the parent's id in pId, a level, a name and an
 * icon image.
 */
package com.draravex.o2o.model;

/**
 * 频道实体类
 */
public class ChannelTag {
    private long id;
    private long pId;//上级频道ID
    /**
     * A boxed Integer, so it is null when absent. Unboxing a null into an int throws
     * NullPointerException.
     */
    private Integer level;//0 为首页频道，1 为一级，2 为二级
    private String name;
    private String channelImg;//频道图标

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    /**
     * The getter is named getpId, after the field pId.
     */
    public long getpId() {
        return pId;
    }

    public void setpId(long pId) {
        this.pId = pId;
    }

    public Integer getLevel() {
        return level;
    }

    public void setLevel(Integer level) {
        this.level = level;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getChannelImg() {
        return channelImg;
    }

    public void setChannelImg(String channelImg) {
        this.channelImg = channelImg;
    }
}
