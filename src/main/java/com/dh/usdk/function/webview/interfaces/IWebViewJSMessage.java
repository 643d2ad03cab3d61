package com.dh.usdk.function.webview.interfaces;

/** Operations of a web screen that the page triggers through the bridge, and native-to-page messages. */
public interface IWebViewJSMessage
{
    void create();

    void load(String url);

    void needECode(boolean need);

    void show();

    void show(boolean hideNavigationBar);

    void requestFocus();

    void refresh();

    void hide();

    void destroy();

    void stop();

    void goForward();

    void goBack();

    void send(String data);

    void onMessage(String data);
}
