// Stand-in for the TikTok Open SDK: request base.
package com.bytedance.sdk.open.tiktok.common.model;

public abstract class BaseReq {
}
