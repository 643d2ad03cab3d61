/*
 * Mutable holder for one ad revenue event, with every field defaulting to zero or an empty string.
 * EventLogUtil.reportRevenueInfo copies eight of its fields into the reported JSON.
 */
package com.dh.usdk.module.advertising.internal

class AdEventInfo {
    /**
     * 变现金额
     */
    var valueMicros: Float = 0f

    /**
     * 货币
     */
    var currencyCode: String = ""

    /**
     * 精确度
     */
    var precision: String = ""

    var adUnitId: String = ""

    /**
     * 广告平台
     */
    var adSourceName: String = ""

    var adSourceId: String = ""

    /**
     * 广告主名称
     */
    var adSourceInstanceName: String = ""

    var adSourceInstanceId: String = ""

    var mediationGroupName: String = ""
    var mediationAbTestName: String = ""
    var mediationAbTestVariant: String = ""

}
