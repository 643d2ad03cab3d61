package com.dh.usdk.support.ualbum.loader

/** Kinds of album items; UAlbumConfig.type is a combination of these flags. */
object Type {
    const val PIC = 0x1
    const val VIDEO = 0x10
    const val CAMERA = 0x100
}
