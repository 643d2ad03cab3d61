/*
 * Internal integer result codes: 0 success, -1 failure, 1 cancel, -100 unsupported function, and
 * EXCEPTION_CODE, which is 1 << 16 = 65536.
 */
package com.dh.ulibrary.constants;

/**
 * 内部自定义状态码
 */
public class StatusCode {

    /**
     * 成功
     */
    public static final int CODE_SUCCEED = 0;

    /**
     * 失败
     */
    public static final int CODE_FAILED = -1;
    public static final int EXCEPTION_CODE = 1 << 16;

    /**
     * 取消
     */
    public static final int CODE_CANCEL = 1;

    /**
     * 功能不支持（渠道版本不满足）
     */
    public static final int CODE_FUNC_NOT_SUPPORT = -100;
}
