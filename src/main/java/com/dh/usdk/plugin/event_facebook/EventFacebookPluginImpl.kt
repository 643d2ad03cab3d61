/*
 * Forwards analytics events to a FacebookEventPlugin that init creates from the current game
 * activity. The single shared instance comes from Holder, and constructing it registers the object
 * with LifecycleManager. init must run before eventDataUpLoad has any effect. Until then
 * facebookEventPlugin is null and uploads are skipped.
 */
package com.dh.usdk.plugin.event_facebook

import android.app.Activity
import com.dh.ulibrary.UsdkInfoManager
import com.dh.ulibrary.common.exception.InitException
import com.dh.usdk.core.internal.manager.LifecycleManager
import com.dh.usdk.core.internal.manager.LifecycleObserver
import com.dh.usdk.module.event.internal.interfaces.module.IEventTemplate
import com.dh.usdk.plugin.event_facebook.thirdapi.FacebookEventPlugin

class EventFacebookPluginImpl : LifecycleObserver(), IEventTemplate {
    /**
     * FacebookEvent plugin.
     */
    var facebookEventPlugin: FacebookEventPlugin? = null

    /**
     * Holder.holder is built the first time Holder is read. Its init block then registers the
     * instance with LifecycleManager, once per construction.
     */
    object Holder {
        val holder = EventFacebookPluginImpl()
    }

    /**
     * Plugin name.
     */
    lateinit var pluginName: String
        private set

    /**
     * The activity getter throws if no game activity is held. In that case neither the plugin
     * setup nor super.init is reached.
     */
    override fun init(success: () -> Unit, failed: (InitException) -> Unit) {
        this.facebookEventPlugin = FacebookEventPlugin()
        this.facebookEventPlugin!!.init(activity)
        super.init(success, failed)
    }

    override fun eventDataUpLoad(eventType: Int, key: String, eventInfo: String) {
        // Before init, or if init failed, this is a no-op and raises no error.
        facebookEventPlugin?.eventDataUpLoad(eventType, key, eventInfo)
    }
    

    override fun getPluginVersion(): String {
        return "1.4.3"
    }

    override fun getChannelVersion(): String {
        return "16.0.0"
    }

    /**
     * pluginName is lateinit, so reading it before this setter runs throws.
     */
    override fun setPluginName(pluginName: String) {
        this.pluginName = pluginName
    }
    

    /**
     * Get the activity instance.
     */
    private val activity: Activity
        get() = UsdkInfoManager.getInstance().gameActivity?.get()!!


    companion object {
        @JvmStatic
        val instance: EventFacebookPluginImpl = Holder.holder
    }

    init {
        LifecycleManager.getInstance().registerObserver(this)
    }

}
