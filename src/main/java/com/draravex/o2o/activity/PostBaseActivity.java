/*
 * Base activity for screens that list and edit posts. It sets up a shared Volley queue and page
 * analytics, and it drives the share flow: initShareListeners builds the board and listeners,
 * sharePost or openShareBoard stores the share fields, and the board listener reads them back to
 * share on the chosen platform. It also manages a ListView load-more footer, inserts and extracts
 * image markers of the form [path]<img size='w,h'/> in an EditText, and validates content length.
 * It runs like, favorite and delete requests that update a PostListAdapter row, and parses user
 * info from a URL query.
 */
package com.draravex.o2o.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.draravex.o2o.R;
import com.draravex.o2o.adapter.PostListAdapter;
import com.draravex.o2o.api.Callback;
import com.draravex.o2o.api.FavoriteRequester;
import com.draravex.o2o.api.PostDeleter;
import com.draravex.o2o.api.PostLikeApi;
import com.draravex.o2o.api.SharePostApi;
import com.draravex.o2o.api.TokenRefresher;
import com.draravex.o2o.gallery.GalleryActions;
import com.draravex.o2o.account.UserInfoCache;
import com.draravex.o2o.util.BitmapUtil;
import com.draravex.o2o.util.PrefUtils;
import com.draravex.o2o.util.ToastUtils;
import com.draravex.o2o.model.BasicPost;
import com.draravex.o2o.model.Result;
import com.draravex.o2o.model.UserInfo;
import com.draravex.o2o.widget.BottomOperationDialog;
import com.lidroid.xutils.util.LogUtils;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;
import com.orhanobut.logger.Logger;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PostBaseActivity extends FragmentActivity {
    /**
     * Created once in onCreate from the application context, so subclasses can queue Volley
     * requests after calling super.onCreate.
     */
    public RequestQueue requestQueue;
    /**
     * Simple name of the runtime subclass, used as the page name for the manual page tracking in
     * onResume and onPause.
     */
    private final String tag = getClass().getSimpleName();
    /**
     * Numeric channel code set in the share success callback and sent with the post share report.
     * It keeps its previous value for platforms the switch does not map.
     */
    public String shareChannel;
    public ShareAction shareAction;
    public SHARE_MEDIA[] shareBoardPlatforms;  //分享的控制
    public ShareBoardlistener shareBoardListener;
    public UMShareListener umShareListener;
    /**
     * Set only by sharePost and kept until the next sharePost call. When non-empty, a successful
     * share is reported to the server with this id.
     */
    private String sharePostId;
    private int sharePostType;
    public String shareTitle;
    public String shareText;
    public String shareTargetUrl;
    public String shareImageUrl;
    /**
     * Image built by openShareBoard: the given URL, or the user_header1 drawable when the URL is
     * empty.
     */
    public UMImage shareMedia;

    /**
     * Created in onCreate; addLoadMoreFooter relies on it.
     */
    protected LayoutInflater inflater;
    // 上拉加载添加新项的布局
    protected View footerView;
    /**
     * The footer widgets below stay null until addLoadMoreFooter runs, so setFooterVisibility,
     * updateLoadMoreState and showLoading must only be called after it.
     */
    protected LinearLayout footerLayout;
    protected ProgressBar loadMoreProgress;
    protected TextView loadMoreText;
    protected Button loadMoreButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before the content view is set, so subclasses have to call super.onCreate
        // before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        inflater = LayoutInflater.from(this);
        com.umeng.analytics.MobclickAgent.setDebugMode(false);
        // Automatic activity tracking is off, so each page is reported by hand through onPageStart
        // and onPageEnd with the class-name tag.
        com.umeng.analytics.MobclickAgent.openActivityDurationTrack(false);
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(getApplicationContext());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        com.umeng.analytics.MobclickAgent.onPageStart(tag);
        com.umeng.analytics.MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        com.umeng.analytics.MobclickAgent.onPageEnd(tag);
        com.umeng.analytics.MobclickAgent.onPause(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes the result on to the share library so it can finish platform callbacks that
        // return through an activity result.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    /****************************** 友盟分享相关 ************************************************************/
    public void initShareListeners() {
        //初始化设置分享的控制
        shareBoardPlatforms = new SHARE_MEDIA[]{SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.SINA, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE};
        // Re-shares with the fields stored by openShareBoard. For SINA the image URL is passed as
        // null, so shareWithPlatform falls back to the bundled drawable.
        shareBoardListener = new ShareBoardlistener() {
            @Override
            public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {
                switch (share_media) {
                    case SINA:
                        shareWithPlatform(shareAction, share_media, shareTitle, shareText, shareTargetUrl, null);
                        break;
                    default:
                        shareWithPlatform(shareAction, share_media, shareTitle, shareText, shareTargetUrl, shareImageUrl);
                }
            }
        };

        //初始化设置分享监听器
        umShareListener = new UMShareListener() {
            @Override
            public void onResult(SHARE_MEDIA platform) {
                LogUtils.d(getString(R.string.share_success));
                switch (platform) {
                    case SINA:
                        shareChannel = "3";
                        break;
                    case WEIXIN:
                        shareChannel = "1";
                        break;
                    case WEIXIN_CIRCLE:
                        shareChannel = "2";
                        break;
                    case QQ:
                        shareChannel = "4";
                        break;
                    case QZONE:
                        shareChannel = "5";
                        break;
                    default:
                        break;
                }
                if (!TextUtils.isEmpty(sharePostId)) {
                    SharePostApi.sharePost(PostBaseActivity.this, sharePostId + "",
                            sharePostType, shareChannel, new Callback<Result>() {
                                @Override
                                public void onResult(Result result) {
                                }
                            });
                }
                // Concatenates the enum constant's name with the localized success text.
                ToastUtils.show2(PostBaseActivity.this, platform + getString(R.string.share_success));
            }

            @Override
            public void onError(SHARE_MEDIA platform, Throwable t) {
                Logger.e("分享失败＝" + t.getMessage());
                ToastUtils.show2(PostBaseActivity.this, getString(R.string.share_failed));
            }

            @Override
            public void onCancel(SHARE_MEDIA platform) {
                LogUtils.d("2131558681");
                ToastUtils.show2(PostBaseActivity.this, platform + getString(R.string.share_cancel));
            }
        };
    }

    /**
     * 调用各个平台分享
     */
    public void shareWithPlatform(ShareAction shareAction, SHARE_MEDIA share_media,
                                  String summary, String text, String url, String imageUrl) {
        // A null shareAction makes this a no-op. Otherwise the image is the URL when given, else
        // the user_header1 drawable decoded on each call.
        if (shareAction != null) {
            UMImage umImage;
            if (!TextUtils.isEmpty(imageUrl)) {
                umImage = new UMImage(PostBaseActivity.this, imageUrl);
            } else {
                umImage = new UMImage(PostBaseActivity.this, BitmapFactory.decodeResource(getResources(), R.drawable.user_header1));
            }
            shareAction.setPlatform(share_media)
                    .withTitle(summary)
                    .withText(text)
                    .withTargetUrl(url)
                    .withMedia(umImage)
                    .setCallback(umShareListener)
                    .share();
        }
    }

    /**
     * 打开分享面板
     */
    public void openShareBoard(ShareAction shareAction, String summary, String text, String url, String imageUrl) {
        // Stores the title, text, URL, image URL and shareAction in fields before opening the
        // board. The board click listener reads them back when the user picks a platform. A null
        // shareAction skips both the storing and the opening.
        if (shareAction != null) {
            UMImage umImage;
            if (!TextUtils.isEmpty(imageUrl)) {
                umImage = new UMImage(PostBaseActivity.this, imageUrl);
            } else {
                umImage = new UMImage(PostBaseActivity.this, BitmapFactory.decodeResource(getResources(), R.drawable.user_header1));
            }
            shareTitle = summary;
            this.shareAction = shareAction;
            shareText = text;
            shareTargetUrl = url;
            shareImageUrl = imageUrl;
            shareMedia = umImage;
            shareAction.setDisplayList(shareBoardPlatforms)
                    .withTitle(summary)
                    .withText(text)
                    .withTargetUrl(url)
                    .withMedia(shareMedia)
                    .setShareboardclickCallback(shareBoardListener)
                    .open();
        }
    }

    /**
     * 记录要分享的帖子并打开分享面板
     */
    public void sharePost(ShareAction shareAction, String summary, String text, String url, String imageUrl, String postId, int postType) {
        // The id and type are set before the board opens, so they are in place by the time the
        // success callback reports the share.
        sharePostId = postId;
        sharePostType = postType;
        openShareBoard(shareAction, summary, text, url, imageUrl);
    }

    /***************************** 添加加载更多项布局相关Api ***********************************************/
    protected void showToast(String msg) {
        // Null or empty messages are silently dropped.
        if (!TextUtils.isEmpty(msg)) {
            Toast.makeText(PostBaseActivity.this, msg, Toast.LENGTH_SHORT).show();
        }
    }

    protected void addLoadMoreFooter(ListView lv) {
        // Inflated with a null root, so the footer's root layout params are not taken from the
        // ListView. The child widgets are looked up from the inflated footer.
        footerView = inflater.inflate(R.layout.footer_add_more, null);
        lv.addFooterView(footerView);
        footerLayout = (LinearLayout) footerView.findViewById(R.id.rl_footer);
        loadMoreProgress = (ProgressBar) footerView.findViewById(R.id.pb_loadMore);
        loadMoreText = (TextView) footerView.findViewById(R.id.tv_loadMoreText);
        loadMoreButton = (Button) footerView.findViewById(R.id.btn_loadMoreText);
    }

    protected void setFooterVisibility(int visibility) {
        footerLayout.setVisibility(visibility);
    }

    /**
     * With pageSize 10: size 10 and currentPostCount 20 shows "click to load more". Size 4 and
     * count 14 hides the footer and shows the no-more-data button. Count 4 hides both.
     */
    protected void updateLoadMoreState(int size, int currentPostCount, int pageSize) {
        // Exactly one branch runs for any input: the second needs count >= pageSize and size <
        // pageSize, and the third needs count < pageSize. For example, with pageSize 10, size 10
        // and count 10 take the first branch and show the footer with the load-more text.
        if (size >= pageSize && currentPostCount >= pageSize) { // 数据加载成功，更新加载更多状态
            loadMoreProgress.setVisibility(View.GONE);
            loadMoreText.setText(R.string.click_to_load_more);
            setFooterVisibility(View.VISIBLE);
            loadMoreButton.setVisibility(View.GONE);
        } else if ((currentPostCount - pageSize) >= 0 && size < pageSize) { // 没有更多数据
            loadMoreButton.setText(R.string.no_more_data);
            loadMoreButton.setVisibility(View.VISIBLE);
            setFooterVisibility(View.GONE);
        } else if (currentPostCount < pageSize) {
            setFooterVisibility(View.GONE);
            loadMoreButton.setVisibility(View.GONE);
        }
    }

    /**
     * 从相册获取图片
     */
    protected void pickPhotos(int maxCount) {
        // Results come back to onActivityResult with request code 9. The "picCount" extra carries
        // the maximum number of pictures to pick.
        Intent intent = new Intent(GalleryActions.ACTION_MULTIPLE_PICK);
        intent.putExtra("picCount", maxCount);
        startActivityForResult(intent, 9);
    }

    /**
     * 获取EditText中所有图片的路径集合
     */
    public List<String> extractPicPaths(EditText et) {
        List<String> picPaths = new ArrayList<String>();
        // Captures the text between each bracket pair that holds no nested brackets. For
        // "hi[/a.jpg]<img size='1,2'/>" the result is ["/a.jpg"], and text with no markers gives
        // an empty list.
        Pattern pattern = Pattern.compile("\\[([^\\[\\]]+)\\]");
        Matcher matcher = pattern.matcher(et.getText().toString());
        picPaths.clear();
        while (matcher.find()) {
            String param = matcher.group(1).replaceAll("\\[|\\]", "");
            Logger.e("edit_view=" + param);
            picPaths.add(param);
        }
        return picPaths;
    }

    /**
     * 插入图片并设置相应的图片大小标签
     */
    protected void insertPicSpans(String[] paths, EditText etContent) {
        // The flag is set when a path holds a bracket, and then the file on disk is renamed to the
        // bracket-free path.
        boolean isContainChar = false;
        for (String path : paths) {
            Logger.e("origin_img=" + path);
            String oldImg = path;
            // Brackets in a file path would break the [path] marker that extractPicPaths and
            // checkContentLength parse, so each one becomes '0'. For example, "/p/a[1].jpg"
            // becomes "/p/a010.jpg".
            if (path.contains("[")) {
                path = path.replace("[", "0");
                isContainChar = true;
            }
            if (path.contains("]")) {
                path = path.replace("]", "0");
                isContainChar = true;
            }
            if(isContainChar){
                File oldfile = new File(oldImg);
                File newfile = new File(path);
                oldfile.renameTo(newfile);
            }

            // Loads from the adjusted path, so it finds the file only if the rename above
            // succeeded or no rename was needed.
            Bitmap bitmap = BitmapUtil.loadBitmap(path);
            if (bitmap == null) {
                showToast(path + getString (R.string.picture_is_not));
            } else {
                Logger.e("rename_img=" + path);
                int w = bitmap.getWidth();
                int h = bitmap.getHeight();
                // The size tag records the original bitmap width and height, taken before the
                // thumbnail is scaled down.
                String right = "]<img size='" + w + "," + h + "'/>";
                // The in-editor preview is always 200x200, whatever the aspect ratio.
                bitmap = Bitmap.createScaledBitmap(bitmap, 200, 200, false);
                ImageSpan imageSpan = new ImageSpan(PostBaseActivity.this, bitmap);
                String spanText = "[" + path + right;
                SpannableString spannableString = new SpannableString(spanText);
                // The span covers the whole "[path]<img size='w,h'/>" string, so the editor shows
                // one thumbnail while the text keeps the path and size.
                spannableString.setSpan(imageSpan,
                        0, spanText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                int index = etContent.getSelectionStart();
                Editable editable = etContent.getEditableText();
                // With no selection (-1) or the cursor at or past the end, the marker is appended.
                // Otherwise it is inserted at the cursor.
                if (index < 0 || index >= editable.length()) {
                    editable.append(spannableString);
                } else {
                    editable.insert(index, spannableString);
                }
                LogUtils.d("插入的图片：" + spannableString.toString());
            }
        }
    }

    /**
     * 检查发帖或回帖内容长度是否合法
     *
     * @return true：合法    false：非法
     */
    public boolean checkContentLength(EditText et, boolean hasPic, boolean isComment) {
        // Both marker kinds are stripped before measuring, so only typed text counts. For example,
        // "nice[/a.jpg]<img size='2,1'/>" measures 4: it passes as a post with a picture, but
        // fails as a post without one, which needs 6 to 6000 characters.
        String tempPostContent = et.getText().toString().trim();
        if (tempPostContent != null) {
            tempPostContent = tempPostContent.replaceAll("\\[([^\\[\\]]+)\\]", "");
            tempPostContent = tempPostContent.replaceAll("\\<([^\\<\\>]+)\\>", "");
            // Comments allow at most 200 characters and posts at most 6000, with or without
            // pictures. Only a post without pictures has the 6-character minimum, so an empty text
            // is valid for comments and for posts with a picture.
            if (hasPic) {
                if (isComment) {
                    if (tempPostContent.length() > 200) {
                        return false;
                    }
                } else {
                    if (tempPostContent.length() > 6000) {
                        return false;
                    }
                }
            } else {
                if (isComment) {
                    if (tempPostContent.length() > 200) {
                        return false;
                    }
                } else {
                    if (tempPostContent.length() < 6 || tempPostContent.length() > 6000) {
                        return false;
                    }
                }
            }
        }
        return true;
    }

    /**
     * 检查评论内容是否合法
     */
    public boolean checkCommentInput(String comment, EditText etComment) {
        // An empty comment shows a toast and returns false. Otherwise the picture markers in the
        // editor decide which length rule applies. The comment string is only tested for
        // emptiness; the length check reads the EditText.
        if (TextUtils.isEmpty(comment)) {
            ToastUtils.show2(PostBaseActivity.this, getString(R.string.comment_content_is_empty));
        } else {
            List<String> list = extractPicPaths(etComment);
            if (list != null && list.size() > 0) { // 带图片
                if (!checkContentLength(etComment, true, true)) {
                    ToastUtils.show2(PostBaseActivity.this, getString(R.string.max_content_length));
                    return false;
                }
            } else { // 不带图片
                if (!checkContentLength(etComment, false, true)) {
                    ToastUtils.show2(PostBaseActivity.this, getString(R.string.max_content_length));
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    protected void showLoading() {
        // Needs addLoadMoreFooter to have run first. updateLoadMoreState later hides the progress
        // bar again.
        loadMoreProgress.setVisibility(View.VISIBLE);
        loadMoreText.setText(R.string.data_loading);
    }

    /**
     * 点赞 相关方法
     */
    public void likePost(int isLikeRate, final long postId, final int position, final int postType, final int likeRate, final PostListAdapter basicPostLvAdapter) {
        // isLikeRate 1 means the post is already liked, so success turns the like off and lowers
        // the count. For example, likeRate 5 becomes 4. Any other value turns it on only when
        // likeRate is not negative, so 5 becomes 6.
        PostLikeApi.togglePostLike(PostBaseActivity.this, isLikeRate,
                postId + "", postType, new Callback<Result>() {
                    @Override
                    public void onResult(Result result) {
                        if (result != null && result.getResult().equals("success")) {
                            // The position is read when the response arrives, so the adapter's
                            // list must still hold this post at that index.
                            BasicPost basicPost = basicPostLvAdapter.items.get(position);
                            if (isLikeRate == 1) {
                                basicPost.setIsLikeInt(0);
                                basicPost.setLikeRate(likeRate - 1);
                            } else if(likeRate >= 0){
                                basicPost.setIsLikeInt(1);
                                basicPost.setLikeRate(likeRate + 1);
                            }
                            basicPostLvAdapter.items.set(position, basicPost);
                            basicPostLvAdapter.notifyDataSetChanged();
                        }
                    }
                });
    }

    /**
     * 收藏 相关方法
     */
    public void favoritePost(int isFavoriteInt, Long postId, final int position, final int postType, final PostListAdapter basicPostLvAdapter) {
        // On success the stored flag is flipped: 0 becomes 1 with a collected toast, any other
        // value becomes 0 with a cancelled toast.
        FavoriteRequester.cancelFavorite(PostBaseActivity.this, isFavoriteInt, postId + "",
                postType, new Callback<Result>() {
                    @Override
                    public void onResult(Result result) {
                        if (result != null && result.getResult().equals("success")) {
                            BasicPost basicPost = basicPostLvAdapter.items.get(position);
                            if (isFavoriteInt == 0) {
                                basicPost.setIsFavoriteInt(1);
                                ToastUtils.showRes(PostBaseActivity.this, R.string.collect_success);
                            } else {
                                basicPost.setIsFavoriteInt(0);
                                ToastUtils.showRes(PostBaseActivity.this, R.string.cancel_collect_success);
                            }
                            basicPostLvAdapter.items.set(position, basicPost);
                            basicPostLvAdapter.notifyDataSetChanged();
                        }
                    }
                });
    }

    /**
     * 删除 相关方法
     */
    public void deletePost(long postId, final int postType, final int position, final PostListAdapter basicPostLvAdapter) {
        // On success the row is removed by position, which shifts later rows up, and the list is
        // redrawn.
        PostDeleter.deletePost(PostBaseActivity.this, postId + "", postType,
                new Callback<Result>() {
                    @Override
                    public void onResult(Result result) {
                        if (result != null && result.getResult().equals("success")) {
                            basicPostLvAdapter.getItems().remove(position);
                            basicPostLvAdapter.notifyDataSetChanged();
                            ToastUtils.showRes(PostBaseActivity.this, R.string.delete_success);
                        }
                    }
                });
    }

    /**
     * 刷新TOKEN
     */
    public void saveUserInfo(UserInfo userInfo) {
        // Delegates to TokenRefresher with this activity; the method itself stores nothing.
        new TokenRefresher().refreshToken(userInfo, PostBaseActivity.this);
    }

    /**
     * WebView配置
     */
    public void configWebView(WebView webView) {
        // A null WebView is ignored. JavaScript, DOM storage, database storage and the app cache
        // are all enabled, and wide viewport with overview mode fits pages to the screen width.
        if (webView != null) {
            WebSettings settings = webView.getSettings();
            settings.setJavaScriptEnabled(true);
            settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
            settings.setUseWideViewPort(true);
            settings.setLoadWithOverviewMode(true);
            settings.setSaveFormData(true);
            settings.setRenderPriority(WebSettings.RenderPriority.HIGH);
            // 根据cache-control决定是否从网络上取数据。
            settings.setCacheMode(WebSettings.LOAD_DEFAULT);
            // 开启 DOM storage API 功能
            settings.setDomStorageEnabled(true);
            //开启 database storage API 功能
            settings.setDatabaseEnabled(true);
            //开启 Application Caches 功能
            settings.setAppCacheEnabled(true);
        }
    }

    /**
     * 解析获取到的用户信息
     */
    protected UserInfo parseUserInfoUrl(Activity activity, String enurl) {
        // Only the text after the first '?' is parsed. With no '?', indexOf gives -1 and the whole
        // string is treated as the query.
        int index = enurl.indexOf("?");
        String url = enurl.substring(index + 1);
        HashMap<String, String> keyValue = parseQuery(url);
        UserInfo userInfo = new UserInfo();
        if (keyValue.containsKey("userid")) {
            // For login type "b" the id is stored negated, so userid=42 becomes -42. A non-numeric
            // userid, yd_total or yd_left throws NumberFormatException.
            if (PrefUtils.getString(activity, "login_type", "").equals("b")) {
                userInfo.setUserid(0 - Integer.valueOf(keyValue.get("userid")));
            } else {
                userInfo.setUserid(Integer.valueOf(keyValue.get("userid")));
            }
        }
        if (keyValue.containsKey("photo")) {
            userInfo.setPhoto(keyValue.get("photo"));
        }
        if (keyValue.containsKey("nickname")) {
            userInfo.setNickname(keyValue.get("nickname"));
        }

        if (keyValue.containsKey("mobile")) {
            userInfo.setMobile(keyValue.get("mobile"));
        }
        if (keyValue.containsKey("name")) {
            userInfo.setName(keyValue.get("name"));
        }
        if (keyValue.containsKey("babies")) {
            userInfo.setBabies(keyValue.get("babies"));
        }
        if (keyValue.containsKey("yd_total")) {
            userInfo.setYd_total(Integer.parseInt(keyValue.get("yd_total")));
        }
        if (keyValue.containsKey("yd_left")) {
            userInfo.setYd_left(Integer.parseInt(keyValue.get("yd_left")));
        }
        if (keyValue.containsKey("shop_url")) {
            userInfo.setShop_url(keyValue.get("shop_url"));
        }
        if (keyValue.containsKey("top_shop_name")) {
            userInfo.setTop_shop_name(keyValue.get("top_shop_name"));
        }
        if (keyValue.containsKey("top_shop_addr")) {
            userInfo.setTop_shop_addr(keyValue.get("top_shop_addr"));
        }
        if (keyValue.containsKey("shop_owner")) {
            userInfo.setShop_owner(keyValue.get("shop_owner"));
        }
        if (keyValue.containsKey("pshop_id")) {
            // A present but empty pshop_id is stored as "0". A missing key leaves the field unset.
            if (TextUtils.isEmpty((keyValue.get("pshop_id")))) {
                userInfo.setPshop_id("0");
            } else {
                userInfo.setPshop_id(keyValue.get("pshop_id"));
            }
        }
        if (keyValue.containsKey("ban_to_post")) {
            userInfo.setBan_to_post(keyValue.get("ban_to_post"));
        }
        LogUtils.i("save-userInfo=" + userInfo.toString());
        // The parsed user is cached through UserInfoCache before being returned, so callers need
        // not save it again.
        UserInfoCache.getInstance().saveUser(this, userInfo);
        return userInfo;
    }

    /**
     * Splits the query on '&' and then on '='. Only the part right after the first '=' is kept,
     * and values are not URL-decoded. For example, "a=1&b&c=x=y" gives a→"1", b→"", c→"x". A
     * repeated key keeps the last value.
     */
    private HashMap<String, String> parseQuery(String url) {
        HashMap<String, String> mapRequest = new HashMap<String, String>();
        String[] arrSplit;
        if (url != null) {
            arrSplit = url.split("[&]");
            for (String strSplit : arrSplit) {
                String[] arrSplitEqual = strSplit.split("[=]");
                if (arrSplitEqual.length > 1) {
                    mapRequest.put(arrSplitEqual[0], arrSplitEqual[1]);
                } else {
                    if (arrSplitEqual[0] != "") {
                        mapRequest.put(arrSplitEqual[0], "");
                    }
                }
            }
        }
        return mapRequest;
    }

    /**
     * 设置无项目时，列表的默认文字信息
     */
    public void setEmptyText(ListView listView, String text) {
        // The text view is added to the ListView's parent, which must be a ViewGroup. Each call
        // adds a new view, and the ListView shows it only while its adapter is empty.
        ViewGroup viewGroup = (ViewGroup) listView.getParent();
        TextView tv = new TextView(this);
        tv.setText(text);
        tv.setTextSize(18);
        tv.setGravity(Gravity.CENTER);
        viewGroup.addView(tv);
        listView.setEmptyView(tv);
    }

    /**
     * 处理list条目中的 btn_post_operations
     */
    public void showPostOperations(final int position, final PostListAdapter basicPostLvAdapter) {
        final BasicPost basicPost = basicPostLvAdapter.items.get(position);
        // The type sent to delete and favorite: 0 when the post has no type, 5 when its source is
        // 4, else the post's own type.
        int postType = 0;
        if (basicPost.getPostType() == null) {
            postType = 0;
        } else if (basicPost.getPostSource().intValue() == 4) {
            postType = 5;
        } else {
            postType = basicPost.getPostType();
        }
        final Intent intent = new Intent();
        // The publisher gets a third "delete" option. Other users see only report and collect or
        // cancel-collect, and the second item's label follows the current favorite flag.
        if (basicPost.getPublisherId() == UserInfoCache.getInstance().loadUser(this).getUserid()) {
            String[] operations = new String[3];
            operations[0] = getString(R.string.report);
            operations[1] = basicPost.getIsFavoriteInt() == 0 ? getString(R.string.collect) : getString(R.string.cancel_collect);
            operations[2] = getString(R.string.delete);
            BottomOperationDialog bottomDialogPostOperation = new BottomOperationDialog(PostBaseActivity.this, 3, operations);
            bottomDialogPostOperation.show();
            final int currentType = postType;
            bottomDialogPostOperation.setOnOperationListener(new BottomOperationDialog.OperationListener() {

                @Override
                public void onCancel() {
                }

                @Override
                public void onFifthItemClick() {
                }

                @Override
                public void onFourthItemClick() {
                }

                @Override
                public void onThirdItemClick() {
                    // Deletes with the mapped type and the row position captured when the dialog
                    // was opened.
                    deletePost(basicPost.getPostId(), currentType, position, basicPostLvAdapter);
                }

                @Override
                public void onSecondItemClick() {
                    favoritePost(basicPost.getIsFavoriteInt(), basicPost.getPostId(), position, currentType, basicPostLvAdapter);
                }

                @Override
                public void onFirstItemClick() {
                    // Name shown on the report screen: the publisher's name, a platform label for
                    // publisher id 1, or an anonymous label otherwise.
                    String repObjectName = "";
                    if (basicPost.getPublisher() != null) {
                        repObjectName = basicPost.getPublisher().getName();
                    } else if (basicPost.getPublisherId() == 1) {
                        repObjectName = getString(R.string.xiaomeng_platform);
                    } else {
                        repObjectName = getString(R.string.niming);
                    }
                    // The report screen gets its own type, independent of currentType: 1 for post
                    // type 0 or none (taken as 0 above), and 0 for every other type.
                    int postType = 0;
                    if (basicPost.getPostType() == null || basicPost.getPostType() == 0) {
                        postType = 1;
                    } else {
                        postType = 0;
                    }
                    // A single Intent is created before the dialog, so a second report click sets
                    // the same extras again before starting.
                    intent.setClass(PostBaseActivity.this, ReportActivity.class);
                    intent.putExtra("repObjectName", repObjectName);
                    intent.putExtra("repObjectId", basicPost.getPublisherId());
                    intent.putExtra("postId", basicPost.getPostId());
                    intent.putExtra("commentId", 0);
                    intent.putExtra("postType", postType);
                    startActivity(intent);
                }
            });

        } else {
            // Same flow as the owner dialog but with two items, so onThirdItemClick does nothing
            // here.
            String[] operations = new String[2];
            operations[0] = getString(R.string.report);
            operations[1] = basicPost.getIsFavoriteInt() == 0 ? getString(R.string.collect) : getString(R.string.cancel_collect);
            BottomOperationDialog bottomDialogPostOperation = new BottomOperationDialog(PostBaseActivity.this, 2, operations);
            bottomDialogPostOperation.show();
            final int currentType = postType;
            bottomDialogPostOperation.setOnOperationListener(new BottomOperationDialog.OperationListener() {

                @Override
                public void onCancel() {
                }

                @Override
                public void onFifthItemClick() {
                }

                @Override
                public void onFourthItemClick() {
                }

                @Override
                public void onThirdItemClick() {
                }

                @Override
                public void onSecondItemClick() {
                    // Passes the favorite flag as it is now, so favoritePost sends a collect when
                    // it is 0 and a cancel otherwise.
                    favoritePost(basicPost.getIsFavoriteInt(), basicPost.getPostId(), position, currentType, basicPostLvAdapter);
                }

                @Override
                public void onFirstItemClick() {
                    String repObjectName = "";
                    if (basicPost.getPublisher() != null) {
                        repObjectName = basicPost.getPublisher().getName();
                    } else if (basicPost.getPublisherId() == 1) {
                        repObjectName = getString(R.string.xiaomeng_platform);
                    } else {
                        repObjectName = getString(R.string.niming);
                    }
                    // Same report-type mapping as the owner branch: 1 for no type or type 0, else
                    // 0.
                    int postType = 0;
                    if (basicPost.getPostType() == null || basicPost.getPostType() == 0) {
                        postType = 1;
                    } else {
                        postType = 0;
                    }
                    intent.setClass(PostBaseActivity.this, ReportActivity.class);
                    intent.putExtra("repObjectName", repObjectName);
                    intent.putExtra("repObjectId", basicPost.getPublisherId());
                    intent.putExtra("postId", basicPost.getPostId());
                    intent.putExtra("commentId", 0);
                    intent.putExtra("postType", postType);
                    startActivity(intent);
                }
            });
        }
    }
}
