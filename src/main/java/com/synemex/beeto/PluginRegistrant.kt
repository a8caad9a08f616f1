/*
 * Registers the Firebase messaging plugin with a PluginRegistry at most once per registry.
 */
package com.synemex.beeto

import io.flutter.plugin.common.PluginRegistry

class PluginRegistrant {
    companion object {
        /**
         * When hasPlugin is false, this claims a registrar under this class's own name as a
         * marker, so any later call on the same registry returns true.
         */
        private fun isRegistered(registry: PluginRegistry): Boolean {
            val canonicalName = PluginRegistrant::class.java.canonicalName
            if (registry.hasPlugin(canonicalName)) {
                return true
            }
            registry.registrarFor(canonicalName)
            return false
        }

        @JvmStatic
        fun register(registry: PluginRegistry) {
            registerPlugin(registry)
        }

        fun registerPlugin(registry: PluginRegistry) {
            if (isRegistered(registry)) {
                return
            }

            // Runs only on the first call for a given registry.
            io.flutter.plugins.firebasemessaging.FirebaseMessagingPlugin.registerWith(registry.registrarFor("io.flutter.plugins.firebasemessaging.FirebaseMessagingPlugin"))
        }
    }
}
