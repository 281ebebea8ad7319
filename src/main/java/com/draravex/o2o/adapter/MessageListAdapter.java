/*
 * Binds a list of person messages to rows, filling each row's text template and showing a relative
 * time. The placeholders "<postname>", "<user>" and "<youdou>" are replaced from the message. The
 * first occurrence of the publisher name then becomes a clickable span that opens the personal
 * space screen, and the first occurrence of the post title one that opens the post detail screen.
 * The list is loosely typed, and each element is cast to PersonMessage.Message when bound. The
 * fragment field is only stored and returned.
 */
package com.draravex.o2o.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.draravex.o2o.R;
import com.draravex.o2o.activity.PersonalSpaceActivity;
import com.draravex.o2o.activity.PostDetailActivity;
import com.draravex.o2o.model.PersonMessage;
import com.draravex.o2o.util.DateUtils;

import java.util.List;

public class MessageListAdapter extends BaseAdapter {
    /**
     * Elements must be PersonMessage.Message, or getView fails on the cast.
     */
    private List<?> messages;
    private Context context;
    /**
     * Shared by all rows and reset on each bind, depending on whether the message has a publisher.
     */
    private boolean clickable = true;
    private Fragment fragment;

    public MessageListAdapter(List<?> messages, Context context) {
        this.messages = messages;
        this.context = context;
    }

    @Override
    public int getCount() {
        return messages.size();
    }

    @Override
    public Object getItem(int position) {
        return messages.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        final PersonMessage.Message message;
        if (view == null) {
            MessageViewHolder messageViewHolder = new MessageViewHolder();
            view = LayoutInflater.from(context).inflate(
                    R.layout.item_list_person_personage_msg, null);
            messageViewHolder.messageText = (TextView) view
                    .findViewById(R.id.tv_personage_msg_text);
            messageViewHolder.timeText = (TextView) view
                    .findViewById(R.id.tv_personage_msg_time);
            view.setTag(messageViewHolder);
        } else {
            MessageViewHolder messageViewHolder = (MessageViewHolder) view
                    .getTag();
        }
        message = (PersonMessage.Message) messages.get(position);
        PersonMessage.Message.Publisher publisher = message.getPublisher();
        // Read back from the tag for both new and recycled views.
        MessageViewHolder holder = (MessageViewHolder) view.getTag();
        String msgText = message.getMsgText();
        String publisherName = null;
        if (publisher != null) {
            publisherName = publisher.getName();
            clickable = true;
        } else {
            clickable = false;
        }
        String postTile = message.getPostTitle();

        // The title is substituted only when it is non-empty; otherwise "<postname>" stays in the
        // text.
        if (!TextUtils.isEmpty(postTile) && msgText.contains("<postname>")) {
            msgText = msgText.replace("<postname>", postTile);
        }

        // With no publisher name the placeholder is removed rather than shown, so "<user> liked"
        // becomes " liked".
        if (!TextUtils.isEmpty(publisherName)) {
            if (msgText.contains("<user>")) {
                msgText = msgText.replace("<user>", publisherName);
            }
        } else {
            if (msgText.contains("<user>")) {
                msgText = msgText.replace("<user>", "");
            }
        }

        if (msgText.contains("<youdou>")) {
            // The number is appended to an empty string to render it as text.
            msgText = msgText.replace("<youdou>", message.getYdNumber() + "");
        }

        final SpannableString msg = new SpannableString(msgText);
        // This row's own flag: the field is overwritten by every row bound after it.
        final boolean rowClickable = clickable;

        if (!TextUtils.isEmpty(publisherName)) {
            // Searches the whole filled text, so if the name also appears earlier, for example
            // inside the post title, the span lands on that first match.
            int startIndex = msg.toString().indexOf(publisherName);
            if (-1 != startIndex)
                msg.setSpan(new ClickableSpan() {

                    @Override
                    public void onClick(View widget) {
                        if (rowClickable) {
                            Intent intent = new Intent();
                            intent.setClass(context,
                                    PersonalSpaceActivity.class);
                            // Sent as an int extra, so the receiving screen must read it as an
                            // int.
                            intent.putExtra("userId", (int) message.getUserId());
                            context.startActivity(intent);
                        }
                    }
                }, startIndex, startIndex + publisherName.length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        // The post span does not depend on a publisher and always opens the post.
        if (!TextUtils.isEmpty(postTile)) {
            int startPostIndex = msg.toString().indexOf(postTile);
            if (-1 != startPostIndex){
                msg.setSpan(new ClickableSpan() {

                    @Override
                    public void onClick(View widget) {
                        Intent intent = new Intent();
                        intent.setClass(context, PostDetailActivity.class);
                        intent.putExtra("postId", message.getPostId());
                        intent.putExtra("postType", message.getPostType());
                        context.startActivity(intent);
                    }
                }, startPostIndex, startPostIndex + postTile.length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

        }

        holder.messageText.setText(msg);

        // The ClickableSpans respond to taps only with this movement method set; without it the
        // text shows but does nothing.
        holder.messageText.setMovementMethod(LinkMovementMethod.getInstance());

        String msgTime = message.getMsgTime();
        // An empty time leaves the previous row's time showing on a recycled view.
        if (!TextUtils.isEmpty(msgTime)) {
            long time = DateUtils.parseDateTime(msgTime,
                    "yyyy-MM-dd'T'HH:mm:ss+08:00");
            // Passes the milliseconds elapsed since the parsed time, along with the time itself,
            // to build the relative label.
            holder.timeText.setText(DateUtils.formatRelativeTime(
                    DateUtils.currentDate().getTime() - time, time));
        }
        return view;
    }

    public Fragment getFragment() {
        return fragment;
    }

    public void setFragment(Fragment fragment) {
        this.fragment = fragment;
    }

    class MessageViewHolder {
        public TextView messageText;
        public TextView timeText;
    }
}
