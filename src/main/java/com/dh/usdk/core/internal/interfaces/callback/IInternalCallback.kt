package com.dh.usdk.core.internal.interfaces.callback

/**
 * 模块间内部调用的结果回调
 */
interface IInternalCallback
