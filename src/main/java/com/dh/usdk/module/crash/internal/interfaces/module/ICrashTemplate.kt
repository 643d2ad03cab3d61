package com.dh.usdk.module.crash.internal.interfaces.module

/**
 * Marker for crash-report plugins; they start themselves through the lifecycle.
 */
interface ICrashTemplate
