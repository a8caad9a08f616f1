// Stand-in for the zego_express_engine Flutter plugin's Android side (not served): makes the preview
// views Dart creates as ZegoPlatformView and keeps them by view id for the plugin's startPreview.
package im.zego.zego_express_engine.internal;

import android.content.Context;
import android.util.SparseArray;

import io.flutter.plugin.common.StandardMessageCodec;
import io.flutter.plugin.platform.PlatformView;
import io.flutter.plugin.platform.PlatformViewFactory;

public class ZegoPlatformViewFactory extends PlatformViewFactory {
    private final SparseArray<ZegoPlatformView> views = new SparseArray<>();

    public ZegoPlatformViewFactory() {
        super(StandardMessageCodec.INSTANCE);
    }

    @Override
    public PlatformView create(Context context, int viewId, Object args) {
        ZegoPlatformView view = new ZegoPlatformView(context);
        views.put(viewId, view);
        return view;
    }

    /** The view made under viewId, or null. */
    public ZegoPlatformView getPlatformView(int viewId) {
        return views.get(viewId);
    }
}
