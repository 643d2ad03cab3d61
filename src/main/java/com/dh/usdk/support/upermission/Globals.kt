/*
 * Holds the fragment tag and a mutable request code starting at 4096. It also stores Boolean flags
 * in the private "upermission" preferences file.
 */
package com.dh.usdk.support.upermission

import android.content.Context

const val globalFragmentTag = "upermission_fragment"

var globalRequestCode = 4096

private fun prefs(context: Context) = context.getSharedPreferences("upermission", Context.MODE_PRIVATE)

fun getBool(context: Context, key: String, def: Boolean): Boolean = prefs(context).getBoolean(key, def)

/**
 * apply writes in the background and does not report failure.
 */
fun saveBool(context: Context, key: String, value: Boolean) = prefs(context).edit().putBoolean(key, value).apply()
