/*
 * Full-screen, non-cancelable dialog whose transparent window shows a 30 dp loading image spinning
 * at its center. onCreate runs when the dialog is first shown. It builds the view tree in code,
 * makes the window transparent and full screen, and hides the system UI. The rotation starts as
 * soon as the content is built.
 */
package com.dh.ulibrary.common.view

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.view.animation.RotateAnimation
import android.widget.ImageView
import android.widget.RelativeLayout
import com.dh.ulibrary.R
import com.dh.ulibrary.common.utils.SystemUIUtils
import com.dh.ulibrary.common.utils.dp2px

class LoadingDialog(val activity: Activity) :
    Dialog(activity, android.R.style.Theme_NoTitleBar_Fullscreen) {

    override fun onCreate(savedInstanceState: Bundle?) {
        // requestWindowFeature throws once content has been added, so this call stays before
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        super.onCreate(savedInstanceState)
        setContentView(createContentView())
        window?.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        window?.setBackgroundDrawableResource(android.R.color.transparent)
        SystemUIUtils.hideSystemUI(window)
        initData()
    }

    private fun createContentView(): View {
        // 1.创建内容-RelativeLayout
        val content = RelativeLayout(activity).apply {
            layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
            setBackgroundColor(resources.getColor(android.R.color.transparent))
        }
        // 2.创建ImageView
        val imageView = ImageView(activity).apply {
            setImageResource(R.drawable.dhusdk_ulibrary_loading)
        }
        // Both sides are 30 dp passed through dp2px, so the image is a fixed-size square centered
        // in the full-screen layout.
        val lp = RelativeLayout.LayoutParams(30.dp2px(), 30.dp2px()).apply {
            addRule(RelativeLayout.CENTER_IN_PARENT)
        }
        imageView.layoutParams = lp
        content.addView(imageView)

        // 3.创建动画
        val rotateAnimation = RotateAnimation(
            0.0f, 360.0f,
            Animation.RELATIVE_TO_SELF, 0.5f,
            Animation.RELATIVE_TO_SELF, 0.5f
        ).apply {
            // One full turn every 1000 ms around the image's own center (pivot 0.5, 0.5 relative
            // to itself), repeated forever at constant speed.
            duration = 1000
            fillAfter = true
            interpolator = LinearInterpolator()
            repeatMode = Animation.RESTART
            repeatCount = Animation.INFINITE
        }
        imageView.startAnimation(rotateAnimation)
        return content
    }

    private fun initData() {
        // 点击返回键、空白点击都不销毁
        setCancelable(false)
    }
}
