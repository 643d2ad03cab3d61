package com.dh.ulibrary.common.utils

interface IHttpRequest {
    fun request(method: String, url: String, header: String, params: String, callback: IInternalHttpCallback): String
}

interface IInternalHttpCallback {
    fun onSuccess(result: String)
    fun onFailed(code: Int, msg: String)
}

/**
 * The entity type T is read from the implementing class's type argument, so callers implement it
 * as `object : IHttpCallback<Entity>`.
 */
interface IHttpCallback<out T> {
    fun onSuccess(data: @UnsafeVariance T)
    fun onFailed(apiException: ApiException)
}

/**
 * @param code the HTTP status, or -1 when the request never got an answer
 */
class ApiException(val code: Int, val msg: String) : Exception("code:$code msg:$msg") {
    fun netIsWork(): Boolean = code != -1
}
