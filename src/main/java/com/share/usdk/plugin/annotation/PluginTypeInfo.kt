package com.share.usdk.plugin.annotation

/**
 * 用于描述 Usdk-Plugin 信息的编译期注解
 *
 */
@Target(AnnotationTarget.CLASS)
@Retention(AnnotationRetention.SOURCE)
annotation class PluginTypeInfo(

    /**
     * 插件名称
     */
    val pluginName: String,

    /**
     * 依赖这个插件的模块(直接依赖文件中的 artifact)
     */
    val modules: Array<String>,

    /**
     * 依赖插件模块的版本 `artifact:module-version`
     */
    val moduleVersions: Array<String> = []
)
