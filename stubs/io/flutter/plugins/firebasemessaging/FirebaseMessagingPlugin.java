// Stand-in for the firebase_messaging Flutter plugin's Android code (not in the tree), v1 registration:
// its channel reads and sets Firebase messaging's auto-init.
package io.flutter.plugins.firebasemessaging;

import com.google.firebase.messaging.FirebaseMessaging;

import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.PluginRegistry;

public class FirebaseMessagingPlugin {
    public static void registerWith(PluginRegistry.Registrar registrar) {
        new MethodChannel(registrar.messenger(), "plugins.flutter.io/firebase_messaging").setMethodCallHandler((call, result) -> {
            if ("autoInitEnabled".equals(call.method)) {
                result.success(FirebaseMessaging.getInstance().isAutoInitEnabled());
            } else if ("setAutoInitEnabled".equals(call.method)) {
                FirebaseMessaging.getInstance().setAutoInitEnabled((Boolean) call.arguments);
                result.success(null);
            } else {
                result.notImplemented();
            }
        });
    }
}
