package com.dh.usdk.function.webview.interfaces;

/** Marks the live web activity held by DhWebViewActivityManager. */
public interface IActivityWebViewManager
{
}
