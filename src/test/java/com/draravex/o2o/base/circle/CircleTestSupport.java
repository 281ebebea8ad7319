package com.draravex.o2o.base.circle;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.draravex.o2o.R;
import com.draravex.o2o.account.UserInfoCache;
import com.draravex.o2o.activity.MainActivity;
import com.draravex.o2o.model.UserInfo;
import com.draravex.o2o.testing.BackendTest;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/** What the circle, discovery and search tests share: a signed-in member, the main screen, rows and menus. */
public abstract class CircleTestSupport extends BackendTest {

    protected MainActivity main;


    /** Signs in userId as the web login would, with its shop address. */
    protected void member(int userId, String address) {
        signIn(userId);
        UserInfo user = UserInfoCache.getInstance().loadUser(app);
        user.setTop_shop_addr(address);
        UserInfoCache.getInstance().saveUser(app, user);
    }

    /** The member's main screen with the circle tab chosen; returns the circle fragment. */
    protected CircleFragment openCircle() {
        main = launch(MainActivity.class, new Intent().putExtra("userType", "c"));
        settle();
        main.findViewById(R.id.rb_topcircle_fragment).performClick();
        settle();
        return (CircleFragment) main.getCircleFragment();
    }

    protected static ListAdapter rows(ListView list) {
        ListAdapter adapter = list.getAdapter();
        return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
    }

    /** Row position of list's own adapter drawn and its view id clicked. */
    protected static void clickInRow(ListView list, int position, int viewId) {
        View row = rows(list).getView(position, null, list);
        row.findViewById(viewId).performClick();
    }

    /** Taps row position (of the list's own adapter) as the user would. */
    protected static void tapRow(ListView list, int position) {
        int p = position + list.getHeaderViewsCount();
        list.performItemClick(list.getAdapter().getView(p, null, list), p, p);
    }

    protected static void pullToRefresh(SwipeRefreshLayout layout) {
        SwipeRefreshLayout.OnRefreshListener listener = ReflectionHelpers.getField(layout, "mListener");
        listener.onRefresh();
    }

    /** Clicks entry i of the bottom menu that is showing. */
    protected static void chooseInMenu(int i) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ViewGroup items = (ViewGroup) dialog.findViewById(R.id.ll_dialog_items);
        items.getChildAt(i).performClick();
    }

    protected static Intent nextStarted(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    protected int requestsTo(String path) {
        int n = 0;
        for (JSONObject r : server.requests) {
            if (path.equals(r.getString("path"))) {
                n++;
            }
        }
        return n;
    }
}
