/*
 * Game-side hooks: init reports through success or failed callbacks, with failure carrying an
 * InitException, and role events receive role data as a string-keyed map.
 */
package com.dh.usdk.core.internal.interfaces.lifecycle

import com.dh.ulibrary.common.exception.InitException

interface IGameLifecycle {

    /**
     * 生命周期回调优先级
     * 数值越小，优先级越高
     */
    val gameLifecyclePriority: Int

    fun updateInitData()
    fun setConfigUrl(urls: Map<String, Any>)
    fun init(success: () -> Unit, failed: (InitException) -> Unit)
    fun enterGame(roleInfo: Map<String, Any>)
    fun levelUp(roleInfo: Map<String, Any>)
    fun createRole(roleInfo: Map<String, Any>)
}
