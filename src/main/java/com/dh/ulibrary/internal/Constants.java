package com.dh.ulibrary.internal;

public interface Constants {

     /**模块类型
     */
    String MODULE_TYPE = "module_type";

    /**
     * 渠道id
     */
    String CHANNEL_ID = "ch_id";
    /**
     * 渠道名称
     */
    String CHANNEL_NAME = "ch_name";
    /**
     * 渠道包前缀
     */
    String CHANNEL_PACK_NAME = "ch_pack_name";
    /**
     * 渠道版本
     */
    String CHANNEL_VERSION = "ch_version";

    /**
     * uSDK id
     */
    String USDK_ID = "usdk_id";

    /**
     * 是否竖屏  是竖屏：true
     */
    String ORIENTATION_PORTRAIT = "orientation_portrait"; // 屏幕方向  true false


    /**
     * 渠道 插件
     */
    String PLUGIN_PLUGIN = "plugin_plugin";
    /**
     * Same key strings as Constant.PLUGIN_NAME and Constant.PLUGIN_ID, so values stay
     * interchangeable across both classes.
     */
    String PLUGIN_NAME = "plugin_name";
    String PLUGIN_ID = "plugin_id";
    String PLUGIN_PASSIVE = "plugin_passive"; //插件被动

    /**
     * 渠道 intent activity flag
     */
    String INTENT_ACTIVITY_FLAG = "intent_activity_flag";

    /**
     * 是否是国内版本
     */
    String IS_DOMESTIC = "is_domestic";

    /**
     * assets 插件目录
     */
    String PLUGIN_DIR_NAME = "dhu_plugin";
    /**
     * assets splash 目录
     */
    String SPLASH_DIR_NAME = "dhu_splash";

    /**
     * Read from the PLUGIN_DIR_NAME folder in assets, joined with File.separator.
     */
    String CHANNEL_FILE_NAME = "dhu_channel.json";

}
