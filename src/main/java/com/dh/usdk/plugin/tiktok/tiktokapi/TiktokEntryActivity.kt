/*
 * Receives the TikTok SDK's callback intent. onCreate hands the intent to a TikTok API instance,
 * which calls back onResp; authorization responses are forwarded to the TiktokPluginImpl
 * singleton, and the activity closes after every response.
 */
package com.dh.usdk.plugin.tiktok.tiktokapi

import android.app.Activity
import android.content.Intent
import android.os.Bundle

import com.bytedance.sdk.open.tiktok.TikTokOpenApiFactory
import com.bytedance.sdk.open.tiktok.api.TikTokOpenApi
import com.bytedance.sdk.open.tiktok.authorize.model.Authorization
import com.bytedance.sdk.open.tiktok.common.handler.IApiEventHandler
import com.bytedance.sdk.open.tiktok.common.model.BaseReq
import com.bytedance.sdk.open.tiktok.common.model.BaseResp
import com.dh.usdk.plugin.tiktok.TiktokPluginImpl

/**
 *
 * TikTok 回调Activity
 */
class TiktokEntryActivity : Activity(), IApiEventHandler {
    var ttOpenApi: TikTokOpenApi? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Created with this activity so that handleIntent dispatches results to this handler's
        // methods.
        ttOpenApi = TikTokOpenApiFactory.create(this)
        ttOpenApi?.handleIntent(intent, this)
    }

    override fun onReq(baseReq: BaseReq?) {
    }

    // 请求回调
    override fun onResp(baseResp: BaseResp?) {
        // Other response types are not forwarded and only close the activity.
        if (baseResp is Authorization.Response) {
            val errorCode = baseResp.errorCode
            TiktokPluginImpl.instance
                .loginTiktokFinish(errorCode, baseResp.authCode, baseResp.errorMsg)
        }
        // Runs for every response, so this screen never stays open after the result.
        finish()
    }

    override fun onErrorIntent(intent: Intent?) {
    }
}
