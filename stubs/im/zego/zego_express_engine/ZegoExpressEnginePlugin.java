// Stand-in for the zego_express_engine Flutter plugin's Android side (the Zego Express SDK's plugin; not
// served): on "plugins.zego.im/zego_express_engine" Dart creates and destroys the live engine
// (createEngineWithProfile or createEngine, destroyEngine) and starts and stops its preview
// (startPreview {canvas: {view: the preview view's id}}, stopPreview); the preview views are made by
// ZegoPlatformViewFactory under "plugins.zego.im/zego_express_view". No other call is answered.
package im.zego.zego_express_engine;

import android.app.Application;

import im.zego.zego_express_engine.internal.ZegoPlatformView;
import im.zego.zego_express_engine.internal.ZegoPlatformViewFactory;
import im.zego.zegoexpress.ZegoExpressEngine;
import im.zego.zegoexpress.constants.ZegoPublishChannel;
import im.zego.zegoexpress.entity.ZegoCanvas;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.Map;

public class ZegoExpressEnginePlugin implements FlutterPlugin, MethodChannel.MethodCallHandler {
    private MethodChannel channel;
    private Application application;
    private final ZegoPlatformViewFactory viewFactory = new ZegoPlatformViewFactory();

    @Override
    public void onAttachedToEngine(FlutterPluginBinding binding) {
        application = (Application) binding.getApplicationContext();
        channel = new MethodChannel(binding.getBinaryMessenger(), "plugins.zego.im/zego_express_engine");
        channel.setMethodCallHandler(this);
        binding.getPlatformViewRegistry().registerViewFactory("plugins.zego.im/zego_express_view", viewFactory);
    }

    @Override
    public void onDetachedFromEngine(FlutterPluginBinding binding) {
        channel.setMethodCallHandler(null);
        channel = null;
    }

    @Override
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
        if (call.method.equals("createEngineWithProfile") || call.method.equals("createEngine")) {
            // The call's arguments are ignored, so no app ID, sign or scenario reaches the engine,
            // unlike the Zego plugin, which builds the engine from the profile Dart sends.
            ZegoExpressEngine.createEngine(application);
            result.success(null);
            return;
        }
        if (call.method.equals("destroyEngine")) {
            ZegoExpressEngine.destroyEngine();
            result.success(null);
            return;
        }
        if (!call.method.equals("startPreview") && !call.method.equals("stopPreview")) {
            result.notImplemented();
            return;
        }
        ZegoExpressEngine engine = ZegoExpressEngine.getEngine();
        if (engine == null) {
            result.error("engine_not_created", call.method + " before createEngine", null);
        } else if (call.method.equals("stopPreview")) {
            engine.stopPreview(ZegoPublishChannel.MAIN);
            result.success(null);
        } else {
            Map<?, ?> canvas = call.argument("canvas");
            ZegoPlatformView view = canvas == null || !(canvas.get("view") instanceof Number) ? null
                    : viewFactory.getPlatformView(((Number) canvas.get("view")).intValue());
            // Only the canvas view is read; the view mode, background color and the channel Dart
            // names are ignored, and MAIN is always used.
            engine.startPreview(view == null ? null : new ZegoCanvas(view.getSurfaceView()), ZegoPublishChannel.MAIN);
            result.success(null);
        }
    }
}
