/*
 * Converts Play Billing results, SKU details and purchases into plain string-keyed maps for the
 * Flutter side, and maps billing response codes to the plugin's own string error codes. Purchase
 * and error results use the keys errorCode, errorMessage, productId, orderId, receipt and
 * transactionId, with errorCode taken from errorCodeFromResponse, a caller-given code or a fixed
 * string such as "10000".
 */
package com.synemex.beeto.billing

import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.SkuDetails
import java.util.Currency

object Translator {
    /**
     * 根据 ISO 4217 货币代码获取货币符号
     */
    @JvmStatic
    fun currencySymbolFromCode(currencyCode: String?): String {
        PluginLogger.logDebug("Translator#currencySymbolFromCode")
        // An unrecognised code makes Currency.getInstance throw IllegalArgumentException, and the
        // symbol text depends on the default locale.
        return Currency.getInstance(currencyCode).symbol
    }

    @JvmStatic
    fun fromBillingResult(billingResult: BillingResult): HashMap<String, Any?> {
        PluginLogger.logDebug("Translator#fromBillingResult")
        return hashMapOf(
            "responseCode" to billingResult.responseCode,
            "debugMessage" to billingResult.debugMessage
        )
    }

    @JvmStatic
    fun fromSkuDetail(detail: SkuDetails): HashMap<String, Any?> {
        PluginLogger.logDebug("Translator#fromSkuDetail")
        val currencySymbol = currencySymbolFromCode(detail.priceCurrencyCode)
        val priceLabel = detail.price ?: ""
        val currencyCode = detail.priceCurrencyCode ?: ""
        // The symbol is removed from the formatted price text, e.g. label "€1,99" with symbol "€"
        // gives "1,99"; a label without that symbol comes back unchanged.
        val priceValue = stripCurrencySymbol(priceLabel, currencySymbol)
        return hashMapOf(
            "product_id" to detail.sku,
            "price" to priceValue,
            "currencySymbol" to currencyCode
        )
    }

    @JvmStatic
    fun fromSkuDetailsList(skuDetails: List<SkuDetails>?): List<HashMap<String, Any?>> {
        PluginLogger.logDebug("Translator#fromSkuDetailsList")
        // A null list yields an empty list rather than null.
        return skuDetails?.map(::fromSkuDetail) ?: emptyList()
    }

    fun errorResultFromCode(responseCode: Int): Map<String?, Any?> {
        // Translates the billing response code first, e.g. -1 gives an error map with errorCode
        // "40003".
        return errorResult(errorCodeFromResponse(responseCode))
    }

    /**
     * Every field except errorCode is an empty string, so the receiver can read all six keys
     * without null checks.
     */
    fun errorResult(code: String): Map<String?, Any?> {
        return mapOf(
            "errorCode" to code,
            "errorMessage" to "",
            "productId" to "",
            "orderId" to "",
            "receipt" to "",
            "transactionId" to ""
        )
    }


    fun stripCurrencySymbol(
        price: String,
        symbol: String
    ): String {
        // String.replace removes every occurrence of the symbol, not only a leading or trailing
        // one.
        return price.replace(symbol, "")
    }

    fun purchaseResultMap(purchaseResult: Purchase.PurchasesResult, isSucceed: Boolean): Map<String?, Any?> {
        val responseCode = if (isSucceed) 1 else purchaseResult.responseCode
        val purchase = purchaseResult.purchasesList?.firstOrNull()
        val productId = purchase?.skus?.firstOrNull() ?: ""
        val orderId = purchase?.accountIdentifiers?.obfuscatedAccountId ?: ""
        val purchaseReceipt = purchase?.purchaseToken ?: ""
        val transactionId = purchase?.orderId ?: ""
        return mutableMapOf(
            "errorCode" to errorCodeFromResponse(responseCode),
            "errorMessage" to purchaseResult.billingResult.debugMessage,
            "productId" to productId,
            "orderId" to orderId,
            "receipt" to purchaseReceipt,
            "transactionId" to transactionId
        )
    }

    fun convertPurchase(purchase: Purchase?): Map<String?, Any?> {
        PluginLogger.logDebug("转换订单" + purchase?.originalJson)
        // A full map is built only when purchaseState is 1 (PURCHASED); any other value, or a null purchase, gives
        // a map holding only errorCode "20000".
        return if (purchase?.purchaseState == 1) {
            val orderId = purchase.accountIdentifiers?.obfuscatedAccountId ?: ""
            val productId = purchase.skus.firstOrNull() ?: ""
            mutableMapOf(
                "productId" to productId,
                "orderId" to orderId,
                "receipt" to purchase.purchaseToken,
                "transactionId" to purchase.orderId,
                "errorCode" to "10000",
                "errorMessage" to ""
            )
        } else {
            mutableMapOf(
                "errorCode" to "20000"
            )
        }
    }

    /**
     * Response code 0 gives "10000", the same code convertPurchase uses for success; the pairs 1
     * and 6, and 4 and 8, share one code each, and any value outside -3..8 gives "40010".
     */
    fun errorCodeFromResponse(responseCode: Int): String {
        return when (responseCode) {
            -3 -> "40001"
            -2 -> "40002"
            -1 -> "40003"
            1, 6 -> "40004"
            2 -> "40005"
            3 -> "40006"
            4, 8 -> "40007"
            5 -> "40009"
            7 -> "40008"
            0 -> "10000"
            else -> "40010"
        }
    }
}
