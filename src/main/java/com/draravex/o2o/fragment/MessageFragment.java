/*
 * Loads the merchant's notices from the server and shows each one as an expandable group whose
 * single child holds its content. Requests go through VolleyRequests on the inherited queue, and
 * their replies come back to handler tagged what 17 for the list and 18 for mark-as-read. Tapping
 * an unread group sends mark-as-read and remembers that notice in clickedMessage, and a successful
 * reply flips its status and redraws. The adapter holds the same messages list as the fragment, so
 * every update is made to that list in place.
 */
package com.draravex.o2o.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Request;
import com.draravex.o2o.R;
import com.draravex.o2o.account.ApiPaths;
import com.draravex.o2o.util.CommonUtil;
import com.draravex.o2o.util.GsonUtils;
import com.draravex.o2o.util.PrefsUtil;
import com.draravex.o2o.util.VolleyRequests;
import com.draravex.o2o.modellicheng.ShangChengMessBean;
import com.draravex.o2o.modellicheng.ShangChengMessTotalBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageFragment extends BaseFragment {
    private ExpandableListView expandableListView;
    /**
     * A mark-as-read reply updates the notice this holds when the reply arrives (the last one
     * tapped), wherever a reload has put it.
     */
    private ShangChengMessBean clickedMessage;
    /**
     * Set in initViews before loadMessages sends the first request, so the handler always finds it
     * when a reply arrives.
     */
    MessageAdapter adapter;
    /**
     * The last parsed list reply, or null when arg1 was not 1 or parsing failed.
     */
    private ShangChengMessTotalBean messageTotal;
    /**
     * Never reassigned: MessageAdapter keeps this same reference, so replacing the list object
     * would leave the adapter showing stale data.
     */
    private List<ShangChengMessBean> messages = new ArrayList<>();

    /**
     * The no-argument Handler binds to the looper of the thread that builds the fragment, the main
     * thread for fragments, so handleMessage may touch views.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Both replies carry the response body as a String in obj.
            String result = (String) msg.obj;
            switch (msg.what) {
                // notice list response
                case 17:
                    Log.i("TEST", "商城社区列表-=-=->" + result);
                    messageTotal = msg.arg1 == 1 ? GsonUtils.fromJson(result, ShangChengMessTotalBean.class) : null;
                    // Only code "0000" counts as success. Any other code, or a failed request whose
                    // body may be no JSON, leaves the current list as it is and shows a toast.
                    if (messageTotal == null || !"0000".equals(messageTotal.getCode())) {
                        CommonUtil.showToast(context, "请检查网络连接");
                    } else {
                        // Clearing and refilling keeps the list object that the adapter holds.
                        messages.clear();
                        messages.addAll(messageTotal.getData().getList());
                        adapter.notifyDataSetChanged();
                    }
                    break;

                // mark-as-read response
                case 18:
                    Log.i("TEST", "商城消息状态改变-=-=->" + result);
                    try {
                        // A body that is not JSON throws here; the exception is only printed and
                        // the notice stays unread.
                        JSONObject object = new JSONObject(result);
                        String code = object.optString("code");
                        if (code.equals("0000")) {
                            // Read status is a string, "true" or "false", not a boolean;
                            // getGroupView and the group click listener compare it with "false".
                            clickedMessage.setRead_status("true");
                            adapter.notifyDataSetChanged();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;

                default:
                    break;
            }

        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = LayoutInflater.from(context).inflate(R.layout.fragment_messshangcheng, null);
        initViews(view);
        // Sent after initViews, so the adapter exists before the reply reaches the handler.
        loadMessages();
        return view;
    }

    public void initViews(View view) {
        expandableListView = (ExpandableListView) view.findViewById(R.id.ev_mess);
        // Hides the built-in arrow; getGroupView draws its own indicator instead.
        expandableListView.setGroupIndicator(null);
        adapter = new MessageAdapter(messages);
        expandableListView.setAdapter(adapter);
        expandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView expandableListView, View view, int i, long id) {
                // Only a status of exactly "false" sends a request, so tapping an already read
                // notice sends nothing.
                if (messages.get(i).getRead_status().equals("false")) {
                    clickedMessage = messages.get(i);
                    markAsRead(messages.get(i).getNotice_id());
                }

                // Returning false lets the list still expand or collapse the group as usual.
                return false;
            }
        });

    }

    /**
     * Posts the list request to NOTICE_LIST_PATH under baseUrlOverride; the reply reaches handler
     * as what 17. Only the access token saved under the Login prefs is filled in, and the other
     * fields are sent as empty strings.
     */
    public void loadMessages() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("access_token", PrefsUtil.getString(context, "Login", "access_token"));
            jsonObject.put("ugent", "");
            jsonObject.put("page_no", "");
            jsonObject.put("page_size", "");
            jsonObject.put("orderBy", "");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        VolleyRequests.requestJson(Request.Method.POST, ApiPaths.baseUrlOverride + ApiPaths.NOTICE_LIST_PATH, jsonObject, requestQueue, handler, 17);

    }

    /**
     * Asks the server to mark one notice read. The reply reaches handler as what 18 and is applied
     * to clickedMessage.
     */
    public void markAsRead(String notice_id) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("access_token", PrefsUtil.getString(context, "Login", "access_token"));
            jsonObject.put("ugent", "");
            jsonObject.put("notice_id", notice_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        VolleyRequests.requestJson(Request.Method.POST, ApiPaths.baseUrlOverride + ApiPaths.NOTICE_DETAIL_PATH, jsonObject, requestQueue, handler, 18);
    }

    /**
     * Each notice is one group with exactly one child. Group and child ids are the group position,
     * and hasStableIds returns false, so the ids are not meant to survive a reload.
     */
    class MessageAdapter extends BaseExpandableListAdapter {
        List<ShangChengMessBean> messages;

        public MessageAdapter(List<ShangChengMessBean> list) {
            this.messages = list;
        }

        @Override
        public int getGroupCount() {
            return messages.size();
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            return 1;
        }

        @Override
        public Object getGroup(int groupPosition) {
            return messages.get(groupPosition);
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            // Returns the group position rather than a bean; getChildView reads the content
            // straight from the list.
            return groupPosition;
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return groupPosition;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup viewGroup) {
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.adapter_shangcheng1, null);
            }

            // Child views are looked up on every bind, because no holder is stored on the row.
            ImageView iv_india = (ImageView) convertView.findViewById(R.id.iv_india);
            ImageView iv_title = (ImageView) convertView.findViewById(R.id.iv_title);
            TextView tv_title = (TextView) convertView.findViewById(R.id.tv_title);
            tv_title.setText(messages.get(groupPosition).getNotice_title());

            // An unread notice gets shangcheng_m1; any other status gets shangcheng_m2.
            if (messages.get(groupPosition).getRead_status().equals("false")) {
                iv_title.setBackgroundResource(R.drawable.shangcheng_m1);
            } else {
                iv_title.setBackgroundResource(R.drawable.shangcheng_m2);
            }

            // mess_up when the group is open, mess_dowm when it is closed.
            if (isExpanded) {
                iv_india.setBackgroundResource(R.drawable.mess_up);
            } else {
                iv_india.setBackgroundResource(R.drawable.mess_dowm);
            }

            return convertView;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup viewGroup) {
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.adapter_shangcheng2, null);
            }

            TextView tv_content = (TextView) convertView.findViewById(R.id.tv_content);
            tv_content.setText(messages.get(groupPosition).getNotice_content());

            return convertView;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            // Content rows cannot be selected, so tapping the child does nothing.
            return false;
        }
    }


}
