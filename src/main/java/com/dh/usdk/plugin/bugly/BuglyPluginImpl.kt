/*
 * Starts Bugly crash reporting from one of two hooks depending on LogUtils.isDebug(): appOnCreate
 * starts it in debug builds and init starts it otherwise, so with a fixed flag only one hook does
 * the work. The app id comes from the manifest meta-data key usdk_bugly_appid. The one shared
 * instance is built through Holder, and its constructor registers it with LifecycleManager.
 */
package com.dh.usdk.plugin.bugly

import android.app.Application
import android.text.TextUtils
import com.dh.ulibrary.UsdkInfoManager
import com.dh.ulibrary.common.exception.InitException
import com.dh.ulibrary.common.utils.MetaDataUtils
import com.dh.ulibrary.internal.log.LogUtils
import com.dh.usdk.core.internal.manager.LifecycleManager
import com.dh.usdk.core.internal.manager.LifecycleObserver
import com.dh.usdk.module.crash.internal.interfaces.module.ICrashTemplate
import com.tencent.bugly.crashreport.CrashReport
import java.io.BufferedReader
import java.io.FileReader
import java.io.IOException

class BuglyPluginImpl : LifecycleObserver(), ICrashTemplate {
    companion object {
        @JvmStatic
        val instance = Holder.holder
    }
    object Holder {
        val holder = BuglyPluginImpl()
    }

    init {
        LifecycleManager.getInstance().registerObserver(this)
    }

    override fun appOnCreate(application: Application) {
        super.appOnCreate(application)
        if (LogUtils.isDebug()) {
            val context = application
            LogUtils.d("CrashReport.initCrashReport init ")
            CrashReport.initCrashReport(context, MetaDataUtils.getValue(context,"usdk_bugly_appid"), false);
        }

    }

    override fun init(success: () -> Unit, failed: (InitException) -> Unit) {
        super.init(success, failed)
        if (!LogUtils.isDebug()) {
            LogUtils.d("CrashReport.initCrashReport init ")
            // The release path reaches the Application through the activity held by
            // UsdkInfoManager, so init needs that activity to be set already.
            CrashReport.initCrashReport(UsdkInfoManager.getInstance().activity.application, MetaDataUtils.getValue(UsdkInfoManager.getInstance().activity.application,"usdk_bugly_appid"), false);
        }


    }
    /**
     * Reads the first line of /proc/<pid>/cmdline and trims characters at or below a space from
     * both ends, which removes the NUL bytes that end the name. Returns null if the file cannot be
     * opened or read.
     */
    private fun getProcessName(pid: Int): String? {
        var reader: BufferedReader? = null
        try {
            reader = BufferedReader(FileReader("/proc/$pid/cmdline"))
            var processName = reader.readLine()
            if (!TextUtils.isEmpty(processName)) {
                processName = processName.trim { it <= ' ' }
            }
            return processName
        } catch (throwable: Throwable) {
            throwable.printStackTrace()
        } finally {
            try {
                reader?.close()
            } catch (exception: IOException) {
                exception.printStackTrace()
            }

        }
        return null
    }

}
