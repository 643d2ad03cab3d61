package com.dh.usdk.plugin.tiktok.constants

/**
 *
 * TikTok常量
 */
object TTConstant {

    /**
     * 平台名称
     **/
    const val PLAT_NAME = "tiktok"

}
