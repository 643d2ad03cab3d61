/*
 * Sends a POST through a lazily created OkhttpPlugin and uses Gson to turn the raw reply string
 * into the entity type the caller's callback declares. Transport failures and parse failures both
 * reach the caller as an ApiException through onFailed.
 */
package com.dh.ulibrary.common.utils

import com.dh.usdk.support.ugson.Gson
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type
import java.util.concurrent.ConcurrentHashMap

/**
 * JSON POST through OkhttpPlugin; the reply is parsed into the callback's entity type and handed
 * over on the main thread.
 */
object HttpHelper {

    private val addressMap: MutableMap<String, String> = ConcurrentHashMap()

    private val okhttpPlugin by lazy { OkhttpPlugin() }

    private val gson = Gson()

    /**
     * host name -> address of the last connection to it
     */
    @JvmStatic
    fun getAddressMap(): MutableMap<String, String> = addressMap

    fun <T> post(url: String, header: Map<String, String>?, params: Map<String, Any>?, callback: IHttpCallback<T>) {
        okhttpPlugin.post(url, header, params, object : IInternalHttpCallback {
            override fun onSuccess(result: String) {
                val data: T = try {
                    gson.fromJson(result, entityType(callback))
                } catch (e: Exception) {
                    // A reply Gson cannot parse is reported with code 200, and the return keeps
                    // onSuccess from also running.
                    callback.onFailed(ApiException(200, "parse error: ${e.message}"))
                    return
                }
                callback.onSuccess(data)
            }

            override fun onFailed(code: Int, msg: String) {
                callback.onFailed(ApiException(code, msg))
            }
        })
    }

    /**
     * Walks the callback's class and its superclasses for a directly implemented IHttpCallback<X>
     * and returns X, e.g. object : IHttpCallback<LoginEntity> gives LoginEntity; with no such type
     * argument the reply is parsed as String.
     */
    private fun entityType(callback: IHttpCallback<*>): Type {
        var clazz: Class<*>? = callback.javaClass
        while (clazz != null) {
            clazz.genericInterfaces.forEach {
                if (it is ParameterizedType && it.rawType == IHttpCallback::class.java) {
                    return it.actualTypeArguments[0]
                }
            }
            clazz = clazz.superclass
        }
        return String::class.java
    }
}
