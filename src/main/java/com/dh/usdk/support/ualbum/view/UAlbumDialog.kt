/*
 * Lets the user pick items from a SourceDataManager and reports the choice to callback exactly
 * once. onCreate wires the buttons and attaches an OpenActivityFragment, which launches the camera
 * and preview screens and sends their results to onResult. Each cell shows a bitmap from
 * AlbumLoadUtils.lruCache, or queues a LoadData on the loader's origin work handler. A queued
 * bitmap is painted only if the recycled view still holds the same item. Check state lives in each
 * SourceData, and every change refreshes the grid and the count on the ensure button.
 */
package com.dh.usdk.support.ualbum.view

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.os.Message
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.AbsListView
import android.widget.BaseAdapter
import android.widget.GridView
import android.widget.ImageView
import android.widget.TextView
import com.dh.usdk.support.ualbum.R
import com.dh.usdk.support.ualbum.common.ObjectWrapperForBinder
import com.dh.usdk.support.ualbum.common.getDefaultBitmap
import com.dh.usdk.support.ualbum.common.getScreenWidth
import com.dh.usdk.support.ualbum.common.gone
import com.dh.usdk.support.ualbum.common.onClick
import com.dh.usdk.support.ualbum.common.show
import com.dh.usdk.support.ualbum.loader.AlbumLoaderManager
import com.dh.usdk.support.ualbum.loader.Type
import com.dh.usdk.support.ualbum.loader.data.SourceData
import com.dh.usdk.support.ualbum.loader.data.SourceDataManager
import com.dh.usdk.support.ualbum.loader.diskcache.AlbumLoadUtils

/** Full-screen picker grid: a camera cell opens the camera, a thumbnail the preview, its corner mark checks it. */
class UAlbumDialog(
    private val data: SourceDataManager,
    private val activity: Activity,
    private val callback: (List<SourceData>?, Boolean) -> Unit
) : Dialog(activity) {
    /**
     * onCreate first removes any fragment already under this tag, so only the new opener stays
     * attached.
     */
    private val tag = "ualbum_open_fragment"
    /**
     * Cancel, the cancel button and ensure can all reach answer; this flag lets only the first one
     * through.
     */
    private var answered = false
    /**
     * Item whose preview is open; onResult writes the returned check state into it.
     */
    private var previewing: SourceData? = null
    private lateinit var ensure: TextView
    private lateinit var opener: OpenActivityFragment
    /**
     * Cell height and thumbnail size: a quarter of the screen width, e.g. 270 px on a 1080 px
     * screen.
     */
    private val cellSize by lazy { activity.getScreenWidth() / 4 }

    private val adapter = object : BaseAdapter() {
        override fun getCount() = data.size
        override fun getItem(position: Int) = data[position]
        override fun getItemId(position: Int) = position.toLong()
        override fun getView(position: Int, convertView: View?, parent: ViewGroup) = cell(position, convertView, parent)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Window features must be requested before content is set, so this comes first.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.ualbum_dialog)
        window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        // A back press or an outside tap answers null, which callback receives as (null, false).
        setOnCancelListener { answer(null) }
        ensure = findViewById(R.id.ualbum_ensure)
        ensure.onClick { answer(data.filter { it.isChecked() }) }
        findViewById<View>(R.id.ualbum_cancel).onClick { answer(null) }
        findViewById<GridView>(R.id.ualbum_grid).adapter = adapter
        updateEnsure()
        val fm = activity.fragmentManager
        val ft = fm.beginTransaction()
        // The transaction is executed at once, so opener is attached before any cell tap can
        // launch through it.
        fm.findFragmentByTag(tag)?.let { ft.remove(it) }
        opener = OpenActivityFragment().apply {
            // onResult is passed as a Binder wrapper in the arguments, so the fragment can call
            // back into this dialog.
            arguments = Bundle().apply { putBinder(OpenActivityFragment.RESULT_KEY, ObjectWrapperForBinder(::onResult)) }
        }
        ft.add(opener, tag).commitAllowingStateLoss()
        fm.executePendingTransactions()
    }

    /**
     * Only RESULT_OK counts. Any request other than the camera is taken as the preview's answer.
     */
    private fun onResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        if (resultCode != Activity.RESULT_OK) return
        if (requestCode == OpenActivityFragment.CAMERA_REQUEST_CODE) {
            val shot = (intent?.extras?.getBinder(UAlbumCameraActivity.RESULT_DATA) as? ObjectWrapperForBinder)?.data as? SourceData
                ?: return
            val item = SourceData(shot.type, shot.originPath, data)
            // A leading camera cell keeps its place: [CAMERA, a, b] becomes [CAMERA, shot, a, b];
            // with no camera cell the shot goes first.
            data.add(if (data.isNotEmpty() && data[0].type == Type.CAMERA) 1 else 0, item)
            item.setChecked(true)
        } else {
            // A missing intent or extra unchecks the item.
            previewing?.setChecked(intent?.getBooleanExtra("checked", false) == true)
        }
        adapter.notifyDataSetChanged()
        updateEnsure()
    }

    private fun updateEnsure() {
        // Shows the checked count against data.maxCount.
        ensure.text = context.getString(R.string.ualbum_ensure, data.count { it.isChecked() }, data.maxCount)
    }

    /**
     * Dismisses the dialog, removes the opener fragment, then sends (list, true) or (null, false).
     */
    private fun answer(list: List<SourceData>?) {
        if (answered) return
        answered = true
        dismiss()
        activity.fragmentManager.beginTransaction().remove(opener).commitAllowingStateLoss()
        callback(list, list != null)
    }

    private fun cell(position: Int, convertView: View?, parent: ViewGroup): View {
        val view = convertView ?: LayoutInflater.from(context).inflate(R.layout.ualbum_item, parent, false)
        view.layoutParams = AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, cellSize)
        val item = data[position]
        val img = view.findViewById<ImageView>(R.id.ualbum_item_img)
        val check = view.findViewById<TextView>(R.id.ualbum_item_check)
        val label = view.findViewById<TextView>(R.id.ualbum_item_label)
        (view.getTag(R.id.ualbum_item_img) as? LoadData)?.isInterrupt = true
        view.tag = item
        // A camera cell has no picture and no check mark.
        if (item.type == Type.CAMERA) {
            img.setImageDrawable(null)
            label.show()
            label.setText(R.string.ualbum_camera)
            check.gone()
            img.onClick { opener.openCamera(activity) }
            return view
        }
        // The video text is set on every item cell but shown only for videos.
        if (item.type == Type.VIDEO) label.show() else label.gone()
        label.setText(R.string.ualbum_video)
        check.show()
        check.isSelected = item.isChecked()
        check.text = if (item.isChecked()) "\u2713" else ""
        check.onClick {
            // The grid refreshes only when setChecked reports a change.
            if (item.setChecked(!item.isChecked())) {
                adapter.notifyDataSetChanged()
                updateEnsure()
            }
        }
        img.onClick {
            previewing = item
            opener.openPreviewActivity(activity, item.originPath, item.isChecked())
        }
        val cached = AlbumLoadUtils.lruCache.getCache(item.originPath)
        if (cached != null) {
            img.setImageBitmap(cached.bitmap)
        } else {
            img.setImageBitmap(getDefaultBitmap(context))
            // The callback checks that view.tag is the same object as load.sourceData. If the view
            // was rebound to another item meanwhile, the late bitmap is dropped.
            val load = LoadData(item.originPath, cellSize, context, position, item, false) { bitmap, load ->
                if (view.tag === load.sourceData && bitmap != null) img.setImageBitmap(bitmap)
            }
            // Stored under the image id key so that the next bind of this view can interrupt the
            // load.
            view.setTag(R.id.ualbum_item_img, load)
            val handler = AlbumLoaderManager.getInstance().mLoadOriginWorkHandler
            handler.sendMessage(Message.obtain(handler, 0, load))
        }
        return view
    }
}
