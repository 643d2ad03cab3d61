/*
 * Names matched by AchievementModule.callFuncWithCallback to pick a plugin method.
 */
package com.dh.usdk.module.achievement.internal.constants

object FuncName {
    const val INCREMENT = "increment"
    const val SHOW = "show"
    const val UNLOCK = "unlock"
}
