// Stand-in for the bt_native_log Flutter plugin's reporter (another plugin, not in this tree): writes each
// report to the log.
package com.beeto.bt_native_log

import android.util.Log

object BtNativeLog {
    fun report(eventId: String?, metadata: Map<String, Any?>?, filter1: String?, filter2: String?, filter3: String?, force: Boolean) {
        Log.i("BtNativeLog", "$eventId [$filter1|$filter2|$filter3] force=$force $metadata")
    }
}
