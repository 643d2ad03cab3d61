/*
 * Push plugin contract. getRegistration must return a non-null String.
 */
package com.dh.usdk.module.push.internal.interfaces.module

import com.dh.usdk.core.internal.interfaces.module.IPlugin

interface IPushTemplate : IPlugin {

    fun getRegistration(): String

}
