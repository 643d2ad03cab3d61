package com.dh.usdk.function.webview.viewcontainer

import android.app.Activity
import android.os.Bundle

/** An overlay web screen over the activity; the subclass builds its view in onCrate. */
abstract class BaseWebView(activity: Activity, bundle: Bundle) : ViewContainer(activity) {
    init {
        this.bundle = bundle
    }
}
