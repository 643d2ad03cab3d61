/*
 * Process-wide holder for the AssetsData parsed from dhu_channel.json, plus static putData and
 * getData calls that pass straight to DataUtils. The single instance is built when the JVM
 * initializes SingletonHolder on the first getInstance call, so creation is lazy and thread-safe
 * without locking.
 */
package com.dh.ulibrary.internal;

import com.dh.ulibrary.internal.data.AssetsData;
import com.dh.ulibrary.internal.data.DataUtils;

/**
 * 参数管理
 */
public class ParameterManager {

    /**
     * assets 文件
     * dhu_channel.json
     */
    private AssetsData assetsData;

    /**
     * Returns null until ParameterUtil.loadAssetsData has run, and also after it if the asset file
     * could not be read.
     */
    public AssetsData getAssetsData() {
        return assetsData;
    }

    public void setAssetsData(AssetsData assetsData) {
        this.assetsData = assetsData;
    }

    private static class SingletonHolder {
        static final ParameterManager INSTANCE = new ParameterManager();
    }

    private ParameterManager() {
    }

    public static ParameterManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public static void putData(String key, Object value) {
        DataUtils.putValue(key, value);
    }

    public static Object getData(String key) {
        return DataUtils.getValue(key);
    }
}
