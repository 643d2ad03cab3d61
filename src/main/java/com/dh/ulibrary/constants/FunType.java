/*
 * Integer codes that select an operation of the general API call: 101 to 103 for order queries,
 * pending transactions and acknowledgement, and 201 to 204 for upload variants. They sit beside
 * the event type string for key uploads and the codes 0, 1 and 2 for the kind of order uploaded.
 */
package com.dh.ulibrary.constants;

/**
 * 通用 api 调用类型
 */

public class FunType {

    public static final int FUNCTION_TYPE_QUERY_ORDER_DETAILS = 101;
    public static final int FUNCTION_TYPE_QUERY_UN_COMPLETE_TRANSACTION = 102;
    public static final int FUNCTION_TYPE_ACKNOWLEDGE_TRANSACTION = 103;

    /**
     * 上传Key
     */
    public static final int FUNCTION_TYPE_UPLOAD_KEY = 201;
    public static final int FUNCTION_TYPE_UPLOAD_SUM = 202;
    public static final int FUNCTION_TYPE_UPLOAD_KEY_SUM = 203;
    public static final int FUNCTION_TYPE_UPLOAD_KEY_NO_VALUE = 204;

    /**
     * 上传Key 事件类型
     */
    public static final String EVENT_TYPE_LOGIN_REGISTER = "login_register";

    /**
     * 上传订单的类型
     */
    public static final int PAY_TYPE_IN_APP = 0;
    public static final int PAY_TYPE_ONE_TIME = 1;
    public static final int PAY_TYPE_SUBS = 2;
}
