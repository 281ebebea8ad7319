/*
 * Binds a list of BasicPost records to ListView rows, choosing one of three row layouts per post:
 * a normal post with up to three photos, a link post with one image, or an activity post with an
 * end-state countdown. getView reads the post type (null counts as 0), inflates and caches the
 * matching holder the first time a row is built, then refills that holder for the current post, so
 * recycled rows are reset. Each fill method attaches click handlers that report the row position
 * to the delete, praise and comment listeners set by the owner, skipping any listener that is
 * still null. Images load through Glide with one default drawable for placeholder, error and null
 * cases, and publish times are shown relative to the current date.
 */
package com.draravex.o2o.adapter;

import android.content.Context;
import android.database.DataSetObserver;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.draravex.o2o.R;
import com.draravex.o2o.model.BasicPost;
import com.draravex.o2o.model.ScoreManage;
import com.draravex.o2o.util.DateUtils;
import com.draravex.o2o.util.PrefUtils;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.List;

/*******************************************************************************
 * 列表adapter
 */
public class PostListAdapter extends BaseListAdapter<BasicPost> {

    /**
     * view type
     */
    private static final int TYPE_NORMAL = 0;
    /**
     * Post-type codes as returned by getPostType; the three activity codes share one layout and
     * holder but are still separate view types, so ListView recycles each of them only into rows
     * of the same code.
     */
    private static final int TYPE_LINK = 1;
    private static final int TYPE_ACT_2 = 2;
    private static final int TYPE_ACT_3 = 3;
    private static final int TYPE_ACT_4 = 4;
    /**
     * item点击接口
     */
    public ItemDeleteListener deleteListener;
    /**
     * Callbacks supplied by the owner; every click handler checks for null first, so a row tapped
     * before a listener is set does nothing.
     */
    private ItemPraiseClickListener praiseListener;
    private ItemCommentClickListener commentListener;
    private ActionListener actionListener;
    /**
     * Overwritten by fillNormalViews for each row that has photos; it holds only the split photo
     * list of the most recently filled normal row.
     */
    private String[] photoUrls;
    /**
     * Overwritten by each fill method whenever a post's source is neither 1 nor 4, so it reflects
     * the last row filled rather than any single post.
     */
    private BasicPost.Publisher publisher;
    private boolean enabled = true;
    /**
     * Set from the post on every getView call, so it holds the publisher id of the last row
     * requested.
     */
    private int publisherId = 0;
    /**
     * Set by the fill methods from the post source: false for sources 1 and 4, true for any other
     * non-null source; like the fields above it tracks only the last filled row.
     */
    boolean anonymous = false;
    private LayoutInflater inflater;
    private BasicPost emptyPost;
    private ScoreManage scoreManage;
    /**
     * Assigned only in the constructor, from preferences.
     */
    private String area;

    /**
     * Creates the inflater once so getView does not look it up for each row; the list passed in is
     * stored by reference in the inherited items field as well as being passed to the base class.
     */
    public PostListAdapter(List<BasicPost> items, Context context) {
        super(items, context);
        inflater = LayoutInflater.from(context);
        this.items = items;
        emptyPost = new BasicPost();
        // Reads the string preference stored under the 地区 key, with 全国 as the default when it is
        // absent.
        area = (String) PrefUtils.get(context, "地区", "全国");
    }


    /**
     * Returns null until setPraiseListener has been called.
     */
    public ItemPraiseClickListener getPraiseListener() {
        return praiseListener;
    }

    public ItemCommentClickListener getCommentListener() {
        return commentListener;
    }

    /**
     * 点击回复
     */
    public void setCommentListener(ItemCommentClickListener itemCommBtnOnClickListener) {
        this.commentListener = itemCommBtnOnClickListener;
    }

    /**
     * 点赞
     */
    public void setPraiseListener(ItemPraiseClickListener itemPraiseBtnOnClickListener) {
        this.praiseListener = itemPraiseBtnOnClickListener;
    }

    public ItemDeleteListener getDeleteListener() {
        return deleteListener;
    }

    /**
     * 删除帖子
     */
    public void setDeleteListener(ItemDeleteListener delListener) {
        this.deleteListener = delListener;
    }

    /**
     * Returns null until setActionListener has been called.
     */
    public ActionListener getActionListener() {
        return actionListener;
    }

    /**
     * 设置动作回调
     */
    public void setActionListener(ActionListener listener) {
        this.actionListener = listener;
    }

    /**
     * Returns the raw list element as Object; getPost gives the same element already typed as
     * BasicPost.
     */
    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    /**
     * Uses the position itself as the id, so a row's id changes when items are inserted or removed
     * before it.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Five types cover codes 0 through 4; ListView keeps a separate recycle pool per type, so
     * getItemViewType must return a value in 0..4 for every item.
     */
    @Override
    public int getViewTypeCount() {
        return 5;
    }

    /**
     * Maps a null post type to TYPE_NORMAL, the same rule getView applies, so the type used to
     * pick a recycled view matches the holder getView casts from its tag.
     */
    @Override
    public int getItemViewType(int position) {
        Integer type = items.get(position).getPostType();
        return type == null ? 0 : type;
    }

    /**
     * Because getItemViewType and this method derive the type the same way, a non-null convertView
     * was built for the same type code, which is what lets the else branch cast its tag straight
     * to the matching holder.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        NormalViewHolder normalViewHolder = null;
        ActViewHolder actViewHolder = null;
        LinkViewHolder linkViewHolder = null;

        BasicPost basicPost = items.get(position);
        publisherId = basicPost.getPublisherId();
        // Same null-to-0 rule as getItemViewType; for example a post whose type is null is drawn
        // with the normal layout.
        int type = basicPost.getPostType() == null ? 0 : basicPost.getPostType();
        // First use of a row: inflate the layout for this type, resolve its child views once into
        // a new holder, and store the holder as the view's tag so later recycles skip
        // findViewById.
        if (convertView == null) {
            switch (type) {
                case TYPE_NORMAL:
                    normalViewHolder = new NormalViewHolder();
                    convertView = inflater.inflate(R.layout.item_list_post_normal, null);
                    // The init methods receive the post and position but only resolve child views;
                    // nothing post-specific is written until the fill step below.
                    initNormalViews(normalViewHolder, convertView, getPost(position), position);
                    convertView.setTag(normalViewHolder);
                    break;
                case TYPE_LINK:
                    linkViewHolder = new LinkViewHolder();
                    convertView = inflater.inflate(R.layout.item_list_post_link, null);
                    initLinkViews(linkViewHolder, convertView, position, getPost(position));
                    convertView.setTag(linkViewHolder);
                    break;
                case TYPE_ACT_2:
                case TYPE_ACT_3:
                case TYPE_ACT_4:
                    actViewHolder = new ActViewHolder();
                    convertView = inflater.inflate(R.layout.item_list_post_act, null);
                    initActViews(actViewHolder, convertView, getPost(position), position);
                    convertView.setTag(actViewHolder);
                    break;
            }
        } else {
            // Recycled row: reuse the holder stored when the view was created; its views still
            // show the previous post until the fill step overwrites them.
            switch (type) {
                case TYPE_NORMAL:
                    normalViewHolder = (NormalViewHolder) convertView.getTag();
                    break;
                case TYPE_LINK:
                    linkViewHolder = (LinkViewHolder) convertView.getTag();
                    break;
                case TYPE_ACT_2:
                case TYPE_ACT_3:
                case TYPE_ACT_4:
                    actViewHolder = (ActViewHolder) convertView.getTag();
                    break;
            }
        }
        // Filling runs for new and recycled rows alike, rebinding text, images, visibility and
        // click handlers to the post now at this position.
        switch (type) {
            case TYPE_NORMAL:
                fillNormalViews(normalViewHolder, getPost(position), position);
                break;
            case TYPE_LINK:
                fillLinkViews(linkViewHolder, getPost(position), position);
                break;
            case TYPE_ACT_2:
            case TYPE_ACT_3:
            case TYPE_ACT_4:
                fillActViews(actViewHolder, getPost(position), position);
                break;
        }
        return convertView;
    }


    /**
     * Resolves every child of the normal layout into the holder; each ID must exist in
     * item_list_post_normal, or the matching field is null and the fill step fails on it.
     */
    private void initNormalViews(NormalViewHolder holder, View view, BasicPost basicPost, int position) {
        holder.image = (ImageView) view.findViewById(R.id.iv_lv_post_normal_img);
        holder.title = (TextView) view.findViewById(R.id.tv_lv_post_normal_title);
        holder.operationButton = (Button) view.findViewById(R.id.btn_lv_post_normal_operation);
        holder.topIcon = (ImageView) view.findViewById(R.id.img_top_normal);
        holder.content = (TextView) view.findViewById(R.id.tv_lv_post_normal_content);
        holder.thumb1 = (ImageView) view.findViewById(R.id.iv_lv_post_normal_img1);
        holder.thumb2 = (ImageView) view.findViewById(R.id.iv_lv_post_normal_img2);
        holder.thumb3 = (ImageView) view.findViewById(R.id.iv_lv_post_normal_img3);
        holder.hotIcon = (ImageView) view.findViewById(R.id.iv_lv_post_hot);
        holder.highlightIcon = (ImageView) view.findViewById(R.id.iv_lv_post_jing);
        holder.userName = (TextView) view.findViewById(R.id.tv_lv_post_user);
        holder.time = (TextView) view.findViewById(R.id.tv_lv_post_release_time);
        holder.commentCount = (TextView) view.findViewById(R.id.tv_lv_post_cmt_count);
        holder.praiseCount = (TextView) view.findViewById(R.id.tv_lv_post_praise_count);
        holder.commentButton = (ImageButton) view.findViewById(R.id.iv_lv_post_cmt_count);
        holder.praiseButton = (ImageButton) view.findViewById(R.id.iv_lv_post_praise_count);
    }

    /**
     * Resolves the activity layout's children, including contentLayout, whose background
     * fillActViews switches between the ended and running colours, and endedIcon, shown only for
     * ended activities.
     */
    private void initActViews(ActViewHolder holder, View view, BasicPost basicPost, int position) {
        holder.operationButton = (Button) view.findViewById(R.id.ib_lv_post_act_operation);
        holder.image = (ImageView) view.findViewById(R.id.iv_post_act_thumbnail);
        holder.title = (TextView) view.findViewById(R.id.tv_lv_post_act_title);
        holder.userCount = (TextView) view.findViewById(R.id.tv_post_act_user_count);
        holder.remainingTime = (TextView) view.findViewById(R.id.tv_post_act_time_surplus);
        holder.hotIcon = (ImageView) view.findViewById(R.id.iv_lv_post_act_hot);
        holder.highlightIcon = (ImageView) view.findViewById(R.id.iv_lv_post_act_jing);
        holder.userName = (TextView) view.findViewById(R.id.tv_lv_post_act_user);
        holder.time = (TextView) view.findViewById(R.id.tv_lv_post_act_release_time);
        holder.countdownLabel = (TextView) view.findViewById(R.id.tv_time_surplus);
        holder.commentCount = (TextView) view.findViewById(R.id.tv_lv_post_act_cmt_count);
        holder.praiseCount = (TextView) view.findViewById(R.id.tv_lv_post_act_praise_count);
        holder.commentButton = (ImageButton) view.findViewById(R.id.iv_lv_post_act_cmt_count);
        holder.praiseButton = (ImageButton) view.findViewById(R.id.iv_lv_post_act_praise_count);
        holder.endedIcon = (ImageView) view.findViewById(R.id.iv_is_over);
        holder.contentLayout = (LinearLayout) view.findViewById(R.id.ll_post_act_content);
    }

    /**
     * The link layout has no title, content or comment views, so fillLinkViews binds only the
     * image, badges, publisher, time and praise controls.
     */
    private void initLinkViews(LinkViewHolder holder, View view, int position, BasicPost basicPost) {
        holder.image = (ImageView) view.findViewById(R.id.iv_lv_post_link_img);
        holder.hotIcon = (ImageView) view.findViewById(R.id.iv_lv_post_link_hot);
        holder.highlightIcon = (ImageView) view.findViewById(R.id.iv_lv_post_link_jing);
        holder.userName = (TextView) view.findViewById(R.id.tv_lv_post_link_user);
        holder.time = (TextView) view.findViewById(R.id.tv_lv_post_link_time);
        holder.praiseButton = (Button) view.findViewById(R.id.btn_lv_post_link_praise_count);
        holder.praiseCount = (TextView) view.findViewById(R.id.tv_lv_post_link_praise_count);
    }

    /**
     * 一般贴视图填充
     */
    private void fillNormalViews(NormalViewHolder normalViewHolder, BasicPost basicPost, final int position) {

        // Handlers are reassigned on every fill and each captures this call's position, so a
        // recycled row reports the position of the post it now shows, not the one it showed
        // before.
        if (basicPost != null) {
            //删除
            normalViewHolder.operationButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (deleteListener != null) {
                        deleteListener.onDelete(position);
                    }
                }
            });
            //点赞
            normalViewHolder.praiseButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (praiseListener != null) {
                        praiseListener.onPraiseClick(position);
                    }
                }
            });

            // Tapping the count text reports the same position to the praise callback as tapping
            // the button does.
            normalViewHolder.praiseCount.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (praiseListener != null) {
                        praiseListener.onPraiseClick(position);
                    }
                }
            });
            //评论
            normalViewHolder.commentButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (commentListener != null) {
                        commentListener.onCommentClick(position);
                    }
                }
            });
            //设置图片
            String photos = basicPost.getPostPhoto();
            // Strings of length 0 or 1 count as no photos, which hides the large image and all
            // three thumbnails; longer strings are split on commas into URLs.
            if (photos != null && photos.length() > 1) {
                photoUrls = photos.split(",");
                // Exactly one URL: it goes into the large image, and the three thumbnail slots
                // are hidden.
                if (photoUrls.length == 1) {
                    normalViewHolder.image.setVisibility(View.VISIBLE);
                    com.bumptech.glide.Glide.with(context).load(photoUrls[0]).error(R.drawable.image_default).placeholder(R.drawable.image_default).fallback(R.drawable.image_default).diskCacheStrategy(DiskCacheStrategy.ALL).into(normalViewHolder.image);
                    normalViewHolder.thumb1.setVisibility(View.GONE);
                    normalViewHolder.thumb2.setVisibility(View.GONE);
                    normalViewHolder.thumb3.setVisibility(View.GONE);
                } else if (photoUrls.length == 2) {
                    // Two URLs fill thumb1 and thumb2. thumb3 is made INVISIBLE rather than GONE, so it still
                    // keeps its space in the layout.
                    normalViewHolder.image.setVisibility(View.GONE);
                    normalViewHolder.thumb3.setVisibility(View.INVISIBLE);
                    normalViewHolder.thumb1.setVisibility(View.VISIBLE);
                    normalViewHolder.thumb2.setVisibility(View.VISIBLE);
                    com.bumptech.glide.Glide.with(context).load(photoUrls[0]).error(R.drawable.image_default).placeholder(R.drawable.image_default).fallback(R.drawable.image_default).diskCacheStrategy(DiskCacheStrategy.ALL).into(normalViewHolder.thumb1);
                    com.bumptech.glide.Glide.with(context).load(photoUrls[1]).error(R.drawable.image_default).placeholder(R.drawable.image_default).fallback(R.drawable.image_default).diskCacheStrategy(DiskCacheStrategy.ALL).into(normalViewHolder.thumb2);
                } else {
                    // Three or more URLs: the large image is hidden and only the first three URLs
                    // are loaded; for example "a,b,c,d" splits into four and d is not shown.
                    normalViewHolder.image.setVisibility(View.GONE);
                    normalViewHolder.thumb1.setVisibility(View.VISIBLE);
                    normalViewHolder.thumb2.setVisibility(View.VISIBLE);
                    normalViewHolder.thumb3.setVisibility(View.VISIBLE);
                    com.bumptech.glide.Glide.with(context).load(photoUrls[0]).error(R.drawable.image_default).placeholder(R.drawable.image_default).fallback(R.drawable.image_default).diskCacheStrategy(DiskCacheStrategy.ALL).into(normalViewHolder.thumb1);
                    com.bumptech.glide.Glide.with(context).load(photoUrls[1]).error(R.drawable.image_default).placeholder(R.drawable.image_default).fallback(R.drawable.image_default).diskCacheStrategy(DiskCacheStrategy.ALL).into(normalViewHolder.thumb2);
                    com.bumptech.glide.Glide.with(context).load(photoUrls[2]).error(R.drawable.image_default).placeholder(R.drawable.image_default).fallback(R.drawable.image_default).diskCacheStrategy(DiskCacheStrategy.ALL).into(normalViewHolder.thumb3);
                }

            } else {
                // Each image view is hidden explicitly so a recycled row cannot keep the photos of
                // its previous post.
                normalViewHolder.thumb1.setVisibility(View.GONE);
                normalViewHolder.thumb2.setVisibility(View.GONE);
                normalViewHolder.thumb3.setVisibility(View.GONE);
                normalViewHolder.image.setVisibility(View.GONE);
            }

            //标题、置顶
            String title = basicPost.getPostTitle();
            // Null fields fall back to empty text rather than being skipped, again so a recycled
            // row does not keep text from the post it showed before.
            if (title != null) {
                normalViewHolder.title.setText(title);
            } else {
                normalViewHolder.title.setText("");
            }
            // Only the value 1 shows the top icon; any other value hides it.
            int top = basicPost.getIsTop();
            if (top == 1) {
                normalViewHolder.topIcon.setVisibility(View.VISIBLE);
            } else {
                normalViewHolder.topIcon.setVisibility(View.GONE);
            }
            //设置信息内容
            String content = basicPost.getPostAbstract();
            if (content != null) {
                normalViewHolder.content.setText(content);
            } else {
                normalViewHolder.content.setText("");
            }
            //设置发布者
            Integer source = basicPost.getPostSource();
            // Sources 1 and 4 show the platform name resource; any other source shows the
            // publisher's name, or the anonymous resource when there is no publisher object, and a
            // null source also shows the anonymous resource.
            if (source != null) {
                switch (source) {
                    case 1:
                    case 4:
                        anonymous = false;
                        normalViewHolder.userName.setVisibility(View.VISIBLE);
                        normalViewHolder.userName.setText(R.string.xiaomeng_platform);
                        break;
                    default:
                        anonymous = true;
                        publisher = basicPost.getPublisher();
                        if (publisher != null) {
                            normalViewHolder.userName.setVisibility(View.VISIBLE);
                            normalViewHolder.userName.setText(publisher.getName());
                        } else {
                            normalViewHolder.userName.setText(R.string.niming);
                        }
                        break;
                }
            } else {
                normalViewHolder.userName.setText(R.string.niming);
            }
            //设置时间
            String pubTime = TextUtils.isEmpty(basicPost.getPublishTime()) ? basicPost.getRelTime() : basicPost.getPublishTime();
            // The publish time is preferred and the release time is the fallback; when both are
            // empty the time view is hidden.
            if (!TextUtils.isEmpty(pubTime)) {
                long pubmilli = DateUtils.parseDateTime(pubTime, "yyyy-MM-dd'T'HH:mm:ss+08:00");
                // The relative label receives both the elapsed milliseconds and the absolute
                // publish time; for a post published 90000 ms ago the first argument is 90000.
                String time = DateUtils.formatRelativeTime(DateUtils.currentDate().getTime() - pubmilli, pubmilli);
                normalViewHolder.time.setVisibility(View.VISIBLE);
                normalViewHolder.time.setText(time);
            } else {
                normalViewHolder.time.setVisibility(View.GONE);
            }
            //赞数
            Integer ratings = basicPost.getLikeRate();
            // A null count shows 0 instead of letting String.valueOf print the text null.
            if (ratings != null) {
                normalViewHolder.praiseCount.setText(String.valueOf(ratings));
            } else {
                normalViewHolder.praiseCount.setText("0");
            }
            //评论
            Integer comments = basicPost.getComments();
            if (comments != null) {
                normalViewHolder.commentCount.setText(String.valueOf(comments));
            } else {
                normalViewHolder.commentCount.setText("0");
            }
            //是否热门
            String isHot = basicPost.getIsHot();
            // Only null or the exact string 0 hides the hot badge; any other value, such as 1 or
            // an empty string, shows it.
            if (isHot != null) {
                if (isHot.equals("0")) {
                    normalViewHolder.hotIcon.setVisibility(View.GONE);
                } else {
                    normalViewHolder.hotIcon.setVisibility(View.VISIBLE);
                }
            } else {
                normalViewHolder.hotIcon.setVisibility(View.GONE);

            }
            //是否精华
            String isHighLight = basicPost.getIsHighlight();
            // Same rule as the hot badge: null or 0 hides the highlight icon, anything else shows
            // it.
            if (isHighLight != null) {
                if (isHighLight.equals("0")) {
                    normalViewHolder.highlightIcon.setVisibility(View.GONE);
                } else {
                    normalViewHolder.highlightIcon.setVisibility(View.VISIBLE);
                }
            } else {
                normalViewHolder.highlightIcon.setVisibility(View.GONE);
            }
            //点赞情况
            int islike = basicPost.getIsLikeInt();
            // A like value of 1 selects the praise_count drawable; any other value selects
            // praise_count_before, so a recycled row always gets one of the two.
            if (islike==1) {
                normalViewHolder.praiseButton.setImageResource(R.drawable.praise_count);
            } else {
                normalViewHolder.praiseButton.setImageResource(R.drawable.praise_count_before);
            }

        }
    }

    /**
     * Fills an activity row; unlike normal rows the comment count text is also clickable, and the
     * background, ended icon, remaining-time text and countdown label together show whether the
     * activity has ended.
     */
    private void fillActViews(ActViewHolder actViewHolder, BasicPost basicPost, final int position) {
        if (basicPost != null) {

            //开启点击事件
            actViewHolder.operationButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (deleteListener != null) {
                        deleteListener.onDelete(position);
                    }
                }
            });
            //点赞
            actViewHolder.praiseButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (praiseListener != null) {
                        praiseListener.onPraiseClick(position);
                    }
                }
            });

            // The count text mirrors the praise button, as in normal rows.
            actViewHolder.praiseCount.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (praiseListener != null) {
                        praiseListener.onPraiseClick(position);
                    }
                }
            });

            // In activity rows, tapping the comment count text or the comment button calls the
            // comment callback with this row's position.
            View.OnClickListener commentClick = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (commentListener != null) {
                        commentListener.onCommentClick(position);
                    }
                }
            };
            actViewHolder.commentCount.setOnClickListener(commentClick);
            actViewHolder.commentButton.setOnClickListener(commentClick);

            // The ended state is decided in order: an actState of 1 wins outright; otherwise the
            // end date, if present, is compared with the current time.
            Integer actState = basicPost.getActState();
            if (actState != null && actState == 1) {//已经结束
                actViewHolder.contentLayout.setBackgroundColor(context.getResources().getColor(R.color.overdue_color));
                actViewHolder.endedIcon.setVisibility(View.VISIBLE);
                // The ended look sets four things together: the overdue background, a visible
                // ended icon, the 已结束 text and a hidden countdown label. Each running branch
                // resets all four, so a recycled row never mixes the two states.
                actViewHolder.remainingTime.setText("已结束");
                actViewHolder.countdownLabel.setVisibility(View.GONE);
            } else {
                //尚未结束
                String end = basicPost.getEndDate();
                // With no end date the row looks running as below, with no countdown text, so a
                // recycled row drops the ended look of the row it showed before.
                if (TextUtils.isEmpty(end)) {
                    actViewHolder.contentLayout.setBackgroundColor(context.getResources().getColor(R.color.text_white_color));
                    actViewHolder.endedIcon.setVisibility(View.GONE);
                    actViewHolder.remainingTime.setText("");
                    actViewHolder.countdownLabel.setVisibility(View.VISIBLE);
                } else {//根据结束时间判断是否过期
                    long endMilli = DateUtils.parseDateTime(end, "yyyy-MM-dd'T'HH:mm:ss+08:00");
                    // The countdown text is written before the expiry check, so for a past end
                    // date it is replaced by 已结束 a few lines below.
                    actViewHolder.remainingTime.setText(DateUtils.formatCountdown(end));
                    // Expired when the current time minus the end is positive; an end equal to the
                    // current millisecond still counts as running. Example: an end 60000 ms in the
                    // past gives 60000, so the row is marked ended.
                    if (DateUtils.currentDate().getTime() - endMilli > 0) {//已经过期
                        actViewHolder.contentLayout.setBackgroundColor(context.getResources().getColor(R.color.overdue_color));
                        actViewHolder.endedIcon.setVisibility(View.VISIBLE);
                        actViewHolder.remainingTime.setText("已结束");
                        actViewHolder.countdownLabel.setVisibility(View.GONE);
                    } else {//尚未过期
                        // Running: restore the white background, hide the ended icon and show the
                        // countdown label; remainingTime keeps the formatCountdown text set above.
                        actViewHolder.contentLayout.setBackgroundColor(context.getResources().getColor(R.color.text_white_color));
                        actViewHolder.endedIcon.setVisibility(View.GONE);
                        actViewHolder.countdownLabel.setVisibility(View.VISIBLE);
                    }
                }
            }
            //设置活动标题
            String titleAct = basicPost.getPostTitle();
            if (titleAct != null) {
                actViewHolder.title.setText(titleAct);
            } else {
                actViewHolder.title.setText("");
            }
            //设置一张图
            String photoUrl = basicPost.getPostPhoto();
            // Unlike normal rows, the activity photo field is used as one URL without splitting,
            // and strings of length 2 or less show the default drawable directly.
            if (photoUrl != null && photoUrl.length() > 2) {
                com.bumptech.glide.Glide.with(context).load(photoUrl).error(R.drawable.image_default).placeholder(R.drawable.image_default).fallback(R.drawable.image_default).diskCacheStrategy(DiskCacheStrategy.ALL).into(actViewHolder.image);
            } else {
                actViewHolder.image.setImageResource(R.drawable.image_default);
            }
            //报名人数
            Integer userCount = basicPost.getActNnt();
            // Concatenating with an empty string turns the count into text; null shows 0.
            if (userCount != null) {
                actViewHolder.userCount.setText(userCount + "");
            } else {
                actViewHolder.userCount.setText("0");
            }
            //评论
            Integer comments = basicPost.getComments();
            if (comments != null) {
                actViewHolder.commentCount.setText(comments + "");
            } else {
                actViewHolder.commentCount.setText("0");
            }
            //赞数
            Integer ratings = basicPost.getLikeRate();
            if (ratings != null) {
                actViewHolder.praiseCount.setText(ratings + "");
            } else {
                actViewHolder.praiseCount.setText("0");
            }
            //是否热门
            String isHot = basicPost.getIsHot();
            if (isHot != null) {
                if (isHot.equals("0")) {
                    actViewHolder.hotIcon.setVisibility(View.GONE);
                } else {
                    actViewHolder.hotIcon.setVisibility(View.VISIBLE);
                }
            } else {
                actViewHolder.hotIcon.setVisibility(View.GONE);

            }
            //是否精华
            String isHighLight = basicPost.getIsHighlight();
            if (isHighLight != null) {
                if (isHighLight.equals("0")) {
                    actViewHolder.highlightIcon.setVisibility(View.GONE);
                } else {
                    actViewHolder.highlightIcon.setVisibility(View.VISIBLE);
                }
            } else {
                actViewHolder.highlightIcon.setVisibility(View.GONE);
            }
            //设置时间
            String pubTime = TextUtils.isEmpty(basicPost.getPublishTime()) ? basicPost.getRelTime() : basicPost.getPublishTime();
            // Same publish-time fallback and relative label as in normal rows.
            if (!TextUtils.isEmpty(pubTime)) {
                long pubmilli = DateUtils.parseDateTime(pubTime, "yyyy-MM-dd'T'HH:mm:ss+08:00");
                actViewHolder.time.setVisibility(View.VISIBLE);
                String time = DateUtils.formatRelativeTime(DateUtils.currentDate().getTime() - pubmilli, pubmilli);
                actViewHolder.time.setText(time);
            } else {
                actViewHolder.time.setVisibility(View.GONE);
            }
            //设置发布者
            Integer source = basicPost.getPostSource();
            // Same source rules as in normal rows; the publisher name or one of the two string
            // resources ends up in userName.
            if (source != null) {
                switch (source) {
                    case 1:
                    case 4:
                        actViewHolder.userName.setVisibility(View.VISIBLE);
                        actViewHolder.userName.setText(R.string.xiaomeng_platform);
                        anonymous = false;
                        break;
                    default:
                        publisher = basicPost.getPublisher();
                        anonymous = true;
                        if (publisher != null) {
                            actViewHolder.userName.setVisibility(View.VISIBLE);
                            actViewHolder.userName.setText(publisher.getName());
                        } else {
                            actViewHolder.userName.setText(R.string.niming);
                        }
                        break;
                }
            } else {
                actViewHolder.userName.setText(R.string.niming);
            }
            //点赞情况
            int islike = basicPost.getIsLikeInt();
            // This praise button is an ImageButton, so the like state is set as its image, as in
            // normal rows.
            if (islike==1) {
                actViewHolder.praiseButton.setImageResource(R.drawable.praise_count);
            } else {
                actViewHolder.praiseButton.setImageResource(R.drawable.praise_count_before);
            }
        }
    }

    /**
     * LINK贴视图填充
     */
    private void fillLinkViews(LinkViewHolder linkViewHolder, BasicPost basicPost, final int position) {
        // Link rows have no delete or comment controls, so only the praise button gets a click
        // handler; the praise count text is not clickable here.
        if (basicPost != null) {
            //点赞
            linkViewHolder.praiseButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (praiseListener != null) {
                        praiseListener.onPraiseClick(position);
                    }
                }
            });
            //链接推贴一张图
            String photoUrl = basicPost.getPostPhoto();
            // The photo field is passed as is: Glide shows the fallback drawable when the model is
            // null and the error drawable when the load fails.
            com.bumptech.glide.Glide.with(context).load(photoUrl).error(R.drawable.image_default).placeholder(R.drawable.image_default).fallback(R.drawable.image_default).diskCacheStrategy(DiskCacheStrategy.ALL).into(linkViewHolder.image);
            //赞数
            Integer ratings = basicPost.getLikeRate();
            if (ratings != null) {
                linkViewHolder.praiseCount.setText(ratings + "");
            } else {
                linkViewHolder.praiseCount.setText("0");
            }
            //是否热门
            String isHot = basicPost.getIsHot();
            // Null or 0 hides the hot badge, as in the other row kinds.
            if (isHot != null) {
                if (isHot.equals("0")) {
                    linkViewHolder.hotIcon.setVisibility(View.GONE);
                } else {
                    linkViewHolder.hotIcon.setVisibility(View.VISIBLE);
                }
            } else {
                linkViewHolder.hotIcon.setVisibility(View.GONE);

            }
            //是否精华
            String isHighLight = basicPost.getIsHighlight();
            if (isHighLight != null) {
                if (isHighLight.equals("0")) {
                    linkViewHolder.highlightIcon.setVisibility(View.GONE);
                } else {
                    linkViewHolder.highlightIcon.setVisibility(View.VISIBLE);
                }
            } else {
                linkViewHolder.highlightIcon.setVisibility(View.GONE);
            }
            //设置时间
            String pubTime = TextUtils.isEmpty(basicPost.getPublishTime()) ? basicPost.getRelTime() : basicPost.getPublishTime();
            // Link rows use the same publish-time fallback and relative label as the other row
            // kinds.
            if (!TextUtils.isEmpty(pubTime)) {
                long pubmilli = DateUtils.parseDateTime(pubTime, "yyyy-MM-dd'T'HH:mm:ss+08:00");
                linkViewHolder.time.setVisibility(View.VISIBLE);
                String time = DateUtils.formatRelativeTime(DateUtils.currentDate().getTime() - pubmilli, pubmilli);
                linkViewHolder.time.setText(time);
            } else {
                linkViewHolder.time.setVisibility(View.GONE);
            }
            //设置发布者
            Integer source = basicPost.getPostSource();
            // Same source rules as the other row kinds: sources 1 and 4 show the platform
            // resource, others the publisher name or the anonymous resource.
            if (source != null) {
                switch (source) {
                    case 1:
                    case 4:
                        linkViewHolder.userName.setVisibility(View.VISIBLE);
                        linkViewHolder.userName.setText(R.string.xiaomeng_platform);
                        anonymous = false;
                        break;
                    default:
                        publisher = basicPost.getPublisher();
                        anonymous = true;
                        if (publisher != null) {
                            linkViewHolder.userName.setVisibility(View.VISIBLE);
                            linkViewHolder.userName.setText(publisher.getName());
                        } else {
                            linkViewHolder.userName.setText(R.string.niming);
                        }
                        break;
                }
            } else {
                linkViewHolder.userName.setText(R.string.niming);
            }
            //赞了吗
            Integer isLike = basicPost.getIsLikeInt();
            // praiseButton is a Button, so the praise state is shown through its background resource rather
            // than an image resource.
            if (isLike == 1) {
                linkViewHolder.praiseButton.setBackgroundResource(R.drawable.praise_count);
            } else {
                linkViewHolder.praiseButton.setBackgroundResource(R.drawable.praise_count_before);
            }

        }
    }


    /**
     * observer为空时不注销
     */
    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        // Ignores null so a caller may unregister without checking; a non-null observer is passed
        // to the base implementation.
        if (observer != null) {
            super.unregisterDataSetObserver(observer);
        }
    }

    /**
     * Typed accessor used by getView for every fill; it casts the same element getItem returns,
     * and an out-of-range position fails in List.get.
     */
    public BasicPost getPost(int position) {
        return (BasicPost) items.get(position);
    }


    /**
     * 点赞数接口
     */
    public interface ItemPraiseClickListener {
        /**
         * Receives the adapter position of the row whose praise button or count was tapped.
         */
        public void onPraiseClick(int position);
    }

    /**
     * 回复数接口
     */
    public interface ItemCommentClickListener {
        /**
         * Receives the adapter position of the row whose comment count was tapped.
         */
        public void onCommentClick(int position);
    }

    /**
     * 删除接口
     */
    public interface ItemDeleteListener {
        /**
         * Receives the adapter position of the row whose operation button was tapped.
         */
        public void onDelete(int position);
    }

    /**
     * 动作回调接口
     */
    public interface ActionListener {
        /**
         * Takes no arguments; within this adapter the listener is only stored and returned by
         * getActionListener.
         */
        public void onAction();
    }

    /**
     * 普通贴ViewHolder
     */
    class NormalViewHolder {
        public ImageView image;//图片
        public TextView title;//标题
        public TextView content;//内容
        /**
         * Wired to the delete callback in fillNormalViews.
         */
        public Button operationButton;//删除
        /**
         * thumb1, thumb2 and thumb3 are the three thumbnail slots. They are used when a post has two or more
         * photo URLs.
         */
        public ImageView thumb1;
        public ImageView thumb2;
        public ImageView thumb3;
        public LinearLayout h;
        /**
         * Shown for any hot or highlight value other than null or 0.
         */
        public ImageView hotIcon;//热门
        public ImageView highlightIcon;//精华
        public TextView userName;//用户
        public TextView time;//时间
        public TextView commentCount;//回复数目
        public TextView praiseCount;//赞数目
        public ImageButton commentButton;//评论按钮
        public ImageButton praiseButton;//点赞按钮
        /**
         * Visible only when getIsTop returns 1.
         */
        public ImageView topIcon;//是否置顶
    }


    /**
     * 活动ViewHolder
     */
    class ActViewHolder {
        /**
         * These three fields are private, yet the enclosing adapter reads and writes them
         * directly, which Java allows for members of an inner class.
         */
        private Button operationButton;
        private ImageView image;//图片
        private TextView title;//标题
        public TextView userCount;//用户数
        /**
         * Shows either the formatCountdown text or 已结束, depending on the ended check.
         */
        public TextView remainingTime;//结束时间
        public ImageView hotIcon;//热门
        public ImageView highlightIcon;//精华
        public TextView userName;//用户
        public TextView time;//时间
        /**
         * Hidden whenever the activity is treated as ended.
         */
        public TextView countdownLabel;//倒计时
        public TextView commentCount;//回复数目
        public TextView praiseCount;//赞数目
        public ImageButton commentButton;//评论
        public ImageButton praiseButton;//赞
        /**
         * Visible only in the ended state.
         */
        public ImageView endedIcon;//是否结束图片
        /**
         * Its background switches between overdue_color for ended activities and text_white_color
         * for running ones.
         */
        public LinearLayout contentLayout;//包含结束图片
    }

    /**
     * 链接贴ViewHolder
     */
    class LinkViewHolder {
        /**
         * Loaded by Glide from the post photo field, without splitting on commas.
         */
        public ImageView image;//一张图
        public ImageView hotIcon;//热门
        public ImageView highlightIcon;//精华
        public TextView userName;//用户
        public TextView time;//时间
        /**
         * The only control in a link row that has a click handler.
         */
        public Button praiseButton;//赞按钮
        public TextView praiseCount;//赞数目

    }
}
