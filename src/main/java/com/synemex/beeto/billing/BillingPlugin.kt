/*
 * Bridges Flutter method-channel calls to the Play Billing client. onMethodCall dispatches by
 * method name to helpers, and most of them run their work through whenConnected. whenConnected
 * lazily creates the single BillingClient and connects it before running a block; if setup fails
 * it replies with an error instead. Answers go back through replySuccess and replyError, which hop
 * onto the main thread through the current activity. Product details fetched by querySkuDetails
 * are cached by SKU, and launchBillingFlow needs that cache entry before it can start a purchase.
 * Each started purchase adds a LiveData to purchaseQueue, which is shared with the client's
 * purchase listener, and the observer answers Flutter when a value arrives; transaction events go
 * to NativeEventLogger along the way.
 */
package com.synemex.beeto.billing

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Bundle
import android.os.Looper
import android.text.TextUtils
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.lifecycle.MutableLiveData
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ConsumeParams
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.SkuDetailsParams
import com.beeto.bt_native_log.NativeEventLogger
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.MethodChannel.MethodCallHandler
import io.flutter.plugin.common.MethodChannel.Result
import java.util.LinkedList
import java.util.Queue

/**
 * The activity is mutable through setActivity and has three jobs: it hops replies onto the UI
 * thread, it hosts the billing flow, and, when it implements LifecycleOwner, it scopes purchase
 * observers. applicationContext is cast to Application in onActivityDestroyed.
 */
class BillingPlugin(
        private var activity: Activity?,
        private val applicationContext: Context,
        private val methodChannel: MethodChannel
) : MethodCallHandler, Application.ActivityLifecycleCallbacks {
    /**
     * Keyed by SKU string and filled only by updateCachedSkus; a later query for the same SKU
     * overwrites the earlier entry, and nothing here removes entries.
     */
    private val skuDetailsCache: HashMap<String, SkuDetails> = HashMap<String, SkuDetails>()
    /**
     * FIFO of LiveData holders, one per launched billing flow, offered in launch order; the same
     * queue instance is handed to PurchaseListener each time a client is built.
     */
    private val purchaseQueue: Queue<MutableLiveData<Purchase.PurchasesResult>> = LinkedList()
    /**
     * Stays null until the first whenConnected call; endBillingClientConnection sets it back to
     * null so the next call builds a new client.
     */
    private var billingClient: BillingClient? = null

    /**
     * 执行block，仅忽略"Reply already submitted"的IllegalStateException
     */
    private fun runSafely(block: () -> Unit) {
        // Replying twice on one Flutter Result throws IllegalStateException, and this wrapper lets
        // the reply helpers tolerate that case. Any other IllegalStateException is rethrown to the
        // caller.
        try {
            block()
        } catch (e: IllegalStateException) {
            if (e.message?.contains("Reply already submitted") == true) {
                PluginLogger.logAlways("忽略掉异常:Reply already submitted")
            } else {
                throw e
            }
        }
    }

    private fun updateCachedSkus(skuDetails: List<SkuDetails>?) {
        PluginLogger.logDebug("updateCachedSkus")
        // A null list leaves the cache untouched, and so does an empty one, because the loop then
        // does nothing.
        if (skuDetails == null) {
            return
        }

        for (skuDetail in skuDetails) {
            skuDetailsCache[skuDetail.sku] = skuDetail
        }
    }

    /**
     * The block either runs right away on the caller's thread when the client is already
     * connected, or later inside onBillingSetupFinished. Because of this, blocks must reply
     * through replySuccess or replyError, which handle the thread switch. On a failed setup the
     * block never runs and the caller gets a CONNECT_FAIL error.
     */
    private fun whenConnected(
            result: Result,
            block: (billingClient: BillingClient) -> Unit
    ) {
        if (billingClient == null) {
            PluginLogger.logDebug("create billing client")
            billingClient = createBillingClient(applicationContext, methodChannel)
        }

        val billClient = billingClient!!
        // Both checks must pass; a client that reports ready in any other connection state goes
        // through startConnection again.
        if (billClient.isReady && billClient.connectionState == BillingClient.ConnectionState.CONNECTED
        ) {
            PluginLogger.logDebug("billing client is ready,call next")
            block(billClient)
            PluginLogger.logDebug("after call next")
        } else {
            PluginLogger.logDebug("connection billing client")
            // A new listener is registered on every call made while the client is not connected,
            // so each pending request waits on its own setup callback.
            billClient.startConnection(
                    object : BillingClientStateListener {
                        override fun onBillingSetupFinished(billingResult: BillingResult) {
                            PluginLogger.logDebug(
                                    "connection result code:${billingResult.responseCode} msg:${billingResult.debugMessage}"
                            )

                            if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                                PluginLogger.logDebug("connection success; call next")
                                block(billClient)
                                PluginLogger.logDebug("after call next")
                            } else {
                                PluginLogger.logDebug(
                                        "connection fail code:${billingResult.responseCode} msg:${billingResult.debugMessage}"
                                )
                                PluginLogger.logDebug(
                                        "可能的失败原因:\n * 1. 没有安装google play 等软件\n * 2. google play不是最新版\n * 3. 用户没有登录google play。\n * 4. 检查网络和代理，代理多尝试切换国家；支付会跟国家地理相关。"
                                )
                                replyError(
                                        result,
                                        "CONNECT_FAIL",
                                        "连接billing client失败",
                                        Translator.fromBillingResult(billingResult)
                                )
                            }
                        }

                        // A disconnect does not answer the pending Result. Flutter is told through
                        // a separate channel method with an empty argument map, and the client
                        // object is kept so the next whenConnected tries to reconnect it.
                        override fun onBillingServiceDisconnected() {
                            PluginLogger.logDebug("connection disconnected")
                            val arguments: HashMap<String, Any> = hashMapOf()
                            methodChannel.invokeMethod("WbClient#onBillingServiceDisconnected", arguments)
                        }
                    }
            )
        }
    }

    private fun createBillingClient(
            context: Context,
            channel: MethodChannel
    ): BillingClient {
        // Pending purchases are enabled, and purchase updates go to a PurchaseListener that holds
        // purchaseQueue.
        return BillingClient.newBuilder(context).enablePendingPurchases()

                .setListener(PurchaseListener(purchaseQueue)).build()
    }

    private fun checkGooglePlaySupport(result: Result) {
        // True is sent only after a successful connection; a failed connection reaches Flutter as
        // a CONNECT_FAIL error, never as false.
        whenConnected(result) { 
            replySuccess(result, true)
        }
    }

    private fun endConnection(result: Result) {
        PluginLogger.logDebug("endConnection")
        endBillingClientConnection()
        // Replies null whether or not a client existed.
        replySuccess(result, null)
    }

    private fun isReady(result: Result) {
        PluginLogger.logDebug("isReady")
        whenConnected(result) { billClient ->
            PluginLogger.logDebug("isReady ${billClient.isReady}")
            // This runs only once whenConnected has seen a connection, so the value reflects the
            // state just after connecting.
            replySuccess(result, billClient.isReady)
        }
    }

    /**
     * Queries INAPP purchases and splits them by purchaseState. Flutter gets the first PURCHASED
     * item converted, or an errorCode 20000 map when there is none. Each item is logged with an
     * event id chosen by isAppInit. For example, [PURCHASED A, PENDING B] with isAppInit true
     * replies with A, logs A as 101031 and B as 101032.
     */
    private fun queryPurchases(isAppInit: Boolean, result: Result) {
        PluginLogger.logDebug("queryPurchases")
        whenConnected(result) {
            it.queryPurchasesAsync(BillingClient.SkuType.INAPP) { billingResult, list ->
                if (list.isNotEmpty()) {
                    val successPurchase = list.filter { it -> it.purchaseState == Purchase.PurchaseState.PURCHASED }
                    val cancelledPurchase = list.filter { it.purchaseState != Purchase.PurchaseState.PURCHASED }
                    if (successPurchase.isNotEmpty()) {
                        //消耗订单及成功订单
                        replySuccess(result, Translator.convertPurchase(successPurchase.first()))
                        // Only the first purchased item goes into the reply, but every purchased
                        // item is logged.
                        for (purchase in successPurchase) {
                            val type = if (isAppInit) "101031" else "101033";
                            sendPurchaseEvent(type, purchase);
                        }
                    } else {
                        //无消耗订单
                        replySuccess(result, mapOf("errorCode" to "20000"))
                    }
                    for (purchase in cancelledPurchase) {
                        val type = if (isAppInit) "101032" else "101034";
                        sendPurchaseEvent(type, purchase);
                        //回退、取消等非购买成功订单，增加销单处理逻辑
                        if (purchase != null && purchase.purchaseState == Purchase.PurchaseState.UNSPECIFIED_STATE && !TextUtils.isEmpty(purchase.purchaseToken)) {
                            // Re-reads the field, so a connection ended in the meantime skips the
                            // consume and does not use a dropped client.
                            val billingClient = billingClient;
                            if (billingClient == null) {
                                continue;
                            }
                            val consumeParams = ConsumeParams.newBuilder()
                                    .setPurchaseToken(purchase.purchaseToken);
                            billingClient.consumeAsync(consumeParams.build()) { consumeResult, outToken -> cancelUnpairedOrder(consumeResult, outToken); };
                        }
                    }
                } else {
                    //无消耗订单
                    replySuccess(result, mapOf("errorCode" to "20000"))
                }
            }
        }
    }

    private fun querySkuDetails(skus: List<String>, result: Result) {
        PluginLogger.logDebug("querySkuDetailsAsync")
        whenConnected(result) { billingClient ->
            PluginLogger.logDebug("querySkuDetailsAsync $skus")

            val skuDetailsParams = SkuDetailsParams.newBuilder().setType(BillingClient.SkuType.INAPP)
                    .setSkusList(skus).build()
            billingClient.querySkuDetailsAsync(skuDetailsParams) { billingResult, skuDetailsList ->
                PluginLogger.logDebug("querySkuDetailsAsync code:${billingResult.responseCode}" + " msg:${billingResult.debugMessage} ${skuDetailsList}")
                // An empty or null list only adds a diagnostic log; a reply is still sent below,
                // with the translated (possibly empty) list.
                if (skuDetailsList.isNullOrEmpty()) {
                    PluginLogger.logDebug(
                            """
                        没有查询到产品
                        1. 检查是否后台配置了改产品的id，是否其他产品也无法查询到。
                        2. 根据报错信息$billingResult 进行分析
                        3. 检查网络和vpn，尝试切换地理位置
                        4. 如果是内测模式，检查当前Google play账户是否在内测列表中。是否启用了所在的内测组。
                        5. 检查后台是否启用了内测模式。
                        6. 检查产品的配置。
                        7. 检查Google play 版本。
                    """.trimIndent()
                    )
                } else {
                    updateCachedSkus(skuDetailsList)
                }

                val result1 = Translator.fromSkuDetailsList(skuDetailsList)
                PluginLogger.logDebug("call flutter with response $result1")
                // replySuccess can throw "activity not set" in debug mode when called off the main
                // thread without an activity; the catch turns that into a log line.
                try {

                    replySuccess(result, result1)
                } catch (e: Exception) {
                    PluginLogger.logDebug(e)
                }
            }
        }

    }

    private fun consumePurchase(purchaseToken: String?,productId: String,orderId: String,transactionId: String,result: Result) {
        PluginLogger.logDebug("consumeAsync")
        // Only a non-empty token reaches the billing client; every other branch of this method is
        // skipped.
        if (!purchaseToken.isNullOrEmpty()) {
        whenConnected(result) { billingClient ->
            val sendPurchaseEvent : Map<String, Any> = mapOf( "productId" to productId, "orderId" to orderId, "transactionId" to transactionId, "receipt" to purchaseToken)
            // The event is logged before consuming, so it is recorded even when the consume later
            // fails.
            NativeEventLogger.logTransactionEvent(eventId = "101030", metadata = sendPurchaseEvent, product_id = productId, order_id = orderId, transaction_id = transactionId, force = true);
            val consumeParams =
                    ConsumeParams.newBuilder().setPurchaseToken(purchaseToken)
            billingClient.consumeAsync(
                    consumeParams.build()
            ) { billingResult, s -> /* 处理返回结果 */
                PluginLogger.logDebug("consumeAsync result ${billingResult.responseCode}, outToken $s")
                // Every outcome, OK or not, is sent as a success carrying the translated
                // BillingResult, so Flutter has to check the code itself.
                replySuccess(result, Translator.fromBillingResult(billingResult))
            }
        }
      }
    }

    /**
     * Preconditions are checked in order: a cached SkuDetails for productId (else error 10102),
     * then an activity (else 10101). Both failures go back as success maps. Each failure path and
     * the start each log their own order event.
     */
    private fun launchBillingFlow(productId: String?, orderId: String?, result: Result) {
        val sendPurchaseEvent : Map<String, Any> = mapOf("productId" to productId.orEmpty(), "orderId" to orderId.orEmpty())
        NativeEventLogger.logOrderEvent(eventId = "101009", metadata = sendPurchaseEvent , product_id = productId, order_id = orderId, force = true);
        PluginLogger.logDebug("launchBillingFlow $productId - $orderId")
        // The cache holds entries only for SKUs returned by an earlier requestProductInfo call.
        val skuDetails = skuDetailsCache[productId]

        if (skuDetails == null) {
            val sendPurchaseEvent : Map<String, Any> = mapOf("productId" to productId.orEmpty(), "orderId" to orderId.orEmpty())
            NativeEventLogger.logOrderEvent(eventId = "101007", metadata = sendPurchaseEvent , product_id = productId, order_id = orderId, force = true);
            replySuccess(result, Translator.errorResult("10102"))
            return
        }

        if (activity == null) {
            val sendPurchaseEvent : Map<String, Any> = mapOf("productId" to productId.orEmpty(), "orderId" to orderId.orEmpty())
            NativeEventLogger.logOrderEvent(eventId = "101005", metadata = sendPurchaseEvent , product_id = productId, order_id = orderId, force = true);
            replySuccess(result, Translator.errorResult("10101"))
            return
        }

        whenConnected(result) { billClient ->
            val flowParams = BillingFlowParams.newBuilder().setSkuDetails(skuDetails)
            if (orderId!=null) {
                flowParams.setObfuscatedAccountId(orderId)
            }

            // The returned code only says whether the purchase UI started; the purchase outcome
            // arrives later through observePurchaseResult.
            val billingResult = billClient.launchBillingFlow(activity!!, flowParams.build())
            if (billingResult.responseCode != BillingClient.BillingResponseCode.OK
            ) {
                val sendPurchaseEvent : Map<String, Any> = mapOf("productId" to productId.orEmpty(), "orderId" to orderId.orEmpty())
                NativeEventLogger.logOrderEvent(eventId = "101011", metadata = sendPurchaseEvent , product_id = productId, order_id = orderId, force = true);
                replySuccess(
                        result, Translator.errorResultFromCode(
                        billingResult.responseCode
                )
                )
                return@whenConnected
            }
            // LiveData.observe must be called on the main thread, and this block may be running on
            // a billing callback thread.
            activity?.runOnUiThread { observePurchaseResult(productId, orderId, result) }
        }

    }

    private fun sendPurchaseEvent(eventName: String?, purchase: Purchase?) {
        // Every field falls back to an empty string, so the map never holds nulls. Only the first
        // SKU of the purchase is recorded.
        val product_id = purchase?.skus?.firstOrNull().orEmpty();
        val receipt = purchase?.purchaseToken.orEmpty();
        val transaction_id = purchase?.orderId.orEmpty();
        val order_id = purchase?.accountIdentifiers?.obfuscatedAccountId.orEmpty();
        val purchaseState = purchase?.purchaseState?.toString().orEmpty();
        val sendPurchaseEvent : Map<String, Any> = mapOf( "productId" to product_id, "orderId" to order_id, "transactionId" to transaction_id, "receipt" to receipt, "purchaseState" to purchaseState)
        NativeEventLogger.logTransactionEvent(eventId = eventName, metadata = sendPurchaseEvent, product_id = product_id, order_id = order_id, transaction_id = transaction_id, force = true);
    }

    private fun observePurchaseResult(
            productId: String?,
            orderId: String?,
            result: Result
    ) {
        // When the activity is not a LifecycleOwner, the method returns before creating or queuing
        // anything.
        val lifecycleOwner = activity
        if (lifecycleOwner !is LifecycleOwner) {
            return
        }
        val purchaseLiveData =
                MutableLiveData<Purchase.PurchasesResult>()
        val observer =
                Observer { purchaseResult: Purchase.PurchasesResult ->
                    PluginLogger.logDebug("purchaseResult 0 $purchaseLiveData")
                    PluginLogger.logDebug("purchaseResult 1${purchaseResult.billingResult.responseCode}")
                    PluginLogger.logDebug("purchaseResult 2${purchaseResult.billingResult.debugMessage}")
                    PluginLogger.logDebug("purchaseResult 3${purchaseResult.purchasesList}")

                    val purchases = purchaseResult.purchasesList
                    // OK with a null or empty purchase list counts as already owned; that case
                    // still takes the else branch below. For example, code 0 with [] logs 101020
                    // with errorCode "0" and replies with isAlreadyOwned true.
                    val isAlreadyOwned =
                            purchaseResult.responseCode == BillingClient.BillingResponseCode.OK && (purchases == null || purchases.isEmpty())

                    if (purchaseResult.responseCode == BillingClient.BillingResponseCode.OK && purchases != null && purchases.isNotEmpty()) {
                        val sendPurchaseEvent : Map<String, Any> = mapOf("productId" to productId.orEmpty(),"orderId" to orderId.orEmpty(), "receipt" to purchases.firstOrNull()?.purchaseToken.orEmpty(),"transactionId" to purchases.firstOrNull()?.orderId.orEmpty())
                        NativeEventLogger.logTransactionEvent(eventId = "101019", metadata = sendPurchaseEvent, product_id = productId, order_id = orderId, transaction_id = purchases.firstOrNull()?.orderId.orEmpty(), force = true);
                    } else {
                        val errorList = purchaseResult.purchasesList;
                        val errorMessage = purchaseResult.billingResult.debugMessage;
                        val errorCode = purchaseResult.responseCode.toString();
                        val sendPurchaseError : Map<String, Any> = mapOf("productId" to productId.orEmpty(),"orderId" to orderId.orEmpty(), "errorCode" to errorCode, "errorMessage" to errorMessage)
                        NativeEventLogger.logOrderEvent(eventId = "101020", metadata = sendPurchaseError, product_id = productId, order_id = orderId, force = true);
                        
                        // On a non-success result that still carries purchases, only the first one
                        // is consumed, and only if it has a token.
                        if(errorList!=null && errorList.isNotEmpty()) {
                            //对返回的第一个订单进行销单处理
                            val purchase = errorList.firstOrNull();
                            if(purchase!=null && !TextUtils.isEmpty(purchase.purchaseToken)) {
                                val billingClient = billingClient;
                                if (billingClient != null) {
                                    val consumeParams = ConsumeParams.newBuilder()
                                    .setPurchaseToken(purchase.purchaseToken);
                                    billingClient.consumeAsync(consumeParams.build()) { consumeResult, outToken -> cancelUnpairedOrder(consumeResult, outToken); };
                                }
                            }
                        }
                    }

                    // Runs for every value emitted; a second emission would reply again and rely
                    // on runSafely to swallow the duplicate.
                    replySuccess(
                            result,
                            Translator.purchaseResultMap(purchaseResult, isAlreadyOwned)
                    )
                }
        // Queued before observing, so the holder is in the queue by the time observation starts.
        purchaseQueue.offer(purchaseLiveData)
        // The observer lives as long as the activity's lifecycle and is not removed after the
        // first value.
        purchaseLiveData.observe(lifecycleOwner, observer)
    }

    private fun endBillingClientConnection() {
        PluginLogger.logDebug("endBillingClientConnection")
        billingClient?.endConnection()
        // Cleared even when the client was already null, so any later call starts from a fresh
        // client.
        billingClient = null
    }

    private fun replySuccess(result: Result, value: Any?) {
        // On the main thread the reply goes out directly. Otherwise it is posted through the
        // activity; with no activity it is dropped, or it throws when debug logging is enabled.
        if (Thread.currentThread() == Looper.getMainLooper().thread) {
            runSafely {
                result.success(value)
            }
        } else {
            if (PluginLogger.isDebugEnabled() && activity == null) {
                throw Exception("activity not set")
            }

            activity?.runOnUiThread {
                runSafely {
                    result.success(value)
                }
            }

        }
    }

    private fun replyError(
            result: Result, errorCode: String, errorMessage: String?, details: Any?
    ) {
        // Same threading rules as replySuccess, applied to error replies.
        if (Thread.currentThread() == Looper.getMainLooper().thread) {
            runSafely {
                result.error(errorCode, errorMessage, details)
            }
        } else {
            if (PluginLogger.isDebugEnabled() && activity == null) {
                throw Exception("activity not set")
            }
            activity?.runOnUiThread {
                runSafely {
                    result.error(errorCode, errorMessage, details)
                }
            }
        }
    }

    /**
     * Also changes the lifecycle owner used for later purchase observers and the identity check in
     * onActivityDestroyed.
     */
    fun setActivity(activity: Activity?) {
        this.activity = activity
    }

    override fun onMethodCall(call: MethodCall, result: Result) {
        PluginLogger.logDebug("method call ${call.method}")
        when (call.method) {
            "queryUnconsumedPurchase" -> {
                // A missing isAppInit argument counts as false.
                val isAppInit = call.argument<Boolean>("isAppInit")?: false;
                queryPurchases(isAppInit, result)
            }
            "consumePurchase" -> {
                // Arguments are read as Any and cast with as?, so a missing value or a value of
                // the wrong type becomes an empty string.
                val purchaseToken = call.argument<Any>("purchaseToken") as? String ?: ""
                val productId = call.argument<Any>("productId") as? String ?: ""
                val orderId = call.argument<Any>("orderId") as? String ?: ""
                val transactionId = call.argument<Any>("transactionId") as? String ?: ""
                consumePurchase(purchaseToken,productId,orderId,transactionId, result)
            }
            "requestProductInfo" -> {
                // Without a productIds list the call returns here.
                val productIds = call.argument<List<String>>("productIds") ?: return
                querySkuDetails(productIds, result)
            }
            "deviceSupportsGooglePlay" -> {
                checkGooglePlaySupport(result)
            }
            "WbPay#isReady" -> {
                isReady(result)
            }
            "WbPay#enableDebug" -> {
                // Turns on debug mode, which also makes the reply helpers throw when no activity
                // is set.
                PluginLogger.setDebugEnabled(true)
            }
            "WbPay#endConnection" -> {
                endConnection(result)
            }
            "paymentRequestWithGoogleBilling" -> {
                // A call with no arguments, or with an empty productId, does not start a purchase.
                if (call.arguments==null) return
                val productId  = call.argument<Any>("productId") as? String ?: ""
                val orderId  = call.argument<Any>("orderId") as? String ?: ""
                if(!TextUtils.isEmpty(productId)) {
                    launchBillingFlow(productId, orderId, result)
                }
            }
            else -> {
                result.notImplemented()
            }
        }
    }

    fun dispose() {
        endBillingClientConnection()
    }

    override fun onActivityDestroyed(activity: Activity) {
        // Only the destruction of the tracked activity unregisters these callbacks and ends the
        // client; the activity field itself is left set.
        if (this.activity == activity) {
            (applicationContext as Application?)
                    ?.unregisterActivityLifecycleCallbacks(this) //remove callbacks.
            endBillingClientConnection()
        }
    }

    /**
     * 记录非购买成功订单的销单结果
     */
     private fun cancelUnpairedOrder(billingResult: BillingResult, purchaseToken: String) {
        // Serves as the consume callback in queryPurchases and observePurchaseResult.
        PluginLogger.logDebug("非购买成功订单,销单" + billingResult + "," + purchaseToken);
    }

    /**
     * The remaining lifecycle callbacks do nothing; only onActivityDestroyed matters here.
     */
    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}

    override fun onActivityStarted(activity: Activity) {}

    override fun onActivityResumed(activity: Activity) {}

    override fun onActivityPaused(activity: Activity) {}

    override fun onActivityStopped(activity: Activity) {}

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
}
