package com.evrobex.sdk.billing

// Switches the Evrobex stand-in to paid (or back to unpaid) for a test; both clear the owned purchases.
object EvrobexForTest {
    fun setPaid(paid: Boolean) = synchronized(EvrobexBillingClient.OWNED) { EvrobexBillingClient.paid = paid; EvrobexBillingClient.OWNED.clear() }
}
