/*
 * Preset values for IGameLifecycle.gameLifecyclePriority, spaced tenfold from HIGH to LOW.
 */
package com.dh.usdk.core.internal.interfaces.lifecycle

/**
 * 生命周期回调优先级，数值越小，调用优先级越高
 */
object GameLifecyclePriority {
    const val HIGH = 10
    const val MID = 100
    const val LOW = 1000
}
