/*
 * Hosts an in-game web page inside an Activity, built from a bundle that carries the game
 * orientation and theme colour, with an optional navigation bar, a close icon, a progress bar or
 * spinner, and keyboard-height tracking. onCrate builds everything in order: inflate the layout,
 * create the WebView and its controls, attach the JS bridge, then start the keyboard popup
 * listener. show and hide drive onStart and onStop, which open and close that popup. destroy and a
 * back press that cannot go further back both reach onDestroy, which tears the WebView down and
 * drops the references the other methods check before acting. Messages go out through the bridge
 * via send and come in through onMessage, which runs them in the page as a quoted JS argument.
 */
package com.dh.usdk.function.webview.viewcontainer

import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.app.Activity
import android.content.res.ColorStateList
import android.content.res.Configuration
import android.graphics.Color
import android.graphics.Rect
import android.os.Build
import android.os.Bundle
import android.view.KeyEvent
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
import com.dh.usdk.function.webview.interfaces.IWebViewJSMessage
import com.dh.usdk.function.webview.interfaces.IWebViewMessage
import com.dh.usdk.function.webview.interfaces.IWebViewModules
import com.dh.usdk.function.webview.log.LogWebUtils
import com.dh.usdk.function.webview.utils.DhWebViewUtil
import com.dh.usdk.function.webview.utils.KeyboardPopWindow
import com.dh.usdk.function.webview.utils.SystemUIUtils
import com.dhu.function.webview.R
import org.json.JSONObject

/**
 * <pre>
 *     desc  : 游戏 WebView 视图容器
 * </pre>
 */
class DhWebViewContainer(context: Activity, bundle: Bundle) : BaseWebView(
    context,
    bundle
), IWebViewModules, IWebViewJSMessage {

    /**
     * Null until intView creates it, and null again after onDestroy; every use is null-safe, so
     * calls made after teardown do nothing.
     */
    private var weView: DhWebView? = null
    private var process: ProgressBar? = null
    private var webRootLl: LinearLayout? = null
    var loadingFl: FrameLayout? = null
    var loadingIv: ImageView? = null
    var closeIv: ImageView? = null
    var backIv: ImageView? = null
    var aheadIv: ImageView? = null
    private var navigationRl: RelativeLayout? = null
    var messageCallback: IWebViewMessage? = null
    /**
     * Starts as portrait but is overwritten from the bundle in onCrate; Bundle.getInt returns 0
     * when "game_ori" is absent.
     */
    private var webViewOri = Configuration.ORIENTATION_PORTRAIT
    /**
     * Last progress reported through setWebProgress; showNavigation shows the close icon only
     * while this is below 100.
     */
    private var webProgress = 0
    var backgroundColor = ""
    /**
     * Set by setCanGoBack and refreshed by updateNav; goBack checks it before stepping back in the
     * WebView's history.
     */
    var isCanBack = false
    var bridge: DhWebViewBridge? = null
    var attributes: DhWebAttributes = DhWebAttributes()
    var keyBoardHeight = 0 //键盘高度
    var boardPop: KeyboardPopWindow? = null
    var webBack = false //开发者自定义back操作
    /**
     * Kept so onDestroy can cancel the endless spinner animation started in intView.
     */
    private var loadingAnim: ObjectAnimator? = null

    override fun onCrate(bundle: Bundle?) {
        super.onCrate(bundle)
        // A null bundle leaves webViewOri at its portrait default.
        bundle?.let { it ->
            webViewOri = it.getInt("game_ori")
        }
        val layoutInflater = LayoutInflater.from(mActivity)
        addRootView(layoutInflater.inflate(R.layout.dh_function_webview, null) as ViewGroup)
        // backgroundColor must be set before intView, because intView tints the progress bar from
        // it.
        var themeColor = bundle?.getString("theme_color")
        if (themeColor != null && themeColor.isNotEmpty()) {
            backgroundColor = themeColor
        }
        intView()
        // The bridge is made after intView, since initWebView needs the WebView that intView
        // creates.
        bridge = DhWebViewBridge(this, this)
        DhWebViewUtil.initWebView(weView, bridge!!, this, attributes)
        boardPop = KeyboardPopWindow(mActivity, webViewOri)
        // On each keyboard height change the new height is stored and "onKeyBoardHeight" is sent
        // to the page. A height of zero or less means the keyboard closed: focus returns to the
        // root view so the back key listener fires again, the system UI is hidden, and a negative
        // height is clamped to 0.
        boardPop?.setWindowStateListener { height ->
            LogWebUtils.i("keyBoardHeight=" + height)
            keyBoardHeight = height
            send("onKeyBoardHeight")
            if (mRootView != null) {
                if (keyBoardHeight <= 0) {
                    if (mRootView.visibility == View.VISIBLE) {
                        mRootView.requestFocus()
                    }
                    SystemUIUtils.hideSystemUI(mActivity)
                    keyBoardHeight = 0
                }
            }
        }
    }

    /**
     * 初始化布局及webview
     */
    private fun intView() {
        try {
            weView = DhWebView(mActivity.applicationContext)
        } catch (e: Exception) {
            LogWebUtils.d("webview open failed,some exception was happened")
            LogWebUtils.d(e.toString())
            // If creating the WebView throws, the container is destroyed and its views are not set
            // up; later calls find weView null and do nothing.
            destroy()
            return
        }
        val params = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.MATCH_PARENT
        )
        weView?.layoutParams = params
        findViewById<FrameLayout>(R.id.webViewFrame).addView(weView)
        process = findViewById(R.id.progressPb)
        loadingFl = findViewById(R.id.loadingFl)
        loadingIv = findViewById(R.id.loadingIv)
        closeIv = findViewById(R.id.closeIv)
        navigationRl = findViewById(R.id.navigationRl)
        webRootLl = findViewById(R.id.webRootLl)
        backIv = findViewById(R.id.backIv)
        aheadIv = findViewById(R.id.aheadIv)
        webRootLl?.isClickable = true
        webRootLl?.isFocusable = true
        // The loading icon turns a full circle every 700 ms, repeating at an even speed until
        // onDestroy; the animation starts even though the loading frame starts hidden.
        val screenAnim =
            ObjectAnimator.ofFloat(loadingIv, "rotation", 0f, 180f, 360f)
        screenAnim.duration = 700
        screenAnim.repeatCount = ValueAnimator.INFINITE
        screenAnim.interpolator = LinearInterpolator()
        screenAnim.start()
        loadingAnim = screenAnim
        loadingFl?.visibility = View.GONE


        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            process?.progressTintList =
                ColorStateList.valueOf(SystemUIUtils.getColor(mActivity, backgroundColor))
        }
        // updateNav runs right after each navigation so the arrow icons and isCanBack follow the
        // new history.
        backIv?.setOnClickListener {
            weView?.goBack()
            updateNav()
        }
        aheadIv?.setOnClickListener {
            weView?.goForward()
            updateNav()
        }
        findViewById<ImageView>(R.id.refreshIv).setOnClickListener { weView?.reload() }
        findViewById<ImageView>(R.id.outIv).setOnClickListener { destroy() }
        closeIv?.setOnClickListener { destroy() }
        // Full-screen mode shows the navigation bar via setFullAdaptation; otherwise the bar is
        // shown or hidden according to attributes.showNav.
        if (isFull()) {
            setFullAdaptation()
        } else {
            setWindowAdaptation(attributes.showNav)
        }

        mRootView.setOnKeyListener(object : View.OnKeyListener {
            override fun onKey(v: View?, keyCode: Int, event: KeyEvent?): Boolean {
                LogWebUtils.d("key   onKey")
                // Only the key-down of BACK is consumed, and only when canKeyGoBack allows it;
                // other keys go on to default handling.
                if (event != null && keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_DOWN && attributes.canKeyGoBack) {
                    goBack()
                    return true
                }
                return false
            }
        })
    }

    /**
     * 接收Web事件监听
     *
     * @param callback
     */
    fun setMessageObserver(callback: IWebViewMessage) {
        messageCallback = callback
    }

    override fun onStart() {
        super.onStart()
        boardPop?.show()
    }

    override fun onStop() {
        super.onStop()
        boardPop?.close()
    }


    /**
     * 设置不同游戏导航页样式
     *
     * @param nav
     */
    private fun setWindowAdaptation(nav: Boolean) {
        super.setWindowAdaptation()
        if (mRootView == null) return
        attributes.showNav = nav
        showNavigation(nav)
    }

    /**
     * 设置不同游戏导航页样式
     *
     * @param close
     * @param nav
     */
    fun setWindowAdaptation(close: Boolean, nav: Boolean) {
        super.setWindowAdaptation()
        if (mRootView == null) return
        showNavigation(close, nav)
    }

    /**
     * Without the bar, the WebView turns transparent. With showClose the close icon is made
     * visible only while webProgress < 100 and is otherwise left as it was; without showClose it
     * is hidden. With the bar, the WebView gets the opaque resource colour, the close icon is
     * hidden and the bar takes the theme colour. The progress bar is hidden in both cases.
     */
    private fun showNavigation(showClose: Boolean, showNav: Boolean) {

        if (!showNav) {
            weView?.setBackgroundColor(Color.TRANSPARENT)
            weView?.background?.alpha = 0
            navigationRl?.visibility = View.GONE
            if (showClose) {
                if (webProgress < 100) {
                    closeIv?.visibility = View.VISIBLE
                }
            } else {
                closeIv?.visibility = View.GONE
            }
            navigationRl?.setBackgroundColor(Color.TRANSPARENT)
        } else {
            weView?.setBackgroundColor(Color.parseColor(mActivity.resources.getString(R.color.webView_background)))
            weView?.background ?.alpha = 255
            closeIv?.visibility = View.GONE
            process?.visibility = View.GONE
            navigationRl?.visibility = View.VISIBLE
            navigationRl?.setBackgroundColor(
                SystemUIUtils.getColor(
                    mActivity,
                    backgroundColor
                )
            )
        }
        process?.visibility = View.GONE
    }

    /**
     * 设置不同游戏导航页样式
     *
     * @param nav
     */
    fun showNavigation(nav: Boolean) {
        showNavigation(true, nav)
    }


    override fun setOrientation(orientation: Int) {
        super.setOrientation(orientation)
    }

    /**
     * 全面屏
     */
    override fun setFullAdaptation() {
        super.setFullAdaptation()
        if (mRootView == null) return
        // Full mode always allows the close icon and shows the navigation bar.
        setFull(true)
        showNavigation(true)
    }

    /**
     * 开始加载页面
     *
     */
    fun load(webAttr: DhWebAttributes) {
        LogWebUtils.i("load: ${System.identityHashCode(webAttr.loadUrl)}")
        LogWebUtils.i("load: ${webAttr.loadUrl}")
        DhWebViewUtil.loadWebView(webAttr, weView)
        // The close icon is shown at the start of every load, so the user can leave while the page
        // is still loading.
        closeIv?.visibility = View.VISIBLE
    }

    /**
     * 刷新H5页面
     */
    override fun refresh() {
        // clearCache(true) also deletes the cached disk files, so the reload fetches everything
        // again.
        weView?.clearCache(true)
        weView?.reload()
    }

    /**
     * 销毁 WebView 及相关资源
     */
    override fun onDestroy() {
        // 销毁前统一切换回全屏
        setFull(true)
        // The observer is told before teardown, while the WebView and bridge still exist.
        messageCallback?.OnDestroy()
        super.onDestroy()
        weView?.clearHistory()
        // clearCache(false) empties only the in-memory cache and keeps the disk files, unlike
        // refresh.
        weView?.clearCache(false)
        // Loading a blank page stops the current page's scripts and media before the view is
        // destroyed.
        weView?.loadUrl("about:blank")
        // The WebView is removed from its parent before destroy(), as the platform wants, so the
        // layout no longer holds the destroyed view.
        val parent = weView?.parent as ViewGroup?
        if (parent != null) {
            parent.removeView(weView)
        }
        weView?.destroy()
        loadingAnim?.cancel()
        messageCallback = null
        weView = null
        bridge = null
        // The listener is cleared so the popup can no longer call back into this container, whose
        // bridge is now null.
        boardPop?.setWindowStateListener(null)
        boardPop = null
    }

    /**
     * 显示页面
     *
     * 显示页面默认显示系统底部导航栏
     */
    override fun show() {
        show(false)
    }

    /**
     * 自控整个页面底部导航栏是否显示
     *
     * @param hideNav 隐藏或显示虚拟底部导航栏 true 表示隐藏底部导航
     */
    override fun show(hideNav: Boolean) {
        // onStart reopens the keyboard popup each time the page is shown.
        onStart()
        // Hiding the bar only applies in full mode; setWindowAdaptation(false) then hides the bar
        // and records showNav = false.
        if (hideNav && isFull()) {
            setWindowAdaptation(!hideNav)
        }
        // 横屏时为导航栏留出系统 UI 的边距
        if (mActivity.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // The larger side inset is used on both sides so the bar stays centred; for example,
            // left 0 and right 88 give a padding of 88 on each side.
            val navPadding = Math.max(rect.left, rect.right)
            if (navPadding > 0) {
                navigationRl?.setPadding(navPadding, 0, navPadding, 0)
            }
        }
    }


    /**
     * 关闭页面
     */
    override fun hide() {
        // onStop closes the keyboard popup, and then the observer is notified.
        onStop()
        messageCallback?.let {
            it.OnHide()
        }
    }

    /**
     * 销毁页面
     */
    override fun destroy() {
        onDestroy()
    }

    /**
     * 停止加载页面
     */
    override fun stop() {
        weView?.stopLoading()
    }

    /**
     * 页面前进
     */
    override fun goForward() {
        if (weView?.canGoForward() == true) {
            weView?.goForward()
        }
    }

    /**
     * 页面后退
     */
    override fun goBack() {
        // A page that took over the back action gets "setBackAction" instead. Otherwise, with
        // canKeyGoBack on, the WebView steps back when isCanBack is set and history allows, and
        // the container is destroyed in every other case. With canKeyGoBack off, nothing happens.
        if (webBack) {
            send("setBackAction")
        } else {
            if (attributes.canKeyGoBack) {
                if (isCanBack) {
                    if(weView?.canGoBack() == true) {
                        weView?.goBack()
                    } else {
                        onDestroy()
                    }
                } else {
                    onDestroy()
                }
            }
        }
    }

    override fun getWebView(): WebView? = weView

    override fun getRootView(): ViewGroup? {
        return mRootView
    }

    override fun getIMessage(): IWebViewMessage? = messageCallback

    override fun getActivity(): Activity? {
        return mActivity
    }

    /**
     * Decides which progress indicator the caller toggles: the bar when loadProcess is set,
     * otherwise the spinning loading frame.
     */
    override fun getWebProgressView(): View? = if (attributes.loadProcess) process else loadingFl

    override fun setWebProgress(progress: Int) {
        // webProgress is stored even when the bar is not used, because showNavigation relies on
        // it.
        if(attributes.loadProcess) process?.progress = progress
        webProgress = progress
    }

    override fun getClose(): ImageView? {
        return closeIv
    }

    override fun getFull(): Boolean? = isFull

    override fun create() {}


    override fun load(url: String?) {

    }

    override fun getOri(): Int = webViewOri

    override fun setCanGoBack(back: Boolean) {
        isCanBack = back
    }

    override fun getWebViewRect(): Rect = rect


    override fun getBoardHeight(): Int = keyBoardHeight

    override fun setBackAction(back: Boolean) {
        webBack = back
    }

    override fun needECode(need: Boolean) {
    }

    override fun updateNav() {
        // The forward and back icons are swapped between their enabled and disabled drawables
        // according to the WebView's history.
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

    override fun setThemeColor(color: String) {
        this.backgroundColor = color
        navigationRl?.setBackgroundColor(SystemUIUtils.getColor(mActivity, this.backgroundColor))
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            process?.progressTintList =
                ColorStateList.valueOf(SystemUIUtils.getColor(mActivity, this.backgroundColor))
        }
        // The same colour string is applied to the bar, the progress tint and the root background,
        // so they stay consistent.
        setRootBackgroundColor(SystemUIUtils.getColor(mActivity, this.backgroundColor))
    }

    override fun updateAlbumMaxCount(count: Int) {
        weView?.updateMaxAlbum(count)
    }

    override fun send(data: String) {
        // After onDestroy clears the bridge, outgoing messages are silently dropped.
        if (bridge != null) {
            DhWebViewUtil.send(data, bridge!!, attributes)
        }
    }

    override fun onMessage(data: String) {
        // 以 JS 字符串字面量形式传入，避免特殊字符破坏脚本
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // On API 19 and later, evaluateJavascript runs the call and logs the script's return
            // value. Older versions fall back to a javascript: URL, which returns nothing. For
            // example, data a"b is passed as the literal "a\"b".
            weView?.evaluateJavascript("javascript:DhWebViewBridge.onMessage(${JSONObject.quote(data)})") { value -> LogWebUtils.d("onReceiveValue：$value") }
        } else {
            weView?.loadUrl("javascript:DhWebViewBridge.onMessage(${JSONObject.quote(data)})")
        }
    }


}
