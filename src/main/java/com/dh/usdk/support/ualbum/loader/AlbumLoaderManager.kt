/*
 * Singleton that loads album thumbnails off the main thread and posts results to callbacks through
 * mMainHandler. A LoadData sent as a message to mWorkHandler takes the fast path: a bitmap from
 * AlbumLoadUtils.loadBitmap is scaled on CACHE_DISK_IMAGE_EXECUTOR, stored in the memory LRU and
 * returned. A LoadData sent to mLoadOriginWorkHandler goes into originTasksQueue, which three
 * self-resubmitting workers on LOAD_DISK_IMAGE_EXECUTOR drain: they decode the picture or video
 * thumbnail, write it to the disk cache, record the cache path, cache the scaled result in memory
 * and call back.
 */
package com.dh.usdk.support.ualbum.loader

import android.content.Context
import android.graphics.Bitmap
import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import android.util.Log
import com.dh.usdk.support.ualbum.common.OriginTasksQueue
import com.dh.usdk.support.ualbum.common.getFailedBitmap
import com.dh.usdk.support.ualbum.common.mMainHandler
import com.dh.usdk.support.ualbum.common.zoomImage
import com.dh.usdk.support.ualbum.loader.data.SourceDataManager
import com.dh.usdk.support.ualbum.loader.diskcache.AlbumLoadUtils
import com.dh.usdk.support.ualbum.loader.memorycache.LruCacheData
import com.dh.usdk.support.ualbum.view.LoadData
import java.util.concurrent.ExecutorService
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit

/**
 * The instance is created when Holder is first touched, which happens through getInstance.
 */
class AlbumLoaderManager private constructor() {
    object Holder {
        val holder = AlbumLoaderManager()
    }

    companion object {
        const val WORK_THREAD_NAME = "ualbum_work_thread"
        const val ORIGIN_WORK_THREAD_NAME = "ualbum_origin_work_thread"
        /**
         * Core and maximum are both 3 with an unbounded queue, so three threads run the origin
         * workers and extra submissions wait in line.
         */
        val LOAD_DISK_IMAGE_EXECUTOR: ExecutorService = ThreadPoolExecutor(
            3,
            3,
            0,
            TimeUnit.MILLISECONDS,
            LinkedBlockingQueue()
        )
        /**
         * A separate pool, so fast-path loads do not queue behind the origin workers.
         */
        val CACHE_DISK_IMAGE_EXECUTOR: ExecutorService = ThreadPoolExecutor(
            3,
            3,
            0,
            TimeUnit.MILLISECONDS,
            LinkedBlockingQueue()
        )

        /**
         * Calling this first creates the instance, which starts both handler threads and queues
         * three origin workers.
         */
        fun getInstance(): AlbumLoaderManager = Holder.holder
    }

    val mWorkHandler: Handler = run {
        val handlerThread = HandlerThread(WORK_THREAD_NAME)
        handlerThread.start()

        // Only messages whose obj is a LoadData do anything; returning true marks every message
        // handled. Runnables posted with post() bypass this callback and run directly on the
        // thread.
        Handler(handlerThread.looper) { message ->
            message.obj?.let { obj ->
                if (obj is LoadData) {
                    // The handler thread only dispatches; decoding and scaling run on the pool so
                    // later messages are not held up.
                    CACHE_DISK_IMAGE_EXECUTOR.submit {
                        var bitmap: Bitmap? = null

                        AlbumLoadUtils.loadBitmap(obj)?.let { srcBitmap ->
                            val zoomed = srcBitmap.zoomImage(obj.width)
                            // side is the shorter side of the zoomed bitmap, used for both target
                            // dimensions.
                            val side = zoomed?.let { temp ->
                                minOf(
                                    temp.width,
                                    temp.height
                                )
                            }

                            if (zoomed != null) {
                                bitmap = AlbumLoadUtils.scaleBitmap(
                                    zoomed,
                                    side!!,
                                    side,
                                    false
                                )

                                // The memory cache keeps the zoomed bitmap under originPath, while
                                // the callback receives the square copy from scaleBitmap; with no
                                // sourceData nothing is cached but the callback still fires.
                                zoomed.let { scaleBmp ->
                                    obj.sourceData?.let {
                                        AlbumLoadUtils.lruCache.add(
                                            it.originPath,
                                            LruCacheData(zoomed, it)
                                        )
                                    }
                                }
                            }
                        }

                        // The callback is always delivered, with null when loading failed
                        mMainHandler.post {
                            (obj).callback.invoke(bitmap, obj)
                        }
                    }
                }
            }

            true
        }
    }

    val originTasksQueue = OriginTasksQueue()

    /**
     * Moves LoadData messages into originTasksQueue on this one thread; the pool workers take them
     * out.
     */
    val mLoadOriginWorkHandler: Handler = run {
        val originHandlerThread = HandlerThread(ORIGIN_WORK_THREAD_NAME)
        originHandlerThread.start()

        Handler(originHandlerThread.looper) { message ->
            message.obj?.let { obj ->
                if (obj is LoadData) {
                    originTasksQueue.add(obj)
                }
            }

            true
        }
    }

    /**
     * Each run handles at most one task and then submits itself again through addNextTask exactly
     * once on every path, including an empty queue, so three workers keep circulating.
     */
    private val originWorkRunnable = Runnable {
        originTasksQueue.poll()?.let {
            // An interrupted task is dropped with no callback.
            if (it.isInterrupt) {
                addNextTask()

                return@Runnable
            }

            val type = it.sourceData?.type

            // Types other than PIC and VIDEO give no bitmap and get the failed-image callback.
            var bitmap: Bitmap? = when (type) {
                Type.PIC -> {
                    AlbumLoadUtils.imageCompress(it)
                }
                Type.VIDEO -> {
                    AlbumLoadUtils.videoThumbBitmap(it)
                }

                else -> {
                    null
                }
            }


            // The let block ends with Log.d, which returns an Int, so the fallback after it runs
            // only when no bitmap was decoded.
            bitmap?.let { image ->
                val zoomed = image.zoomImage(it.width)
                val scaleSize = if (zoomed != null) {
                    minOf(
                        zoomed.width,
                        zoomed.height
                    )
                } else 0

                var bmp = AlbumLoadUtils.scaleBitmap(
                    zoomed,
                    scaleSize,
                    scaleSize,
                    true
                )

                val startTime = System.currentTimeMillis()

                Log.d("ualbum7", "开始存 disk " + image)

                // The full decoded image, not the scaled one, is written to the disk cache keyed
                // by path; the resulting file path is then stored on the task's sourceData and on
                // any memory-cached entry for the same path.
                image.takeIf { !it.isRecycled }?.let { img ->
                    AlbumLoadUtils.saveBitmapByDiskLruCache(it.context, it.path, img)

                    AlbumLoadUtils.getDiskLruCache(it.context)?.let { cache ->
                        cache.getFileSavePathByOriginPath(it.path)?.let { cachePath ->
                            it.sourceData?.compressPath = cachePath

                            AlbumLoadUtils.lruCache.getCache(it.path)?.sourceData?.let {
                                it.compressPath = cachePath
                            }
                        }
                    }
                }

                Log.d("ualbum7", "存本地结束了，费时：" + (System.currentTimeMillis() - startTime))

                // If scaling yields nothing, the failed placeholder is sent and the worker moves
                // on before touching the memory cache.
                bmp?: run {
                    val failed = getFailedBitmap(it.context)
                    mMainHandler.post {
                        it.callback.invoke(failed, it)
                    }

                    addNextTask()

                    return@Runnable
                }

                Log.d("ualbum", "开始回调 " + it.path + " , " + System.currentTimeMillis())

                // The callback is posted before the LRU insert; both use the same scaled bitmap,
                // keyed here by path rather than originPath.
                bmp?.let { scaleBmp ->
                    mMainHandler.post {
                        it.callback.invoke(scaleBmp, it)
                    }
                }

                bmp?.let { scaleBmp ->
                    AlbumLoadUtils.lruCache.add(
                        it.path,
                        LruCacheData(scaleBmp, it.sourceData)
                    )

                    scaleBmp
                }

                Log.d("ualbum7", "lrucache 添加成功 " + it.path + " , " + System.currentTimeMillis() + " , " + image)
            }?: run {
                val failed = getFailedBitmap(it.context)
                mMainHandler.post {
                    it.callback.invoke(failed, it)
                }
            }

            addNextTask()
        }?: run {
            addNextTask()
        }
    }

    /**
     * Starts the three worker loops, one per pool thread.
     */
    init {
        addNextTask()
        addNextTask()
        addNextTask()
    }

    private fun addNextTask() {
        LOAD_DISK_IMAGE_EXECUTOR.submit(originWorkRunnable)
    }

    fun getAllImagePath(
        context: Context,
        type: Int,
        maxCount: Int,
        callback: (SourceDataManager) -> Unit
    ) {
        // Captures the caller's looper, or the main one if the caller has none, so the result
        // returns on the calling thread while the load itself runs on the work thread.
        val handler = Handler(Looper.myLooper() ?: Looper.getMainLooper())

        mWorkHandler.post {
            AlbumLoadUtils.startLoad(context, type, maxCount).apply {
                handler.post {
                    callback.invoke(this)
                }
            }
        }
    }
}
