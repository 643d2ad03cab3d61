/*
 * Lets the web client, chrome client and bridge change a screen's navigation, back behaviour,
 * theme, progress and album limit.
 */
package com.dh.usdk.function.webview.interfaces;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;

/** A web screen as the client, the chrome client and the bridge see it. */
public interface IWebViewModules
{
    WebView getWebView();

    ViewGroup getRootView();

    IWebViewMessage getIMessage();

    Activity getActivity();

    View getWebProgressView();

    void setWebProgress(int progress);

    ImageView getClose();

    int getOri();

    /**
     * Boxed Boolean, so an implementation may return null.
     */
    Boolean getFull();

    void setCanGoBack(boolean canBack);

    Rect getWebViewRect();

    int getBoardHeight();

    void setBackAction(boolean webBack);

    void updateNav();

    void setThemeColor(String color);

    void updateAlbumMaxCount(int count);
}
