package com.example.platform_view_flutter_plugin;

import androidx.annotation.NonNull;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.platform.PlatformViewRegistry;

/**
 * Registers the two text views with the engine. The view types carry the prefix of each view's
 * channels: a view of type "com.synemex.beeto/platform_view" talks on
 * "com.synemex.beeto/platform_view_method_channel" + id.
 */
public class PlatformViewFlutterPlugin implements FlutterPlugin {
    public static final String TEXT_FIELD_VIEW_TYPE = "com.synemex.beeto/platform_view";
    public static final String MEDIA_TEXT_VIEW_TYPE = "com.synemex.beeto/platform_view_edit_font";

    @Override
    public void onAttachedToEngine(@NonNull FlutterPluginBinding binding) {
        BinaryMessenger messenger = binding.getBinaryMessenger();
        PlatformViewRegistry registry = binding.getPlatformViewRegistry();
        registry.registerViewFactory(TEXT_FIELD_VIEW_TYPE, new TextFieldViewFactory(messenger));
        registry.registerViewFactory(MEDIA_TEXT_VIEW_TYPE, new TextViewFactory(messenger));
    }

    @Override
    public void onDetachedFromEngine(@NonNull FlutterPluginBinding binding) {
    }
}
