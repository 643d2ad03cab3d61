/*
 * Shows a web page in its own full-screen Activity, set up entirely from the launching Intent:
 * orientation, a serializable DhWebAttributes and a binder-wrapped IWebViewMessage callback.
 * onCreate inflates the layout, builds the WebView and navigation controls, creates the
 * DhWebViewBridge, loads the URL and then lets DhWebViewUtil configure the WebView, so loading
 * starts before that configuration. The activity registers itself with DhWebViewActivityManager,
 * and other code then drives it through the manager interface methods (refresh, hide, send,
 * setThemeColor and others). Outgoing events go through send into DhWebViewUtil.send with the
 * bridge, and incoming data reaches page script through onMessage. Progress, back-navigation
 * flags, cutout insets and keyboard height are kept in fields and exposed through getters.
 */
package com.dh.usdk.function.webview.viewcontainer

import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.app.Activity
import android.content.pm.ActivityInfo
import android.content.res.ColorStateList
import android.content.res.Configuration
import android.graphics.Color
import android.graphics.Rect
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.LinearInterpolator
import android.webkit.WebView
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout

import com.dh.usdk.function.webview.bean.DhWebAttributes
import com.dh.usdk.function.webview.bridge.DhWebViewBridge
import com.dh.usdk.function.webview.interfaces.IActivityWebViewManager
import com.dh.usdk.function.webview.interfaces.IWebViewJSMessage
import com.dh.usdk.function.webview.interfaces.IWebViewMessage
import com.dh.usdk.function.webview.interfaces.IWebViewModules
import com.dh.usdk.function.webview.log.LogWebUtils
import com.dh.usdk.function.webview.utils.DhWebViewUtil
import com.dh.usdk.function.webview.utils.ObjectWrapperForBinder
import com.dh.usdk.function.webview.utils.SoftKeyBoardListener
import com.dh.usdk.function.webview.utils.SystemUIUtils
import com.dhu.function.webview.R
import org.json.JSONObject

class DhWebActivity : Activity(), IWebViewModules, IWebViewJSMessage, IActivityWebViewManager {
    private lateinit var mRootView: View
    private lateinit var attributes: DhWebAttributes // web属性封装
    private var bridge: DhWebViewBridge? = null
    /**
     * Last value given to setWebProgress. It is stored even when the progress bar is not used, and
     * showNavigation checks it against 100 to decide on the close icon.
     */
    private var webProgress: Int = 0 // 进度
    /**
     * When true, onBackPressed sends "setBackAction" to the page instead of navigating. Only
     * setBackAction changes it.
     */
    var webBack: Boolean = false  // web自定义后退
    /**
     * Set by updateNav and setCanGoBack. onBackPressed goes back in history only when both this
     * flag and WebView.canGoBack() are true.
     */
    var isCanBack: Boolean = false  // 是否可以历史回退
    var weView: DhWebView? = null
    var loadingFl: FrameLayout? = null
    private var webRootLl: LinearLayout? = null
    var loadingIv: ImageView? = null
    var closeIv: ImageView? = null
    var backIv: ImageView? = null
    var aheadIv: ImageView? = null
    private var navigationRl: RelativeLayout? = null
    private var process: ProgressBar? = null
    private var messageCallback: IWebViewMessage? = null
    /**
     * Color string handed to SystemUIUtils.getColor for the bars, navigation background and
     * progress tint. Starts as the attributes' themeColor and is replaced by setThemeColor.
     */
    var backgroundColor: String = ""
    /**
     * Read from the "web_ori" extra, which defaults to ORIENTATION_UNDEFINED, so only an explicit
     * portrait value keeps the page in portrait.
     */
    private var webViewOri: Int = Configuration.ORIENTATION_PORTRAIT
    /**
     * Cutout safe insets, filled in by setFullPaddings on API 28+ and left all zero otherwise.
     * getWebViewRect returns this same object, so callers see later updates.
     */
    private val rect = Rect()
    var keyBoardHeight: Int = 0
    /**
     * Kept only so that onDestroy can cancel the endlessly repeating spinner rotation.
     */
    private var loadingAnim: ObjectAnimator? = null

    // 初始化
    override fun create() {}

    // 加载
    override fun load(url: String) {}

    override fun needECode(need: Boolean) {}

    // 显示
    override fun show() {}

    // 显示
    override fun show(hideNavigationBar: Boolean) {}

    // 焦点
    override fun requestFocus() {}

    /**
     * The Intent must carry "web_attributes" and a "web_message" bundle; both casts below are
     * non-null casts and throw if either is missing.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        LogWebUtils.d("DhWebActivity onCreate")
        mRootView = LayoutInflater.from(this).inflate(R.layout.dh_function_webview, null)
        intent.getIntExtra("game_ori", Configuration.ORIENTATION_PORTRAIT)
        webViewOri = intent.getIntExtra("web_ori", Configuration.ORIENTATION_UNDEFINED)
        // Example: "web_ori" = 1 (portrait) gives sensor portrait; 2 (landscape) or a missing
        // extra (0) gives sensor landscape.
        requestedOrientation =
            if (webViewOri == Configuration.ORIENTATION_PORTRAIT) ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT else ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;
        attributes = intent.getSerializableExtra("web_attributes") as DhWebAttributes
        backgroundColor = if (attributes.themeColor.isNotEmpty()) attributes.themeColor else ""
        val bundle = intent.getBundleExtra("web_message")
        messageCallback =
            (bundle?.get("web_message") as ObjectWrapperForBinder).data as IWebViewMessage
        LogWebUtils.d("DhWebActivity IWebViewMessage:${System.identityHashCode(messageCallback)}")
        setContentView(mRootView)
        // Must follow setContentView, because intView looks up the layout's children with
        // findViewById.
        intView()
        bridge = DhWebViewBridge(this, this)
        load(attributes)
        // bridge was assigned just above, so the non-null assertion holds here.
        DhWebViewUtil.initWebView(weView, bridge!!, this, attributes)
        SystemUIUtils.setSystemsBarColor(this, backgroundColor)
        SystemUIUtils.hideSystemUI(this)
        // Insets are read in a posted runnable, after the decor view is attached.
        setFullPaddings()
        // The manager is cleared again in onDestroy through
        // DhWebViewActivityManager.instance.onDestroy().
        DhWebViewActivityManager.instance.setWebViewManager(this)
        // Both callbacks store the reported height and notify the page with "onKeyBoardHeight",
        // and the page can then read it through getBoardHeight. On hide, hideSystemUI is also
        // applied again.
        SoftKeyBoardListener.setListener(
            this,
            webViewOri,
            object : SoftKeyBoardListener.OnSoftKeyBoardChangeListener {
                override fun keyBoardShow(height: Int) {
                    this@DhWebActivity.keyBoardHeight = height
                    send("onKeyBoardHeight")
                }

                override fun keyBoardHide(height: Int) {
                    this@DhWebActivity.keyBoardHeight = height
                    SystemUIUtils.hideSystemUI(this@DhWebActivity)
                    send("onKeyBoardHeight")
                }
            })
    }

    @SuppressLint("JavascriptInterface")
    private fun intView() {
        try {
            // If WebView construction throws, destroy() finishes the activity, the views are not
            // set up and weView stays null. Every later use of weView is null-safe for this case.
            weView = DhWebView(this)
        } catch (e: Exception) {
            LogWebUtils.d("webview open failed,some exception was happened")
            LogWebUtils.d(e.toString())
            destroy()
            return
        }
        val webViewLp = FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        // showNavigation, called at the end of this method, replaces this with the opaque
        // webView_background color.
        weView?.setBackgroundColor(Color.TRANSPARENT)
        weView?.background?.alpha = 0
        weView?.layoutParams = webViewLp

        val webViewFl = findViewById<FrameLayout>(R.id.webViewFrame)
        webViewFl.addView(weView)
        process = findViewById(R.id.progressPb);
        loadingFl = findViewById(R.id.loadingFl);
        loadingIv = findViewById(R.id.loadingIv);
        closeIv = findViewById(R.id.closeIv);
        navigationRl = findViewById(R.id.navigationRl);
        webRootLl = findViewById(R.id.webRootLl)
        backIv = findViewById(R.id.backIv)
        aheadIv = findViewById(R.id.aheadIv)
        // The spinner keeps rotating, one turn every 700 ms, until onDestroy. Only its container's
        // visibility shows or hides it.
        val rotateAnim = ObjectAnimator.ofFloat(loadingIv, "rotation", 0F, 180F, 360F) //旋转动画
        rotateAnim.duration = 700 //周期
        rotateAnim.repeatCount = ObjectAnimator.INFINITE //循环
        rotateAnim.interpolator = LinearInterpolator()
        rotateAnim.start()
        loadingAnim = rotateAnim
        // The spinner container starts hidden. getWebProgressView hands it out when loadProcess is
        // false.
        loadingFl?.visibility = View.GONE
        // progressTintList needs API 21.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            process?.progressTintList =
                ColorStateList.valueOf(SystemUIUtils.getColor(this, backgroundColor))
        }
        // After each navigation step, updateNav refreshes both arrow icons and isCanBack.
        backIv?.setOnClickListener {
            weView?.goBack()
            updateNav()
        }
        aheadIv?.setOnClickListener {
            weView?.goForward()
            updateNav()
        }
        // Unlike refresh(), this reloads without clearing the cache.
        findViewById<ImageView>(R.id.refreshIv).setOnClickListener {
            weView?.reload()
        }
        findViewById<ImageView>(R.id.outIv).setOnClickListener {
            finish()
        }
        closeIv?.setOnClickListener {
            finish()
        }
        // showProgress is false here, so the progress bar starts hidden even when the navigation
        // bar is shown.
        showNavigation(false, attributes.showNav)
    }


    /**
     * Colors and immersive mode are applied again each time the activity returns to the
     * foreground.
     */
    override fun onResume() {
        LogWebUtils.d("DhWebActivity onResume")
        SystemUIUtils.setSystemsBarColor(this, backgroundColor)
        SystemUIUtils.hideSystemUI(this)
        super.onResume()
    }

    /**
     * Order: unregister from the manager, stop the infinite animator, tell the callback, then drop
     * it so getIMessage returns null.
     */
    override fun onDestroy() {
        LogWebUtils.d("DhWebActivity onDestroy")
        DhWebViewActivityManager.instance.onDestroy()
        loadingAnim?.cancel()
        messageCallback?.OnDestroy()
        messageCallback = null
        super.onDestroy()
    }

    /**
     * showNav picks between the full navigation bar and the bare close button. showProgress
     * toggles the progress bar only when the navigation bar is shown.
     */
    private fun showNavigation(showProgress: Boolean, showNav: Boolean) {
        // The color resource is read as a string and parsed with Color.parseColor, so it must
        // resolve to a parseable color string.
        val color = resources.getString(R.color.webView_background)
        weView?.setBackgroundColor(Color.parseColor(color))
        weView?.background?.alpha = 255
        if (!showNav) {
            // 不显示导航条
            process?.visibility = View.GONE
            navigationRl?.visibility = View.GONE
            closeIv?.visibility = View.VISIBLE
            navigationRl?.setBackgroundColor(Color.TRANSPARENT)
        } else {
            // 有导航条
            webProgress.let {
                if (it < 100) {
                    closeIv?.visibility = View.VISIBLE
                }
            }
            if (showProgress) {
                process?.visibility = View.VISIBLE
            } else {
                process?.visibility = View.GONE
            }
            navigationRl?.visibility = View.VISIBLE
            navigationRl?.setBackgroundColor(SystemUIUtils.getColor(this, backgroundColor))
        }
    }

    /**
     * Replaces the callback that onCreate took from the Intent.
     */
    fun setMessageObserver(callback: IWebViewMessage) {
        messageCallback = callback
    }


    private fun setFullPaddings() {
        // Cutout insets exist only on API 28+. Posting to the decor view defers the read until it
        // has root window insets; before that they are null.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            window.decorView.post(Runnable {
                run {
                    val displayCutout =
                        window.decorView.rootWindowInsets?.displayCutout
                    if (displayCutout != null) {
                        LogWebUtils.e("DhWebActivity 安全区域距离屏幕左边的距离 SafeInsetLeft:" + displayCutout.safeInsetLeft)
                        LogWebUtils.e("DhWebActivity 安全区域距离屏幕右部的距离 SafeInsetRight:" + displayCutout.safeInsetRight)
                        LogWebUtils.e("DhWebActivity 安全区域距离屏幕顶部的距离 SafeInsetTop:" + displayCutout.safeInsetTop)
                        LogWebUtils.e("DhWebActivity 安全区域距离屏幕底部的距离 SafeInsetBottom:" + displayCutout.safeInsetBottom)
                        rect.left = displayCutout.safeInsetLeft
                        rect.top = displayCutout.safeInsetTop
                        rect.right = displayCutout.safeInsetRight
                        rect.bottom = displayCutout.safeInsetBottom
                    }
                    // An empty boundingRects list means no cutout, so zero paddings are applied.
                    if (displayCutout != null && displayCutout.boundingRects != null) {
                        if (displayCutout.boundingRects.size == 0) {
                            LogWebUtils.e("DhWebActivity 不是刘海屏")
                            setFillPaddings(0, 0, 0, 0)
                        } else {
                            setFillPaddings(
                                displayCutout.safeInsetLeft,
                                displayCutout.safeInsetTop,
                                displayCutout.safeInsetRight,
                                displayCutout.safeInsetBottom
                            )
                            LogWebUtils.e("DhWebActivity 刘海屏数量:" + displayCutout.boundingRects.size)
                            // This loop variable shadows the rect field; the loop only logs.
                            for (rect in displayCutout.boundingRects) {
                                LogWebUtils.e("DhWebActivity 刘海屏区域：$rect")
                            }
                        }
                    }
                    // Inside this lambda, this is the activity.
                    SystemUIUtils.hideSystemUI(this)
                }
            })
        }
    }

    private fun setFillPaddings(left: Int, top: Int, right: Int, bottom: Int) {
        // In landscape, the navigation bar gets the larger of the left and right insets on both
        // sides. Example: left 0, right 88 gives padding 88 on both sides. In portrait it is left
        // alone, and the root padding is always reset to zero.
        if (requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE) {
            // 横屏时导航条左右留出安全区域
            val navPadding = rect.left.coerceAtLeast(rect.right)
            if (navPadding > 0) {
                navigationRl?.setPadding(navPadding, 0, navPadding, 0)
            }
        }
        mRootView.setPadding(0, 0, 0, 0)
    }

    /**
     * Delegates the actual loading to DhWebViewUtil.loadWebView, then shows the close icon.
     */
    fun load(webAttr: DhWebAttributes) {
        LogWebUtils.i("load: " + System.identityHashCode(webAttr.loadUrl))
        LogWebUtils.i("load: " + webAttr.loadUrl)
        DhWebViewUtil.loadWebView(webAttr, weView)
        closeIv?.visibility = View.VISIBLE
    }

    // 重新加载
    override fun refresh() {
        // clearCache(true) also removes disk-cached files before reloading.
        weView?.clearCache(true)
        weView?.reload()
    }

    // 退出
    override fun hide() {
        finish()
    }

    // 销毁
    override fun destroy() {
        weView?.clearHistory()
        weView?.clearCache(false)
        weView?.loadUrl("about:blank")
        // The platform wants a WebView out of its layout before it is destroyed.
        (weView?.parent as ViewGroup?)?.removeView(weView)
        weView?.destroy()
        finish()
    }

    // 停止
    override fun stop() {
        weView?.stopLoading()
    }

    // 前进
    override fun goForward() {
        weView?.goForward()
    }

    // 后退
    override fun goBack() {
        // Routed through onBackPressed, so the same webBack and canKeyGoBack rules apply.
        onBackPressed()
    }

    override fun getWebView(): WebView? = weView

    /**
     * Requires the root of dh_function_webview to be a ViewGroup.
     */
    override fun getRootView(): ViewGroup = mRootView as ViewGroup

    override fun getIMessage(): IWebViewMessage? = messageCallback

    override fun getActivity(): Activity {
        return this
    }

    override fun getWebProgressView(): View? {
        // With loadProcess the top progress bar is the progress view; otherwise the spinner
        // container is.
        return if (attributes.loadProcess) process else loadingFl
    }

    // 设置进度
    override fun setWebProgress(progress: Int) {
        // The bar moves only in loadProcess mode, but webProgress is always stored.
        if (attributes.loadProcess) {
            process?.progress = progress
        }
        webProgress = progress
    }

    // 获取关闭
    override fun getClose(): ImageView? {
        return closeIv
    }

    // 获取方向
    override fun getOri(): Int {
        return webViewOri
    }

    // 是否全屏
    override fun getFull(): Boolean? {
        return true
    }

    // 是否可以携带历史回退
    override fun setCanGoBack(canBack: Boolean) {
        isCanBack = canBack
    }

    override fun getWebViewRect(): Rect {
        // Returns the live field, not a copy.
        return rect
    }

    override fun getBoardHeight(): Int {
        return keyBoardHeight
    }

    override fun setBackAction(webBack: Boolean) {
        this.webBack = webBack
    }

    override fun updateNav() {
        // With a null weView both comparisons are false, so the enabled icons are shown and
        // isCanBack becomes true.
        if (weView?.canGoForward() == false) {
            aheadIv?.setImageResource(R.drawable.dhweb_unable_forward)
        } else {
            aheadIv?.setImageResource(R.drawable.dhweb_forward)

        }
        if (weView?.canGoBack() == false) {
            isCanBack = false
            backIv?.setImageResource(R.drawable.dhweb_unable_back)
        } else {
            isCanBack = true
            backIv?.setImageResource(R.drawable.dhweb_back)
        }
    }

    override fun onBackPressed() {
        // Precedence: a page-defined back action wins. Otherwise, with canKeyGoBack set, history
        // back is tried first and then the activity closes. With canKeyGoBack false, the key does
        // nothing.
        if (webBack) {
            send("setBackAction")
        } else {
            if (attributes.canKeyGoBack) {
                if (isCanBack && weView?.canGoBack() == true) {
                    weView?.goBack()
                } else {
                    super.onBackPressed()
                }
            }
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        LogWebUtils.d("DhWebActivity onConfigurationChanged:${newConfig.orientation}")
        // Cutout insets differ by orientation, so they are read again after rotation.
        setFullPaddings()
    }

    /**
     * Updates the stored color and applies it to the navigation background, the progress tint and
     * the system bars.
     */
    override fun setThemeColor(color: String) {
        this.backgroundColor = color
        navigationRl?.setBackgroundColor(SystemUIUtils.getColor(this, color))
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            process?.progressTintList =
                ColorStateList.valueOf(SystemUIUtils.getColor(this, backgroundColor))
        }
        SystemUIUtils.setSystemsBarColor(this, backgroundColor)
    }

    // 发送信息
    override fun send(data: String) {
        // Does nothing before the bridge exists.
        bridge?.let { DhWebViewUtil.send(data, it, attributes) }
    }

    // 接收信息
    override fun onMessage(data: String) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // JSONObject.quote turns data into an escaped JS string literal; for example a"b
            // becomes "a\"b", so the data cannot break out of the call. evaluateJavascript needs
            // API 19, and older versions run the same call through loadUrl.
            weView?.evaluateJavascript("javascript:DhWebViewBridge.onMessage(${JSONObject.quote(data)})") {
                LogWebUtils.d("onReceiveValue：$it")
            }
        } else {
            weView?.loadUrl("javascript:DhWebViewBridge.onMessage(" + JSONObject.quote(data) + ")")
        }
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        // Immersive mode is applied again whenever the window regains focus.
        if (hasFocus) {
            SystemUIUtils.hideSystemUI(this)
        }
    }

    override fun updateAlbumMaxCount(count: Int) {
        // Forwards the limit to the DhWebView instance; does nothing when it was never created.
        weView?.updateMaxAlbum(count)
    }
}
