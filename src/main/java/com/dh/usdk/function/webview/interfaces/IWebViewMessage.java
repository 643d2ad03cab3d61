/*
 * Callbacks a web screen fires for page start, finish, error, page messages, hiding and
 * destruction.
 */
package com.dh.usdk.function.webview.interfaces;

/** The caller's listener for page events. */
public interface IWebViewMessage
{
    void OnPageStart(String url);

    void OnPageFinish(String url);

    void OnPageError(String url, int code, String msg);

    void OnMessageReceived(String message);

    void OnHide();

    void OnDestroy();
}
