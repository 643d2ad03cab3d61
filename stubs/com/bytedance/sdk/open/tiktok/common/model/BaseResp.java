// Stand-in for the TikTok Open SDK: response base.
package com.bytedance.sdk.open.tiktok.common.model;

public abstract class BaseResp {
    public int errorCode;
    public String errorMsg;
}
