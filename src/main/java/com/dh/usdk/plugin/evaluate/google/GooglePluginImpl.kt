/*
 * Wraps the Play In-App Review flow. init creates one ReviewManager from the application context.
 * evaluateAPP then requests review info and, if that succeeds, launches the review sheet over the
 * current activity. evaluateAPP does nothing until init has run. The one shared instance comes
 * from Holder and registers itself with LifecycleManager when it is built.
 */
package com.dh.usdk.plugin.evaluate.google

import com.dh.ulibrary.UsdkInfoManager
import com.dh.ulibrary.common.exception.InitException
import com.dh.ulibrary.internal.log.LogUtils
import com.dh.usdk.core.internal.manager.LifecycleManager
import com.dh.usdk.core.internal.manager.LifecycleObserver
import com.dh.usdk.module.evaluate.internal.interfaces.module.IEvaluateTemplate
import com.google.android.gms.tasks.Task
import com.google.android.play.core.review.ReviewInfo
import com.google.android.play.core.review.ReviewManager
import com.google.android.play.core.review.ReviewManagerFactory

class GooglePluginImpl : LifecycleObserver(), IEvaluateTemplate {
    companion object {
        @JvmStatic
        val instance = Holder.holder
    }

    object Holder {
        val holder = GooglePluginImpl()
    }
    private var manager :ReviewManager? = null

    init {
        LifecycleManager.getInstance().registerObserver(this)
    }

    override fun init(success: () -> Unit, failed: (InitException) -> Unit) {
        super.init(success, failed)
        // The guard makes repeated init calls reuse the first manager.
        if (manager == null){
            manager = ReviewManagerFactory.create(UsdkInfoManager.getInstance().activity.applicationContext)
        }
    }

    override fun evaluateAPP(params: String?) {
        if (manager == null){
            return
        }
        val task: Task<ReviewInfo> = manager!!.requestReviewFlow()
        task.addOnCompleteListener{
                task ->
            if (task.isSuccessful) {
                // A successful task with a null result ends the callback without launching
                // anything.
                val reviewInfo: ReviewInfo = task.result ?: return@addOnCompleteListener
                // The launch result is only logged. Nothing is reported back to the caller,
                // whether the launch succeeds or fails.
                val launchTask = manager!!.launchReviewFlow(UsdkInfoManager.getInstance().activity,reviewInfo)
                launchTask.addOnCompleteListener { task -> LogUtils.d("launchTask $task")
                }
            } else {
                // There was some problem, continue regardless of the result.
                LogUtils.e("evaluate app error",task.exception)
            }
        }

    }

    override fun updateAPP(params: String?) {

    }

}
