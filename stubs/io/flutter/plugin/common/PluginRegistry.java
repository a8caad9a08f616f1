// Stand-in for the Flutter embedding (the host framework): the v1 plugin registry, where a plugin asks
// a Registrar for the messenger, textures, context and activity of the view it joins.
package io.flutter.plugin.common;

import android.app.Activity;
import android.content.Context;

import io.flutter.view.FlutterNativeView;
import io.flutter.view.TextureRegistry;

public interface PluginRegistry {
    Registrar registrarFor(String pluginKey);

    boolean hasPlugin(String pluginKey);

    interface Registrar {
        Activity activity();

        Context context();

        BinaryMessenger messenger();

        TextureRegistry textures();

        Registrar addViewDestroyListener(ViewDestroyListener listener);
    }

    interface ViewDestroyListener {
        boolean onViewDestroy(FlutterNativeView view);
    }

    interface PluginRegistrantCallback {
        void registerWith(PluginRegistry registry);
    }
}
