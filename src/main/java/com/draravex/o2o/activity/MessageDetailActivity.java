/*
 * Shows one system message: its title, and a body whose placeholders decide how it is displayed.
 * The message and an optional publisher arrive as intent extras; initViews reads them, and
 * bindMessage then rewrites the body text. "<postname>", "<user>" and "<Id>…</Id><Name>…</Name>"
 * markup become clickable spans in a TextView that open the post or the user's space. Any other
 * body is rendered as HTML in a WebView. The fields userId and userName are written while binding
 * and read later, when a span is tapped.
 */
package com.draravex.o2o.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.draravex.o2o.R;
import com.draravex.o2o.util.CookieUtil;
import com.draravex.o2o.util.HtmlImageUtils;
import com.draravex.o2o.model.PersonMessage;
import com.draravex.o2o.model.SysMessage;
import com.lidroid.xutils.util.LogUtils;

public class MessageDetailActivity extends PostBaseActivity{
	private TextView titleView;
	private TextView contentView;
	public WebView webView;
	private ImageButton backButton;
	/**
	 * Read from the "SYSMESSAGE" extra; its body text selects the TextView path or the WebView
	 * path.
	 */
	private SysMessage sysMessage; 
	/**
	 * Optional publisher from the "PUBLISHER" extra; when present it supplies the id and name that
	 * replace "<user>" and become the user link.
	 */
	private PersonMessage.Message.Publisher publisher; 
	/**
	 * Holds the last id assigned by either binding branch; span click handlers read it only when
	 * tapped, so it must be decimal integer text by then.
	 */
	private String userId;
	/**
	 * Starts as an empty string so that replace("<user>", userName) still gets a non-null
	 * replacement when there is no publisher.
	 */
	private String userName="";
	private String userMarkup;
	/**
	 * Set once the "<postname>" branch runs; it keeps the WebView fallback from rendering the same
	 * body a second time.
	 */
	boolean postLinked = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message_detail);
		// Must run before bindMessage, which reads the views and the two extras assigned here.
		initViews();
		bindMessage();
		bindListeners();
	}
	
	private void initViews() {
		titleView = (TextView)findViewById(R.id.tv_title);
		contentView = (TextView)findViewById(R.id.tv_message_content);
		webView = (WebView)findViewById(R.id.wb_message_content);
		sysMessage = (SysMessage) getIntent().getExtras().get("SYSMESSAGE");
		publisher = (PersonMessage.Message.Publisher) getIntent().getExtras().get("PUBLISHER");
		backButton = (ImageButton) findViewById(R.id.bt_back);
	}
	
	private void bindMessage(){
		if(sysMessage != null){
		      String newsTitle = sysMessage.getMsgTitle();
		      if(!TextUtils.isEmpty(newsTitle)){
		    	  titleView.setText(newsTitle);
		      }else{
		    	  titleView.setText("");
		      }
		      String newsText = sysMessage.getMsgText();
		      // Example: text "got <youdou>" with a yd number of 5 becomes "got 5" before any
		      // other placeholder is checked.
		      if(newsText.contains("<youdou>")){
		    	  newsText = newsText.replace("<youdou>", ""+sysMessage.getYdNumber());
		      }
		      if(!TextUtils.isEmpty(newsText)){
				    // Post-link mode: the post title is turned into a clickable span that opens
				    // the post.
				    if(newsText.contains("<postname>")){
				    	postLinked = true;
				    	contentView.setVisibility(View.VISIBLE);
				    	contentView.setMovementMethod(LinkMovementMethod.getInstance());
				    	String postTitle = sysMessage.getPostTitle();
				    	if(!TextUtils.isEmpty(postTitle)){
				    		if(publisher != null){
				    			userId = publisher.getUserId();
				    			userName = publisher.getName();
				    		}
				    		// Example: "<user> replied in <postname>" with title "T" and name "N"
				    		// becomes "N replied in T".
				    		newsText = newsText.replace("<postname>", postTitle);
				    		newsText = newsText.replace("<user>", userName);
				    		SpannableString spannableString = new SpannableString(newsText);
				            // Only the first occurrence of the title gets the link, and if the
				            // title is not found no span is added.
				            int postIndex = spannableString.toString().indexOf(postTitle);
				            if (-1 != postIndex){
				                spannableString.setSpan(new ClickableSpan() {
				                    @Override
				                    public void onClick(View widget) {
				                        openPost();
				                    }
				                }, postIndex, postIndex + postTitle.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				            }
				            // Like the title, only the first occurrence of the user name is
				            // linked.
				            int nameIndex = spannableString.toString().indexOf(userName);
				            if (-1 != nameIndex){
				                spannableString.setSpan(new ClickableSpan() {
				                    @Override
				                    public void onClick(View widget) {
				                        openUserSpace(userId);
				                    }
				                }, nameIndex, nameIndex + userName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				            }
				            contentView.setText(spannableString);
				    	}
				    	else{
				    	// With no post title the placeholder is removed and the body is shown as
				    	// plain, unlinked text.
				    	newsText = newsText.replace("<postname>", "");
				    	contentView.setText(newsText);
				    	}
				    }
		            // the text embeds a user as <Id>..</Id><Name>..</Name>; the name is shown as a link
		            if(newsText.contains("<Id>") && newsText.contains("<Name>")){
		            	contentView.setVisibility(View.VISIBLE);
		            	contentView.setMovementMethod(LinkMovementMethod.getInstance());
		            	String idTag = "<Id>";
		            	String nameTag = "<Name>";
		            	String nameEndTag = "</Name>";
		            	// lastIndexOf on the closing tags makes a single pair parse exactly.
		            	// Example: "<Id>42</Id><Name>abc</Name> liked it" gives userId "42",
		            	// userName "abc", userMarkup "<Id>42</Id><Name>abc</Name>", and the text
		            	// becomes "abc liked it".
		            	userId = newsText.substring(newsText.indexOf("<Id>")+idTag.length(),newsText.lastIndexOf("</Id>"));
			            userName = newsText.substring(newsText.indexOf("<Name>")+nameTag.length(),newsText.lastIndexOf("</Name>"));
			            userMarkup = newsText.substring(newsText.indexOf("<Id>"),newsText.lastIndexOf("</Name>")+nameEndTag.length());
			            newsText = newsText.replace(userMarkup, userName);
		            	LogUtils.e("userId:"+userId+"userName:"+userName+"userMsg:"+userMarkup);
		            	SpannableString spannableString = new SpannableString(newsText);
		            	int nameIndex = spannableString.toString().indexOf(userName);
		                if (-1 != nameIndex){
		                    spannableString.setSpan(new ClickableSpan() {
		                        @Override
		                        public void onClick(View widget) {
		                        	Intent intent = new Intent();
									intent.setClass(MessageDetailActivity.this,
											PersonalSpaceActivity.class);
									// Integer.parseInt runs only at tap time; userId text that is
									// not a number throws NumberFormatException then.
									intent.putExtra("userId", Integer.parseInt(userId));
									startActivity(intent);
		                        }
		                    }, nameIndex, nameIndex + userName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		                }
		                // The post title is linked too, if it appears in the rewritten text.
		                String postTitle = sysMessage.getPostTitle();
		                int postIndex = spannableString.toString().indexOf(postTitle);
		                if(-1 != postIndex)
		                {
		                	spannableString.setSpan(new ClickableSpan() {
		                        @Override
		                        public void onClick(View widget) {
		                        	openPost();
		                        }
		                    }, postIndex, postIndex + postTitle.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		                }
		                contentView.setText(spannableString);
		            }
		            else{
		                // The HTML fallback runs only when no "<postname>" was handled and no
		                // Id/Name markup was found.
		                if(!postLinked){
							webView.setVisibility(View.VISIBLE);	
							newsText = newsText.replace("<youdou>",""+sysMessage.getYdNumber());
							CookieUtil.applyWebSettings(webView.getSettings());
							newsText = HtmlImageUtils.resizeHtmlImages(newsText);
							// A null base URL renders the body as UTF-8 HTML that has no origin
							// for relative links.
							webView.loadDataWithBaseURL(null, newsText, "text/html", "utf-8", null);
		                }
		            }
		      }
		}
	}
	
	private void bindListeners() {
		backButton.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	/**
	 * Opens the post linked by the message and passes its id and type so the detail screen can
	 * load it.
	 */
	private void openPost(){
		Intent intent = new Intent();
		intent.setClass(this, PostDetailActivity.class);
		intent.putExtra("postId", sysMessage.getPostId());
		intent.putExtra("postType", sysMessage.getPostType());
		startActivity(intent);
	}
	
	/**
	 * The string id is converted to the int extra that PersonalSpaceActivity receives.
	 */
	private void openUserSpace(String userId){
		Intent intent = new Intent();
		intent.setClass(this, PersonalSpaceActivity.class);
		intent.putExtra("userId", Integer.parseInt(userId));
		startActivity(intent);
	}
	
}
