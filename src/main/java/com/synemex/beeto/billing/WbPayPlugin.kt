/*
 * Connects the billing code to the Flutter engine: attaching to the engine opens the "wb_payment"
 * method channel and creates a BillingPlugin that handles its calls and, when the context is an
 * Application, also receives activity lifecycle callbacks. Activity attach and detach events then
 * hand the current activity, or null, to that handler, and engine detach undoes the registration.
 */
package com.synemex.beeto.billing

import android.app.Application
import android.content.Context
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.embedding.engine.plugins.activity.ActivityAware
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MethodChannel

class WbPayPlugin : FlutterPlugin, ActivityAware {
    private var channel: MethodChannel? = null
    private var handler: BillingPlugin? = null

    override fun onAttachedToEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        PluginLogger.logDebug("WbPay#onAttachedToEngine")
        setupChannel(binding.binaryMessenger, binding.applicationContext)
    }

    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        PluginLogger.logDebug("WbPay#onDetachedFromEngine")
        // This must run before teardownChannel, which clears handler; after that the lifecycle
        // callbacks could no longer be unregistered.
        handler?.let { (binding.applicationContext as? Application)?.unregisterActivityLifecycleCallbacks(it) }
        teardownChannel()
    }

    override fun onAttachedToActivity(binding: ActivityPluginBinding) {
        PluginLogger.logDebug("WbPay#onAttachedToActivity")
        handler?.setActivity(binding.activity)
    }

    override fun onDetachedFromActivityForConfigChanges() {
        PluginLogger.logDebug("WbPay#onDetachedFromActivityForConfigChanges")
        // The handler is kept across a configuration change; only its activity is cleared until
        // onReattachedToActivityForConfigChanges supplies the new one.
        handler?.setActivity(null)
    }

    override fun onReattachedToActivityForConfigChanges(binding: ActivityPluginBinding) {
        PluginLogger.logDebug("WbPay#onReattachedToActivityForConfigChanges")
        onAttachedToActivity(binding)
    }

    override fun onDetachedFromActivity() {
        PluginLogger.logDebug("WbPay#onDetachedFromActivity")
        handler?.setActivity(null)
        // Unlike a configuration change, a final detach also disposes the handler, which stays
        // referenced until onDetachedFromEngine.
        handler?.dispose()
    }

    private fun setupChannel(messenger: BinaryMessenger, context: Context) {
        channel = MethodChannel(messenger, "wb_payment").also { methodChannel ->
            val billingPlugin = BillingPlugin(null, context, methodChannel)
            methodChannel.setMethodCallHandler(billingPlugin)
            handler = billingPlugin
            (context as? Application)?.registerActivityLifecycleCallbacks(billingPlugin)
        }
    }

    private fun teardownChannel() {
        channel?.setMethodCallHandler(null)
        channel = null
        handler = null
    }
}
