// Stand-in for the flutter_facebook_app_links Flutter plugin's Android code (Facebook's SDK is a sign-in
// and ads service; not rebuilt): keeps the last deep link the app hands it, sends it to Dart as
// "onDeepLink", and answers Dart's "initFBLinks" with it.
package it.remedia.flutter_facebook_app_links;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.MethodChannel;

public class FacebookAppLinksPlugin implements FlutterPlugin {
    private MethodChannel channel;
    private String deepLink;

    @Override
    public void onAttachedToEngine(FlutterPluginBinding binding) {
        channel = new MethodChannel(binding.getBinaryMessenger(), "plugins.remedia.it/flutter_facebook_app_links");
        channel.setMethodCallHandler((call, result) -> {
            if ("initFBLinks".equals(call.method)) {
                result.success(deepLink);
            } else {
                result.notImplemented();
            }
        });
    }

    @Override
    public void onDetachedFromEngine(FlutterPluginBinding binding) {
        channel.setMethodCallHandler(null);
        channel = null;
    }

    public void handleDeepLink(String url) {
        deepLink = url;
        if (channel != null) {
            channel.invokeMethod("onDeepLink", url);
        }
    }
}
