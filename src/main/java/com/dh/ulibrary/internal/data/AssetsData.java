/*
 * Mutable holder for one channel's settings and its module table. String fields hold the channel
 * ids, name, package, platform id and version, and two flags hold screen orientation and domestic
 * build. A map goes from a key to a list of plugin name and id pairs. Strings start null and flags
 * false until set, while the module map starts empty.
 */
package com.dh.ulibrary.internal.data;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AssetsData {

    //渠道号分发
    private String chId;
    //渠道名称
    private String chName;
    //渠道包名
    private String chPackName;
    //usdk 平台ID
    private String usdkId;
    //渠道版本号
    private String chVersion;
    //方向是否是竖屏
    private boolean orientationIsPortrait;
    //是否是国内包
    private boolean isDomestic;

    public String getChId() {
        return chId;
    }

    public void setChId(String chId) {
        this.chId = chId;
    }

    public String getChName() {
        return chName;
    }

    public void setChName(String chName) {
        this.chName = chName;
    }

    public String getChVersion(){return chVersion;}

    public void setChVersion(String version){this.chVersion = version;}

    public String getChPackName() {
        return chPackName;
    }
    public String getUsdkId() {
        return usdkId;
    }

    public void setUsdkId(String usdkId) {
        this.usdkId = usdkId;
    }
    public void setChPackName(String chPackName) {
        this.chPackName = chPackName;
    }

    public boolean isOrientationIsPortrait() {
        return orientationIsPortrait;
    }

    public void setOrientationIsPortrait(boolean orientationIsPortrait) {
        this.orientationIsPortrait = orientationIsPortrait;
    }

    public boolean isDomestic() {
        return isDomestic;
    }

    public void setDomestic(boolean domestic) {
        isDomestic = domestic;
    }

    /**
     * 模块列表
     */
    private Map<String, List<PluginEntity>> modules = new HashMap<>();


    /**
     * Returns the live map, not a copy, so callers that add to it change this object's state
     * directly.
     */
    public Map<String, List<PluginEntity>> getModules() {
        return modules;
    }

    /**
     * Stores the reference as given; passing null makes getModules return null, because no empty
     * default is put back.
     */
    public void setModules(Map<String, List<PluginEntity>> modules) {
        this.modules = modules;
    }

    /**
     * Fixed name and id pair: both values are set once in the constructor and there are no
     * setters.
     */
    public static class PluginEntity {
        //模块名称
        private String pluginName;
        //模块ID
        private String pluginId;

        public PluginEntity(String name, String id) {
            this.pluginName = name;
            this.pluginId = id;
        }

        public String getPluginName() {
            return pluginName;
        }

        public String getPluginId() {
            return pluginId;
        }
    }
}
