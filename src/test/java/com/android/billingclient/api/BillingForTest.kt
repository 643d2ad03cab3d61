package com.android.billingclient.api

// Switches the billing stand-in to paid (or back to unpaid) for a test; both clear the owned purchases.
object BillingForTest {
    fun setPaid(paid: Boolean) = synchronized(BillingClient.OWNED) { BillingClient.paid = paid; BillingClient.OWNED.clear() }
}
