package com.dh.usdk.plugin.event.test_probe

/** Found by UsdkClassLoader under the plugin name "event.test_probe". */
class TestProbePluginImpl {
    companion object {
        @JvmStatic
        fun getInstance() = TestProbePluginImpl()
    }
}
