/*
 * A tag with an id and a name. It is Serializable with a fixed version id.
 */
package com.draravex.o2o.model;

import java.io.Serializable;

/**
 * 标签实体类
 */
public class BasicTag implements Serializable {
    /**
     * Changing this value stops instances serialized under the old value from being read back.
     */
    private static final long serialVersionUID = 1L;
    private long tagId;//-1、-2、-3 为精华、热门、试用报告筛选项
    private String tagName;

    public long getTagId() {
        return tagId;
    }

    public void setTagId(long tagId) {
        this.tagId = tagId;
    }

    public String getTagName() {
        return tagName;
    }

    public void setTagName(String tagName) {
        this.tagName = tagName;
    }
}
