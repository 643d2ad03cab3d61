/*
 * Pay entity that adds one payment URL field to BasePayEntity.
 */
package com.dh.usdk.plugin.evrobex

import com.dh.usdk.module.pay.internal.data.BasePayEntity
import com.dh.usdk.support.ugson.annotations.SerializedName

internal class EvroBexPayEntity : BasePayEntity() {
    /**
     * Bound to the serialized name pay_url; holds an empty string until assigned.
     */
    @SerializedName("pay_url")
    var payUrl: String = ""
}
