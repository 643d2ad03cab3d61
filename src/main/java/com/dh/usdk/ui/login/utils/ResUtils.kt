/*
 * Looks up resources by name in the app's own package, returning an empty string or 0 when nothing
 * is found.
 */
package com.dh.usdk.ui.login.utils

import android.content.Context
import android.content.res.Resources

object ResUtils {

    fun getResString(context: Context, key: String): String {
        return try {
            // getIdentifier returns 0 for an unknown name, and getString(0) throws
            // NotFoundException, which is turned into "".
            context.resources.getString(
                context.resources.getIdentifier(key, "string", context.packageName)
            )
        } catch (exception: Resources.NotFoundException) {
            ""
        }
    }
    fun getResId(context: Context, type: String, key: String): Int {
        return try {
            // For an unknown name or type this returns 0 rather than a valid id.
            context.resources.getIdentifier(key, type, context.packageName)
        } catch (exception: Resources.NotFoundException) {
            return 0
        }
    }
}
