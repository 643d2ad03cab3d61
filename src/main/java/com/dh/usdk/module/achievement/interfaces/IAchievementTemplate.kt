/*
 * Operations an achievement plugin supplies; each takes the caller's params string unchanged.
 */
package com.dh.usdk.module.achievement.interfaces

import com.dh.usdk.core.internal.interfaces.module.IPlugin

interface IAchievementTemplate : IPlugin {

    fun increment(params: String?)

    fun show(params: String?)

    fun unlock(params: String?)

}
