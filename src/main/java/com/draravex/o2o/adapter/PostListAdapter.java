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
     * Post types double as view type ids, so each must stay between 0 and getViewTypeCount() - 1.
     * Types 2, 3 and 4 share one layout and holder, but ListView still recycles them as separate
     * types.
     */
    private static final int TYPE_LINK = 1;
    private static final int TYPE_ACT_2 = 2;
    private static final int TYPE_ACT_3 = 3;
    private static final int TYPE_ACT_4 = 4;
    /**
     * item点击接口
     */
    public ItemDeleteListener deleteListener;
    private ItemPraiseClickListener praiseListener;
    private ItemCommentClickListener commentListener;
    private ActionListener actionListener;
    /**
     * Overwritten on every normal-post bind, so it only ever holds the split photo list of the row
     * bound last.
     */
    private String[] photoUrls;
    private BasicPost.Publisher publisher;
    private boolean enabled = true;
    /**
     * publisherId, publisher and anonymous are reassigned by getView and the fill methods for each
     * row, so they describe only the most recently bound row.
     */
    private int publisherId = 0;
    boolean anonymous = false;
    private LayoutInflater inflater;
    private Context context2;
    private BasicPost emptyPost;
    private ScoreManage scoreManage;
    private String area;

    public PostListAdapter(List<BasicPost> items, Context context) {
        super(items, context);
        inflater = LayoutInflater.from(context);
        this.context2 = context;
        this.items = items;
        emptyPost = new BasicPost();
        // Falls back to "全国" when nothing is stored under the "地区" key.
        area = (String) PrefUtils.get(context, "地区", "全国");
    }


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

    public ActionListener getActionListener() {
        return actionListener;
    }

    /**
     * 设置动作回调
     */
    public void setActionListener(ActionListener listener) {
        this.actionListener = listener;
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so it changes whenever rows are inserted or removed above
        // an item.
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // Must be greater than the largest value getItemViewType can return (currently 4).
        // Otherwise ListView's recycler can be handed an out-of-range type.
        return 5;
    }

    @Override
    public int getItemViewType(int position) {
        // A null post type is treated as the normal type. This must stay identical to the type
        // computed in getView, or recycled views end up with the wrong holder.
        Integer type = items.get(position).getPostType();
        return type == null ? 0 : type;
    }

    @Override
    public View getView(int postion, View convertView, ViewGroup parent) {
        NormalViewHolder normalViewHolder = null;
        ActViewHolder actViewHolder = null;
        LinkViewHolder linkViewHolder = null;

        BasicPost basicPost = items.get(postion);
        publisherId = basicPost.getPublisherId();
        // ListView only passes back a convertView created for the same view type. That is why the
        // tag cast below matches the holder class chosen here.
        int type = basicPost.getPostType() == null ? 0 : basicPost.getPostType();
        // New row: inflate its layout, look up the child views once, and keep the holder as the
        // view's tag for later reuse.
        if (convertView == null) {
            switch (type) {
                case TYPE_NORMAL:
                    normalViewHolder = new NormalViewHolder();
                    convertView = inflater.inflate(R.layout.item_list_post_normal, null);
                    initNormalViews(normalViewHolder, convertView, getPost(postion), postion);
                    convertView.setTag(normalViewHolder);
                    break;
                case TYPE_LINK:
                    linkViewHolder = new LinkViewHolder();
                    convertView = inflater.inflate(R.layout.item_list_post_link, null);
                    initLinkViews(linkViewHolder, convertView, postion, getPost(postion));
                    convertView.setTag(linkViewHolder);
                    break;
                case TYPE_ACT_2:
                case TYPE_ACT_3:
                case TYPE_ACT_4:
                    actViewHolder = new ActViewHolder();
                    convertView = inflater.inflate(R.layout.item_list_post_act, null);
                    initActViews(actViewHolder, convertView, getPost(postion), postion);
                    convertView.setTag(actViewHolder);
                    break;
            }
        } else {
            // Recycled row: reuse the holder stored in the tag. For types 2 to 4 the cast is valid
            // because all three store an ActViewHolder.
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
        // Filling runs for both new and recycled rows. Each fill method therefore has to set every
        // child view, or content from the previous row stays visible.
        switch (type) {
            case TYPE_NORMAL:
                fillNormalViews(normalViewHolder, getPost(postion), postion);
                break;
            case TYPE_LINK:
                fillLinkViews(linkViewHolder, getPost(postion), postion);
                break;
            case TYPE_ACT_2:
            case TYPE_ACT_3:
            case TYPE_ACT_4:
                fillActViews(actViewHolder, getPost(postion), postion);
                break;
        }
        return convertView;
    }


    private void initNormalViews(NormalViewHolder holder, View view, BasicPost getPost, int position) {
        holder.a = (ImageView) view.findViewById(R.id.iv_lv_post_normal_img);
        holder.b = (TextView) view.findViewById(R.id.tv_lv_post_normal_title);
        holder.c = (Button) view.findViewById(R.id.btn_lv_post_normal_operation);
        holder.q = (ImageView) view.findViewById(R.id.img_top_normal);
        holder.d = (TextView) view.findViewById(R.id.tv_lv_post_normal_content);
        holder.e = (ImageView) view.findViewById(R.id.iv_lv_post_normal_img1);
        holder.f = (ImageView) view.findViewById(R.id.iv_lv_post_normal_img2);
        holder.g = (ImageView) view.findViewById(R.id.iv_lv_post_normal_img3);
        holder.i = (ImageView) view.findViewById(R.id.iv_lv_post_hot);
        holder.j = (ImageView) view.findViewById(R.id.iv_lv_post_jing);
        holder.k = (TextView) view.findViewById(R.id.tv_lv_post_user);
        holder.l = (TextView) view.findViewById(R.id.tv_lv_post_release_time);
        holder.m = (TextView) view.findViewById(R.id.tv_lv_post_cmt_count);
        holder.n = (TextView) view.findViewById(R.id.tv_lv_post_praise_count);
        holder.o = (ImageButton) view.findViewById(R.id.iv_lv_post_cmt_count);
        holder.p = (ImageButton) view.findViewById(R.id.iv_lv_post_praise_count);
    }

    private void initActViews(ActViewHolder holder, View view, BasicPost basicPost, int position) {
        holder.o = (Button) view.findViewById(R.id.ib_lv_post_act_operation);
        holder.p = (ImageView) view.findViewById(R.id.iv_post_act_thumbnail);
        holder.q = (TextView) view.findViewById(R.id.tv_lv_post_act_title);
        holder.a = (TextView) view.findViewById(R.id.tv_post_act_user_count);
        holder.b = (TextView) view.findViewById(R.id.tv_post_act_time_surplus);
        holder.c = (ImageView) view.findViewById(R.id.iv_lv_post_act_hot);
        holder.d = (ImageView) view.findViewById(R.id.iv_lv_post_act_jing);
        holder.e = (TextView) view.findViewById(R.id.tv_lv_post_act_user);
        holder.f = (TextView) view.findViewById(R.id.tv_lv_post_act_release_time);
        holder.m = (TextView) view.findViewById(R.id.tv_time_surplus);
        holder.g = (TextView) view.findViewById(R.id.tv_lv_post_act_cmt_count);
        holder.h = (TextView) view.findViewById(R.id.tv_lv_post_act_praise_count);
        holder.i = (ImageButton) view.findViewById(R.id.iv_lv_post_act_cmt_count);
        holder.j = (ImageButton) view.findViewById(R.id.iv_lv_post_act_praise_count);
        holder.k = (ImageView) view.findViewById(R.id.iv_is_over);
        holder.l = (LinearLayout) view.findViewById(R.id.ll_post_act_content);
    }

    private void initLinkViews(LinkViewHolder holder, View view, int postion, BasicPost basicPost) {
        holder.a = (ImageView) view.findViewById(R.id.iv_lv_post_link_img);
        holder.b = (ImageView) view.findViewById(R.id.iv_lv_post_link_hot);
        holder.c = (ImageView) view.findViewById(R.id.iv_lv_post_link_jing);
        holder.d = (TextView) view.findViewById(R.id.tv_lv_post_link_user);
        holder.e = (TextView) view.findViewById(R.id.tv_lv_post_link_time);
        holder.f = (Button) view.findViewById(R.id.btn_lv_post_link_praise_count);
        holder.g = (TextView) view.findViewById(R.id.tv_lv_post_link_praise_count);
    }

    /**
     * 一般贴视图填充
     */
    private void fillNormalViews(NormalViewHolder normalViewHolder, BasicPost basicPost, final int position) {

        // Click listeners are re-attached on each bind so the captured position belongs to the row
        // now shown. The listener fields are read when the click happens, so setters called after
        // binding still take effect.
        if (basicPost != null) {
            //删除
            normalViewHolder.c.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (deleteListener != null) {
                        deleteListener.onDelete(position);
                    }
                }
            });
            //点赞
            normalViewHolder.p.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (praiseListener != null) {
                        praiseListener.onPraiseClick(position);
                    }
                }
            });

            // Tapping the praise count text triggers the same callback as the praise button.
            normalViewHolder.n.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (praiseListener != null) {
                        praiseListener.onPraiseClick(position);
                    }
                }
            });
            //评论
            normalViewHolder.o.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (commentListener != null) {
                        commentListener.onCommentClick(position);
                    }
                }
            });
            //设置图片
            String photos = basicPost.getPostPhoto();
            // A string of length 0 or 1 counts as having no photos. Otherwise the string is split
            // on commas. Trailing empty entries are dropped, so "u1," yields one URL.
            if (photos != null && photos.length() > 1) {
                photoUrls = photos.split(",");
                // Exactly one URL: it goes into the large image a, and the three thumbnail slots
                // are hidden.
                if (photoUrls.length == 1) {
                    normalViewHolder.a.setVisibility(View.VISIBLE);
                    com.bumptech.glide.Glide.with(context2).load(photoUrls[0]).error(R.drawable.image_default).placeholder(R.drawable.image_default).fallback(R.drawable.image_default).diskCacheStrategy(DiskCacheStrategy.ALL).into(normalViewHolder.a);
                    normalViewHolder.e.setVisibility(View.GONE);
                    normalViewHolder.f.setVisibility(View.GONE);
                    normalViewHolder.g.setVisibility(View.GONE);
                } else if (photoUrls.length == 2) {
                    // Two URLs fill e and f. g is made INVISIBLE rather than GONE, so it still
                    // keeps its space in the layout.
                    normalViewHolder.a.setVisibility(View.GONE);
                    normalViewHolder.g.setVisibility(View.INVISIBLE);
                    normalViewHolder.e.setVisibility(View.VISIBLE);
                    normalViewHolder.f.setVisibility(View.VISIBLE);
                    com.bumptech.glide.Glide.with(context2).load(photoUrls[0]).error(R.drawable.image_default).placeholder(R.drawable.image_default).fallback(R.drawable.image_default).diskCacheStrategy(DiskCacheStrategy.ALL).into(normalViewHolder.e);
                    com.bumptech.glide.Glide.with(context2).load(photoUrls[1]).error(R.drawable.image_default).placeholder(R.drawable.image_default).fallback(R.drawable.image_default).diskCacheStrategy(DiskCacheStrategy.ALL).into(normalViewHolder.f);
                } else {
                    // Three or more URLs: only the first three are shown. For "u1,u2,u3,u4", u4 is
                    // never displayed.
                    normalViewHolder.a.setVisibility(View.GONE);
                    normalViewHolder.e.setVisibility(View.VISIBLE);
                    normalViewHolder.f.setVisibility(View.VISIBLE);
                    normalViewHolder.g.setVisibility(View.VISIBLE);
                    com.bumptech.glide.Glide.with(context2).load(photoUrls[0]).error(R.drawable.image_default).placeholder(R.drawable.image_default).fallback(R.drawable.image_default).diskCacheStrategy(DiskCacheStrategy.ALL).into(normalViewHolder.e);
                    com.bumptech.glide.Glide.with(context2).load(photoUrls[1]).error(R.drawable.image_default).placeholder(R.drawable.image_default).fallback(R.drawable.image_default).diskCacheStrategy(DiskCacheStrategy.ALL).into(normalViewHolder.f);
                    com.bumptech.glide.Glide.with(context2).load(photoUrls[2]).error(R.drawable.image_default).placeholder(R.drawable.image_default).fallback(R.drawable.image_default).diskCacheStrategy(DiskCacheStrategy.ALL).into(normalViewHolder.g);
                }

            } else {
                // No usable photo string: the large image and all thumbnails are hidden.
                normalViewHolder.e.setVisibility(View.GONE);
                normalViewHolder.f.setVisibility(View.GONE);
                normalViewHolder.g.setVisibility(View.GONE);
                normalViewHolder.a.setVisibility(View.GONE);
            }

            //标题、置顶
            String title = basicPost.getPostTitle();
            // A null title is replaced with an empty string so a recycled row does not keep the
            // old title.
            if (title != null) {
                normalViewHolder.b.setText(title);
            } else {
                normalViewHolder.b.setText("");
            }
            // Only 1 shows the pinned badge; any other value hides it.
            int top = basicPost.getIsTop();
            if (top == 1) {
                normalViewHolder.q.setVisibility(View.VISIBLE);
            } else {
                normalViewHolder.q.setVisibility(View.GONE);
            }
            //设置信息内容
            String content = basicPost.getPostAbstract();
            if (content != null) {
                normalViewHolder.d.setText(content);
            } else {
                normalViewHolder.d.setText("");
            }
            //设置发布者
            Integer source = basicPost.getPostSource();
            // Source 1 or 4 shows the platform label. Any other source shows the publisher's name,
            // or the anonymous label when there is no publisher. A null source also shows the
            // anonymous label. anonymous is set to true for every source other than 1 and 4, even
            // when a name is shown.
            if (source != null) {
                switch (source) {
                    case 1:
                    case 4:
                        anonymous = false;
                        normalViewHolder.k.setVisibility(View.VISIBLE);
                        normalViewHolder.k.setText(R.string.xiaomeng_platform);
                        break;
                    default:
                        anonymous = true;
                        publisher = basicPost.getPublisher();
                        if (publisher != null) {
                            normalViewHolder.k.setVisibility(View.VISIBLE);
                            normalViewHolder.k.setText(publisher.getName());
                        } else {
                            normalViewHolder.k.setText(R.string.niming);
                        }
                        break;
                }
            } else {
                normalViewHolder.k.setText(R.string.niming);
            }
            //设置时间
            String pubTime = TextUtils.isEmpty(basicPost.getPublishTime()) ? basicPost.getRelTime() : basicPost.getPublishTime();
            // The publish time is preferred, and the release time is used only when the publish
            // time is empty. If both are empty, the time view is hidden.
            if (!TextUtils.isEmpty(pubTime)) {
                // The string must follow the given pattern, with a date, a 'T', then the time and
                // the "+08:00" suffix. The result is in milliseconds.
                long pubmilli = DateUtils.parseDateTime(pubTime, "yyyy-MM-dd'T'HH:mm:ss+08:00");
                // The first argument is the elapsed time in milliseconds. For a post published 90
                // seconds ago it is 90000.
                String time = DateUtils.formatRelativeTime(DateUtils.currentDate().getTime() - pubmilli, pubmilli);
                normalViewHolder.l.setVisibility(View.VISIBLE);
                normalViewHolder.l.setText(time);
            } else {
                normalViewHolder.l.setVisibility(View.GONE);
            }
            //赞数
            Integer ratings = basicPost.getLikeRate();
            // A null count is shown as "0" instead of being left blank.
            if (ratings != null) {
                normalViewHolder.n.setText(String.valueOf(ratings));
            } else {
                normalViewHolder.n.setText("0");
            }
            //评论
            Integer comments = basicPost.getComments();
            if (comments != null) {
                normalViewHolder.m.setText(String.valueOf(comments));
            } else {
                normalViewHolder.m.setText("0");
            }
            //是否热门
            String isHot = basicPost.getIsHot();
            // Only the exact string "0" hides the hot badge. Any other non-null value shows it,
            // and null hides it.
            if (isHot != null) {
                if (isHot.equals("0")) {
                    normalViewHolder.i.setVisibility(View.GONE);
                } else {
                    normalViewHolder.i.setVisibility(View.VISIBLE);
                }
            } else {
                normalViewHolder.i.setVisibility(View.GONE);

            }
            //是否精华
            String isHighLight = basicPost.getIsHighlight();
            // Uses the same rule as the hot badge: "0" or null hides it, and any other string
            // shows it.
            if (isHighLight != null) {
                if (isHighLight.equals("0")) {
                    normalViewHolder.j.setVisibility(View.GONE);
                } else {
                    normalViewHolder.j.setVisibility(View.VISIBLE);
                }
            } else {
                normalViewHolder.j.setVisibility(View.GONE);
            }
            //点赞情况
            int islike = basicPost.getIsLikeInt();
            // A value of 1 selects the praised icon; anything else shows the not-yet-praised icon.
            if (islike==1) {
                normalViewHolder.p.setImageResource(R.drawable.praise_count);
            } else {
                normalViewHolder.p.setImageResource(R.drawable.praise_count_before);
            }

        }
    }

    /**
     * Fills an activity row (types 2 to 4): click callbacks, ended or running state, counts,
     * badges, time and publisher.
     */
    private void fillActViews(ActViewHolder actViewHolder, BasicPost basicPost, final int position) {
        if (basicPost != null) {

            //开启点击事件
            actViewHolder.o.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (deleteListener != null) {
                        deleteListener.onDelete(position);
                    }
                }
            });
            //点赞
            actViewHolder.j.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (praiseListener != null) {
                        praiseListener.onPraiseClick(position);
                    }
                }
            });

            actViewHolder.h.setOnClickListener(new View.OnClickListener() {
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
            actViewHolder.g.setOnClickListener(commentClick);
            actViewHolder.i.setOnClickListener(commentClick);

            Integer actState = basicPost.getActState();
            // actState 1 forces the ended appearance no matter what the end date says.
            if (actState != null && actState == 1) {//已经结束
                actViewHolder.l.setBackgroundColor(context2.getResources().getColor(R.color.overdue_color));
                actViewHolder.k.setVisibility(View.VISIBLE);
                actViewHolder.b.setText("已结束");
                actViewHolder.m.setVisibility(View.GONE);
            } else {
                //尚未结束
                String end = basicPost.getEndDate();
                // With no end date the row looks running as below, with no countdown text, so a
                // recycled row drops the ended look of the row it showed before.
                if (TextUtils.isEmpty(end)) {
                    actViewHolder.l.setBackgroundColor(context2.getResources().getColor(R.color.text_white_color));
                    actViewHolder.k.setVisibility(View.GONE);
                    actViewHolder.b.setText("");
                    actViewHolder.m.setVisibility(View.VISIBLE);
                } else {//根据结束时间判断是否过期
                    long endMilli = DateUtils.parseDateTime(end, "yyyy-MM-dd'T'HH:mm:ss+08:00");
                    // The countdown text is set first and then replaced with "已结束" if the end time
                    // has already passed.
                    actViewHolder.b.setText(DateUtils.formatCountdown(end));
                    // The comparison is strictly greater than zero, so an end time equal to the
                    // current time still counts as running.
                    if (DateUtils.currentDate().getTime() - endMilli > 0) {//已经过期
                        actViewHolder.l.setBackgroundColor(context2.getResources().getColor(R.color.overdue_color));
                        actViewHolder.k.setVisibility(View.VISIBLE);
                        actViewHolder.b.setText("已结束");
                        actViewHolder.m.setVisibility(View.GONE);
                    } else {//尚未过期
                        // The white background must be set explicitly, because a recycled row may
                        // still carry the overdue colour from an ended activity.
                        actViewHolder.l.setBackgroundColor(context2.getResources().getColor(R.color.text_white_color));
                        actViewHolder.k.setVisibility(View.GONE);
                        actViewHolder.m.setVisibility(View.VISIBLE);
                    }
                }
            }
            //设置活动标题
            String titleAct = basicPost.getPostTitle();
            if (titleAct != null) {
                actViewHolder.q.setText(titleAct);
            } else {
                actViewHolder.q.setText("");
            }
            //设置一张图
            String photoUrl = basicPost.getPostPhoto();
            // A photo string shorter than three characters counts as missing, and the default
            // image is shown instead.
            if (photoUrl != null && photoUrl.length() > 2) {
                com.bumptech.glide.Glide.with(context2).load(photoUrl).error(R.drawable.image_default).placeholder(R.drawable.image_default).fallback(R.drawable.image_default).diskCacheStrategy(DiskCacheStrategy.ALL).into(actViewHolder.p);
            } else {
                actViewHolder.p.setImageResource(R.drawable.image_default);
            }
            //报名人数
            Integer userCount = basicPost.getActNnt();
            if (userCount != null) {
                // Concatenating with an empty string turns the number into text, e.g. 12 becomes
                // "12".
                actViewHolder.a.setText(userCount + "");
            } else {
                actViewHolder.a.setText("0");
            }
            //评论
            Integer comments = basicPost.getComments();
            if (comments != null) {
                actViewHolder.g.setText(comments + "");
            } else {
                actViewHolder.g.setText("0");
            }
            //赞数
            Integer ratings = basicPost.getLikeRate();
            if (ratings != null) {
                actViewHolder.h.setText(ratings + "");
            } else {
                actViewHolder.h.setText("0");
            }
            //是否热门
            String isHot = basicPost.getIsHot();
            if (isHot != null) {
                if (isHot.equals("0")) {
                    actViewHolder.c.setVisibility(View.GONE);
                } else {
                    actViewHolder.c.setVisibility(View.VISIBLE);
                }
            } else {
                actViewHolder.c.setVisibility(View.GONE);

            }
            //是否精华
            String isHightLight = basicPost.getIsHighlight();
            if (isHightLight != null) {
                if (isHightLight.equals("0")) {
                    actViewHolder.d.setVisibility(View.GONE);
                } else {
                    actViewHolder.d.setVisibility(View.VISIBLE);
                }
            } else {
                actViewHolder.d.setVisibility(View.GONE);
            }
            //设置时间
            String cmdDate = TextUtils.isEmpty(basicPost.getPublishTime()) ? basicPost.getRelTime() : basicPost.getPublishTime();
            if (!TextUtils.isEmpty(cmdDate)) {
                long pubmilli2 = DateUtils.parseDateTime(cmdDate, "yyyy-MM-dd'T'HH:mm:ss+08:00");
                actViewHolder.f.setVisibility(View.VISIBLE);
                String time2 = DateUtils.formatRelativeTime(DateUtils.currentDate().getTime() - pubmilli2, pubmilli2);
                actViewHolder.f.setText(time2);
            } else {
                actViewHolder.f.setVisibility(View.GONE);
            }
            //设置发布者
            Integer source = basicPost.getPostSource();
            if (source != null) {
                switch (source) {
                    case 1:
                    case 4:
                        actViewHolder.e.setVisibility(View.VISIBLE);
                        actViewHolder.e.setText(R.string.xiaomeng_platform);
                        anonymous = false;
                        break;
                    default:
                        publisher = basicPost.getPublisher();
                        anonymous = true;
                        if (publisher != null) {
                            actViewHolder.e.setVisibility(View.VISIBLE);
                            actViewHolder.e.setText(publisher.getName());
                        } else {
                            actViewHolder.e.setText(R.string.niming);
                        }
                        break;
                }
            } else {
                actViewHolder.e.setText(R.string.niming);
            }
            //点赞情况
            int islike = basicPost.getIsLikeInt();
            if (islike==1) {
                actViewHolder.j.setImageResource(R.drawable.praise_count);
            } else {
                actViewHolder.j.setImageResource(R.drawable.praise_count_before);
            }
        }
    }

    /**
     * LINK贴视图填充
     */
    private void fillLinkViews(LinkViewHolder linkViewHolder, BasicPost basicPost, final int position) {
        // Fills a link row: praise callback, single image, like count, badges, time and publisher.
        if (basicPost != null) {
            //点赞
            linkViewHolder.f.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (praiseListener != null) {
                        praiseListener.onPraiseClick(position);
                    }
                }
            });
            //链接推贴一张图
            String photoUrl = basicPost.getPostPhoto();
            com.bumptech.glide.Glide.with(context2).load(photoUrl).error(R.drawable.image_default).placeholder(R.drawable.image_default).fallback(R.drawable.image_default).diskCacheStrategy(DiskCacheStrategy.ALL).into(linkViewHolder.a);
            //赞数
            Integer ratings = basicPost.getLikeRate();
            if (ratings != null) {
                linkViewHolder.g.setText(ratings + "");
            } else {
                linkViewHolder.g.setText("0");
            }
            //是否热门
            String isHot = basicPost.getIsHot();
            if (isHot != null) {
                if (isHot.equals("0")) {
                    linkViewHolder.b.setVisibility(View.GONE);
                } else {
                    linkViewHolder.b.setVisibility(View.VISIBLE);
                }
            } else {
                linkViewHolder.b.setVisibility(View.GONE);

            }
            //是否精华
            String isHighLight = basicPost.getIsHighlight();
            if (isHighLight != null) {
                if (isHighLight.equals("0")) {
                    linkViewHolder.c.setVisibility(View.GONE);
                } else {
                    linkViewHolder.c.setVisibility(View.VISIBLE);
                }
            } else {
                linkViewHolder.c.setVisibility(View.GONE);
            }
            //设置时间
            String pubTime = TextUtils.isEmpty(basicPost.getPublishTime()) ? basicPost.getRelTime() : basicPost.getPublishTime();
            if (!TextUtils.isEmpty(pubTime)) {
                long pubmilli = DateUtils.parseDateTime(pubTime, "yyyy-MM-dd'T'HH:mm:ss+08:00");
                linkViewHolder.e.setVisibility(View.VISIBLE);
                String time = DateUtils.formatRelativeTime(DateUtils.currentDate().getTime() - pubmilli, pubmilli);
                linkViewHolder.e.setText(time);
            } else {
                linkViewHolder.e.setVisibility(View.GONE);
            }
            //设置发布者
            Integer source = basicPost.getPostSource();
            // The same source rules as the other row types: 1 or 4 shows the platform label, and
            // anything else shows the publisher's name or the anonymous label.
            if (source != null) {
                switch (source) {
                    case 1:
                    case 4:
                        linkViewHolder.d.setVisibility(View.VISIBLE);
                        linkViewHolder.d.setText(R.string.xiaomeng_platform);
                        anonymous = false;
                        break;
                    default:
                        publisher = basicPost.getPublisher();
                        anonymous = true;
                        if (publisher != null) {
                            linkViewHolder.d.setVisibility(View.VISIBLE);
                            linkViewHolder.d.setText(publisher.getName());
                        } else {
                            linkViewHolder.d.setText(R.string.niming);
                        }
                        break;
                }
            } else {
                linkViewHolder.d.setText(R.string.niming);
            }
            //赞了吗
            Integer isLike = basicPost.getIsLikeInt();
            // f is a Button, so the praise state is shown through its background resource rather
            // than an image resource.
            if (isLike == 1) {
                linkViewHolder.f.setBackgroundResource(R.drawable.praise_count);
            } else {
                linkViewHolder.f.setBackgroundResource(R.drawable.praise_count_before);
            }

        }
    }


    /**
     * observer为空时不注销
     */
    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        // Android's Observable rejects a null observer with an IllegalArgumentException, so a null
        // is ignored here instead of being passed up.
        if (observer != null) {
            super.unregisterDataSetObserver(observer);
        }
    }

    public BasicPost getPost(int position) {
        // Casts the list element to BasicPost. It is used with the same position that was passed
        // to getView.
        return (BasicPost) items.get(position);
    }


    /**
     * 点赞数接口
     */
    public interface ItemPraiseClickListener {
        /**
         * i is the adapter position of the row whose praise button or count was tapped.
         */
        public void onPraiseClick(int i);
    }

    /**
     * 回复数接口
     */
    public interface ItemCommentClickListener {
        /**
         * i is the adapter position of the row whose comment count was tapped.
         */
        public void onCommentClick(int i);
    }

    /**
     * 删除接口
     */
    public interface ItemDeleteListener {
        /**
         * i is the adapter position of the row whose operation button was tapped.
         */
        public void onDelete(int i);
    }

    /**
     * 动作回调接口
     */
    public interface ActionListener {
        public void onAction();
    }

    /**
     * 普通贴ViewHolder
     */
    class NormalViewHolder {
        public ImageView a;//图片
        public TextView b;//标题
        public TextView d;//内容
        public Button c;//删除
        /**
         * e, f and g are the three thumbnail slots. They are used when a post has two or more
         * photo URLs.
         */
        public ImageView e;
        public ImageView f;
        public ImageView g;
        public LinearLayout h;
        public ImageView i;//热门
        public ImageView j;//精华
        public TextView k;//用户
        public TextView l;//时间
        public TextView m;//回复数目
        public TextView n;//赞数目
        public ImageButton o;//评论按钮
        public ImageButton p;//点赞按钮
        public ImageView q;//是否置顶
    }


    /**
     * 活动ViewHolder
     */
    class ActViewHolder {
        /**
         * Operation button of an activity row; its click is reported through the delete callback.
         */
        private Button o;
        private ImageView p;//图片
        private TextView q;//标题
        public TextView a;//用户数
        public TextView b;//结束时间
        public ImageView c;//热门
        public ImageView d;//精华
        public TextView e;//用户
        public TextView f;//时间
        public TextView m;//倒计时
        public TextView g;//回复数目
        public TextView h;//赞数目
        public ImageButton i;//评论
        public ImageButton j;//赞
        public ImageView k;//是否结束图片
        public LinearLayout l;//包含结束图片
    }

    /**
     * 链接贴ViewHolder
     */
    class LinkViewHolder {
        public ImageView a;//一张图
        public ImageView b;//热门
        public ImageView c;//精华
        public TextView d;//用户
        public TextView e;//时间
        public Button f;//赞按钮
        public TextView g;//赞数目

    }
}
