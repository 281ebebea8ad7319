/*
 * Holds a personal message list. Each Message ties a user to a post by id and type, and adds a
 * time, a text, an optional bean count, the post title and the sender. The sender is the nested
 * Publisher class, separate from BasicPost's Publisher.
 */
package com.draravex.o2o.model;

import java.io.Serializable;
import java.util.List;

/**
 * 个人消息列表
 */
public class PersonMessage {
    /**
     * Null until setMessages is called.
     */
    private List<Message> messages;

    public List<Message> getMessages() {
        return messages;
    }

    public void setMessages(List<Message> messages) {
        this.messages = messages;
    }

    /**
     * 个人消息
     */
    public static class Message {
        private long userId;
        private long postId;
        private int postType;
        /**
         * A boxed Integer, so it is null when a message carries no bean count.
         */
        private Integer ydNumber;//游豆数
        /**
         * Kept as the raw string, with no parsing here.
         */
        private String msgTime;
        /**
         * The text is stored as given. Nothing here strips or reads the tag.
         */
        private String msgText;//可含 <youdou>
        private String postTitle;
        private Publisher publisher;

        public long getUserId() {
            return userId;
        }

        public void setUserId(long userId) {
            this.userId = userId;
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

        public String getMsgText() {
            return msgText;
        }

        public void setMsgText(String msgText) {
            this.msgText = msgText;
        }

        public String getPostTitle() {
            return postTitle;
        }

        public void setPostTitle(String postTitle) {
            this.postTitle = postTitle;
        }

        public Publisher getPublisher() {
            return publisher;
        }

        public void setPublisher(Publisher publisher) {
            this.publisher = publisher;
        }

        /**
         * 消息发送人
         */
        public static class Publisher implements Serializable {
            /**
             * Fixed at 1. Changing it stops instances serialized under the old value from being
             * read back.
             */
            private static final long serialVersionUID = 1L;
            /**
             * A String here, while the enclosing Message keeps its userId as a long.
             */
            private String userId;
            private String name;

            public String getUserId() {
                return userId;
            }

            public void setUserId(String userId) {
                this.userId = userId;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }
        }
    }
}
