/*
 * Keeps a list adapter's items and context so subclasses only need to supply getView. Row count,
 * item lookup and row ids come from the list. Two helpers read the logged-in user through the user
 * cache, using the stored context.
 */
package com.draravex.o2o.adapter;

import android.content.Context;
import android.widget.BaseAdapter;

import com.draravex.o2o.account.UserInfoCache;

import java.util.List;

/**
 * 列表适配器基类：持有数据 items 和 context，子类只写 getView
 */
public abstract class BaseListAdapter<T> extends BaseAdapter {

    public List<T> items;

    protected Context context;

    public BaseListAdapter() {
    }

    public BaseListAdapter(List<T> items, Context context) {
        this.items = items;
        this.context = context;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list shows no rows.
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the row position, so an id follows the position and not the item when the list
        // changes.
        return position;
    }

    public List<T> getItems() {
        return items;
    }

    public void setItems(List<T> items) {
        this.items = items;
    }

    /** 当前登录用户是否被禁言 */
    protected boolean isBanToPost() {
        // Only the exact string "1" means banned. Null or any other value means not banned.
        return "1".equals(UserInfoCache.getInstance().loadUser(context).getBan_to_post());
    }

    /** 当前登录用户的 id */
    protected long getLoginUserId() {
        return UserInfoCache.getInstance().loadUser(context).getUserid();
    }
}
