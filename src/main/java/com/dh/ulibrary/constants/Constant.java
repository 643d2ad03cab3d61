/*
 * Gathers the string keys the library uses for channel, plugin, product, upload and payment data,
 * with nested groups for service addresses, initialization parameters, game role fields and
 * payment fields. The nested interface fields are implicitly public static final, so they are used
 * as Constant.Url.X or Constant.Init.X just like the class fields. The key text is what counts
 * wherever these are matched: renaming a constant is local, while changing a value changes the key
 * itself.
 */
package com.dh.ulibrary.constants;

public class Constant {
    public static final String CHANNEL_SDK_VERSION = "channel_sdk_version";
    /**
     * PLUGIN_ID and PLUGIN_NAME hold the same text as Constants.PLUGIN_ID and
     * Constants.PLUGIN_NAME, the keys ParameterUtil reads from each plugin entry, so both sets
     * name one key only while their values match.
     */
    public static final String PLUGIN_ID = "plugin_id";
    public static final String PLUGIN_NAME = "plugin_name";
    public static final String PLUGIN_VERSION_NAME = "plugin_version_name";
    public static final String PRODUCT_COLLECTION = "products";
    public static final String PRODUCT_PRICE = "product_price";
    public static final String PRODUCT_ID = "product_id";
    public static final String ORIGIN_PRICE = "origin_price";

    public static final String QUERY_ERROR = "query_error";
    /**
     * IN_APP and SUBS are product-type strings, separate from the integer order types 0, 1 and 2
     * in FunType.
     */
    public static final String IN_APP = "inapp";
    public static final String SUBS = "subs";
    public static final String UN_COMPLETE = "unCompleteArray";

    public static final String PAY_TOKEN = "purchaseToken";

    // 自定义上传使用
    public static final String UPLOAD_PARAMS = "params";
    public static final String UPLOAD_CURRENCY = "currency";
    public static final String UPLOAD_AMOUNT = "amount";
    /**
     * Same text "price" as Pay.PAY_PRICE, so both constants name one key.
     */
    public static final String UPLOAD_PRICE = "price";
    public static final String ORIGIN_JSON = "origin_json";

    public static final String DATA = "data";

    public interface Url{
        String UPAY_ADDR = "upay_addr";
        String VSN_ADDR = "vsn_addr";
        String UGATE_ADDR = "ugate_addr";
        String CLUSTER_TYPE = "cluster_type";
        String AICS_HTTP_ADDR = "aics_http_addr";
        String AICS_WS_ADDR = "aics_ws_addr";
        String AICS_WEBVIEW_ADDR = "aics_webview_addr";
        String UCHAT_ADDR = "uchat_addr";
        String COMMUNITY_WEB_ADDR = "community_web_addr";
        String COMMUNITY_SRV_ADDR = "community_srv_addr";
    }

    public interface Init {
        String GAME_CODE = "gameCode";
        String VSN = "vsn";
        String GAME_NAME = "gameName";
        String CHAT_PARAMS = "chatParams";
        String ENVIRONMENT = "environment";
        String LANGUAGE = "language";
        String SESSION_ID = "sessionId";
        String LOGIN_CENTER_URL = "loginCenterUrl";
        String CHANNEL = "channel";
        String AREA = "area";
    }


    /**
     * 游戏角色信息
     */
    public static class Role {

        /**
         * Several role keys differ from their constant names: the role id is stored under
         * "userId", the role name under "userName" and the server id under "sid", so match data by
         * these values, not the names.
         */
        public static final String ROLE_ID = "userId";
        public static final String ROLE_NAME = "userName";
        public static final String SERVER_ID = "sid";
        public static final String SERVER_NAME = "serverName";
        public static final String ROLE_LEVEL = "level";
        public static final String ROLE_CREATE_TIME = "roleCreateTime";
        public static final String TOKEN = "token";
        public static final String PARTY_ID = "partyId";
        public static final String PARTY_NAME = "partyName";
        public static final String ROLE_VIP = "vip";
        public static final String ROLE_BALANCE = "roleBalance";
        public static final String ROLE_POWER = "rolePower";
        public static final String PARTY_ROLE_ID = "partyRoleId";
        public static final String PARTY_ROLE_NAME = "partyRoleName";
        public static final String PROFESSION_ID = "professionId";
        public static final String PROFESSION_TYPE = "professionType";
        public static final String ROLE_GENDER = "roleGender";
        public static final String AVATAR = "avatar";
        public static final String FRIEND_LIST = "friendList";
        public static final String ACCOUNT_ID = "accountId";
        public static final String EMAIL = "email";
        public static final String APP_VERSION = "appVersion";
        public static final String DEVICE_ID = "deviceId";
    }



    /**
     * 支付相关 key
     */
    public static class Pay {
        public static final String PAY_ORDER_ID = "order_id"; //订单号
        /**
         * The payment type key is "product_type", and PAY_ACCOUNT below uses "account_id".
         */
        public static final String PAY_TYPE = "product_type"; //商品类型
        public static final String PAY_LOAD = "payload"; //支付扩展信息
        public static final String PRODUCT_NAME = "product_name"; //商品名称
        public static final String PRODUCT_DESC = "product_desc"; //商品描述
        public static final String STORE_PRODUCT_ID = "store_product_id"; //商品ID
        public static final String PLATFORM_INFO = "platform_info"; //渠道信息
        public static final String PAY_PRICE = "price"; //支付金额
        public static final String PAY_ACCOUNT = "account_id"; //用户唯一标识
        public static final String NOTIFY_URL = "notify_url"; //游戏服务器支付结果通知地址
    }
}
