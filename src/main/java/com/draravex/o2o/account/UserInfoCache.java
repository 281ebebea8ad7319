/*
 * Keeps the signed-in UserInfo in one process-wide instance, backed by an xUtils table that
 * saveUser clears before each save. loadUser answers from memory after a successful read,
 * clearUser empties both memory and table, and updateUser and listUsers go straight to the table.
 * The DbUtils handle is created lazily from whichever Context reaches it first. Database errors
 * are printed, not thrown.
 */
package com.draravex.o2o.account;

import android.content.Context;

import com.draravex.o2o.model.UserInfo;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.exception.DbException;

import java.util.List;

//用户信息缓存
public class UserInfoCache {

    private static UserInfoCache instance = null;
    private DbUtils dbUtils;

    private UserInfo cachedUser = null;

    private UserInfoCache() {
    }

    public static UserInfoCache getInstance() {
        if(instance == null) {
            instance = new UserInfoCache();
        }
        return instance;
    }

    public UserInfo loadUser(Context context) {
        // A null result is not cached, so while the table is empty each call queries it again.
        if(cachedUser != null) {
            return cachedUser;
        }
        else {
            if (dbUtils == null) {
                dbUtils = DbUtils.create(context);
            }
            try {
                cachedUser = dbUtils.findFirst(UserInfo.class);
                return cachedUser;
            } catch (DbException e) {
                e.printStackTrace();
                return null;
            }
        }
    }

    public void clearUser(Context context) {
        if(cachedUser != null) {
            cachedUser = null;
        }
        if (dbUtils == null) {
            dbUtils = DbUtils.create(context);
        }
        try {
            dbUtils.deleteAll(UserInfo.class);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    public void saveUser(Context context, UserInfo user) {
        // Memory is set before the write, so if the delete succeeds and save throws, the user
        // stays in memory while the table is empty.
        this.cachedUser = user;
        if (dbUtils == null) {
            dbUtils = DbUtils.create(context);
        }
        try {
            dbUtils.deleteAll(UserInfo.class);
            dbUtils.save(user);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    public void updateUser(Context context, UserInfo user, String... fields) {
        if (dbUtils == null) {
            dbUtils = DbUtils.create(context);
        }
        try {
            // Only the named columns change in the table. cachedUser is left alone, so loadUser
            // keeps returning its old object unless it is this same instance.
            dbUtils.update(user, fields);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    public List<UserInfo> listUsers(Context context) {
        if (dbUtils == null) {
            dbUtils = DbUtils.create(context);
        }
        try {
            return dbUtils.findAll(UserInfo.class);
        } catch (DbException e) {
            e.printStackTrace();
            return null;
        }
    }
}
