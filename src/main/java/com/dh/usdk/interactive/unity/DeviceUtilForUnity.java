/*
 * Exposes device, app, storage, clipboard, network and language queries to Unity as static methods
 * that mostly forward to shared utility classes. Methods that need a context pass the Activity
 * stored by Init, so Init should run before they are called. callFunc and callFuncWithCallback let
 * Unity name one of these methods by a string prefixed "Utils_" and invoke it reflectively on this
 * same class through UsdkClassLoader, with an optional single string argument. deepLinkUri hands
 * out a stored deep link and then clears its persisted copy.
 */
package com.dh.usdk.interactive.unity;

import android.app.Activity;
import android.text.TextUtils;

import com.dh.ulibrary.UsdkInfoManager;
import com.dh.ulibrary.common.utils.NetStatusUtil;
import com.dh.ulibrary.common.utils.SharedPreferencesUtils;
import com.dh.ulibrary.common.utils.SystemFuncUtils;
import com.dh.ulibrary.internal.ParameterManager;
import com.dh.ulibrary.internal.data.DataUtils;
import com.dh.ulibrary.internal.log.LogUtils;
import com.dh.usdk.core.internal.utils.DeviceUtil;
import com.dh.usdk.core.internal.utils.UsdkClassLoader;

/**
 * unity调用Utils模块相关的方法的代理类
 *
 */
public class DeviceUtilForUnity implements NativeForUnity {

    private static final String TAG = "dhu_DeviceUtilForUnity";
    /**
     * The module name matches the "Utils_" prefix that callFunc and callFuncWithCallback strip
     * from incoming function names, though those methods use the literal prefix rather than this
     * constant.
     */
    public static final String MODULE_NAME = "Utils";
    /**
     * Shared by every context-based method below; it stays null until Init sets it, and each call
     * replaces it.
     */
    private static Activity currentActivity;

    public static void Init(Activity activity) {
        currentActivity = activity;
    }

    @SuppressWarnings("unused")
    public static String getDeviceInfo() {
        LogUtils.d(TAG, "getDeviceInfo");

        return DeviceUtil.getDeviceInfo(currentActivity);
    }

    @SuppressWarnings("unused")
    public static String isEmulator() {
        // Appending "" turns the result into its text form, so Unity receives a string rather than
        // a primitive.
        return DeviceUtil.isEmulator(currentActivity) + "";
    }

    @SuppressWarnings("unused")
    public static void evaluateApp() {
        DeviceUtil.evaluateApp();
    }

    @SuppressWarnings("unused")
    public static String getPackName(){
        LogUtils.d(TAG, "getPackName");
        return DeviceUtil.getBundleId(currentActivity);
    }

    @SuppressWarnings("unused")
    public static String getPlatFrom() {
        return DeviceUtil.getPlatFrom();
    }

    @SuppressWarnings("unused")
    public static String getIDfv() {
        return DeviceUtil.getIDfv();
    }

    @SuppressWarnings("unused")
    public static String getDeviceIP() {
        return DeviceUtil.getDeviceIP(currentActivity);
    }

    @SuppressWarnings("unused")
    public static String getResolution() {
        return DeviceUtil.getResolution(currentActivity);
    }

    @SuppressWarnings("unused")
    public static String getAppVersionName() {
        return DeviceUtil.getAppVersionName(currentActivity);
    }

    @SuppressWarnings("unused")
    public static String getOS() {
        return DeviceUtil.getOS();
    }

    @SuppressWarnings("unused")
    public static String getDeviceName() {
        return DeviceUtil.getDeviceName();
    }

    @SuppressWarnings("unused")
    public static String getDeviceModel() {
        return DeviceUtil.getDeviceModel();
    }

    @SuppressWarnings("unused")
    public static String getGoogleDeviceToken() {
        return DeviceUtil.getGoogleDeviceToken(currentActivity);
    }

    @SuppressWarnings("unused")
    public static String getNetOperator() {
        return DeviceUtil.getNetOperator(currentActivity);
    }

    @SuppressWarnings("unused")
    public static int getNetworkType() {
        return DeviceUtil.getNetworkType(currentActivity);
    }

    @SuppressWarnings("unused")
    public static String getIMEI() {
        return DeviceUtil.getIMEI(currentActivity);
    }

    @SuppressWarnings("unused")
    public static String getAndroidId() {
        return DeviceUtil.getAndroidId(currentActivity);
    }

    @SuppressWarnings("unused")
    public static String getCountry() {
        return DeviceUtil.getCountry(currentActivity);
    }

    @SuppressWarnings("unused")
    public static String getGoogleAdvertisingID() {
        return DeviceUtil.getGoogleAdvertisingID(currentActivity);
    }

    @SuppressWarnings("unused")
    public static String getAppflyerID() {
        return DeviceUtil.getAppflyerID();
    }

    @SuppressWarnings("unused")
    public static String getAppflyerADID() {
        return DeviceUtil.getAppflyerADID();
    }

    @SuppressWarnings("unused")
    public static String getShuMeiDroidHangID() {
        return DeviceUtil.getShuMeiDroidHangID();
    }

    @SuppressWarnings("unused")
    public static String getOAId() {
        return DeviceUtil.getOAId();
    }

    @SuppressWarnings("unused")
    public static String getMacAddress() {
        return DeviceUtil.getMacAddress(currentActivity);
    }

    @SuppressWarnings("unused")
    public static long getTotalSpace(String path) {
        // The path is passed through unchanged, so the caller chooses which storage volume is
        // measured.
        return SystemFuncUtils.getStorageTotalSpace(path);
    }

    @SuppressWarnings("unused")
    public static long getAvaiableSpace(String path) {
        return SystemFuncUtils.getStorageAvaiableSpace(path);
    }
    @SuppressWarnings("unused")
    public static int nativeActivityStartFlag() {
        // The stored value must be present and hold an Integer, because the cast and the unboxing
        // to int both depend on it.
        return (Integer) ParameterManager.getData("intent_activity_flag");
    }
    @SuppressWarnings("unused")
    public static void setContentToClipboard(String string) {
        SystemFuncUtils.setContentToClipboard(currentActivity, string);
    }
    @SuppressWarnings("unused")
    public static String getContentFromClipboard() {
        return SystemFuncUtils.getContentFromClipboard(currentActivity);
    }
    @SuppressWarnings("unused")
    public static String getUsdkId() {
        return UsdkInfoManager.getInstance().getUsdkId();
    }

    @SuppressWarnings("unused")
    public static String callFunc(String funcName,String params) {
        // Splitting "Utils_getOS" gives ["", "getOS"], so index 1 is the method name; a name
        // without the prefix has no second element, and this line then throws.
        String name = funcName.split("Utils_")[1];
        Object result;
        // Empty or null params select the no-argument lookup, so the target must take no
        // parameters; otherwise the whole params string is passed as one String argument, as
        // getTotalSpace(String) expects.
        if(TextUtils.isEmpty(params))
        {
            result = UsdkClassLoader.INSTANCE.invokeStaticFuncByClassName(
                    DeviceUtilForUnity.class.getName(), name);
        }else{
            result = UsdkClassLoader.INSTANCE.invokeStaticFuncByClassName(
                    DeviceUtilForUnity.class.getName(),name,params);
        }
        LogUtils.d("result " + result);
        // A null result, from a void target or a null return, reaches Unity as "" so the caller
        // always gets a non-null string; a number reaches it as its text.
        if(result == null){
            result = "";
        }
        return result.toString();
    }

    @SuppressWarnings("unused")
    public static void callFuncWithCallback(String funcName,String params) {
        // Uses the same name parsing as callFunc but discards the return value, so it fits targets
        // such as evaluateApp or setContentToClipboard whose effect matters rather than their
        // result.
        String name = funcName.split("Utils_")[1];
        if(TextUtils.isEmpty(params))
        {
            UsdkClassLoader.INSTANCE.invokeStaticFuncByClassName(
                    DeviceUtilForUnity.class.getName(), name);
        }else{
            UsdkClassLoader.INSTANCE.invokeStaticFuncByClassName(
                    DeviceUtilForUnity.class.getName(),name,params);
        }
    }

    @SuppressWarnings("unused")
    public static String getSystemLanguage() {
        return SystemFuncUtils.getSystemLanguage(currentActivity);
    }

    @SuppressWarnings("unused")
    public static String getLanguage() {
        return SystemFuncUtils.getLanguage(currentActivity);
    }

    @SuppressWarnings("unused")
    public static String netSignal() {
        return NetStatusUtil.INSTANCE.getSignal();
    }

    @SuppressWarnings("unused")
    public static String deepLinkUri() {
        String result;
        // A value held in DataUtils takes precedence; the SharedPreferences copy is read only when
        // DataUtils has nothing under this key.
        if(DataUtils.getValue("deeplink_uri") != null) {
            result = DataUtils.getValue("deeplink_uri").toString();
        } else {
            // Reads through UsdkInfoManager's activity, not the currentActivity field, so this
            // path does not depend on Init having run.
            result = SharedPreferencesUtils.getUString(UsdkInfoManager.getInstance().getActivity(),"deeplink_uri");
        }
        // Only the persisted copy is overwritten with an empty string, so a later call no longer
        // finds it there; a value still held in DataUtils is left untouched and is returned again.
        SharedPreferencesUtils.putUString(UsdkInfoManager.getInstance().getActivity(),"deeplink_uri","");
        return result;
    }

}
