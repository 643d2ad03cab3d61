package com.dh.usdk.core.internal.constant

/**
 * 防沉迷内部功能调用名称
 * 存在以下格式，请注意区分
 * 例：getId   save_id
 */
object DefenceInternalFuncName {
    /**
     *　GET_ID 获取用户防沉迷id
     */
    const val GET_ID = "getId"

    /**
     *　SAVE_ID 保存需要存储的id
     */
    const val SAVE_ID = "save_id"
}
