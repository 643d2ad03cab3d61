// Stand-in for the TikTok Open SDK: client configuration.
package com.bytedance.sdk.open.tiktok;

public class TikTokOpenConfig {
    final String clientKey;

    public TikTokOpenConfig(String clientKey) {
        this.clientKey = clientKey;
    }
}
