package com.dh.usdk.support.ualbum

/** What the album shows (flags of [com.dh.usdk.support.ualbum.loader.Type]) and how many items may be chosen. */
class UAlbumConfig @JvmOverloads constructor(val type: Int, val maxCount: Int = 9)
