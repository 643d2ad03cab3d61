/*
 * Base type for the dispatch modules that USdkSurface loads, names through moduleName and hands
 * plugin entries via uploadPlugin.
 */
package com.dh.usdk.core.internal

import com.dh.usdk.core.internal.interfaces.module.IBaseFunc
import com.dh.usdk.core.internal.interfaces.module.IInternalFunc

/**
 *  分发插件的基类
 */
abstract class BaseModule : IBaseFunc, IInternalFunc {
    var moduleName = ""
    abstract fun uploadPlugin(pluginName: String, pluginId: String)
}
