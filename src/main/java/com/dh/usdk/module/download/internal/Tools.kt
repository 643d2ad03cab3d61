/*
 * Shared helpers for the download module: posting to the main thread, a two-decimal format used
 * for progress and speed text, SDK version checks, speed formatting, and starting the system
 * installer for an APK. installApk builds an ACTION_VIEW intent with a FileProvider content URI on
 * Android N and later or a file URI before that. It starts the intent through a wrapper that logs
 * and skips null intents. sendLogAndDebugLog sends a string both to the core log upload with a
 * fixed plugin descriptor and to the debug log.
 */
package com.dh.usdk.module.download.internal

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.os.Looper

import androidx.core.content.FileProvider

import com.dh.ulibrary.UsdkInfoManager
import com.dh.ulibrary.internal.log.LogUtils
import com.dh.usdk.core.internal.interfaces.module.IPlugin
import com.safedk.android.utils.Logger

import java.io.File
import java.text.DecimalFormat

/**
 * 主线程Handler
 */
val mainHandler: Handler = Handler(Looper.getMainLooper())

/**
 * 格式话数值, 对应进度
 */
var decimalFormat: DecimalFormat = DecimalFormat("#0.00")

/**
 * 在主线程则直接执行, 否则切换到主线程执行
 */
fun switchUiThreadIfNeeded(action: () -> Unit) {
    // On the main thread the action runs at once; otherwise it is queued and runs later.
    if (Looper.myLooper() == Looper.getMainLooper())
        action()
    else
        mainHandler.post { action() }
}

/**
 * A zero argument skips that check, e.g. versionCheck(build = 24) is true on API 24 or later
 * whatever the targetSdkVersion.
 */
fun versionCheck(target: Int = 0, build: Int = 0): Boolean {
    if (target != 0 && UsdkInfoManager.instance.activity.applicationInfo.targetSdkVersion < target)
        return false
    if (build != 0 && Build.VERSION.SDK_INT < build)
        return false
    return true
}

/**
 * Picks the largest unit that is at least 1, e.g. 1536000 bytes gives 1500 KB, then 1.46 MB, so
 * "1.46 MB/S"; 512 gives "512.00 B/S".
 */
fun getFormatSpeed(byteSpeed: Long): String {
    val kbSpeed = (byteSpeed / 1024f)
    val mbSpeed = (kbSpeed / 1024f)
    val gbSpeed = (mbSpeed / 1024f)
    return when {
        gbSpeed >= 1 -> "${decimalFormat.format(gbSpeed)} GB/S"
        mbSpeed >= 1 -> "${decimalFormat.format(mbSpeed)} MB/S"
        kbSpeed >= 1 -> "${decimalFormat.format(kbSpeed)} KB/S"
        else -> "${decimalFormat.format(byteSpeed)} B/S"
    }
}

fun installApk(apkPath: String): Boolean {
    try {
        "install apk $apkPath".sendLogAndDebugLog()
        val file = File(apkPath)
        Intent(Intent.ACTION_VIEW).apply {
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            // From Android N, file URIs passed to other apps throw, so a content URI with a read
            // grant is used.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                // getUriForFile throws if no provider with this authority covers the file, and the
                // catch then returns false.
                val uri = FileProvider.getUriForFile(
                    UsdkInfoManager.instance.activity.applicationContext,
                    "${UsdkInfoManager.instance.activity.applicationContext.packageName}.udownload.provider",
                    file
                )
                setDataAndType(uri, "application/vnd.android.package-archive")
            } else {
                setDataAndType(
                    Uri.fromFile(file),
                    "application/vnd.android.package-archive",
                )
            }
        }.let {
            safedk_Activity_startActivity_9d898b58165fa4ba0e12c3900a2b8533(UsdkInfoManager.instance.activity, it)
        }
        // True only means the installer was launched, not that the APK was installed.
        return true
    } catch (e: Exception) {
        "install apk failed, ${e.message}".sendLogAndDebugLog()
        LogUtils.e("install apk failed", e)
        return false
    }
}

fun String.sendLogAndDebugLog() {
    // The descriptor returns fixed version strings and ignores any plugin name set on it.
    ULogUtils.sendLog("download", object : IPlugin {
        override fun setPluginName(pluginName: String) {
        }

        override fun getPluginVersion(): String {
            return "1.4.0"
        }

        override fun getChannelVersion(): String {
            return "1.4.0"
        }
    }, this)
    LogUtils.d(this)
}

/**
 * Logs the call, then returns silently on a null intent instead of starting anything.
 */
fun safedk_Activity_startActivity_9d898b58165fa4ba0e12c3900a2b8533(activity: Activity, intent: Intent?) {
    Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Activity;->startActivity(Landroid/content/Intent;)V")
    if (intent == null) {
        return
    }
    activity.startActivity(intent)
}
