/*
 * Singleton entry point for the game. Most public methods first send a high-priority event through
 * ULogClient and then pass the call unchanged to the USdkSurface singleton, which does the work.
 * Lifecycle callbacks send a "lifecycle" event carrying a fixed message, and game-facing calls
 * send a "gameCall" event with a JSON body of the call name and parameters. createRole, enterGame,
 * levelUp and onKeyDown forward without any event. Because the event is sent first, it is recorded
 * even if the forwarded call throws.
 */
package com.dh.usdk.core;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.dh.ulibrary.common.utils.CommonUtil;
import com.dh.ulibrary.internal.ParameterManager;
import com.dh.ulibrary.internal.data.DataUtils;
import com.dh.ulibrary.model.ulog.ULogClient;
import com.dh.usdk.core.internal.USdkSurface;
import com.dh.usdk.core.internal.interfaces.lifecycle.IActivityLifecycle;
import com.dh.usdk.core.internal.interfaces.lifecycle.IAppLifecycle;
import com.dh.usdk.core.internal.interfaces.module.IBaseFunc;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @描述 :用户端sdk sdk的具体接口类
 */
public class DhUSdk implements IAppLifecycle, IActivityLifecycle, IBaseFunc {


    private DhUSdk() {

    }

    /**
     * volatile so that the double-checked lock in getInstance publishes a fully built instance to
     * other threads.
     */
    private static volatile DhUSdk sdk;

    /**
     * The unlocked first check skips locking once the instance exists. The second check inside the
     * lock stops two threads that both saw null from each creating an instance.
     */
    public static DhUSdk getInstance() {
        if (sdk == null) {
            synchronized (DhUSdk.class) {
                if (sdk == null) {
                    sdk = new DhUSdk();
                }
            }
        }
        return sdk;
    }

    public void init(String config) {
        // The raw config string is logged as the params field before initialisation is handed to
        // USdkSurface.
        sendHighGameCallFuncEvent("init", config);
        USdkSurface.getInstance().init(config);
    }

    public void updateInitData(String data) {
        sendHighGameCallFuncEvent("updateInitData", data);
        USdkSurface.getInstance().updateInitData(data);
    }

    public void setConfigUrl(String data) {
        sendHighGameCallFuncEvent("setConfigUrl", data);
        USdkSurface.getInstance().setConfigUrl(data);
    }

    public void createRole(String params) {
        USdkSurface.getInstance().createRole(params);
    }

    public void enterGame(String roleInfo) {
        USdkSurface.getInstance().enterGame(roleInfo);
    }

    public void levelUp(String gameInfo) {
        USdkSurface.getInstance().levelUp(gameInfo);
    }

    @Override
    public void attachBaseContext(Context base) {
        sendHighLifecycleEvent("application attachBaseContext");
        USdkSurface.getInstance().attachBaseContext(base);
    }

    /**
     * 需要在游戏中主动调用的方法
     *
     * @param application 应用
     */
    @Override
    public void appOnCreate(Application application) {
        sendHighLifecycleEvent("application onCreate");
        USdkSurface.getInstance().appOnCreate(application);
    }

    @Override
    public void onConfigurationChanged(Context context, Configuration newConfig) {
        sendHighLifecycleEvent("application onConfigurationChanged");
        USdkSurface.getInstance().onConfigurationChanged(context, newConfig);
    }

    @Override
    public void onTerminate(Context context) {
        sendHighLifecycleEvent("application onTerminate");
        USdkSurface.getInstance().onTerminate(context);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returns USdkSurface's answer unchanged and, unlike the other callbacks here, sends no
        // event.
        return USdkSurface.getInstance().onKeyDown(keyCode, event);
    }

    @Override
    public void onCreate(Activity activity) {
        sendHighLifecycleEvent("onCreate");
        USdkSurface.getInstance().onCreate(activity);
    }

    @Override
    public void onDestroy() {
        sendHighLifecycleEvent("onDestroy");
        USdkSurface.getInstance().onDestroy();
    }


    @Override
    public void onPause() {
        sendHighLifecycleEvent("onPause");
        USdkSurface.getInstance().onPause();
    }

    @Override
    public void onStart() {
        sendHighLifecycleEvent("onStart");
        USdkSurface.getInstance().onStart();
    }

    @Override
    public void onRestart() {
        sendHighLifecycleEvent("onRestart");
        USdkSurface.getInstance().onRestart();
    }

    @Override
    public void onResume() {
        sendHighLifecycleEvent("onResume");
        USdkSurface.getInstance().onResume();
    }

    @Override
    public void onStop() {
        sendHighLifecycleEvent("onStop");
        USdkSurface.getInstance().onStop();
    }

    @Override
    public void onNewIntent(Intent intent) {
        sendHighLifecycleEvent("onNewIntent");
        USdkSurface.getInstance().onNewIntent(intent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        sendHighLifecycleEvent("onActivityResult");
        USdkSurface.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        sendHighLifecycleEvent("onRequestPermissionsResult");
        USdkSurface.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onBackPressed() {
        sendHighLifecycleEvent("onBackPressed");
        USdkSurface.getInstance().onBackPressed();
    }

    @Override
    public String callFunc(String funcName, String params) {
        // Only a call named exactly Push_getRegistration skips the event. Every other name is
        // logged, including null, since TextUtils.equals treats null as unequal to a non-null
        // string.
        if (!TextUtils.equals(funcName, "Push_getRegistration")) {
            sendHighGameCallFuncEvent("callFunction", "funcName = " + funcName + " , params = " + params);
        }
        return USdkSurface.getInstance().callFunc(funcName, params);
    }

    @Override
    public void callFuncWithCallback(String funcName, String params) {
        sendHighGameCallFuncEvent("callFuncWithCallback", "funcName = " + funcName + " , params = " + params);
        USdkSurface.getInstance().callFuncWithCallback(funcName, params);
    }

    public boolean isShowExitWindow() {
        // Reads the flag that ParameterManager holds under the key defined in DataUtils.
        Object obj = ParameterManager.getData(DataUtils.EXIT_WINDOW_INCLUDED);
        sendHighGameCallFuncEvent("isShowExitWindow", obj == null ? "" : obj.toString());
        // A missing value returns false and is logged as an empty string; otherwise the stored
        // value is returned as a Boolean.
        return obj != null && (Boolean) obj;
    }

    /* ******************* 增加 高优先级的生命周期 的打印 ****************************************************/

    private void sendHighLifecycleEvent(String msg) {
        // The value from CommonUtil.getUpFuncMessage goes in as the second argument, and the
        // lifecycle message goes in as the event body.
        String funcName = CommonUtil.getUpFuncMessage();
        ULogClient.sendHighEvent("lifecycle", funcName, msg);

    }

    /**
     * 增加对于game调用函数的手动打印
     *
     * @param funcName 函数名
     * @param params 参数
     */
    private void sendHighGameCallFuncEvent(String funcName, String params) {
        // If a put fails, the exception is only printed and the event is still sent with whatever
        // fields were added, so logging does not stop the forwarded call.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("func", funcName);
            jsonObject.put("params", params);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String msg = CommonUtil.getUpFuncMessage();
        // Example: callFunc("Pay", "{}") sends category gameCall with a body holding func
        // "callFunction" and params "funcName = Pay , params = {}". The func field names the
        // wrapper method, not the game's function.
        ULogClient.sendHighEvent("gameCall", msg, jsonObject.toString());
    }


}
