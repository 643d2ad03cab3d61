/*
 * An activity with no layout of its own: it starts the system camera with an output Uri and
 * returns the photo as a SourceData. On Android Q and above the output is a new empty MediaStore
 * row. Below Q it is a timestamped jpg in the app's external Pictures dir, given to the camera
 * through a FileProvider Uri on N and above, or a file Uri below. The path and Uri are saved with
 * the instance state, so a recreated activity can still handle the camera's result. On success a
 * LoadData is posted to AlbumLoaderManager's work handler, and the activity finishes with
 * RESULT_OK only from that LoadData's callback. Cancel, failure or a missing output Uri end it
 * with TAKE_PHOTO_CODE and no data.
 */
package com.dh.usdk.support.ualbum.view

import android.app.Activity
import android.content.ContentValues
import android.content.Intent
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.os.Message
import android.provider.MediaStore
import android.text.TextUtils
import androidx.core.content.FileProvider
import androidx.core.os.EnvironmentCompat
import com.dh.usdk.support.ualbum.common.ObjectWrapperForBinder
import com.dh.usdk.support.ualbum.loader.AlbumLoaderManager
import com.dh.usdk.support.ualbum.loader.Type
import com.dh.usdk.support.ualbum.loader.data.SourceData
import com.dh.usdk.support.ualbum.loader.data.SourceDataManager
import com.safedk.android.utils.Logger
import java.io.File
import java.io.FileNotFoundException
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * 打开系统相机拍照的Activity。
 */
class UAlbumCameraActivity : Activity() {
    companion object {
        /**
         * 拍照Code
         */
        private const val CODE_FOR_TAKE_PIC = 268500994

        /**
         * 伴随Activity的数据传递
         */
        const val RESULT_KEY = "result_key"

        /**
         * 当拍照取消或失败时返回的结果码
         */
        const val TAKE_PHOTO_CODE = 16818176

        /**
         * 结果数据的key
         */
        const val RESULT_DATA = "result_data"

        /**
         * 记录日志后以startActivityForResult打开页面，intent为空时不处理。
         */
        @JvmStatic
        fun safedk_UAlbumCameraActivity_startActivityForResult_d103ad87acb623e3b5f538c468419580(
                activity: UAlbumCameraActivity, intent: Intent?, requestCode: Int) {
            Logger.d("SafeDK-Special|SafeDK: Call> Lcom/dh/usdk/support/ualbum/view/UAlbumCameraActivity;->startActivityForResult(Landroid/content/Intent;I)V")
            if (intent == null) {
                return
            }
            activity.startActivityForResult(intent, requestCode)
        }
    }

    /**
     * Set only below Q, as the absolute path of the file the camera writes to; it stays null on Q
     * and above.
     */
    private var mCameraImagePath: String? = null
    /**
     * The Uri given to the camera. On Q and above it is the MediaStore row that is deleted again
     * when the shot is cancelled.
     */
    private var mCameraUri: Uri? = null

    /**
     * 是否为 Android Q 及以上
     */
    private val isAndroidQ = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q

    /**
     * activity创建并打开相机
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Recreated while the camera is in front: its output path and Uri come back and the
        // camera's result is awaited, not launched again.
        if (savedInstanceState != null) {
            mCameraImagePath = savedInstanceState.getString("camera_image_path")
            mCameraUri = savedInstanceState.getParcelable("camera_uri")
            return
        }
        // The camera is launched at once. If no output Uri can be made, the shot is reported as
        // failed.
        this.openCamera()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // These keys must match the ones read back in onCreate, or a recreated activity loses its
        // output path and Uri.
        outState.putString("camera_image_path", mCameraImagePath)
        outState.putParcelable("camera_uri", mCameraUri)
    }

    /**
     * 接收拍照回调，取消或失败时返回[TAKE_PHOTO_CODE]。
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            CODE_FOR_TAKE_PIC -> {
                if (resultCode != RESULT_OK) {
                    // The empty MediaStore entry made for the shot is removed again.
                    if (this.isAndroidQ) this.mCameraUri?.let { contentResolver.delete(it, null, null) }
                    // Cancel and failure both give the caller TAKE_PHOTO_CODE with null data, so
                    // the caller cannot tell them apart.
                    this.setResult(TAKE_PHOTO_CODE, null)
                    this.finish()
                } else {
                    // Below Q the photo can only be found through the stored path, so without one
                    // the shot is reported as failed.
                    if (!this.isAndroidQ && TextUtils.isEmpty(this.mCameraImagePath)) {
                        this.setResult(TAKE_PHOTO_CODE, null)
                        this.finish()
                        return
                    }
                    if (!this.isAndroidQ) {
                        // Built with the same authority and version check as in openCamera, so it
                        // points at the file the camera wrote.
                        this.mCameraUri = this.getUri(this.mCameraImagePath!!)
                        try {
                            // The whole image is decoded and copied into the shared gallery by
                            // insertImage. A null bitmap skips the copy, and only
                            // FileNotFoundException is caught. mCameraUri keeps the app's own Uri
                            // either way.
                            val bitmap = contentResolver.openInputStream(this.mCameraUri!!)
                                    ?.use { BitmapFactory.decodeStream(it) }
                            if (bitmap != null) {
                                val uri = MediaStore.Images.Media.insertImage(
                                        this.getContentResolver(), bitmap, null, null)
                                if (!TextUtils.isEmpty(uri)) {
                                    Uri.parse(uri)
                                }
                            }
                        } catch (e: FileNotFoundException) {
                            // ignore
                        }
                    }
                    // 异步加载bitmap，当所有工作完成后，再返回结果
                    val manager = AlbumLoaderManager.getInstance()
                    val handler = manager.mWorkHandler
                    // The SourceData carries the camera Uri as a string, or an empty string when
                    // it is null. The same instance is later wrapped into the result.
                    val sourceData = SourceData(Type.PIC,
                            this.mCameraUri?.toString() ?: "", SourceDataManager(Int.MAX_VALUE))
                    val loadData = LoadData(
                            this.mCameraUri?.toString() ?: "", 0,
                            this, 0, sourceData, false,
                            { _, _ ->
                                val bundle = Bundle()
                                // The wrapper lets the SourceData travel in the Bundle as a
                                // binder, so the receiver has to unwrap it.
                                bundle.putBinder(RESULT_DATA, ObjectWrapperForBinder(sourceData))
                                this.setResult(RESULT_OK, Intent().putExtras(bundle))
                                this.finish()
                            })
                    // The message is sent with what set to -2 and the LoadData as its object. How
                    // the work handler treats that message decides when the callback above runs
                    // and the activity finishes.
                    handler.sendMessage(Message.obtain(
                            handler, -2, loadData))
                }
            }
        }
    }

    /**
     * 打开相机
     */
    private fun openCamera() {
        // With EXTRA_OUTPUT set, the camera writes the full image to the given Uri instead of
        // returning it in the result Intent.
        val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        val uri: Uri?
        if (isAndroidQ) {
            uri = this.createImageUri()
        } else {
            val file: File?
            file = try {
                this.createImageFile()
            } catch (e: IOException) {
                e.printStackTrace()
                null
            }

            if (file != null) {
                // The path is stored before the launch so onActivityResult can rebuild the Uri and
                // read the file.
                mCameraImagePath = file.absolutePath
                uri = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    // FileProvider.getUriForFile throws IllegalArgumentException when no provider
                    // has this authority, or when the file lies outside its configured paths.
                    FileProvider.getUriForFile(this, this.packageName + ".ualbumfileprovider", file)
                } else {
                    Uri.fromFile(file)
                }
            } else uri = null
        }
        this.mCameraUri = uri
        // The activity finishes at once, without ever starting the camera.
        if (uri == null) {
            this.setResult(TAKE_PHOTO_CODE, null)
            this.finish()
            return
        }
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri)
        // The camera app needs write access to the content Uri to store the photo there.
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
        safedk_UAlbumCameraActivity_startActivityForResult_d103ad87acb623e3b5f538c468419580(
                this, intent, CODE_FOR_TAKE_PIC)
    }

    /**
     * Create Path With Uri.
     *
     *
     * 使用MediaStore插入一条uri。
     *
     * @return Uri
     */
    private fun createImageUri(): Uri? {
        // MediaStore's external table is used when storage is mounted, otherwise its internal one.
        // The insert can return null, which openCamera treats as failure.
        return if (Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED) {
            this.getContentResolver()
                    .insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, ContentValues())
        } else {
            this.getContentResolver()
                    .insert(MediaStore.Images.Media.INTERNAL_CONTENT_URI, ContentValues())
        }
    }

    /**
     * 创建图片文件（File）
     *
     * @return File
     * @throws IOException 不能创建文件， 保存照片则会有异常
     */
    @Throws(IOException::class)
    private fun createImageFile(): File? {
        // Names have one-second resolution, so two shots within the same second get the same file
        // name.
        val timeStamp = SimpleDateFormat("yyyyMMdd_HHmmss",
                Locale.getDefault()).format(Date())
        val storageDir = this.getExternalFilesDir(Environment.DIRECTORY_PICTURES)
        if (storageDir != null) {
            // mkdir creates only the last directory level and its result is not checked.
            if (!storageDir.exists()) storageDir.mkdir()
        }
        val image = File(storageDir, "$timeStamp.jpg")
        // Only the File object is built here; the file itself is first written by the camera.
        return if (Environment.MEDIA_MOUNTED == EnvironmentCompat.getStorageState(image)) image else null
    }

    /**
     * Uses the same choice between FileProvider and file Uri as openCamera.
     */
    private fun getUri(path: String): Uri {
        val file = File(path)
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            FileProvider.getUriForFile(this, this.packageName + ".ualbumfileprovider", file)
        } else {
            Uri.fromFile(file)
        }
    }
}
