@file:JvmName("ResTools")

package com.dh.ulibrary.common.utils

/** Plain-function forms of the Int resource helpers in ToolsKt.kt. */
fun getColor(id: Int): Int = id.getColor()

fun getDimenPx(id: Int): Int = id.getDimenPx()

fun getString(id: Int): String = id.getString()

fun dp2px(dp: Int): Int = dp.dp2px()
