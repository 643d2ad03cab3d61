/*
 * Reports a finished achievement call to ListenerNotifier, turning the short name (such as
 * "unlock") into the full name built from this module's moduleName; code and msg pass through
 * unchanged.
 */
package com.dh.usdk.module.achievement.internal

import com.dh.usdk.core.internal.ListenerNotifier
import com.dh.usdk.core.internal.utils.UsdkClassLoader
import com.dh.usdk.module.achievement.AchievementModule

object AchievementCallback {

    @JvmStatic
    fun funcCallbackFinished(funcName: String, code: Int, msg: String) {
        ListenerNotifier.getInstance().funcFinished(getFullFuncName(funcName), code, msg)
    }

    private fun getFullFuncName(funcName: String): String {
        return UsdkClassLoader.getFullFuncNameByModuleName(
                funcName,
                AchievementModule.instance.moduleName
        )
    }
}
