/*
 * Robolectric tests of how the message detail renders a SysMessage: placeholders filled with the
 * post title and bean count, embedded user tags turned into a linked name, and other text shown as
 * HTML in a WebView. tap is shared with MessageCenterActivityTest to click a link over given
 * words.
 */
package com.draravex.o2o.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.draravex.o2o.R;
import com.draravex.o2o.model.SysMessage;
import com.draravex.o2o.testing.BackendTest;

import org.junit.Test;

public class MessageDetailActivityTest extends BackendTest {

    /**
     * Only the text and post title vary; the title, ydNumber 5, postId 4 and postType 2 are fixed.
     */
    private static SysMessage message(String text, String postTitle) {
        SysMessage m = new SysMessage();
        m.setMsgTitle("活动通知");
        m.setMsgText(text);
        m.setYdNumber(5);
        m.setPostTitle(postTitle);
        m.setPostId(4);
        m.setPostType(2);
        return m;
    }

    /** Opens the detail with the one extra the message centre sends. */
    private MessageDetailActivity open(SysMessage m) {
        return launch(MessageDetailActivity.class, new Intent().putExtra("SYSMESSAGE", m));
    }

    /** Taps the link over the given words in the message text. */
    static void tap(TextView view, String words) {
        Spanned text = (Spanned) view.getText();
        int at = text.toString().indexOf(words);
        for (ClickableSpan span : text.getSpans(at, at + words.length(), ClickableSpan.class)) {
            if (text.getSpanStart(span) == at && text.getSpanEnd(span) == at + words.length()) {
                span.onClick(view);
                return;
            }
        }
        throw new AssertionError("no link on " + words);
    }

    @Test
    public void aPostMessageShowsTheBeansAndLinksThePost() {
        // <postname> becomes the post title and <youdou> becomes ydNumber 5, giving 参与即送5游豆.
        MessageDetailActivity a = open(message("投票活动<postname>开始了，参与即送<youdou>游豆。", "你最喜欢哪款婴儿推车？"));
        TextView content = (TextView) a.findViewById(R.id.tv_message_content);
        assertEquals("活动通知", ((TextView) a.findViewById(R.id.tv_title)).getText().toString());
        assertTrue(content.getText().toString().contains("参与即送5游豆"));

        // The title link opens PostDetailActivity with the message's postId 4 as a long and
        // postType 2.
        tap(content, "你最喜欢哪款婴儿推车？");
        Intent post = shadowOf(a).getNextStartedActivity();
        assertEquals(PostDetailActivity.class.getName(), post.getComponent().getClassName());
        assertEquals(4L, post.getLongExtra("postId", 0));
        assertEquals(2, post.getIntExtra("postType", 0));
    }

    @Test
    public void anEmbeddedUserLinksTheirSpace() {
        // The <Id> and <Name> tags are dropped from the shown text; only the name remains, linked
        // to user 1003.
        MessageDetailActivity a = open(message("<Id>1003</Id><Name>糖糖</Name>赞了你的帖子婴儿湿巾", "婴儿湿巾"));
        TextView content = (TextView) a.findViewById(R.id.tv_message_content);
        assertEquals("糖糖赞了你的帖子婴儿湿巾", content.getText().toString());

        tap(content, "糖糖");
        assertEquals(1003, shadowOf(a).getNextStartedActivity().getIntExtra("userId", -1));
    }

    @Test
    public void otherTextShowsAsHtml() {
        // Text matching neither pattern, here with a null post title, is handed to the WebView
        // through loadDataWithBaseURL.
        MessageDetailActivity a = open(message("<p>新版本上线，欢迎体验。</p>", null));
        WebView web = (WebView) a.findViewById(R.id.wb_message_content);
        assertEquals(View.VISIBLE, web.getVisibility());
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("新版本上线"));
    }
}
