/*
 * Shows a centered confirmation dialog with a title, message and two buttons, and reports the
 * user's choice through onClickListener. The confirm button gives true; cancel or back gives
 * false.
 */
package com.dh.usdk.support.upermission

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.view.Gravity
import android.widget.TextView
import com.dhgames.permission.R

class NoticeDialog(private val title: String,
                   private val content: String,
                   private val ensure: String,
                   private val cancel: String,
                   private val activity: Activity
) : Dialog(activity) {

    /**
     * Starts as a no-op, so a choice made before a listener is assigned is dropped.
     */
    var onClickListener:((Boolean)->Unit) = {

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.upermission_notice_layout)
        window?.apply {
            setGravity(Gravity.CENTER)
            // A transparent window background lets only the layout's own drawing show around the
            // content.
            decorView.setBackgroundColor(activity.resources.getColor(android.R.color.transparent))

        }
        // Outside taps are ignored, so the user closes the dialog only through a button or back,
        // and each of these reports a choice.
        setCanceledOnTouchOutside(false)
        findViewById<TextView>(R.id.tv_title).text = title
        findViewById<TextView>(R.id.tv_content).text = content
        findViewById<TextView>(R.id.tv_ensure).apply {
            text = ensure
            setOnClickListener {
                dismiss()
                onClickListener(true)
            }
        }
        findViewById<TextView>(R.id.tv_cancel).apply {
            text = cancel
            setOnClickListener {
                dismiss()
                onClickListener(false)
            }
        }
    }

    override fun onBackPressed() {
        super.onBackPressed()
        onClickListener(false)
    }
}
