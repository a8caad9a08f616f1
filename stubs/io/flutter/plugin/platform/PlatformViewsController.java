// Stand-in for the Flutter embedding (the host framework): the engine's platform views. When Dart asks
// on "flutter/platform_views" to "create" {id, viewType, params} it builds the view with the factory
// registered for viewType (params decoded by the factory's codec) and shows it in the attached
// activity's Flutter view; "dispose" {id} disposes it.
package io.flutter.plugin.platform;

import android.app.Activity;
import android.content.Context;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;

/**
 * Dart's create call also sends a size, an offset and a layout direction; this stub ignores them
 * and only adds each view as a child of the attached Flutter view, whereas the Flutter embedding
 * sizes and places each platform view where the Dart layout puts it.
 */
public class PlatformViewsController implements PlatformViewRegistry {
    private final Map<String, PlatformViewFactory> factories = new HashMap<>();
    private final SparseArray<PlatformView> views = new SparseArray<>();
    private Context context;
    private Activity activity;
    private ViewGroup flutterView;

    public void attach(Context context, BinaryMessenger messenger) {
        this.context = context;
        new MethodChannel(messenger, "flutter/platform_views").setMethodCallHandler(this::onMethodCall);
    }

    public void attachToView(Activity activity, ViewGroup flutterView) {
        this.activity = activity;
        this.flutterView = flutterView;
        for (int i = 0; i < views.size(); i++) {
            show(views.valueAt(i));
        }
    }

    public void detachFromView() {
        for (int i = 0; i < views.size(); i++) {
            hide(views.valueAt(i));
        }
        activity = null;
        flutterView = null;
    }

    @Override
    public boolean registerViewFactory(String viewTypeId, PlatformViewFactory factory) {
        if (factories.containsKey(viewTypeId)) {
            return false;
        }
        factories.put(viewTypeId, factory);
        return true;
    }

    public PlatformView getPlatformViewById(int id) {
        return views.get(id);
    }

    public void onDetachedFromJNI() {
        for (int i = 0; i < views.size(); i++) {
            hide(views.valueAt(i));
            views.valueAt(i).dispose();
        }
        views.clear();
    }

    private void onMethodCall(MethodCall call, MethodChannel.Result result) {
        switch (call.method) {
            case "create": {
                int id = call.argument("id");
                String viewType = call.argument("viewType");
                PlatformViewFactory factory = factories.get(viewType);
                if (factory == null) {
                    result.error("error", "Trying to create a platform view of unregistered type: " + viewType, null);
                    return;
                }
                if (views.get(id) != null) {
                    result.error("error", "Trying to create an already created platform view, view id: " + id, null);
                    return;
                }
                byte[] params = call.argument("params");
                Object args = params == null ? null : factory.getCreateArgsCodec().decodeMessage(ByteBuffer.wrap(params));
                PlatformView view = factory.create(activity != null ? activity : context, id, args);
                views.put(id, view);
                show(view);
                result.success(null);
                return;
            }
            case "dispose": {
                int id = call.arguments instanceof Integer ? (Integer) call.arguments : (Integer) call.argument("id");
                PlatformView view = views.get(id);
                if (view == null) {
                    result.error("error", "Disposing unknown platform view with id: " + id, null);
                    return;
                }
                views.remove(id);
                hide(view);
                view.dispose();
                result.success(null);
                return;
            }
            default:
                result.notImplemented();
        }
    }

    private void show(PlatformView platformView) {
        View view = platformView.getView();
        if (flutterView == null || view == null || view.getParent() != null) {
            return;
        }
        flutterView.addView(view);
        platformView.onFlutterViewAttached(flutterView);
    }

    private void hide(PlatformView platformView) {
        View view = platformView.getView();
        if (view != null && view.getParent() == flutterView && flutterView != null) {
            flutterView.removeView(view);
            platformView.onFlutterViewDetached();
        }
    }
}
