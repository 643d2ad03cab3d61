/*
 * Wraps small Android services: byte counts for a storage path, plain-text clipboard read and
 * write, the language to use, and reflection over the static fields of a class.
 */
package com.dh.ulibrary.common.utils

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.os.StatFs
import com.dh.ulibrary.UsdkInfoManager
import java.lang.reflect.Modifier

object SystemFuncUtils {

    /**
     * Both size helpers read StatFs for the path; the available figure counts only the bytes apps
     * may use.
     */
    @JvmStatic
    fun getStorageTotalSpace(path: String): Long = StatFs(path).totalBytes

    @JvmStatic
    fun getStorageAvaiableSpace(path: String): Long = StatFs(path).availableBytes

    @JvmStatic
    fun setContentToClipboard(context: Context, content: String) {
        val cm = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        cm.setPrimaryClip(ClipData.newPlainText("text", content))
    }

    @JvmStatic
    fun getContentFromClipboard(context: Context): String {
        val cm = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // An empty or missing clip gives ""; coerceToText turns a non-text item such as a URI into
        // text.
        return cm.primaryClip?.takeIf { it.itemCount > 0 }?.getItemAt(0)?.coerceToText(context)?.toString() ?: ""
    }

    @JvmStatic
    fun getSystemLanguage(context: Context): String = context.resources.configuration.locales[0].toLanguageTag()

    /**
     * The language the game set through init ("language"), else the system's.
     */
    @JvmStatic
    fun getLanguage(context: Context): String =
        UsdkInfoManager.getInstance().initConfigs["language"]?.toString() ?: getSystemLanguage(context)

    /**
     * Name of the static field of clazz whose value equals value, or null.
     */
    @JvmStatic
    fun getPropertyName(clazz: Class<*>, value: Any): String? =
        staticFields(clazz).entries.firstOrNull { it.value == value }?.key

    /**
     * Static field name -> value (a Kotlin object's INSTANCE is left out).
     */
    @JvmStatic
    fun dumpProperty2Map(clazz: Class<*>): Map<String, Any> = staticFields(clazz)

    /**
     * Reads only fields declared on clazz itself, not inherited ones, and leaves out fields
     * holding null. Entries keep the order getDeclaredFields returns, so getPropertyName picks the
     * first of two fields that share a value.
     */
    private fun staticFields(clazz: Class<*>): Map<String, Any> {
        val map = LinkedHashMap<String, Any>()
        for (field in clazz.declaredFields) {
            if (!Modifier.isStatic(field.modifiers) || field.name == "INSTANCE") continue
            field.isAccessible = true
            field.get(null)?.let { map[field.name] = it }
        }
        return map
    }
}
