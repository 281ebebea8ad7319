/*
 * Holds the discovery page content. It has one list of channels and two post lists of the latest
 * activities, one from the platform and one from stores. Every list stays null until its setter is
 * called.
 */
package com.draravex.o2o.model;

import java.util.List;

/**
 * 发现页数据：频道和最新活动
 */
public class DiscoveryData {
    /**
     * The elements are ChannelTag, not BasicTag, despite the field's name.
     */
    private List<ChannelTag> basicTagList;//频道
    private List<BasicPost> lastPlantActivityList;//平台最新活动
    private List<BasicPost> lastStoreActivityList;//门店最新活动

    public List<ChannelTag> getBasicTagList() {
        return basicTagList;
    }

    public void setBasicTagList(List<ChannelTag> basicTagList) {
        this.basicTagList = basicTagList;
    }

    public List<BasicPost> getLastPlantActivityList() {
        return lastPlantActivityList;
    }

    public void setLastPlantActivityList(List<BasicPost> lastPlantActivityList) {
        this.lastPlantActivityList = lastPlantActivityList;
    }

    public List<BasicPost> getLastStoreActivityList() {
        return lastStoreActivityList;
    }

    public void setLastStoreActivityList(List<BasicPost> lastStoreActivityList) {
        this.lastStoreActivityList = lastStoreActivityList;
    }
}
