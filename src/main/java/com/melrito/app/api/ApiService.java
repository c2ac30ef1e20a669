/*
 * Endpoint URLs for the app's server, each built from one HTTPS host plus a path, along with three
 * standalone H5 page links on another host. All are static final strings made from constants, so
 * they are compile-time constants inlined into calling classes; editing one here takes effect only
 * once those callers are recompiled. Changing HTTPS_HOST moves every API endpoint together but
 * leaves the H5 links untouched.
 */
package com.melrito.app.api;

public class ApiService {

    /**
     * The trailing slash lets each path below be appended with no separator; a path beginning with
     * a slash would yield a double slash.
     */
    private static final  String HTTPS_HOST = "https://api.example/";

    // h5
    public static final String H5_ABOUT = "https://h5.example/h5/about";
    /**
     * The H5 links are full URLs, not built from HTTPS_HOST, so they must be updated separately
     * from the API host.
     */
    public static final String H5_CONTACT = "https://h5.example/h5/contact";
    public static final String H5_CLAUSE = "https://h5.example/h5/clause";
    // 发送短信
    public static final String SEND_SMS_API =HTTPS_HOST + "login/send-sms";

    // 获取验证信息
    public static final String USER_GET_VERIFY =HTTPS_HOST + "user/is-real";

    // 商户号是否存在
    public static final String USER_MERCHANT_ISBIND =HTTPS_HOST + "user/merchant-isbind";

    // 提交商户号
    public static final String MERCHANT_BIND_API =HTTPS_HOST + "user/merchant-bind";

    // 商户解绑
    public static final String USER_MERCHANT_UNBIND =HTTPS_HOST +"user/merchant-unbind";

    /**
     * Built like the rest as host plus a relative path with no leading slash.
     */
    public static final String MERCHANT_PHONE =HTTPS_HOST + "user/get-bind-merchant";

    // 登录
    public static final String USER_API = HTTPS_HOST + "login";

    // 用户信息
    public static final String USER_INFO = HTTPS_HOST + "user/info";

    // 充值次数选项
    public static final String RECHARGE_TIMES_API= HTTPS_HOST + "goods/recharge-times";

    // 充值天数选项
    public static final String RECHARGE_DAYS_API= HTTPS_HOST + "goods/recharge-days";

    /**
     * From here on the constants carry the _API suffix, but VERSION and the USER_, ORDER_, UPLOAD_
     * and similar names further down follow the same host-plus-path rule.
     */
    public static final String RECHARGE_ORDER_API= HTTPS_HOST + "order/recharge";

    public static final String WALLET_API= HTTPS_HOST + "user/wallet";

    /**
     * Paths are copied verbatim into the URL, so hyphens and segment names must match the server
     * routes exactly.
     */
    public static final String PICK_BY_COORDINATES_API= HTTPS_HOST + "charging-cabinet/pick-by-coordinates";

    public static final String GET_CHARGING_CABINET_API= HTTPS_HOST + "charging-cabinet/get";

    public static final String ORDER_GET_API= HTTPS_HOST + "order/get";

    public static final String ORDER_PICK_API= HTTPS_HOST + "order/pick";

    public static final String PAY_ORDER_API= HTTPS_HOST + "pay/order";

    public static final String MY_BATTERY_API= HTTPS_HOST + "battery/my-battery";

    public static final String NOTICES_API= HTTPS_HOST + "notice/notices";

    public static final String NOTICE_API= HTTPS_HOST + "notice/notice";

    public static final String NOTICE_STATUS_API= HTTPS_HOST + "notice/have-unread-notice";

    /**
     * BOOK_API, MY_BOOK_API and MY_CLOSE_BOOK_API share the battery/ prefix with the other battery
     * routes; only the final segment differs.
     */
    public static final String BOOK_API= HTTPS_HOST + "battery/book";

    public static final String REPLACE_BATTERY_API= HTTPS_HOST + "battery/my-replace-batteries";

    public static final String MY_BOOK_API= HTTPS_HOST + "battery/my-book";

    public static final String MY_CLOSE_BOOK_API= HTTPS_HOST + "battery/book-close";

    /**
     * The goods/ paths are the recharge option lists, parallel to the times and days options
     * above.
     */
    public static final String RECHARGE_GOLD_API= HTTPS_HOST + "goods/recharge-gold";

    public static final String RECHARGE_BATTERY_BUY_API= HTTPS_HOST + "goods/recharge-battery-buy";

    public static final String RECHARGE_BATTERY_DEPOSIT_API= HTTPS_HOST + "goods/recharge-battery-deposit";

    public static final String RECHARGE_BATTERY_USE_API= HTTPS_HOST + "goods/recharge-use-battery";

    public static final String BUY_BATTERY_API= HTTPS_HOST + "battery/buy-book";

    public static final String FEEDBACK_LIST_API= HTTPS_HOST + "feedback/feedback-list";

    public static final String FEEDBACK_ITEM_API= HTTPS_HOST + "feedback/feedback";

    public static final String FEEDBACK_API= HTTPS_HOST + "feedback/commit";

    /**
     * VERSION breaks the _API naming pattern but is still host plus path.
     */
    public static final String VERSION= HTTPS_HOST + "version";

    public static final String GIVEBACK_BATTERY_API= HTTPS_HOST + "battery/give-back";

    public static final String PICK_MALFUNCTION_API= HTTPS_HOST + "ticket/pick";

    public static final String REPORT_MALFUNCTION_API= HTTPS_HOST + "ticket/add";

    public static final String USER_UPDATE_INFO= HTTPS_HOST + "user/update";

    public static final String ORDER_RESULT= HTTPS_HOST + "order/get-pay-result";

    /**
     * The two upload paths sit under attach/, separate from the user/ routes.
     */
    public static final String UPLOAD_IMG= HTTPS_HOST + "attach/upload-headimg";

    public static final String UPLOAD_ID_IMG= HTTPS_HOST + "attach/upload-idcard-picture";

    public static final String USER_HAS_DEPOSIT= HTTPS_HOST + "user/get-refund-deposit";

    public static final String USER_GET_DEPOSIT= HTTPS_HOST + "user/agree-refund-deposit";

    /**
     * The last endpoint; a new one follows the same concatenation with HTTPS_HOST.
     */
    public static final String REPAIR_STATION_API= HTTPS_HOST + "repair-station/select";
}
