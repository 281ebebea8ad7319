/*
 * Holds one reply's User list. The list is null until it is set.
 */
package com.draravex.o2o.model;

import java.util.List;

/**
 * 用户列表（搜索用户、关注与粉丝）
 */
public class UserList {
    private List<User> users;

    public List<User> getUsers() {
        return users;
    }

    public void setUsers(List<User> users) {
        this.users = users;
    }
}
