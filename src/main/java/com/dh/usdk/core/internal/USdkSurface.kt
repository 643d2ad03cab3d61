/*
 * Acts as the single entry point between the host and the loaded modules: it builds the module
 * registry from the assets config, routes string-named calls to modules, merges JSON payloads into
 * the shared UsdkInfoManager maps and forwards the app and activity lifecycle callbacks to
 * LifecycleManager. attachBaseContext must run first, because it is the only path that fills
 * modules; calls made before it find no module and are reported as unsupported. Function names
 * take the form module_func, split at the first underscore, with the module part used as the
 * registry key. JSON merges accumulate in shared maps, so keys from earlier calls persist.
 */
package com.dh.usdk.core.internal

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.text.TextUtils
import android.view.KeyEvent
import com.dh.ulibrary.UsdkInfoManager
import com.dh.ulibrary.common.utils.CodeUtils
import com.dh.ulibrary.common.utils.CommonUtil
import com.dh.ulibrary.constants.StatusCode
import com.dh.ulibrary.internal.ParameterManager
import com.dh.ulibrary.internal.ParameterUtil
import com.dh.ulibrary.internal.log.LogUtils
import com.dh.ulibrary.model.ulog.ULogClient
import com.dh.usdk.core.internal.interfaces.callback.IInternalCallback
import com.dh.usdk.core.internal.interfaces.lifecycle.IActivityLifecycle
import com.dh.usdk.core.internal.interfaces.lifecycle.IAppLifecycle
import com.dh.usdk.core.internal.interfaces.module.IBaseFunc
import com.dh.usdk.core.internal.manager.LifecycleManager
import com.dh.usdk.core.internal.utils.UsdkClassLoader
import java.io.File
import java.lang.ref.WeakReference
import java.util.HashMap
import java.util.Locale
import org.json.JSONException
import org.json.JSONObject

class USdkSurface private constructor() : IAppLifecycle, IActivityLifecycle, IBaseFunc {

    companion object {
        /**
         * Used as a plain string, not a regular expression: contains, startsWith, endsWith and
         * split with a String delimiter all match it literally.
         */
        const val FUNC_NAME_REGEX = "_"
        const val MODULE_NAME = "module_name"
        const val FUNC_NAME = "func_name"
        const val USDK_SYSTEM = "usdk_System"

        /**
         * Holder defers construction until the first getInstance call, and JVM class
         * initialization makes that creation happen once even across threads.
         */
        @JvmStatic
        fun getInstance(): USdkSurface = Holder.holder
    }

    private object Holder {
        val holder = USdkSurface()
    }

    /**
     * Keyed by the config key exactly as written in the assets data, which may differ in case from
     * the name given to the class loader; filled only by loadModuleFromConfig.
     */
    val modules: MutableMap<String, BaseModule> = mutableMapOf()

    fun init(params: String) {
        val usdkInfoManager = UsdkInfoManager.getInstance()
        val initConfigs = usdkInfoManager.initConfigs
        try {
            val paramJson = JSONObject(params)
            val keys = paramJson.keys()
            while (keys.hasNext()) {
                val key = keys.next()
                val value = paramJson.get(key)
                initConfigs[key] = value
            }
        } catch (e: JSONException) {
            LogUtils.e("init json error", e)
        }
        // Runs even if params failed to parse, in which case initConfigs keeps its previous
        // contents; the outcome reaches listeners through ListenerNotifier.initFinished with
        // either the success code or the exception's code and message.
        LifecycleManager.getInstance().init({
            ListenerNotifier.getInstance().initFinished(StatusCode.CODE_SUCCEED, "all plugin init success")
        }) { exception ->
            ListenerNotifier.getInstance().initFinished(exception.code, exception.message)
        }
    }

    fun updateInitData(params: String) {
        try {
            val json = JSONObject(params)
            val keyIterator = json.keys()
            while (keyIterator.hasNext()) {
                val key = keyIterator.next()
                val value = json.opt(key) ?: continue
                UsdkInfoManager.getInstance().initConfigs[key] = value
            }
            // Sits inside the try, so LifecycleManager is notified only when the payload parsed; a
            // malformed string changes nothing and sends no update.
            LifecycleManager.getInstance().updateInitData()
        } catch (e: Exception) {
            LogUtils.e("updateInitData error", e)
        }
    }

    /**
     * A null funcName returns an empty string without logging or notifying listeners.
     */
    override fun callFunc(funcName: String?, params: String?): String? {
        return if (funcName != null) callFuncInternal(
            funcName,
            params,
            CallFuncType.CALL_FUNC
        ) else ""
    }

    override fun callFuncWithCallback(funcName: String?, params: String?) {
        if (funcName != null) {
            callFuncInternal(funcName, params, CallFuncType.CALL_FUNC_WITH_CALLBACK)
        }
    }

    enum class CallFuncType {
        CALL_FUNC, CALL_FUNC_WITH_CALLBACK
    }

    /**
     * Returns "" for malformed names, unknown modules and every callback-style call; only
     * CALL_FUNC passes back the module's own result, which may be null.
     */
    private fun callFuncInternal(
        funcName: String,
        params: String?,
        callFuncType: CallFuncType
    ): String? {
        val moduleAndFuncMap = getModuleAndFuncName(funcName)
        // Malformed names are only logged; unlike the unknown-module case below, no funcFinished
        // notification is sent.
        if (!moduleAndFuncMap.containsKey(MODULE_NAME) || !moduleAndFuncMap.containsKey(FUNC_NAME)) {
            LogUtils.e("funcName $funcName error")
            return ""
        }
        val moduleName = moduleAndFuncMap[MODULE_NAME]
        if (!modules.containsKey(moduleName)) {
            // Listeners receive the full original funcName, not the converted function part.
            ListenerNotifier.getInstance().funcFinished(
                funcName,
                StatusCode.CODE_FUNC_NOT_SUPPORT,
                "func $funcName does not support"
            )
            LogUtils.w("do not contain module $moduleName")
            return ""
        }
        when (callFuncType) {
            // The module receives only the converted function part, without the module prefix.
            CallFuncType.CALL_FUNC -> return modules[moduleName]?.callFunc(
                moduleAndFuncMap[FUNC_NAME],
                params
            )
            CallFuncType.CALL_FUNC_WITH_CALLBACK -> {
                modules[moduleName]?.callFuncWithCallback(moduleAndFuncMap[FUNC_NAME], params)
            }
        }
        return ""
    }

    /**
     * 根据  xxx_XXXX_XXX_XXX 获取模块名和方法名（这里的方法名已经转化为驼峰命名）
     * @param funcName String
     */
    private fun getModuleAndFuncName(funcName: String): Map<String, String> {
        val map = mutableMapOf<String, String>()
        // Rejections return an empty map, which callFuncInternal detects by the missing keys.
        if (!funcName.contains(FUNC_NAME_REGEX)) {
            LogUtils.e("funcName $funcName does not contain _")
            return map
        }
        if (funcName.startsWith(FUNC_NAME_REGEX) || funcName.endsWith(FUNC_NAME_REGEX)) {
            LogUtils.e("funcName $funcName can not start with _ or end with _")
            return map
        }
        // With limit 2 only the first underscore splits: "pay_do_order" gives module "pay" and the
        // remainder "do_order", which then goes through CodeUtils.lineToHump; "a__b" gives "a" and
        // "_b".
        val funcNames = funcName.split(FUNC_NAME_REGEX, limit = 2)
        map[MODULE_NAME] = funcNames[0]
        //通渠道方法转化为驼峰
        map[FUNC_NAME] = CodeUtils.lineToHump(funcNames[1])
        return map
    }

    /**
     * 从json配置文件中获取模块
     */
    private fun loadModuleFromConfig(context: Context) {
        // Loads the assets config into ParameterManager; the result is read back from there rather
        // than returned.
        ParameterUtil.loadAssetsData(context)
        val assetsData = ParameterManager.getInstance().assetsData
        if (assetsData == null) {
            LogUtils.e("do not find dhu_plugin" + File.separator + "dhu_channel.json")
            ULogClient.sendHighEvent(USDK_SYSTEM, "loadModuleFromConfig", "load failed")
            return
        }
        // A missing chPackName aborts loading before any module is created, but unlike a missing
        // file it sends no ULogClient event.
        if (CommonUtil.isNullOrEmpty(ParameterManager.getInstance().assetsData.chPackName)) {
            LogUtils.e("do not fin ch_pack_name in dhu_plugin" + File.separator + "dhu_channel.json")
            return
        }
        val moduleMap = assetsData.modules
        if (moduleMap != null) {
            // Each config key maps to a list of plugin entities; a key whose module is already
            // registered is not reloaded, so repeat calls reuse the existing instance.
            for ((key, value) in moduleMap) {
                if (!modules.containsKey(key)) {
                    val module: BaseModule? =
                        UsdkClassLoader.invokeModules(key.decapitalize(Locale.ROOT))
                    if (module != null) {
                        modules[key] = module
                        module.moduleName = key
                    }
                }
                // Runs for modules loaded earlier as well, so calling this again sends their
                // plugin entries to uploadPlugin again.
                modules[key]?.apply {
                    if (value != null) {
                        for (entity in value) {
                            this@apply.uploadPlugin(entity.pluginName, entity.pluginId)
                        }
                    }
                }
            }
        }
    }

    override fun attachBaseContext(context: Context) {
        // LogUtils is initialised before module loading, which logs on failure, and modules are
        // registered before LifecycleManager sees the context.
        LogUtils.init(context)
        loadModuleFromConfig(context)
        LifecycleManager.getInstance().attachBaseContext(context)
    }

    override fun appOnCreate(application: Application) {
        LifecycleManager.getInstance().appOnCreate(application)
    }

    override fun onConfigurationChanged(context: Context?, newConfig: Configuration?) {
        LifecycleManager.getInstance().onConfigurationChanged(context, newConfig)
    }

    override fun onTerminate(context: Context?) {
        LifecycleManager.getInstance().onTerminate(context)
    }

    override fun onCreate(activity: Activity) {
        val usdkInfoManager = UsdkInfoManager.getInstance()
        // Set before forwarding, so the activity is already in UsdkInfoManager when
        // LifecycleManager.onCreate runs, and the weak reference does not keep the activity from
        // being collected.
        usdkInfoManager.gameActivity = WeakReference(activity)
        LifecycleManager.getInstance().onCreate(activity)
    }

    override fun onDestroy() {
        LifecycleManager.getInstance().onDestroy()
    }

    override fun onPause() {
        LifecycleManager.getInstance().onPause()
    }

    override fun onStart() {
        LifecycleManager.getInstance().onStart()
    }

    override fun onRestart() {
        LifecycleManager.getInstance().onRestart()
    }

    override fun onResume() {
        LifecycleManager.getInstance().onResume()
    }

    override fun onStop() {
        LifecycleManager.getInstance().onStop()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        return LifecycleManager.getInstance().onKeyDown(keyCode, event)
    }

    override fun onNewIntent(intent: Intent?) {
        LifecycleManager.getInstance().onNewIntent(intent)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        LifecycleManager.getInstance().onActivityResult(requestCode, resultCode, data)
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String?>?,
        grantResults: IntArray?
    ) {
        LifecycleManager.getInstance()
            .onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    override fun onBackPressed() {
        LifecycleManager.getInstance().onBackPressed()
    }

    fun setConfigUrl(urls: String) {
        val urlsMap = createConfigUrls(urls)
        LifecycleManager.getInstance().setConfigUrl(urlsMap)
    }

    fun createRole(role: String) {
        val roleInfoMap = createRoleInfo(role)
        LifecycleManager.getInstance().createRole(roleInfoMap)
    }

    fun enterGame(role: String) {
        val roleInfoMap = createRoleInfo(role)
        LifecycleManager.getInstance().enterGame(roleInfoMap)
    }

    fun levelUp(role: String) {
        val roleInfoMap = createRoleInfo(role)
        LifecycleManager.getInstance().levelUp(roleInfoMap)
    }

    /**
     * Merges into the shared roleInfo map, so fields from earlier createRole, enterGame or levelUp
     * calls persist unless overwritten; the returned HashMap is a separate copy, so later merges
     * do not change a map already handed to LifecycleManager. Malformed JSON leaves roleInfo
     * unchanged and returns its current contents.
     */
    private fun createRoleInfo(info: String): Map<String, Any> {
        val roleInfo = UsdkInfoManager.getInstance().roleInfo
        try {
            val json = JSONObject(info)
            val keyIterator = json.keys()
            while (keyIterator.hasNext()) {
                val key = keyIterator.next()
                val value = json.opt(key) ?: continue
                roleInfo[key] = value
            }
        } catch (e: JSONException) {
            LogUtils.e("role info error", e)
        }
        return HashMap<String, Any>(roleInfo)
    }

    /**
     * Same merge-and-copy scheme as createRoleInfo, applied to the shared urlConfigs map.
     */
    private fun createConfigUrls(info: String): Map<String, Any> {
        val urlConfigs = UsdkInfoManager.getInstance().urlConfigs
        try {
            val json = JSONObject(info)
            val keyIterator = json.keys()
            while (keyIterator.hasNext()) {
                val key = keyIterator.next()
                val value = json.opt(key) ?: continue
                urlConfigs[key] = value
            }
        } catch (e: JSONException) {
            LogUtils.e("role info error", e)
        }
        return HashMap<String, Any>(urlConfigs)
    }

    /**
     * Returns null when no module is registered under moduleName; the name must match the config
     * key exactly, including case.
     */
    fun callInternalFuncName(moduleName: String, funcName: String, params: String): String? {
        return modules[moduleName]?.callInternalFuncName(funcName, params)
    }

    fun callInternalFuncNameWithCallback(
        moduleName: String = "",
        funcName: String,
        params: String = "",
        callback: IInternalCallback
    ) {
        // An empty moduleName sends the call to every registered module, each receiving the same
        // callback instance; a non-empty name that is not registered does nothing.
        if (TextUtils.isEmpty(moduleName)) {
            modules.forEach {
                it.value.callInternalFuncNameWithCallback(funcName, params, callback)
            }
        } else {
            modules[moduleName]?.callInternalFuncNameWithCallback(funcName, params, callback)
        }

    }

}
