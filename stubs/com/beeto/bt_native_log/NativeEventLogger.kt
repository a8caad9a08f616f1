// Stand-in for the bt_native_log Flutter plugin's NativeEventLogger (another plugin, not in this tree): writes
// each order or transaction event to the log.
package com.beeto.bt_native_log

import android.util.Log

object NativeEventLogger {
    private const val TAG = "NativeEventLogger"

    fun logOrderEvent(eventId: String?, metadata: Map<String, Any>, product_id: String?, order_id: String?, force: Boolean) {
        Log.i(TAG, "order $eventId product=$product_id order=$order_id force=$force $metadata")
    }

    fun logTransactionEvent(eventId: String?, metadata: Map<String, Any>, product_id: String?, order_id: String?,
                            transaction_id: String?, force: Boolean) {
        Log.i(TAG, "transaction $eventId product=$product_id order=$order_id transaction=$transaction_id force=$force $metadata")
    }
}
