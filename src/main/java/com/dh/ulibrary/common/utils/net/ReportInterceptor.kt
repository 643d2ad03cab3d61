/*
 * Builds a report for each HTTP call that passes through this OkHttp-style interceptor. The report
 * holds the request line, headers and body, the response line, headers and body, and the elapsed
 * time. intercept forwards the request, then fills a map through handleRequest plus response
 * details, or with the stack trace if the call throws, and nests it under the http_info key. The
 * nested map goes first to the open callbackReport hook and then, as JSON, to
 * ULogClient.sendHighEvent. Subclasses choose which calls get reported by overriding needReport.
 * Bodies are stored only when isPlaintext judges them to be text; otherwise a fixed marker string
 * is stored instead.
 */
package com.dh.ulibrary.common.utils.net

import android.util.Log
import com.dh.ulibrary.common.utils.CommonUtil
import com.dh.ulibrary.model.ulog.ULogClient
import com.dh.usdk.support.ugson.Gson
import com.dh.usdk.support.uokhttp.Headers
import com.dh.usdk.support.uokhttp.Interceptor
import com.dh.usdk.support.uokhttp.Request
import com.dh.usdk.support.uokhttp.RequestBody
import com.dh.usdk.support.uokhttp.Response
import com.dh.usdk.support.uokio.Buffer
import java.io.EOFException
import java.io.IOException
import java.nio.charset.Charset

open class ReportInterceptor : Interceptor {
    /**
     * Map keys for the report; the request and response entries go into one map, which is then
     * nested under KEY_HTTP_INFO.
     */
    object ReportKey {
        const val KEY_REQUEST_LINE = "request_line"
        const val KEY_METHOD = "method"
        const val KEY_URL = "url"
        const val KEY_PROTOCOL = "protocol"
        const val KEY_REQUEST_HEADERS = "request_headers"
        const val KEY_REQUEST_BODY = "request_body"
        const val KEY_RESPONSE_LINE = "response_line"
        const val KEY_HTTP_CODE = "http_code"
        const val KEY_RESPONSE_MESSAGE = "response_message"
        const val KEY_RESPONSE_HEADERS = "response_headers"
        const val KEY_RESPONSE_BODY = "response_body"
        const val KEY_EXCEPTION_MESSAGE = "exception_message"
        const val KEY_RECEIVED_RESPONSE_TIME = "received_response_time"

        const val KEY_HTTP_INFO = "http_info"
        const val KEY_MODULE = "module"
    }

    private val utf8 = Charset.forName("UTF-8")
    /**
     * Stored in place of a body when its first bytes contain control characters.
     */
    private val binaryTips = "binary content"

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        // Wall-clock start; the reported time covers the network call plus the buffering of the
        // response body.
        val startTime = System.currentTimeMillis()
        var response: Response? = null
        try {
            response = chain.proceed(request)
            if (needReport(request, response, null)) {
                val reportDataMap = handleRequest(request)
                reportDataMap[ReportKey.KEY_RESPONSE_LINE] =
                    "{${ReportKey.KEY_PROTOCOL}: ${response.protocol()}, ${ReportKey.KEY_HTTP_CODE}: ${response.code()}, ${ReportKey.KEY_RESPONSE_MESSAGE}: ${response.message()}}"
                val responseHeaders = response.headers().toMultimap()
                if (responseHeaders.isNotEmpty()) {
                    reportDataMap[ReportKey.KEY_RESPONSE_HEADERS] = responseHeaders
                }
                val responseBody = response.body()
                val headers = response.headers()
                if (bodyEncoded(headers)) {
                    reportDataMap[ReportKey.KEY_RESPONSE_BODY] = "encoded body"
                } else {
                    if (responseBody != null) {
                        val source = responseBody.source()
                        // Buffers the whole response body in memory so it can be inspected;
                        // reading a clone below leaves those bytes unread for whoever consumes the
                        // returned response.
                        source.request(Long.MAX_VALUE)
                        val buffer = source.buffer()
                        var charset = utf8
                        val contentType = responseBody.contentType()
                        if (contentType != null) {
                            charset = contentType.charset(utf8)
                        }
                        if (!isPlaintext(buffer)) {
                            reportDataMap[ReportKey.KEY_RESPONSE_BODY] = binaryTips
                        } else {
                            // A length of -1 (unknown, e.g. a chunked body) still passes, so only
                            // a body declared empty is skipped.
                            if (responseBody.contentLength() != 0L) {
                                reportDataMap[ReportKey.KEY_RESPONSE_BODY] =
                                    buffer.clone().readString(charset)
                            }
                        }
                    }
                }
                reportDataMap[ReportKey.KEY_RECEIVED_RESPONSE_TIME] =
                    (System.currentTimeMillis() - startTime)
                val httpInfoMap = hashMapOf(ReportKey.KEY_HTTP_INFO to reportDataMap)
                callbackReport(httpInfoMap)

                ULogClient.sendHighEvent(
                    ReportKey.KEY_HTTP_INFO,
                    CommonUtil.getUpFuncMessage(),
                    Gson().toJson(httpInfoMap)
                )
            }
            return response
        } catch (ex: Exception) {
            response?.close()
            if (needReport(request, null, ex)) {
                val reportDataMap = handleRequest(request)
                reportDataMap[ReportKey.KEY_EXCEPTION_MESSAGE] =
                    Log.getStackTraceString(ex)
                reportDataMap[ReportKey.KEY_RECEIVED_RESPONSE_TIME] =
                    (System.currentTimeMillis() - startTime)
                val httpInfoMap = hashMapOf(ReportKey.KEY_HTTP_INFO to reportDataMap)
                callbackReport(httpInfoMap)

                ULogClient.sendHighEvent(
                    ReportKey.KEY_HTTP_INFO,
                    CommonUtil.getUpFuncMessage(),
                    Gson().toJson(httpInfoMap)
                )
            }
            throw ex
        }
    }

    /**
     * Hook for subclasses, called with the response and a null exception on success, or with a
     * null response and the exception on failure; the default reports every call.
     */
    open fun needReport(request: Request, response: Response?, ex: Exception?): Boolean {
        return true
    }

    /**
     * Returns an insertion-ordered map so the request line comes before headers and body in the
     * JSON. The request body is written into a fresh Buffer and read from there, not from the
     * request.
     */
    private fun handleRequest(request: Request): MutableMap<String, Any> {
        val reportDataMap: MutableMap<String, Any> = LinkedHashMap()
        val method = request.method()
        val url = request.url().url().toString()
        // The protocol here is the URL scheme, e.g. https, whereas the response line's protocol is
        // the HTTP version of the response.
        reportDataMap[ReportKey.KEY_REQUEST_LINE] =
            "{${ReportKey.KEY_METHOD}: $method, ${ReportKey.KEY_URL}: $url, ${ReportKey.KEY_PROTOCOL}: ${request.url().url().protocol}}"
        val headers = request.headers().toMultimap()
        if (headers.isNotEmpty()) {
            reportDataMap[ReportKey.KEY_REQUEST_HEADERS] = request.headers().toMultimap()
        }
        val requestBody: RequestBody? = request.body()
        requestBody?.let {
            val buffer = Buffer()
            requestBody.writeTo(buffer)
            var charset = utf8
            val contentType = requestBody.contentType()
            if (contentType != null) {
                charset = contentType.charset(utf8)
            }
            if (isPlaintext(buffer)) {
                reportDataMap[ReportKey.KEY_REQUEST_BODY] = buffer.readString(charset)
            } else {
                reportDataMap[ReportKey.KEY_REQUEST_BODY] = binaryTips
            }
        }
        return reportDataMap
    }

    /**
     * Judges text by reading up to 16 code points from a copy of the first 64 bytes. A JSON body
     * {"a":1} yields seven printable characters and returns true. A body whose first byte is 0x00
     * returns false, since NUL is a control character that is not whitespace.
     */
    private fun isPlaintext(buffer: Buffer): Boolean {
        try {
            val prefix = Buffer()
            val byteCount = if (buffer.size() < 64L) buffer.size() else 64L
            // get first max 64 bytes
            buffer.copyTo(prefix, 0, byteCount)

            var i = 0
            // in order to determine if the content is text type,
            // only read 16 valid utf-8 char from reading start index
            while (i < 16) {
                // Running out before 16 code points with no control character seen counts as text,
                // and so does an empty buffer.
                if (prefix.exhausted()) {
                    return true
                }
                val codePoint = prefix.readUtf8CodePoint()

                if (Character.isISOControl(codePoint) && !Character.isWhitespace(
                        codePoint
                    )
                ) {
                    return false
                }
                i++
            }
            return true
        } catch (e: EOFException) {
            return false
        }
    }

    /**
     * True for any Content-Encoding other than identity, e.g. gzip, whose raw bytes would not read
     * as text.
     */
    private fun bodyEncoded(headers: Headers): Boolean {
        val contentEncoding = headers.get("Content-Encoding")
        return contentEncoding != null && !contentEncoding.equals(
            "identity",
            ignoreCase = true
        )
    }

    /**
     * Receives the same {http_info: report} structure that is sent as JSON; does nothing by
     * default.
     */
    open fun callbackReport(reportDataMap: Map<String, Any>) {}
}
