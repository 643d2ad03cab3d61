/*
 * Ad format names, as plain strings, for the advertising module.
 */
package com.dh.usdk.module.advertising.internal.constants

object AdType {
    const val BANNER = "banner"
    const val INTERSTITIAL = "interstitial"
    const val REWARD = "reward"
}
