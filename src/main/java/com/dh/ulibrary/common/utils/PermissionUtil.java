/*
 * Runs a runtime-permission request and reports a single SUCC or FAILED code to a callback.
 * requestAllPermissions stores the callback in a static field. It reports SUCC at once when
 * runtime permissions don't apply or every permission is already granted; otherwise it asks the
 * system. The host Activity must forward its onRequestPermissionsResult to the static method here,
 * which checks the grant results and calls the stored callback. A later call to
 * requestAllPermissions replaces the stored callback.
 */
package com.dh.ulibrary.common.utils;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

import java.util.ArrayList;

public class PermissionUtil {
    /**
     * Links the request to its later result. It is overwritten by each requestAllPermissions call
     * and may be null, which is why every use checks it first.
     */
    private static PermissionCallBack mCallBack;
    /**
     * Results that carry any other request code are ignored by onRequestPermissionsResult.
     */
    private static final int REQUEST_CODE = 20003;

    public interface PermissionCallBack {
        int SUCC = 1;
        int FAILED = -1;

        void onComplete(int resultCode);
    }

    /**
     * 请求一系列权限
     *
     * @param permissions 请求权限的数组
     * @param callBack    回调
     */
    public static void requestAllPermissions(Activity activity, String[] permissions,
                                             PermissionCallBack callBack) {
        PermissionUtil.mCallBack = callBack;
        // On devices below API 23, or when the app targets below it, permissions are granted at
        // install time, so success is reported without asking.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M ||
                activity.getApplicationInfo().targetSdkVersion < Build.VERSION_CODES.M) {
            if (mCallBack != null) {
                mCallBack.onComplete(PermissionCallBack.SUCC);
            }
            return;
        }
        ArrayList<String> alPermissions = checkAllPermissions(activity, permissions);
        if (alPermissions.size() == 0) {
            if (mCallBack != null) {
                mCallBack.onComplete(PermissionCallBack.SUCC);
            }
            return;
        }
        // The whole requested array is passed. The answer arrives asynchronously and is only
        // delivered if the Activity forwards it to onRequestPermissionsResult.
        activity.requestPermissions(permissions, REQUEST_CODE);
    }

    public static void onRequestPermissionsResult(int requestCode, String[] permissions,
                                                  int[] grantResults) {
        if (requestCode == REQUEST_CODE) {
            if (allPermissionGranted(grantResults)) {
                if (mCallBack != null) {
                    mCallBack.onComplete(PermissionCallBack.SUCC);
                }
            } else {
                if (mCallBack != null) {
                    mCallBack.onComplete(PermissionCallBack.FAILED);
                }
            }

        }
    }

    /**
     * 检测请求的权限还有没有未给予的
     *
     * @return 未给予的权限列表
     */
    private static ArrayList<String> checkAllPermissions(Activity activity, String[] permissions) {
        ArrayList<String> alList = new ArrayList<String>();
        for (String permission : permissions) {
            if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                alList.add(permission);
            }
        }
        return alList;
    }

    /**
     * 检测请求的权限是否都已给予
     *
     * @return 全部给予时返回 true
     */
    public static boolean checkAllPermissionsIsAllowed(Activity activity, String[] permissions) {
        // Devices below API 23 have no runtime permissions, so every permission counts as allowed.
        // An empty permissions array also returns true.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        for (String permission : permissions) {
            if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * 所有权限都给满足的情况
     */
    private static boolean allPermissionGranted(int[] grantResults) {
        // The system can deliver an empty result array when the request is interrupted; that case
        // counts as failure, not success.
        if (grantResults.length < 1) {
            return false;
        }
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

}
