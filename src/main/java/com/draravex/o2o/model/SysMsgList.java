/*
 * Wraps the SysMessage list of one reply. The list is null until set.
 */
package com.draravex.o2o.model;

import java.util.List;

/**
 * 系统消息列表
 */
public class SysMsgList {
    private List<SysMessage> messages;

    public List<SysMessage> getMessages() {
        return messages;
    }

    public void setMessages(List<SysMessage> messages) {
        this.messages = messages;
    }
}
