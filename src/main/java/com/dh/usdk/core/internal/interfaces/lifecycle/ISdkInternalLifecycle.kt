/*
 * Receives the user's answer to the privacy agreement inside the SDK.
 */
package com.dh.usdk.core.internal.interfaces.lifecycle

/**
 * sdk 内部生命周期
 */
interface ISdkInternalLifecycle {
    fun onPrivacyAgreed(isAgree: Boolean)
}
