/*
 * Binds one row per comment of a post: a floor label from the row's position, the publisher's
 * avatar, name, level and medal count, the comment's HTML text with inline images, a province and
 * a relative time. Each row also wires several actions. Tapping the avatar opens a personal space,
 * the reply text or icon hands a name to the OnNameClickListener, and the operation button opens a
 * one-entry menu that starts a report. Listeners read postStatus and the name listener when
 * tapped, so setPostStatus and setOnNameClickListener also affect rows already on screen. The
 * nested static classes load and scale images for HTML text and turn links into taps that open a
 * post detail.
 */
package com.draravex.o2o.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.draravex.o2o.R;
import com.draravex.o2o.activity.PersonalSpaceActivity;
import com.draravex.o2o.activity.PostDetailActivity;
import com.draravex.o2o.activity.ReportActivity;
import com.draravex.o2o.model.BasicPostComments;
import com.draravex.o2o.model.BasicPost.Publisher;
import com.draravex.o2o.util.DateUtils;
import com.draravex.o2o.util.HtmlImageLoader;
import com.draravex.o2o.util.RegionUtils;
import com.draravex.o2o.util.ToastUtils;
import com.draravex.o2o.widget.BottomMenuDialog;
import com.draravex.o2o.widget.circle.CircularImage;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.util.LogUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.orhanobut.logger.Logger;

import java.util.List;

public class PostCommentAdapter extends BaseListAdapter {
    /**
     * When true, bound rows hide their floor label; the label's text is still set either way.
     */
    private boolean host;
    /**
     * Scratch flag rewritten while each row is bound, telling a user publisher from the platform
     * account or an anonymous comment. Its value is copied into a local before any listener reads
     * it.
     */
    private boolean isUserPublisher = true;
    BitmapUtils bitmapUtils;
    private Fragment fragment;
    private OnNameClickListener nameClickListener;
    /**
     * A value of 1 marks the post as removed, and every reply and report tap then shows a toast
     * instead of acting; any other value, including the default 0, lets those actions run.
     */
    private int postStatus = 0;


    public PostCommentAdapter(List items, Context context) {
        super(items, context);
        bitmapUtils = new BitmapUtils(context);
    }

    public void setHost(boolean host) {
        this.host = host;
    }

    public int getPostStatus() {
        return postStatus;
    }

    public void setPostStatus(int postStatus) {
        this.postStatus = postStatus;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // Inflated with no parent, so the row root's layout parameters from the XML are not
            // applied and the list supplies its own.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_list_post_normal_comments, null);
            holder = new ViewHolder();
            holder.avatar = (CircularImage) convertView.findViewById(R.id.iv_post_normal_comments_user_head);
            holder.nameView = (TextView) convertView.findViewById(R.id.tv_post_normal_comments_user_name);
            holder.levelView = (TextView) convertView.findViewById(R.id.tv_post_normal_comments_user_level);
            holder.medalView = (TextView) convertView.findViewById(R.id.tv_post_user_dedal_num);
            holder.levelLayout = (LinearLayout) convertView.findViewById(R.id.ll_level);
            holder.locationView = (TextView) convertView.findViewById(R.id.tv_post_normal_commonts_location);
            holder.timeView = (TextView) convertView.findViewById(R.id.tv_post_normal_comments_time);
            holder.replyView = (TextView) convertView.findViewById(R.id.tv_post_normal_comments_reply);
            holder.replyIcon = (ImageView) convertView.findViewById(R.id.iv_post_normal_comments_reply);
            holder.operationButton = (Button) convertView.findViewById(R.id.btn_post_normal_comments_operation);
            holder.contentView = (TextView) convertView.findViewById(R.id.tv_comments_detail_no_img);
            holder.floorView = (TextView) convertView.findViewById(R.id.floor);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Only visibility depends on host; the floor text below is set for every row regardless.
        if (host) {
            holder.floorView.setVisibility(View.GONE);
        } else {
            holder.floorView.setVisibility(View.VISIBLE);
        }
        // The first two rows get fixed labels. From the third row on, position + 1 is summed as an
        // int before the suffix is appended, so position 4 shows 5楼 rather than 41楼.
        switch (position) {
            case 0:
                holder.floorView.setText("沙发");
                break;
            case 1:
                holder.floorView.setText("板凳");
                break;
            default:
                holder.floorView.setText(position + 1 + "楼");
        }
        final BasicPostComments comments = (BasicPostComments) items.get(position);
        if (comments != null) {
            final Publisher publisher = comments.getPublisher();
            if (comments.getCommPublisherId() == 0) {//小萌
                // A publisher id of 0 makes the row the platform account whatever its publisher
                // object holds: fixed avatar and name, level and medal hidden, and no auto-linked
                // web addresses.
                isUserPublisher = false;
                holder.avatar.setImageResource(R.drawable.user_header);
                holder.nameView.setText(R.string.xiaomeng_platform);
                holder.levelLayout.setVisibility(View.INVISIBLE);
                holder.medalView.setVisibility(View.GONE);
                holder.contentView.setAutoLinkMask(0);
            } else {
                isUserPublisher = true;
                // The layout's web links, which a recycled platform or anonymous row switched off.
                holder.contentView.setAutoLinkMask(Linkify.WEB_URLS);
                // With a publisher, each field sets its own visibility, so a row recycled from a
                // platform or anonymous comment is restored.
                if (publisher != null) {

                    Integer level = publisher.getLevel();
                    if (level != null) {
                        holder.levelView.setText(level + "");
                        holder.levelLayout.setVisibility(View.VISIBLE);

                    } else {
                        // INVISIBLE rather than GONE keeps the space the level block takes in the
                        // row.
                        holder.levelLayout.setVisibility(View.INVISIBLE);

                    }
                    Integer medal = publisher.getMedalCount();
                    if (medal != null) {
                        holder.medalView.setText(medal + "");
                        holder.medalView.setVisibility(View.VISIBLE);
                    } else {
                        // A missing count resets the text to 0 as well as hiding the view.
                        holder.medalView.setText("0");
                        holder.medalView.setVisibility(View.GONE);

                    }
                    String userName = publisher.getName();
                    if (!TextUtils.isEmpty(userName)) {
                        if (isUserPublisher) {
                            holder.nameView.setText(userName);
                        }
                    }
                    String userIcon = publisher.getPhoto();
                    if (userIcon != null) {
                        // The member icon stands in while the photo loads and if loading fails;
                        // ALL keeps both the source and the transformed image in Glide's disk
                        // cache.
                        com.bumptech.glide.Glide.with(context).load(userIcon).error(R.drawable.member_icon).placeholder(R.drawable.member_icon)
                                .fallback(R.drawable.member_icon).diskCacheStrategy(DiskCacheStrategy.ALL).into(holder.avatar);
                    } else {
                        holder.avatar.setImageResource(R.drawable.member_icon);
                    }
                    Integer userId = publisher.getUserId();
                    if (userId != null) {
                        // A user id of zero or below keeps the publisher's name and avatar but
                        // strips the user extras: level, medal and web links.
                        if (userId <= 0) {
                            holder.levelLayout.setVisibility(View.INVISIBLE);
                            holder.medalView.setVisibility(View.GONE);
                            holder.contentView.setAutoLinkMask(0);
                        }
                    }
                } else {
                    // A non-platform comment without a publisher is shown as anonymous and, with
                    // the flag false, its avatar tap does nothing.
                    isUserPublisher = false;
                    holder.avatar.setImageResource(R.drawable.member_icon);
                    holder.nameView.setText(R.string.niming);
                    holder.levelLayout.setVisibility(View.INVISIBLE);
                    holder.medalView.setVisibility(View.GONE);
                    holder.contentView.setAutoLinkMask(0);

                }

            }

            // the row's own state, not whatever row was bound last
            final boolean rowIsUserPublisher = isUserPublisher;
            // Opens the personal space only for a row bound as a user, with a publisher whose
            // mendianId is non-zero; the extra carries the publisher's user id.
            holder.avatar.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (rowIsUserPublisher) {
                        if (publisher != null) {
                            LogUtils.i("userid:" + publisher.getUserId());
                            if (publisher.getMendianId() != 0) {
                                Intent intent = new Intent();
                                intent.setClass(context, PersonalSpaceActivity.class);
                                intent.putExtra("userId", publisher.getUserId());
                                context.startActivity(intent);
                            }
                        }
                    }
                }
            });

            String comment = comments.getCommText();
            holder.contentView.setVisibility(View.VISIBLE);
            holder.contentView.setPadding(10, 0, 10, 0);
            // A line break is put before each <img tag so every inline image starts on its own
            // line; HtmlImageLoader supplies the images to Html.fromHtml for this text view.
            if (comment.contains("<img")) {
                comment = comment.replace("<img","<br/><img");
                HtmlImageLoader imageGetter = new HtmlImageLoader(context, holder.contentView);

                holder.contentView.setText(Html.fromHtml(comment, imageGetter, null));
                // Needed for the link spans in this HTML to respond to taps.
                holder.contentView.setMovementMethod(LinkMovementMethod.getInstance());
            } else {
                holder.contentView.setPadding(10, 0, 10, 0);
                // Text without an image tag is parsed with no image getter.
                holder.contentView.setText(Html.fromHtml(comment));
            }
            String location = comments.getCommPosition();
            // The separator is handed over as a regex-escaped pipe, so a literal | divides the
            // parts of the position text.
            String province = RegionUtils.getProvince(location, "\\|");
            holder.locationView.setText(province);
            String time = comments.getCommTime();
            if (!TextUtils.isEmpty(time)) {
                // The +08:00 offset is written into the pattern text itself. The elapsed
                // milliseconds from the parsed time to now, together with the parsed time, go to
                // formatRelativeTime.
                long date = DateUtils.parseDateTime(time, "yyyy-MM-dd'T'HH:mm:ss+08:00");
                holder.timeView.setText(DateUtils.formatRelativeTime(DateUtils.currentDate().getTime() - date, date));
            } else {
                holder.timeView.setText("");
            }
            // Removal is checked before the ban, so a banned user on a removed post sees the
            // removal toast. The chosen name goes to nameClickListener, which is called without a
            // null check and so must be set before any reply tap.
            holder.replyView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (postStatus == 1) {
                        ToastUtils.showRes(context, R.string.post_already_removed);
                    } else if (isBanToPost()) {
                        ToastUtils.showRes(context, R.string.you_have_been_banned);
                    } else {
                        final Publisher publisher = comments.getPublisher();
                        if (publisher != null) {
                            String name = publisher.getName();
                            if (name != null) {
                                nameClickListener.onNameSelected(name);
                            } else {
                                nameClickListener.onNameSelected(context.getString(R.string.niming));
                            }
                        } else {
                            //**先去判断为用户还是小萌，用户publisherId是否是0  小萌ID为0
                            if (comments.getCommPublisherId() == 0) {
                                nameClickListener.onNameSelected(context.getString(R.string.xiaomeng_platform));
                            } else {
                                nameClickListener.onNameSelected(context.getString(R.string.niming));
                            }

                        }
                    }
                }
            });
            // Follows the same checks as the reply text, but a comment with no publisher always
            // yields the anonymous name here, even a platform comment with publisher id 0.
            holder.replyIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (postStatus == 1) {
                        ToastUtils.showRes(context, R.string.post_already_removed);
                    } else if (isBanToPost()) {
                        ToastUtils.showRes(context, R.string.you_have_been_banned);
                    } else {
                        Publisher publisher = comments.getPublisher();
                        if (publisher != null) {
                            String name = publisher.getName();
                            if (name != null) {
                                nameClickListener.onNameSelected(name);
                            } else {
                                nameClickListener.onNameSelected(context.getString(R.string.niming));
                            }
                        } else {
                            nameClickListener.onNameSelected(context.getString(R.string.niming));
                        }
                    }

                }
            });
            // One intent per bind, filled and started by the report entry; reporting twice from
            // the same row overwrites the same extras.
            final Intent reportIntent = new Intent();
            holder.operationButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (postStatus == 1) {
                        ToastUtils.showRes(context, R.string.post_already_removed);
                    } else {
                        // The menu has a single report entry, so only onFirstButtonClick acts and
                        // the other callbacks stay empty.
                        String bt[] = {context.getString(R.string.report)};
                        final BottomMenuDialog bottomDialog = new BottomMenuDialog(context, 1
                                , bt);
                        bottomDialog.setBottomMenuListener(new BottomMenuDialog.BottomMenuListener() {
                            @Override
                            public void onCancel() {

                            }

                            @Override
                            public void onThirdButtonClick() {

                            }

                            @Override
                            public void onSecondButtonClick() {

                            }

                            @Override
                            public void onFirstButtonClick() {
                                bottomDialog.dismiss();
                                // The reported name follows the same rules as the displayed one:
                                // the publisher's name, else the platform name for id 0, else the
                                // anonymous name.
                                String repObjectName = "";
                                if (comments.getPublisher() != null) {
                                    repObjectName = comments.getPublisher().getName();
                                } else {
                                    if (comments.getCommPublisherId() == 0) {
                                        repObjectName = context.getString(R.string.xiaomeng_platform);
                                    } else {
                                        repObjectName = context.getString(R.string.niming);
                                    }
                                }

                                // post type 0 is reported as 1, any other as 0
                                int type = comments.getPostType();
                                int postType = 0;

                                if (type == 0) {
                                    postType = 1;
                                }
                                reportIntent.setClass(context, ReportActivity.class);
                                reportIntent.putExtra("repObjectName", repObjectName);
                                // With a publisher the reported id is its user id; otherwise it is
                                // the comment's publisher id, which is 0 for the platform.
                                if (comments.getPublisher() != null) {
                                    reportIntent.putExtra("repObjectId", comments.getPublisher().getUserId());
                                } else {
                                    reportIntent.putExtra("repObjectId", comments.getCommPublisherId());
                                }

                                reportIntent.putExtra("postId", comments.getPostId());
                                reportIntent.putExtra("commentId", comments.getCommId());
                                reportIntent.putExtra("postType", postType);
                                context.startActivity(reportIntent);
                            }
                        });
                        bottomDialog.show();
                    }
                }
            });
        }
        return convertView;
    }

    /**
     * Rows already bound pick up a replacement listener, since reply taps look it up when they
     * happen.
     */
    public void setOnNameClickListener(OnNameClickListener listener) {
        this.nameClickListener = listener;
    }

    /**
     * Only stored here and returned by getFragment; row binding does not read it.
     */
    public void setFragment(Fragment fragment) {
        this.fragment = fragment;
    }

    public Fragment getFragment() {
        return fragment;
    }

    /**
     * Holds a row's child views in the row's tag; as an inner class, each holder also keeps a
     * reference to this adapter.
     */
    class ViewHolder {
        public CircularImage avatar;
        public TextView nameView;
        public TextView levelView;
        public TextView contentView;
        public TextView locationView;
        public TextView timeView;
        public Button operationButton;
        public TextView replyView;
        public ImageView replyIcon;
        public TextView floorView;
        public LinearLayout levelLayout;
        public TextView medalView;

    }

    /**
     * Rebuilds the text with every span removed, then puts a UrlClickSpan over each former URLSpan
     * range. A link over characters 5 to 20 therefore opens a post detail instead of using
     * URLSpan's own handling, while bold and other spans are dropped. Text that is not Spannable
     * is left untouched.
     */
    private void replaceUrlSpans(TextView tv) {
        CharSequence text = tv.getText();
        if (text instanceof Spannable) {
            int end = text.length();
            Spannable sp = (Spannable) tv.getText();
            URLSpan[] urls = sp.getSpans(0, end, URLSpan.class);
            SpannableStringBuilder style = new SpannableStringBuilder(text);
            style.clearSpans();
            for (URLSpan url : urls) {
                UrlClickSpan myURLSpan = new UrlClickSpan(url.getURL(), context);
                // EXCLUSIVE_INCLUSIVE: text inserted at the end of a link range joins the link,
                // text inserted at its start does not.
                style.setSpan(myURLSpan, sp.getSpanStart(url), sp.getSpanEnd(url), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            }
            tv.setText(style);
        }
    }


    public interface OnNameClickListener {
        public void onNameSelected(String name);
    }

    /**
     * Answers Html.fromHtml at once with an empty drawable and fills it once the image arrives. It
     * then resets the text so that the view lays out again with the image's size.
     */
    public static class UrlImageGetter implements Html.ImageGetter {
        int availableWidth;
        TextView textView;
        Context context;

        public UrlImageGetter(TextView textView, Context context) {
            this.textView = textView;
            this.context = context;
            // Usable width is the screen width minus the text view's left and right padding as
            // they stand at construction; padding changed later is not counted.
            availableWidth = context.getResources().getDisplayMetrics().widthPixels;
            Logger.e("w=" + availableWidth);
            availableWidth = availableWidth - this.textView.getPaddingLeft() -
                    this.textView.getPaddingRight();
            Logger.e("left=" + this.textView.getPaddingLeft() + "right=" + this.textView.getPaddingRight());
            ImageLoaderConfiguration config = ImageLoaderConfiguration.createDefault(context);
            // Sets up the shared ImageLoader singleton with default settings each time a getter is
            // built.
            ImageLoader.getInstance().init(config);
        }

        @Override
        public Drawable getDrawable(String url) {
            final UrlDrawable urlDrawable = new UrlDrawable();
            //加载图片
            ImageLoader.getInstance().loadImage(url, new SimpleImageLoadingListener() {
                @Override
                public void onLoadingComplete(final String imageUri, View view, Bitmap loadedImage) {
                    if (loadedImage != null) {
                        //根据图片大小及宽度比计算出高度，并重新设置尺寸
                        Logger.e("w=" + availableWidth + ",loadedImage.w=" + loadedImage.getWidth());
                        // Images wider than the usable width are scaled down evenly: with 1000 px
                        // available, a 2000 by 1000 image gets rate 0.5 and becomes 1000 by 500.
                        // URIs containing .gif skip the scaling and keep their full size as
                        // bounds.
                        if (availableWidth < loadedImage.getWidth()) {
                            float rate = (float) (availableWidth) / loadedImage.getWidth();
                            Matrix matrix = new Matrix();
                            matrix.postScale(rate, rate);
                            if (!imageUri.contains(".gif")) {
                                loadedImage = Bitmap.createBitmap(loadedImage, 0, 0, loadedImage.getWidth(), loadedImage.getHeight(), matrix, true);
                            }
                        }
                        urlDrawable.bitmap = loadedImage;
                        // Bounds come from the possibly scaled bitmap; before this the drawable
                        // has empty bounds and takes no space in the text.
                        urlDrawable.setBounds(0, 0, loadedImage.getWidth(), loadedImage.getHeight());
                    }
                    textView.invalidate();
                    // Setting the same text again makes the view rebuild its layout against the
                    // drawable's new bounds, which invalidate alone would not do.
                    textView.setText(textView.getText());
                }
            });
            return urlDrawable;
        }
    }

    /**
     * Placeholder that UrlImageGetter fills later; draw paints the base drawable, then the loaded
     * bitmap at the top left, and nothing extra while bitmap is null.
     */
    public static class UrlDrawable extends BitmapDrawable {
        protected Bitmap bitmap;

        @Override
        public void draw(Canvas canvas) {
            super.draw(canvas);
            if (bitmap != null) {
                canvas.drawBitmap(bitmap, 0, 0, getPaint());
            }
        }
    }

    public static class UrlClickSpan extends ClickableSpan {
        private String url;
        private Context context;

        UrlClickSpan(String url, Context context) {
            this.url = url;
            this.context = context;
        }

        @Override
        public void onClick(View widget) {
            // Every link opens the post detail screen with postType 1 and the link's URL, whatever
            // the URL points to.
            Intent intent = new Intent(context, PostDetailActivity.class);
            intent.putExtra("postType", 1);
            intent.putExtra("postUrl", url);
            context.startActivity(intent);
        }
    }
}
