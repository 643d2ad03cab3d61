/*
 * Shows download progress and speed in a notification, refreshed every DELAY_TIME on a dedicated
 * background thread. The companion lazily creates one shared instance: addId records the
 * notification id and starts the refresh loop, and finish stops the loop and removes the
 * notification. currentShowId is only touched by messages on the handler thread, so ADD_ID is
 * handled before the SPEED_SHOW that addId posts right after it. isStart is written on the
 * caller's thread and read on the handler thread.
 */
package com.dh.usdk.module.download.internal

import android.os.Handler
import android.os.HandlerThread
import android.os.Message

import com.dh.ulibrary.UsdkInfoManager
import com.dh.ulibrary.internal.log.LogUtils
import com.dh.usdk.module.download.DownloadManager
import com.dh.usdk.module.download.NotificationModule
import com.dh.usdk.module.download.R

class SpeedHandler {
    companion object {
        const val SPEED_SHOW = 256
        const val ADD_ID = 257
        const val FINISH = 258
        const val DELAY_TIME = 1000L
        /**
         * Null until the first addId, so calling finish before then does nothing.
         */
        var speedHandler: SpeedHandler? = null

        fun addId(id: Int) {
            initSpeedHandlerIfNeeded()
            speedHandler?.let {
                it.addId(id)
                it.speedShow()
            }
        }

        fun finish() {
            speedHandler?.finish()
        }

        /**
         * Creates the shared instance only on first use; later calls reuse it and its thread.
         */
        private fun initSpeedHandlerIfNeeded() {
            if (speedHandler == null) {
                speedHandler = SpeedHandler()
            }
        }
    }

    /**
     * Id of the notification being updated, set by ADD_ID on the handler thread and null until
     * then.
     */
    private var currentShowId: Int? = null

    @Volatile
    private var isStart: Boolean = false
    private lateinit var mHandler: Handler

    init {
        // Starts a separate thread and uses its looper, so notification updates run off the main
        // thread.
        mHandler = Handler(HandlerThread("udownload_speed_thread").run {
            start()
            looper
        }) {
            when (it.what) {
                SPEED_SHOW -> {
                    LogUtils.d("show")
                    // When isStart is false the loop ends here without rescheduling, so finish
                    // stops refreshing after at most one more tick.
                    if (isStart)
                        currentShowId?.let { id ->
                            val progress = getProgress()
                            NotificationModule.updateProgress(
                                UsdkInfoManager.instance.activity.applicationContext,
                                id,
                                progress.toInt(),
                                String.format(
                                    UsdkInfoManager.instance.activity.getString(R.string.udownload_progress_content),
                                    "${decimalFormat.format(progress)}%",
                                    getFormatSpeed(DownloadManager.getSpeed() ?: 0L),
                                )
                            )
                        }
                    else
                        return@Handler true
                    // 每隔DELAY_TIME刷新一次进度通知
                    mHandler.sendMessageDelayed(
                        Message.obtain(
                            mHandler,
                            it.what,
                        ),
                        DELAY_TIME
                    )
                }

                ADD_ID -> {
                    // obj holds the boxed Int posted by addId; going through toString turns it
                    // back into an Int.
                    currentShowId = it.obj.toString().toInt()
                }

                FINISH -> {
                    currentShowId?.let { id ->
                        NotificationModule.removeNotification(id)
                    }
                }
            }
            // Returning false lets the Handler's own handleMessage run too, which does nothing for
            // this plain Handler.
            false
        }
    }

    /**
     * Gives a percentage, e.g. 512 of 2048 bytes gives 25.0; a zero or missing length on either
     * side gives 0 and avoids dividing by zero.
     */
    private fun getProgress(): Float {
        val currentLength = DownloadManager.getCurrentLength() ?: 0L
        val totalLength = DownloadManager.getTotalLength() ?: 0L
        return if (currentLength == 0L || totalLength == 0L)
            0.0f
        else
            currentLength * 100f / totalLength
    }

    /**
     * isStart is set before posting, so the SPEED_SHOW queued next sees it true.
     */
    fun addId(id: Int) {
        isStart = true
        mHandler.sendMessage(Message.obtain(mHandler, ADD_ID, id))
    }

    fun speedShow() {
        mHandler.sendMessage(Message.obtain(mHandler, SPEED_SHOW))
    }

    /**
     * Clearing isStart first makes the pending SPEED_SHOW stop rescheduling; FINISH then removes
     * the last shown notification.
     */
    fun finish() {
        isStart = false
        mHandler.sendMessage(Message.obtain(mHandler, FINISH))
    }
}
