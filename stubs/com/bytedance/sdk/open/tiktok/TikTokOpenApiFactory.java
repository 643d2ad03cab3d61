// Stand-in for the TikTok Open SDK: authorize starts the app's tiktokapi entry activity with the local account's auth code (none set: cancel).
package com.bytedance.sdk.open.tiktok;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;

import com.bytedance.sdk.open.tiktok.api.TikTokOpenApi;
import com.bytedance.sdk.open.tiktok.authorize.model.Authorization;
import com.bytedance.sdk.open.tiktok.common.handler.IApiEventHandler;

import java.util.Locale;

public final class TikTokOpenApiFactory {
    private static final String EXTRA_CODE = "tiktok.errorCode";
    private static volatile TikTokOpenConfig config;
    private static volatile String localAuthCode;

    private TikTokOpenApiFactory() {
    }

    // For tests and the example: the auth code the authorize screen returns; null means none (cancel).
    public static void setLocalAccount(String authCode) {
        localAuthCode = authCode;
    }

    public static boolean init(TikTokOpenConfig openConfig) {
        config = openConfig;
        return true;
    }

    public static TikTokOpenApi create(Activity activity) {
        return new TikTokOpenApi() {
            @Override
            public boolean authorize(Authorization.Request request) {
                // The request's scope and state are never read, whereas the TikTok SDK passes them
                // to TikTok for its consent screen and hands state back in the response.
                String entry = findEntry(activity);
                if (config == null || entry == null) return false;
                String code = localAuthCode;
                Intent intent = new Intent().setClassName(activity, entry)
                        .putExtra(EXTRA_CODE, code == null ? -2 : 0).putExtra("authCode", code)
                        .putExtra("errorMsg", code == null ? "User cancelled the authorization" : null);
                activity.startActivity(intent);
                return true;
            }

            @Override
            public boolean handleIntent(Intent intent, IApiEventHandler handler) {
                if (intent == null || !intent.hasExtra(EXTRA_CODE)) {
                    handler.onErrorIntent(intent);
                    return false;
                }
                Authorization.Response resp = new Authorization.Response();
                resp.errorCode = intent.getIntExtra(EXTRA_CODE, -1);
                resp.errorMsg = intent.getStringExtra("errorMsg");
                resp.authCode = intent.getStringExtra("authCode");
                handler.onResp(resp);
                return true;
            }
        };
    }

    private static String findEntry(Activity activity) {
        try {
            ActivityInfo[] infos = activity.getPackageManager()
                    .getPackageInfo(activity.getPackageName(), PackageManager.GET_ACTIVITIES).activities;
            if (infos != null) {
                for (ActivityInfo info : infos) {
                    if (info.name.toLowerCase(Locale.ROOT).endsWith(".tiktokapi.tiktokentryactivity")) return info.name;
                }
            }
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        return null;
    }
}
