/*
 * Hands each Play Billing purchase update to the oldest LiveData waiting in a shared queue, so
 * callers that enqueue a LiveData before starting a purchase get results in FIFO order.
 */
package com.synemex.beeto.billing

import androidx.lifecycle.MutableLiveData
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import java.util.Queue

class PurchaseListener(private val purchaseLiveData: Queue<MutableLiveData<Purchase.PurchasesResult>>) :
    PurchasesUpdatedListener {
    override fun onPurchasesUpdated(billingResult: BillingResult, purchases: List<Purchase>?) {
        PluginLogger.logDebug("PluginPurchaseListener#onPurchasesUpdated回调：${billingResult.responseCode}")
        // An empty queue makes poll() return null, so the update is logged but dropped.
        purchaseLiveData.poll()?.postValue(Purchase.PurchasesResult(billingResult, purchases))
    }
}
