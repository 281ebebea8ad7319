package com.draravex.o2o.account;

public class AppConstants {

    public static final int NO_VALUE = -1;
    /**
     * Escaped because String.split takes a regex, and a bare | is an empty alternation that splits
     * between every character; with the escape, "a|b|c".split(PIPE_SEPARATOR_REGEX) gives a, b and
     * c.
     */
    public static final String PIPE_SEPARATOR_REGEX = "\\|";

    /**
     * Hosts come in sets per service: a main host, a host on a second domain, an other host and
     * test variants. Each one ends in a slash.
     */
    public static final String MALL_BASE_URL = "https://mall.mainsite.example/";
    public static final String MALL_BACKUP_URL = "https://mall.partnersite.example/";
    public static final String OTHER_BASE_URL = "https://other.mainsite.example/";
    public static final String BBC_TEST_URL = "https://bbc-test.mainsite.example/";
    public static final String BBC_TEST_BACKUP_URL = "https://bbc-test.partnersite.example/";
    public static final String OTHER_TEST_URL = "https://other-test.mainsite.example/";
    public static final String SHEQU_BASE_URL = "https://shequ.mainsite.example/";
    public static final String SHEQU_BACKUP_URL = "https://shequ.partnersite.example/";
    public static final String SHEQU_OTHER_URL = "https://shequ-other.mainsite.example/";
    /**
     * Relative to a community host. SHEQU_TEST_WX_CHANGE_URL is SHEQU_TEST_URL joined with this
     * path, written out in full.
     */
    public static final String WX_CHANGE_URL_PATH = "wx/changeUrl/tiez_1/";
    public static final String SHEQU_TEST_URL = "https://shequ-test.mainsite.example/";
    public static final String SHEQU_TEST_BACKUP_URL = "https://shequ-test.partnersite.example/";
    public static final String SHEQU_OTHER_TEST_URL = "https://shequ-other-test.mainsite.example/";
    public static final String SHEQU_TEST_WX_CHANGE_URL = "https://shequ-test.mainsite.example/wx/changeUrl/tiez_1/";
    public static final String DOPAY_PARAMS_PATH = "community/get_dopay_params.html";
    /**
     * This one and SHARE_SCHEME end in ?, and SCANNER_SCHEME ends in callback=, so the caller
     * appends the query or callback value directly after the constant.
     */
    public static final String WXPAY_SCHEME = "tonative://wxpay?";
    public static final String MEMBER_MESSAGE_LIST_PATH = "wap/member/message/list.html";//站内信地址
    public static final String SHOP_MESSAGE_LIST_PATH = "shopm/message/list.html";//站内信地址
    public static final String TOKEN_PATH = "cig-bin/token";

    /**
     * The android/ and app/ paths from here on are joined to BASE_URL, which holds the community
     * host once it is set. The _v2_2 segment is part of each path.
     */
    public static final String POST_LIST_PATH = "android/post_v2_2/getList";
    public static final String LABEL_KEY = "label";
    public static final String POST_MESSAGE_PATH = "android/data/post_v2_2/getMessage";
    public static final String ME_POST_BY_TYPE_PATH = "android/post_v2_2/getMeBasicPostByPostType";
    public static final String MY_ACTIVITY_PATH = "android/post_v2_2/myActivity";
    public static final String ME_FOLLOWS_ACTIVITY_PATH = "android/post_v2_2/getMeFollowsActivity";
    public static final String MEMBER_CHECKIN_PATH = "android/data/post_v2_2/getMemberCheckin";
    public static final String SAVE_ME_FOLLOWS_PATH = "android/memberfollow_v2_2/saveMeFollows";
    public static final String FOLLOWS_LIST_PATH = "android/memberfollow_v2_2/getFollowMesOrMeFollows";
    public static final String ME_SPACE_PATH = "android/post_v2_2/getMeBasicSpace";
    public static final String SHARE_POST_PATH = "app/data/post/sharePost";
    public static final String RECOMMEND_PRODUCT_PATH = "android/data/user_v2_2/getRecommendProduct";
    /**
     * These page links differ only in the value after page=.
     */
    public static final String CIRCLE_VIEW_SCHEME = "tonative://topage?page=circleview";
    public static final String MALL_MY_CENTER_SCHEME = "tonative://topage?page=mallmycenter";
    public static final String USER_CENTER_SCHEME = "tonative://topage?page=usercenter";
    public static final String USER_MESSAGE_SCHEME = "tonative://topage?page=usermessage";
    public static final String ENCYCLOPEDIA_SCHEME = "tonative://topage?page=encyclopedia";
    public static final String USER_POST_SCHEME = "tonative://topage?page=userpost";
    public static final String SETTING_SCHEME = "tonative://topage?page=setting";
    public static final String LOGIN_FAILED_SCHEME = "tonative://loginfailed?errorcode=533";
    /**
     * Holds the same string as ENCYCLOPEDIA_SCHEME, so the two compare equal and either one
     * matches that page link.
     */
    public static final String ENCYCLOPEDIA_SCHEME_ALT = "tonative://topage?page=encyclopedia";
    public static final String SCANNER_SCHEME = "tonative://callscanner?callback=";
    public static final String SHARE_SCHEME = "tonative://share?";
    public static final String TOKEN_EXPIRED_MESSAGE = "Token 已过期 , 请重新登录";
    public static final String KEY_B = "b";
    public static final String KEY_C = "c";
    public static final String STORE_URL_KEY = "store_url";
    public static final String SWITCH_ACCOUNT_KEY = "switch_account";
    public static final String ADVERT_LIST_PATH = "android/post_v2_2/getAdvertList";
    public static final String HOME_PAGE_PATH = "android/post_v2_2/getHomePage";
    public static final String POST_DETAIL_PATH = "android/post_v2_2/getPostDetail";
    public static final String LAST_ACTIVITY_INFO_PATH = "android/post_v2_2/lastActivityInfo";
    public static final String SEND_POST_PATH = "android/post_v2_2/send_post";
    public static final String TRIAL_POST_LIST_PATH = "android/data/post_v2_2/trialPostList";
    public static final String REGISTER_ACTIVITY_PATH = "android/post_v2_2/registerActivity";
    public static final String TRIAL_ACTIVITY_PATH = "android/post_v2_2/trialActivity";
    public static final String GENERATE_PAY_KEY_PATH = "android/app/system_v2_2/generateActPayValidateKey";
    public static final String PAY_BY_ACTIVITY_PATH = "android/app/system_v2_2/payByActivity";
    public static final String ACTIVITY_REPORT_DETAIL_PATH = "android/post_v2_2/activityReportDetail";
    public static final String GET_COMMENTS_PATH = "android/post_v2_2/get_post_comments";
    public static final String ADD_COMMENT_PATH = "android/post_v2_2/add_post_comments";
    public static final String ALL_TAGS_PATH = "android/app/system_v2_2/getallTag";
    public static final String RECOMMEND_POST_PATH = "android/post_v2_2/findRecommendPost";
    public static final String CANCEL_LIKE_PATH = "android/post_v2_2/cancelPostLike";
    public static final String CANCEL_FAVORITE_PATH = "android/post_v2_2/cancelPostFavorite";
    public static final String DELETE_POST_PATH = "android/post_v2_2/deletePost";
    public static final String REPORT_POST_PATH = "android/post_v2_2/reportPost";
    public static final String VOTING_SIGNUP_PATH = "android/data/post_v2_2/votingSignup";
    public static final String ADD_ACTIVITY_SIGNUP_PATH = "android/data/post_v2_2/addActivitySignup";
    public static final String ADD_TRIAL_RECEIVE_PATH = "android/data/post_v2_2/addTrialReceive";
    public static final String ALL_CHANNELS_PATH = "android/data/post_v2_2/getAllChannel";
    public static final String CHANNEL_POST_LIST_PATH = "android/data/post_v2_2/getChannelPostList";
    public static final String SEARCH_PATH = "android/post_v2_2/search";
    public static final String SEARCH_USER_PATH = "android/data/user_v2_2/searchUser";
    /**
     * Plain key strings. A lookup only finds a value stored under exactly the same characters, so
     * these spellings must stay as written.
     */
    public static final String CUSTOMER_LABEL_KEY = "customer_label";
    public static final String CURRENT_MEMBER_ID_KEY = "curuser_memberid";
    public static final String SENSITIVE_WORD_LOAD_TIME_KEY = "sensitiveWorld_lastLoadTime";
    public static final String LOGIN_TYPE_KEY = "login_type";
    public static final String SEND_POST_OR_COMMENT_KEY = "send_post_or_comment";
    public static final String POST_LIST_UPDATE_TIME_KEY = "post_list_update_time";
    public static final String SYS_MSG_KEY = "sys_msg_key";
    public static final String PER_MSG_KEY = "per_msg_key";
    public static final String MY_FANS_KEY = "my_fans_key";
    public static final String MY_FOLLOWER_KEY = "my_follower_key";
    private static final String MESSAGE_PRIVATE_URL = "com.youku.paike://message_private_url";
    private static final String USER_ID_KEY = "uid";
    public static final String SEND_LABEL_KEY = "send_label";
    public static final String ENCODED_LABEL_KEY = "地区";
    public static final String CHARSET_UTF8 = "utf-8";
    public static final String MIME_TEXT_HTML = "text/html";
    public static final String IS_LOGIN_KEY = "is_login";
    /**
     * In SimpleDateFormat syntax the quoted T is literal, and +08:00 contains no pattern letters,
     * so it is written and matched as fixed text instead of being taken from a time zone; a time
     * of 14:05:00 formats as ...T14:05:00+08:00 whatever the formatter's zone.
     */
    public static final String DATE_FORMAT_PATTERN = "yyyy-MM-dd'T'HH:mm:ss+08:00";
    public static final int DEFAULT_LIMIT = 9;
    /**
     * Sign-in pages in the wap and shopm trees, matching the two message-list paths above.
     */
    public static final String PASSPORT_SIGNIN_PATH = "wap/passport-signin.html";
    public static final String SHOP_PASSPORT_SIGNIN_PATH = "shopm/passport/signin.html";
    public static final String FIRST_ENTER_SEND_POST_KEY = "first_enter_sendpost";
    public static final String FIRST_ENTER_TOP_KEY = "first_enter_top";
    public static final String FIRST_ENTER_RECOMMEND_KEY = "first_enter_recommand";
    public static final String USER_TYPE_KEY = "user_type";
    public static final String RELOAD_KEY = "reolad";
    public static final String REFRESH_RELOAD_KEY = "refresh_reload_data";
    public static final String REFRESH_APPLY_KEY = "refresh_apply_data";
    //token
    public static final String TOKEN_KEY = "token";
    public static final String ADDRESS_KEY = "address";
    public static final String LOADING_KEY = "loading";
    /**
     * Header name with a capital T. It differs from the lower-case "token" of TOKEN_KEY, which is
     * the same string AppUpdater reads from PrefUtils, so the two are not interchangeable.
     */
    public static final String TOKEN_HEADER = "Token";
    //empty string
    public static final String EMPTY_STRING = "";
    public static final int RETRY_COUNT = 5;
    //webcache path
    public static final String WEB_CACHE_DIR = "/webcache";
    /**
     * Directory name without slashes. WEB_CACHE_DIR, by contrast, starts with one so it can be
     * appended straight onto an existing directory path.
     */
    public static final String APP_DIR = "o2o";
    //mutable global string values
    public static String tempStringA = "";
    /**
     * Non-final and shared by the whole process, so a value written here stays until the next
     * write or until the process restarts. It starts empty.
     */
    public static String tempStringB = "";
    /**
     * Empty until HaoMengApplication assigns it. Before that, BASE_URL + path yields only the
     * relative path.
     */
    public static String BASE_URL = "";
    /**
     * Starts empty like the other host fields, so a link built from it before assignment has no
     * host.
     */
    public static String flavorShareUrl = "";
    /**
     * Community host of the build flavor, set by HaoMengApplication; BASE_URL, baseUrl and
     * serverUrl are set to the same host there.
     */
    public static String flavorBaseUrl = "";
    /**
     * Separate non-final copies of the community host. Each is assigned on its own, so a later
     * write to one is not reflected in the others.
     */
    public static String baseUrl = "";
    public static String serverUrl = "";
    /** Base of the shared post page, flavorShareUrl. */
    public static String SHARE_URL = "";
    /** Session cookie of the mall web pages, kept in pref "cookie". */
    public static String cookie = "";
    /** Store session cookie; when set, requests carry store_cookie and is_custom. */
    public static String storeCookie = "";
    /** "Y" for the consumer side, "N" for the merchant side. */
    public static String memberFlag = "";
}
