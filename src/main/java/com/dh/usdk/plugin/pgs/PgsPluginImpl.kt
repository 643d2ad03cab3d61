/*
 * Connects the host SDK's login and achievement templates to Google Play Games Services through
 * one shared instance, which the nested Holder object creates. appOnCreate initializes the Play
 * Games SDK. init builds the sign-in client and quietly caches player data. login signs in, then
 * getPgsTokenInternal checks authentication and requests a server-side access code, and
 * getPgsPlayerMsg reads the current player; results go to DataUtils and LoginCallback.
 * gamesSignInClient is assigned only in init and login, so one of them must run before any token
 * request. Achievement calls parse JSON params and report through AchievementCallback.
 */
package com.dh.usdk.plugin.pgs

import android.app.Activity
import android.app.Application
import android.content.Intent
import com.dh.ulibrary.UsdkInfoManager
import com.dh.ulibrary.common.exception.InitException
import com.dh.ulibrary.common.utils.MetaDataUtils
import com.dh.ulibrary.internal.data.DataUtils
import com.dh.usdk.core.internal.manager.LifecycleManager
import com.dh.usdk.core.internal.manager.LifecycleObserver
import com.dh.usdk.module.achievement.interfaces.IAchievementTemplate
import com.dh.usdk.module.achievement.internal.AchievementCallback
import com.dh.usdk.module.login.internal.LoginCallback
import com.dh.usdk.module.login.internal.interfaces.module.ILoginTemplate
import com.dh.usdk.module.login.internal.utils.ULogUtils
import com.google.android.gms.games.GamesSignInClient
import com.google.android.gms.games.PlayGames
import com.google.android.gms.games.PlayGamesSdk
import com.google.android.gms.games.Player
import com.safedk.android.utils.Logger
import org.json.JSONException
import org.json.JSONObject

/**
 * pgs 插件实现
 */
class PgsPluginImpl : LifecycleObserver(), ILoginTemplate, IAchievementTemplate {

    /**
     * 插件名称
     */
    private lateinit var pluginName: String

    /**
     * Google Play 游戏中心 的 游戏登录 客户端
     */
    private lateinit var gamesSignInClient: GamesSignInClient

    /**
     * 当前的需要的 Activity
     */
    private val activity: Activity get() = UsdkInfoManager.getInstance().activity

    /**
     * token 请求结果，code：0 成功，1 取消，2 未认证，-1 失败
     */
    class Message(var code: Int = 0, var message: String = "")

    /**
     * pgs 插件静态常亮 统一放在 companion object 中
     * [THIRD_PLAT_NAME] pgs 三方平台 名称
     * [GAME_SERVICES_CLIENT_ID] meta-data 中 谷歌游戏 id name
     * [KEY_STEPS] 用于参数传递时的 key
     * [KEY_ACHIEVEMENT_ID] 用于参数传递时的 key
     */
    companion object {
        /**
         * Passed as the platform name to loginSuccessWithVerify.
         */
        const val THIRD_PLAT_NAME = "pgs"
        /**
         * Meta-data key whose value becomes the server client id given to requestServerSideAccess.
         */
        const val GAME_SERVICES_CLIENT_ID = "game_services_client_id"

        /**
         * Missing or non-numeric steps fall back to 1 in increment.
         */
        private const val KEY_STEPS = "steps"
        private const val KEY_ACHIEVEMENT_ID = "achievement_id"
        /**
         * Request code used when the achievements UI is started for a result.
         */
        private const val RC_ACHIEVEMENT_UI = 9003

        /**
         * Reading Holder.holder constructs the instance, and its init block then registers with
         * LifecycleManager, so registration happens once.
         */
        private val instance = Holder.holder

        @JvmStatic
        fun getInstance(): PgsPluginImpl {
            return instance
        }

        /**
         * Logs, then starts the intent for a result; a null intent returns without starting
         * anything.
         */
        @JvmStatic
        fun safedk_Activity_startActivityForResult_206f42f0b65887e835d87ee52d14d221(
            activity: Activity,
            intent: Intent?,
            requestCode: Int
        ) {
            Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Activity;->startActivityForResult(Landroid/content/Intent;I)V")
            if (intent == null) {
                return
            }
            activity.startActivityForResult(intent, requestCode)
        }
    }

    init {
        // 注册生命周期观察者
        LifecycleManager.getInstance().registerObserver(this)
    }


    /**
     * 本质为 实现类 代码块中封装的单例，单例拆分开暴露出来
     */
    object Holder {
        val holder = PgsPluginImpl()
    }


    /**
     * [isLoginByType] 返回 true
     * [hasExitWindow] 返回 false
     * [getChannelVersion] 接入第三方的版本号
     * [getPluginVersion] 脚手架的版本号
     *
     */

    override fun setPluginName(pluginName: String) {
        // pluginName is lateinit, so getPluginName and therefore sendLog throw
        // UninitializedPropertyAccessException until this has been called.
        this.pluginName = pluginName
    }

    fun getPluginName(): String {
        return this.pluginName
    }

    override fun appOnCreate(application: Application) {
        super.appOnCreate(application)
        // Runs at application creation, before init or login ask PlayGames for clients.
        PlayGamesSdk.initialize(application)
    }

    override fun init(success: () -> Unit, failed: (InitException) -> Unit) {
        super.init(success, failed)
        // Builds the client from the current activity, then tries to cache player data without
        // reporting anything to LoginCallback.
        gamesSignInClient = PlayGames.getGamesSignInClient(activity)
        savePlayerMsg()
    }

    private fun savePlayerMsg() {
        getPgsTokenInternal {
            // Only code 0 acts; canceled, unauthenticated or failed results leave previously
            // stored values untouched.
            when (it.code) {
                0 -> {
                    getPgsPlayerMsg { playerName, playerId ->
                        if (playerId != "") {
                            DataUtils.putValue("PGS_PLAYER_NAME", playerName)
                            DataUtils.putValue("PGS_PLAYER_ID", playerId)
                            DataUtils.putValue("PGS_PLAYER_TOKEN", it.message)
                        }
                    }
                }


            }
        }
    }


    override fun isLoginByType(): Boolean {
        return true
    }

    override fun hasExitWindow(): Boolean {
        return false
    }

    override fun getChannelVersion(): String {
        return "21.0.0"
    }

    override fun getPluginVersion(): String {
        return "1.4.4"
    }


    /**
     * 登录后获取 token 与玩家信息，并回调登录结果
     */
    override fun login(params: String) {
        // 登录
        gamesSignInClient = PlayGames.getGamesSignInClient(activity)
        // The listener runs whether or not signIn succeeded; the outcome is settled by the
        // authentication check inside getPgsTokenInternal.
        gamesSignInClient.signIn().addOnCompleteListener {
        // 获取 token
        getPgsTokenInternal {
            // Code 0 leads to the player lookup, codes 1 (canceled) and 2 (not authenticated) are
            // both reported as a cancel, and -1 is a failure.
            when (it.code) {
                0 -> {
                    // 获取玩家信息
                    getPgsPlayerMsg { playerName, playerId ->
                        if (playerId == "") {
                            // An empty playerId is the marker getPgsPlayerMsg uses for a missing
                            // task or player.
                            LoginCallback.loginFailed(msg = "playerId is null")
                        } else {
                            DataUtils.putValue("PGS_PLAYER_NAME", playerName)
                            DataUtils.putValue("PGS_PLAYER_ID", playerId)
                            // it.message here holds the server auth code from
                            // requestServerSideAccess.
                            DataUtils.putValue("PGS_PLAYER_TOKEN", it.message)
                            LoginCallback.loginSuccessWithVerify(THIRD_PLAT_NAME, playerName, playerId, it.message)
                        }

                    }
                }
                1 -> LoginCallback.loginCancel(it.message)
                2 -> LoginCallback.loginCancel(it.message)
                else -> LoginCallback.loginFailed(msg = it.message)
            }
        }
        }
    }

    /**
     * 获取 play 玩家 的 名称和 play id
     */
    private fun getPgsPlayerMsg(callback: (String, String) -> Unit) {
        // Each completion calls the callback once, either with name and id or with two empty
        // strings.
        PlayGames.getPlayersClient(activity)
            .currentPlayer
            .addOnCompleteListener { task ->
                if (task == null) {
                    callback("","")
                    return@addOnCompleteListener
                }
                // A failed lookup has no result to read and counts as no player.
                val result: Player? = if (task.isSuccessful) task.result else null
                // A successful task can still carry no player, which is treated like a failed
                // lookup.
                if (result == null) {
                    callback("","")
                    return@addOnCompleteListener
                }
                val displayPlayerName = result.displayName
                val playerIdStr = result.playerId
                callback(displayPlayerName, playerIdStr)
            }
    }

    /**
     * 已认证时请求服务端访问授权码，结果通过 [Message] 回调
     */
    private fun getPgsTokenInternal(callback: (Message) -> Unit) {
        // The check counts as authenticated only when the task succeeded and its result reports
        // true; a failed check becomes code 2.
        gamesSignInClient.isAuthenticated.addOnCompleteListener { isAuthenticatedTask ->
            val isAuthenticated = isAuthenticatedTask.isSuccessful && isAuthenticatedTask.result.isAuthenticated
            if (isAuthenticated) {
                // 获取 Google Play 游戏中心中的 客户端 id
                val gameServicesClientId = MetaDataUtils.getValue(activity, GAME_SERVICES_CLIENT_ID)
                // true is the forceRefreshToken flag, so exchanging the returned code also yields
                // a refresh token.
                gamesSignInClient.requestServerSideAccess(gameServicesClientId, true).addOnCompleteListener { task ->
                    val message: Message = try {
                        if (task.isSuccessful) {
                            // task.result is the server auth code string, carried in the message
                            // field.
                            Message(0, task.result)
                        } else {
                            // Reading result on a task that did not succeed throws, so a failure
                            // gets the -1 message from the exception text in the catch below.
                            if (task.isCanceled) Message(1, "requestServerSideAccess canceled")
                            else Message(-1, task.result)
                        }
                    } catch (e: Exception) {
                        // e.message may be null, in which case the message becomes the text
                        // "null".
                        Message(-1, e.message.toString())
                    }
                    callback(message)
                }
            } else {
                // Not authenticated skips the code request entirely.
                callback(Message(2, "isAuthenticated not"))
            }
        }
    }


    /**************************************************************************************************************/

    override fun logout() {
        // Reports success without calling any Play Games API and without clearing the PGS values
        // stored in DataUtils.
        LoginCallback.logoutSuccess("pgs logout success")
    }

    /**
     * Nothing to do, consistent with hasExitWindow returning false.
     */
    override fun exit() {
    }

    /**********************************************成就***************************************************************/

    override fun increment(params: String?) {
        sendLog("increment params: $params")

        // Null or malformed params give null and a missing key gives "", so both are caught by the
        // empty check.
        val achievementId = parseAchievementId(params)
        if (achievementId.isNullOrEmpty()) {
            sendLog("increment failed: achievement_id is empty")
            AchievementCallback.funcCallbackFinished("increment", -1, "achievement_id is empty")
            return
        }

        // For {"achievement_id":"a","steps":3} steps is 3; without a steps key it is 1. Because
        // parseAchievementId already parsed the same text, the catch is only a fallback.
        val steps = try {
            JSONObject(params ?: "").optInt(KEY_STEPS, 1)
        } catch (e: JSONException) {
            1
        }

        // Fire-and-forget: success is reported right after the call is issued, not when Play Games
        // finishes the increment.
        PlayGames.getAchievementsClient(activity)
            .increment(achievementId, steps)

        sendLog("increment achievementId: $achievementId steps: $steps")
        AchievementCallback.funcCallbackFinished("increment", 0, "increment success")
    }

    override fun unlock(params: String?) {
        sendLog("unlock params: $params")

        val achievementId = parseAchievementId(params)
        if (achievementId.isNullOrEmpty()) {
            sendLog("unlock failed: achievement_id is empty")
            AchievementCallback.funcCallbackFinished("unlock", -1, "achievement_id is empty")
            return
        }

        // As with increment, the unlock result is not awaited before success is reported.
        PlayGames.getAchievementsClient(activity)
            .unlock(achievementId)

        sendLog("unlock achievementId: $achievementId")
        AchievementCallback.funcCallbackFinished("unlock", 0, "unlock success")
    }

    override fun show(params: String?) {
        sendLog("show achievements")

        // On success only the UI is launched and no callback is sent; only failure reports to
        // AchievementCallback with code -1.
        PlayGames.getAchievementsClient(activity)
            .achievementsIntent
            .addOnSuccessListener { intent: Intent ->
                safedk_Activity_startActivityForResult_206f42f0b65887e835d87ee52d14d221(activity, intent, RC_ACHIEVEMENT_UI)
            }
            .addOnFailureListener { e: Exception ->
                sendLog("show achievements failed: ${e.message}")
                AchievementCallback.funcCallbackFinished("show", -1, e.message ?: "unknown error")
            }
    }

    private fun parseAchievementId(params: String?): String? {
        return try {
            // JSONObject("") throws, so null params end in the catch and return null; optString
            // returns "" when the key is absent.
            JSONObject(params ?: "").optString(KEY_ACHIEVEMENT_ID)
        } catch (e: JSONException) {
            null
        }
    }

    private fun sendLog(message: String) {
        // Tags each log line with the plugin name, which must already be set.
        ULogUtils.sendLog(getPluginName(), this, message)
    }
}
