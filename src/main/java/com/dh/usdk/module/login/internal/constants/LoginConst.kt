package com.dh.usdk.module.login.internal.constants

/**
 * Login platforms: Plat holds the names the plugins use, NetPlat the third_plat ids the login
 * centre expects, under the same property names.
 */
object LoginConst {
    object Plat {
        const val GOOGLE = "google"
        const val FACEBOOK = "facebook"
        const val APPLE = "apple"
        const val TIKTOK = "tiktok"
        const val PGS = "pgs"
    }

    object NetPlat {
        const val GOOGLE = "google"
        const val FACEBOOK = "facebook"
        const val APPLE = "apple"
        const val TIKTOK = "tiktok"
        const val PGS = "pgs"
    }
}
