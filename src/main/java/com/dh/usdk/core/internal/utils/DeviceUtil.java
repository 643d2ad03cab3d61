/*
 * Gathers device, app and network facts for reports, mostly as strings, with "" when a value is
 * unknown. Ids stored by plugins are read through DataUtils or a shared preferences file. Ids the
 * platform no longer exposes return "" outright.
 */
package com.dh.usdk.core.internal.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import com.dh.ulibrary.internal.data.DataUtils;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

/**
 * 设备信息。Ids that only a third-party SDK can give come from where the plugins store them, else "".
 */
public class DeviceUtil {

    public static String getDeviceInfo(Context context) {
        // Joins model, OS and resolution with '|', e.g. "MODEL|Android 13|1080*2400".
        return getDeviceModel() + "|" + getOS() + "|" + getResolution(context);
    }

    public static boolean isEmulator(Context context) {
        return SimulatorUtil.isEmulator(context);
    }

    /**
     * Asks the review plugin (module Evaluate) to show the in-app review.
     */
    public static void evaluateApp() {
        com.dh.usdk.core.internal.USdkSurface.getInstance().callFunc("Evaluate_evaluateAPP", "");
    }

    public static String getBundleId(Context context) {
        return context.getPackageName();
    }

    public static String getPlatFrom() {
        return "android";
    }

    /**
     * The vendor-scoped id exists on iOS only.
     */
    public static String getIDfv() {
        return "";
    }

    public static String getDeviceIP(Context context) {
        try {
            // Returns the first non-loopback IPv4 address in interface enumeration order, which
            // may belong to a mobile or VPN interface. IPv6 addresses are skipped, and any
            // failure, including having no interfaces, gives "".
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(ni.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception ignored) {
        }
        return "";
    }

    public static String getResolution(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // Pixel width comes first, so the value follows the current orientation: a portrait phone
        // gives e.g. "1080*2400", landscape "2400*1080".
        return dm.widthPixels + "*" + dm.heightPixels;
    }

    public static String getAppVersionName(Context context) {
        try {
            // versionName can itself be null when the manifest sets none.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static String getOS() {
        return "Android " + Build.VERSION.RELEASE;
    }

    public static String getDeviceName() {
        return Build.DEVICE;
    }

    public static String getDeviceModel() {
        return Build.MODEL;
    }

    /**
     * The push token the firebase plugin keeps.
     */
    public static String getGoogleDeviceToken(Context context) {
        // Reads the token from the private preferences file usp_third; gives "" until a value has
        // been stored.
        return context.getSharedPreferences("usp_third", Context.MODE_PRIVATE).getString("firebase_token", "");
    }

    public static String getNetOperator(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // Carrier name, or "" when there is no telephony service.
        return tm == null ? "" : tm.getNetworkOperatorName();
    }

    /**
     * -1 no network, 1 wifi, 2 mobile, 3 ethernet, 0 other.
     */
    public static int getNetworkType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, or one the system no longer knows, the capabilities are null and
        // -1 is returned.
        NetworkCapabilities caps = cm.getNetworkCapabilities(cm.getActiveNetwork());
        if (caps == null) {
            return -1;
        }
        // Wi-Fi is tested first, so a network with both Wi-Fi and cellular transports reports 1.
        if (caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
            return 1;
        }
        if (caps.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
            return 2;
        }
        return caps.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) ? 3 : 0;
    }

    /**
     * Apps cannot read the IMEI since Android 10.
     */
    public static String getIMEI(Context context) {
        return "";
    }

    @SuppressLint("HardwareIds")
    public static String getAndroidId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    public static String getCountry(Context context) {
        // Country of the first configured locale; a locale with no region, such as plain "en",
        // gives "".
        return context.getResources().getConfiguration().getLocales().get(0).getCountry();
    }

    public static String getGoogleAdvertisingID(Context context) {
        return valueOf(DataUtils.GOOGLE_ADVERSTRING_ID);
    }

    public static String getAppflyerID() {
        return valueOf(DataUtils.APPFLYER_ID);
    }

    /**
     * The advertising id AppsFlyer attributes with: the Google one.
     */
    public static String getAppflyerADID() {
        // Reads the same stored key as getGoogleAdvertisingID.
        return valueOf(DataUtils.GOOGLE_ADVERSTRING_ID);
    }

    /**
     * Device id for guest accounts: the ANDROID_ID once the activity is known, else "".
     */
    public static String getShuMeiDroidHangID() {
        try {
            // If getActivity returns null, getAndroidId throws NullPointerException on the null
            // context, and that becomes "".
            return getAndroidId(com.dh.ulibrary.UsdkInfoManager.getInstance().getActivity());
        } catch (NullPointerException e) {
            return "";
        }
    }

    public static String getOAId() {
        return valueOf(DataUtils.OAID);
    }

    /**
     * Apps get a fixed placeholder MAC since Android 6, so none is reported.
     */
    public static String getMacAddress(Context context) {
        return "";
    }

    private static String valueOf(String key) {
        // Stored values may be of any type; toString gives their text, and a null value gives "".
        Object value = DataUtils.getValue(key);
        return value == null ? "" : value.toString();
    }
}
