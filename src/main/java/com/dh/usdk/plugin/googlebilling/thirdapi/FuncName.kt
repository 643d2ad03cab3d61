package com.dh.usdk.plugin.googlebilling.thirdapi

/**
 * 接口调用中的方法名称
 */
object FuncName {
    /**
     * 查询商品详情
     */
    const val QUERY_PRODUCT_DETAILS = "queryProductDetails"

    /**
     * 查询未完成的交易
     */
    const val QUERY_UNCOMPLETE_TRANSACTION = "queryUncompleteTransaction"

    /**
     * 消费商品
     */
    const val CONSUME_PRODUCT = "consumeProduct"
}
