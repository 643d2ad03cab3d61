package com.dh.usdk.module.evaluate.internal.interfaces.module

/**
 * No IPlugin members: the review plugin has no name or versions.
 */
interface IEvaluateTemplate {

    fun evaluateAPP(params: String?)

    fun updateAPP(params: String?)

}
