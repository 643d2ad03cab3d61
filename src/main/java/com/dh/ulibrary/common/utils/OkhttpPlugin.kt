/*
 * Sends HTTP GET and POST requests through one client, either asynchronously with the outcome
 * handed to a callback on the main handler, or synchronously by returning text to the caller. The
 * request entry point turns JSON strings for headers and parameters into maps and routes them by
 * method name to the async get or post. GET parameters are URL-encoded into a query string, and
 * POST parameters become a JSON body. Every header value is URL-encoded before it is added. The
 * client logs full bodies, runs a reporting interceptor, and records each acquired connection's
 * host name and address in HttpHelper's address map.
 */
package com.dh.ulibrary.common.utils

import android.text.TextUtils
import com.dh.ulibrary.common.utils.net.ReportInterceptor
import com.dh.ulibrary.internal.log.LogUtils
import com.dh.usdk.support.uokhttp.Call
import com.dh.usdk.support.uokhttp.Callback
import com.dh.usdk.support.uokhttp.Connection
import com.dh.usdk.support.uokhttp.EventListener
import com.dh.usdk.support.uokhttp.MediaType
import com.dh.usdk.support.uokhttp.OkHttpClient
import com.dh.usdk.support.uokhttp.Request
import com.dh.usdk.support.uokhttp.RequestBody
import com.dh.usdk.support.uokhttp.Response
import com.dh.usdk.support.uokhttp.loginterceptor.HttpLoggingInterceptor
import org.json.JSONException
import org.json.JSONObject
import java.io.IOException
import java.net.URLEncoder

class OkhttpPlugin : IHttpRequest {

    /**
     * At BODY level, each request and response is logged through LogUtils at debug level with its
     * headers and body.
     */
    private val logInterceptor: HttpLoggingInterceptor = HttpLoggingInterceptor {
        LogUtils.d("http-info ==> $it")
    }.apply { setLevel(HttpLoggingInterceptor.Level.BODY) }

    /**
     * One client per plugin instance, so all four request methods pass through the same event
     * listener and interceptors.
     */
    private val okHttpClient: OkHttpClient =
        OkHttpClient().newBuilder().eventListener(object : EventListener() {
            // Whenever a call obtains a connection, the host name is stored against the socket's
            // resolved IP text. A host seen again overwrites its earlier entry, and a socket
            // without an address is skipped.
            override fun connectionAcquired(call: Call, connection: Connection) {
                // 记录连接的主机名与实际地址
                connection.socket().inetAddress?.apply {
                    val map = HttpHelper.getAddressMap()
                    map[this.hostName] = "$hostAddress"
                }
                super.connectionAcquired(call, connection)
            }
        }).addInterceptor(logInterceptor)
            .addInterceptor(ReportInterceptor())
            .build()

    override fun request(
        method: String, url: String, header: String, params: String, callback: IInternalHttpCallback
    ): String {
        // Only the exact lowercase strings "get" and "post" send a request, so "GET" sends
        // nothing. Outcomes reach the caller only through the callback.
        if (method == "get") {
            get(
                url,
                CodeUtils.json2MapSafety(header) as Map<String, String>,
                CodeUtils.json2MapSafety(params) as Map<String, String>,
                callback
            )
        } else if (method == "post") {
            // The params map is passed without a cast, so values parsed from the JSON string keep
            // their own types as fields of the JSON body.
            post(url, CodeUtils.json2MapSafety(header) as Map<String, String>, CodeUtils.json2MapSafety(params), callback)
        }
        // The same string is returned whether or not a request was sent.
        return "true"
    }

    /**
     * get请求
     */
    fun get(url: String, header: Map<String, String>? = null, params: Map<String, String>? = null, callback: IInternalHttpCallback) {
        val spellParams = spellGetParams(params)
        val spellUrl = if (!TextUtils.isEmpty(spellParams)) {
            "$url?$spellParams"
        } else {
            url
        }
        val rBuilder: Request.Builder = Request.Builder().url(spellUrl).get()

        //设置头部
        header?.let {
            // Only values are URL-encoded as UTF-8, so "a b" is sent as "a+b". Keys are added as
            // given.
            it.entries.forEach { item ->
                rBuilder.addHeader(item.key, URLEncoder.encode(item.value, "utf-8"))
            }
        }
        //发起请求
        okHttpClient.newCall(rBuilder.build()).enqueue(object : Callback {
            override fun onFailure(call: Call?, e: IOException?) {
                // A transport error reaches the callback on the main handler as code -1, with the
                // exception message or an empty string.
                CommonUtil.getMainHandler.post {
                    callback.onFailed(-1, e?.message ?: "")
                }
            }

            override fun onResponse(call: Call?, response: Response) {
                // Reading the body, choosing the outcome and closing the response all happen in
                // this posted block. The response therefore stays open until its body has been
                // read.
                CommonUtil.getMainHandler.post {
                    try {
                        // A 2xx status passes the body text, or "" when there is no body. Any
                        // other status passes the HTTP code and reason phrase.
                        if (response.isSuccessful) {
                            callback.onSuccess(response.body()?.string() ?: "")
                        } else {
                            callback.onFailed(response.code(), response.message())
                        }
                    } catch (e: Exception) {
                        // This also catches exceptions thrown by callback.onSuccess itself, so the
                        // callback can then receive onFailed as well.
                        callback.onFailed(-1, e.message ?: "")
                    } finally {
                        // Closing in finally releases the response even when reading the body
                        // throws.
                        response.close()
                    }
                }
            }
        })
    }

    /**
     * get请求 同步
     */
    @Throws(IOException::class)
    fun getSync(url: String, header: Map<String, String>? = null, params: Map<String, String>? = null): String? {
        // Blocks the calling thread. Network errors propagate as IOException instead of going to a
        // callback.
        val spellParams = spellGetParams(params)
        val spellUrl = if (!TextUtils.isEmpty(spellParams)) {
            "$url?$spellParams"
        } else {
            url
        }
        // No method is set, so the builder's default GET is used.
        val rBuilder: Request.Builder = Request.Builder().url(spellUrl)

        //设置头部
        header?.let {
            it.entries.forEach { item ->
                rBuilder.addHeader(item.key, URLEncoder.encode(item.value, "utf-8"))
            }
        }
        //发起请求
        return okHttpClient.newCall(rBuilder.build()).execute().use { response ->
            if (response.isSuccessful) {
                // Returns the body text on 2xx, or null when there is no body. On other statuses
                // the reason phrase is returned instead, so callers get a string either way. The
                // use block closes the response.
                response.body()?.string()
            } else {
                response.message()
            }
        }
    }

    /**
     * post请求
     */
    fun post(
        url: String, header: Map<String, String>? = null, body: Map<String, Any>? = null, callback: IInternalHttpCallback,
    ) {
        // Each entry becomes a top-level JSON field, so {id=5, name=x} gives {"id":5,"name":"x"}.
        // putOpt skips entries whose value is null, and a null or empty body sends "{}".
        val jsonObj = JSONObject()
        body?.let {
            it.entries.forEach { item ->
                jsonObj.putOpt(item.key, item.value)
            }
        }
        val requestBody: RequestBody = RequestBody.create(MediaType.get("application/json; charset=utf-8"), jsonObj.toString())

        //参数
        val rBuilder: Request.Builder = Request.Builder().url(url).post(requestBody)

        //设置头部
        header?.let {
            it.entries.forEach { item ->
                rBuilder.addHeader(item.key, URLEncoder.encode(item.value, "utf-8"))
            }
        }
        //发起请求
        okHttpClient.newCall(rBuilder.build()).enqueue(object : Callback {
            override fun onFailure(call: Call?, e: IOException?) {
                CommonUtil.getMainHandler.post {
                    callback.onFailed(-1, e?.message ?: "")
                }
            }

            // Handles the result the same way as the async GET: delivery on the main handler, -1
            // for exceptions, and close in finally.
            override fun onResponse(call: Call?, response: Response) {
                CommonUtil.getMainHandler.post {
                    try {
                        if (response.isSuccessful) {
                            callback.onSuccess(response.body()?.string() ?: "")
                        } else {
                            callback.onFailed(response.code(), response.message())
                        }
                    } catch (e: Exception) {
                        callback.onFailed(-1, e.message ?: "")
                    } finally {
                        response.close()
                    }
                }
            }
        })
    }

    /**
     * post请求 同步
     */
    @Throws(IOException::class, JSONException::class)
    fun postSync(url: String, header: Map<String, String>? = null, body: Map<String, Any>? = null): String? {
        // Builds the same JSON body and encoded headers as post, but blocks the thread and throws
        // instead of reporting through a callback.
        val jsonObj = JSONObject()
        body?.let {
            it.entries.forEach { item ->
                jsonObj.putOpt(item.key, item.value)
            }
        }
        val requestBody: RequestBody = RequestBody.create(MediaType.get("application/json; charset=utf-8"), jsonObj.toString())

        //参数
        val rBuilder: Request.Builder = Request.Builder().url(url).post(requestBody)

        //设置头部
        header?.let {
            it.entries.forEach { item ->
                rBuilder.addHeader(item.key, URLEncoder.encode(item.value, "utf-8"))
            }
        }
        //发起请求
        return okHttpClient.newCall(rBuilder.build()).execute().use { response ->
            if (response.isSuccessful) {
                response.body()?.string()
            } else {
                // On a non-2xx status, the reason phrase is returned in place of a body.
                response.message()
            }
        }
    }

    /**
     * 拼接get 参数
     */
    private fun spellGetParams(params: Map<String, String>?): String {
        // Keys and values are URL-encoded as UTF-8 and joined in the map's iteration order: {a=1, b=2}
        // gives "a=1&b=2" after the trailing "&" is removed. Null or empty params give "".
        val sb = StringBuilder()
        params?.entries?.forEach {
            sb.append(URLEncoder.encode(it.key, "utf-8")).append("=").append(URLEncoder.encode(it.value, "utf-8")).append("&")
        }
        if (sb.endsWith("&")) {
            //删除拼接的冗余字符
            sb.deleteCharAt(sb.length - 1)
        }
        return sb.toString()
    }

}
