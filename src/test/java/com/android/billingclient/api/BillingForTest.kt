package com.android.billingclient.api

// Switches the billing stand-in to paid (or back to unpaid) for a test; both clear the owned purchases. owns tells whether a held purchase has the product.
object BillingForTest {
    fun setPaid(paid: Boolean) = synchronized(BillingClient.OWNED) { BillingClient.paid = paid; BillingClient.OWNED.clear() }
    fun owns(productId: String) = synchronized(BillingClient.OWNED) { BillingClient.OWNED.values.any { productId in it.products } }
}
