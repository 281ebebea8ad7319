/*
 * Binds a list of SysMessage records to rows of one inflated layout, with a ViewHolder kept in
 * each row's tag so recycled rows skip the findViewById lookups. getView takes the message at the
 * position, reuses or builds the holder, and hands both to bindMessage. bindMessage fills
 * placeholders in the text, puts either the title or the text in the title view, shows the go
 * button only when a title exists, formats the time relative to now and labels the type.
 * getItemViewType splits rows into two recycle pools by message type.
 */
package com.draravex.o2o.adapter;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.draravex.o2o.R;
import com.draravex.o2o.model.SysMessage;
import com.draravex.o2o.util.DateUtils;

import java.util.List;

public class SystemMsgAdapter extends BaseAdapter {

	/**
	 * Held by reference, not copied; getCount, getItem and getView read it directly, so changes to
	 * the list show after notifyDataSetChanged.
	 */
	private List<SysMessage> messages;
	private Context context;
	private LayoutInflater inflater;
	
	public SystemMsgAdapter(List<SysMessage> list,  Context context) {
		this.messages = list;
		this.context = context;
		this.inflater = LayoutInflater.from(context);
	}
	
	/**
	 * Must stay above every value getItemViewType returns, which is 0 or 1.
	 */
	@Override
	public int getViewTypeCount() {
		return 2;
	}
	
	@Override
	public Object getItem(int position) {
		return messages.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	/**
	 * Type 0 maps to 0 and any other type, such as 3, maps to 1, so a recycled row is only handed
	 * back for a message of the same group.
	 */
	@Override
	public int getItemViewType(int position) {
		return messages.get(position).getMsgType() == 0 ? 0 : 1;
    }

	@Override
	public int getCount() {
		return messages.size();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SysMessage message = messages.get(position);
		
		ViewHolder holder;
		if(convertView == null) {
			holder = new ViewHolder();
			
			convertView = inflater.inflate(R.layout.item_list_system_msg, null);
			
			holder.msgContent = (TextView) convertView.findViewById(R.id.tv_msg_content);
			holder.msgTime = (TextView) convertView.findViewById(R.id.tv_msg_time);
			holder.msgType = (TextView) convertView.findViewById(R.id.tv_msg_type);
			
			holder.msgTitle = (TextView) convertView.findViewById(R.id.tv_msg_title);
			holder.goButton = (Button) convertView.findViewById(R.id.bt_go_in);
			
			holder.msgLayout = (LinearLayout) convertView.findViewById(R.id.ll_msg_1);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		bindMessage(holder, message);
		
		return convertView;
	}
	
	private void bindMessage(ViewHolder holder, SysMessage sysMessage) {

		// The replacements run only on non-empty text: <youdou> becomes the getYdNumber value and
		// <postname> is removed, so "got <youdou>" with number 5 reads "got 5".
		String msgText = sysMessage.getMsgText();
		if(!TextUtils.isEmpty(msgText)){
			if(msgText.contains("<youdou>")){
				msgText = msgText.replace("<youdou>", "" + sysMessage.getYdNumber());
			}
			if(msgText.contains("<postname>")){
				msgText = msgText.replace("<postname>", "" );
			}
		}
		String msgTitle = sysMessage.getMsgTitle();
		// A title wins: it goes to the title view, the go button shows, and the content view is
		// cleared while text exists. Without a title, the text itself goes to the title view and
		// the button is hidden.
		if(!TextUtils.isEmpty(msgTitle)){
			holder.msgTitle.setText(msgTitle);
			holder.goButton.setVisibility(View.VISIBLE);
			if(!TextUtils.isEmpty(msgText)){
				holder.msgContent.setText("");
			}
		}else{
			if(!TextUtils.isEmpty(msgText) )
			{
					holder.msgTitle.setText(msgText);
			}
			holder.goButton.setVisibility(View.GONE);
		}

		String msgTime = sysMessage.getMsgTime();
		if(!TextUtils.isEmpty(msgTime)) {
			// The pattern carries the +08:00 offset as part of its text; the millis elapsed since
			// that instant and the instant itself both go to formatRelativeTime.
			long date = DateUtils.parseDateTime(msgTime, "yyyy-MM-dd'T'HH:mm:ss+08:00");
			holder.msgTime.setText(DateUtils.formatRelativeTime(DateUtils.currentDate().getTime() - date, date));
		}
		
		// Only 0 gets the system notice label; every other type gets the personal notice label.
		int msgType = sysMessage.getMsgType();
		switch (msgType) {
			case 0:
				holder.msgType.setText("系统通知");
				break;
			default:
				holder.msgType.setText("个人通知");
				break;
		}
	}
	
	/**
	 * Uses the same placeholder and time handling as bindMessage, but writes the text to the
	 * content view and always sets the system label.
	 */
	private void bindSystemMessage(ViewHolder holder, SysMessage sysMessage) {
		
		String msgText = sysMessage.getMsgText();
		if(msgText.contains("<youdou>")){
			msgText = msgText.replace("<youdou>", "" + sysMessage.getYdNumber());
		}
		if(msgText.contains("<postname>")){
			msgText = msgText.replace("<postname>", "" );
		}
		holder.msgContent.setText(msgText);

		String msgTime = sysMessage.getMsgTime();
		if(!TextUtils.isEmpty(msgTime)) {
			long date = DateUtils.parseDateTime(msgTime, "yyyy-MM-dd'T'HH:mm:ss+08:00");
			holder.msgTime.setText(DateUtils.formatRelativeTime(DateUtils.currentDate().getTime() - date, date));
		}
		
		holder.msgType.setText("系统通知");
	}
	
	/**
	 * Shows or hides the title and the HTML-rendered text depending on whether each is empty, then
	 * writes the time and the platform label to the platform fields of the holder.
	 */
	private void bindPlatformMessage(ViewHolder holder, SysMessage sysMessage) {

		if (!TextUtils.isEmpty(sysMessage.getMsgTitle())) {
			holder.platformTitle.setText(sysMessage.getMsgTitle());
			holder.platformTitle.setVisibility(View.VISIBLE);
		} else {
			holder.platformTitle.setVisibility(View.GONE);
		}
		
		if (!TextUtils.isEmpty(sysMessage.getMsgText())) {
			holder.platformText.setText(Html.fromHtml(sysMessage.getMsgText()));
			holder.platformText.setVisibility(View.VISIBLE);
		} else {
			holder.platformText.setVisibility(View.GONE);
		}
		
		String msgTime = sysMessage.getMsgTime();
		if(!TextUtils.isEmpty(msgTime)) {
			long date = DateUtils.parseDateTime(msgTime, "yyyy-MM-dd'T'HH:mm:ss+08:00");
			holder.platformTime.setText(DateUtils.formatRelativeTime(DateUtils.currentDate().getTime() - date, date));
		}
		
		holder.platformLabel.setText("平台消息");
	}

	/**
	 * Built once per inflated row and kept in its tag, so its views stay tied to that row each
	 * time the row is recycled.
	 */
	class ViewHolder{
		public TextView msgContent;
		public TextView msgTime;
		public TextView msgType;
		
		public TextView msgTitle;
		public Button goButton;
		public LinearLayout msgLayout;
		public LinearLayout spareLayout;
		
		public TextView platformLabel;
		public TextView platformTitle;
		public TextView platformText;
		public TextView platformTime;
	}
}
