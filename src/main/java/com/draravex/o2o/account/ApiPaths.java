/*
 * Holds the base URL and relative endpoint paths of the mall-side API as public static strings, so
 * a request URL is BBC_ZS_URL with one of the paths appended. BBC_ZS_URL ends in a slash and no
 * path starts with one, so plain concatenation gives a single separator.
 */
package com.draravex.o2o.account;

public class ApiPaths {

    /**
     * Starts empty, and nothing in this class reads it, so assigning it changes no other field
     * here.
     */
    public static String baseUrlOverride = "";

    public static String BBC_ZS_URL = "https://bbc-zs.mainsite.example/";
    public static String OAUTH_AUTHORIZE_PATH = "api/oauth2/m/authorize";
    public static String OAUTH_REFRESH_TOKEN_PATH = "api/oauth2/m/refresh_token";

    public static String MEMBER_LIST_PATH = "api/mapp/get/member/list";
    public static String MEMBER_DETAIL_PATH = "api/mapp/get/member/detail";

    public static String NOTICE_LIST_PATH = "api/mapp/get/notice/list";
    public static String NOTICE_DETAIL_PATH = "api/mapp/get/notice/detail";

    public static String ORDER_LIST_PATH = "api/mapp/get/order/list";
    public static String ORDER_DETAIL_PATH = "api/mapp/get/order/detail";

    public static String DISTRIBUTION_SALES_NUM_PATH = "api/mapp/get/distribution/salesnum/list";
    public static String DISTRIBUTION_ORDER_NUM_PATH = "api/mapp/get/distribution/ordernum/list";
    public static String DISTRIBUTION_EXPENSE_PATH = "api/mapp/get/distribution/expense/list";

    public static String ORDER_GO_DELIVERY_PATH = "api/mapp/get/order/godelivery";
    public static String ORDER_DO_DELIVERY_PATH = "api/mapp/get/order/dodelivery";
    // SendgoodsActivity reads these names: ROOT holds the value HaoMengApplication gives
    // baseUrlOverride, the paths the same values as above.
    public static String ROOT = BBC_ZS_URL;
    /**
     * Like ROOT, these copy their source field once when the class loads, so reassigning
     * ORDER_GO_DELIVERY_PATH or ORDER_DO_DELIVERY_PATH later does not update them.
     */
    public static String B2bm_ORDER_GO_DELIVERY_PATH = ORDER_GO_DELIVERY_PATH;
    public static String B2bm_ORDER_DO_DELIVERY_PATH = ORDER_DO_DELIVERY_PATH;

    public static String BANK_SUPPORT_LIST_PATH = "api/mapp/get/bank/supportList";
    public static String BANK_CARD_LIST_PATH = "api/mapp/get/bank/cardList";
    public static String BANK_ADD_CARD_PATH = "api/mapp/get/bank/addCard";

}
