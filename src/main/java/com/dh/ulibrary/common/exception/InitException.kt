package com.dh.ulibrary.common.exception

/**
 * 插件初始化失败
 */
class InitException(val code: Int, val msg: String) : Exception(msg)
