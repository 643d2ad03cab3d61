/*
 * Static checks that each give a guess whether the app runs on an emulator rather than a phone.
 * The signs they use are a missing light sensor, build property strings matching known emulator
 * markers, qemu device paths that exist, battery readings of zero or below, and cpuinfo text
 * naming intel or amd. isEmulator chooses by API level: on R and above it relies only on the
 * cpuinfo text that readCpuInfo gets from a child cat process, and below R it tests build strings,
 * the network operator name and whether a dial intent resolves. The methods share only the fixed
 * path list, so they can be called in any order.
 */
package com.dh.usdk.core.internal.utils;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.dh.ulibrary.internal.log.LogUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Scanner;

public class SimulatorUtil
{
    /**
     * Paths tested by checkPipes; the first one that exists makes the result true.
     */
    private static String[] known_pipes = { "/dev/socket/qemud", "/dev/qemu_pipe" };

    /**
     * 设备是否有光传感器
     *
     * @param context 上下文
     * @return 没有（true）、有（false）
     */
    public static Boolean notHasLightSensorManager(Context context)
    {
        // 1.Instantiate the SensorManager
        SensorManager sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        // 2.Instantiate the Sensor by using the type TYPE_LIGHT
        Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_LIGHT);
        if (sensor == null)
        {
            //sensor is not available on the device
            return true;
        }
        return false;
    }

    /**
     * True when any marker matches. Fingerprint tests ignore case after toLowerCase, while model
     * and manufacturer tests are case-sensitive, and the generic brand test also needs the device
     * name to start with generic. isEmulator repeats the same list below API R.
     */
    public static boolean isFeatures()
    {
        return Build.FINGERPRINT.startsWith("generic")
                || Build.FINGERPRINT.toLowerCase().contains("vbox")
                || Build.FINGERPRINT.toLowerCase().contains("test-keys")
                || Build.MODEL.contains("google_sdk")
                || Build.MODEL.contains("Emulator")
                || Build.MODEL.contains("Android SDK built for x86")
                || Build.MANUFACTURER.contains("Genymotion")
                || (Build.BRAND.startsWith("generic") && Build.DEVICE.startsWith("generic"))
                || "google_sdk".equals(Build.PRODUCT);
    }

    public static boolean checkPipes()
    {
        // Stops at the first existing path, so the second path is only looked at when the first is
        // absent.
        for (int i = 0; i < known_pipes.length; i++)
        {
            String pipe = known_pipes[i];
            File qemu_socket = new File(pipe);
            if (qemu_socket.exists())
            {
                Log.v("Result:", "Find pipes!");
                return true;
            }
        }
        Log.i("Result:", "Not Find pipes!");
        return false;
    }

    /**
     * Returns true as soon as one test fires: a battery temperature or voltage of zero or less, or
     * any /proc/cpuinfo line containing intel or amd. A null context skips the battery test and
     * goes straight to cpuinfo.
     */
    public static boolean isSimulator(Context context)
    {
        Scanner scanner = null;
        if(context != null){
            IntentFilter ifilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
            // A null receiver with the sticky ACTION_BATTERY_CHANGED filter returns the last
            // battery broadcast without keeping a receiver registered. The -1 defaults mean a
            // missing extra also counts, e.g. no temperature extra gives -1 and so true.
            Intent batteryStatus = context.registerReceiver(null, ifilter);
            //电池温度
            int temperature = batteryStatus.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, -1);
            //电池电压
            int voltage = batteryStatus.getIntExtra(BatteryManager.EXTRA_VOLTAGE, -1);

            if( temperature<=0 || voltage<=0) {
                return true;
            }
        }

        // If the file cannot be opened, scanner stays null and the method falls through to false.
        try {
            scanner = new Scanner(new File("/proc/cpuinfo"));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            LogUtils.d("获取cpu信息异常：var4", e.toString());
        }

        if (scanner != null) {
            while (scanner.hasNextLine()) {
                String cpuInfoA = scanner.nextLine();
                LogUtils.d("Emulator:","cpuInfoA:" + cpuInfoA);
                // Each line is lowercased before matching, so "Intel" or "AMD" also hit; the
                // scanner is closed before the early return.
                if(cpuInfoA.toLowerCase().contains("intel") || cpuInfoA.toLowerCase().contains("amd")){
                    scanner.close();
                    return true;
                }
            }
            scanner.close();
        }
        return false;
    }



    /**
     * Every exception is caught and the current flag is returned. On R and above the result is
     * false unless the cpuinfo text matches.
     */
    public static boolean isEmulator(Context context) {
        boolean isEmulator=false;
        try{
            LogUtils.d("Emulator:","Build.VERSION.SDK_INT = " + Build.VERSION.SDK_INT);
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.R){
                if(checkIsNotRealPhone()){
                    return true;
                }
            }else{
                Intent localIntent = new Intent();
                // The tel: intent is only resolved to see whether any activity handles dialing; it
                // is never started. With no handler, hasDialer is false and the device is counted
                // as an emulator below.
                localIntent.setData(Uri.parse("tel:" + "123456"));
                localIntent.setAction(Intent.ACTION_DIAL);
                boolean hasDialer = localIntent.resolveActivity(context.getPackageManager())!=null;

                //是否有打电话功能，模拟器没有
                String fingerprint = Build.FINGERPRINT;
                if (fingerprint.startsWith("generic")
                        || fingerprint.toLowerCase().contains("vbox")
                        || fingerprint.toLowerCase().contains("test-keys")
                        || Build.MODEL.contains("google_sdk")
                        || Build.MODEL.contains("Emulator")
                        || Build.MODEL.contains("Android SDK built for x86")
                        || Build.MANUFACTURER.contains("Genymotion")
                        || (Build.BRAND.startsWith("generic") && Build.DEVICE.startsWith("generic"))
                        || "google_sdk".equals(Build.PRODUCT))
                {
                    isEmulator = true;
                }else if(("android".equals(((TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE)).getNetworkOperatorName().toLowerCase()))||!hasDialer) {
                    isEmulator = true;
                } else {
                    isEmulator = false;
                }
            }
        }catch (Exception e){ }

        return isEmulator;
    }


    /**
     * This returns true when the cpuinfo text mentions intel or amd. An ARM feature list without
     * half-precision support, or the empty string returned when cpuinfo cannot be read, is not
     * taken as a sign of an emulator.
     */
    public static boolean checkIsNotRealPhone(){
        // readCpuInfo has already lowercased the text, so plain contains matches any case.
        String cpuInfo = readCpuInfo();
        if (cpuInfo.contains("intel") || cpuInfo.contains("amd")){
            return true;
        }
        return false;
    }

    /**
     * Runs cat on /proc/cpuinfo as a child process and reads its output to the end of the stream.
     * Lines are joined with no separator and lowercased. On IOException the empty string is
     * returned, which checkIsNotRealPhone treats as a real phone.
     */
    public static String readCpuInfo() {
        String result = "";
        try {
            String[] args = {"/system/bin/cat", "/proc/cpuinfo"};
            ProcessBuilder cmd = new ProcessBuilder(args);

            Process process = cmd.start();
            StringBuilder sb = new StringBuilder();
            String readLine = "";
            BufferedReader responseReader = new BufferedReader(new InputStreamReader(process.getInputStream(), "utf-8"));
            while ((readLine = responseReader.readLine()) != null) {
                sb.append(readLine);
            }
            responseReader.close();
            result = sb.toString().toLowerCase();
        } catch (IOException ex) {
            LogUtils.d("获取cpu信息异常：", ex.toString());
        }
        LogUtils.d("Emulator:","cpuInfoB:" + result);
        return result;
    }
}
