/*
 * Bridges the flutter_play_pip_center method channel to a PipManager. The channel is created on
 * engine attach, while a new PipManager and, if absent, a notifier are created on each activity
 * attach, and the notifier is dropped on detach. Incoming calls are matched by method name, and
 * their video arguments are turned into a VideoModel.
 */
package com.synemex.flutter_play_pip_center;

import android.util.Log;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.activity.ActivityAware;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.Map;

/** PipPlugin */
public class FlutterPlayPipCenterPlugin implements FlutterPlugin, MethodChannel.MethodCallHandler,
        ActivityAware {
  private ActivityPluginBinding activityBinding;

  private MethodChannel channel;
  private PipManager pipManager;
  private PipEventNotifier eventNotifier;
  private FlutterPlugin.FlutterPluginBinding pluginBinding;

  private final PipEventNotifier.PipEventListener pipListener = new PipEventNotifier.PipEventListener() {


  };

  private void initNotifier() {
    if (eventNotifier == null) {
      eventNotifier = new PipEventNotifier(pluginBinding.getApplicationContext());
      eventNotifier.addListener(pipListener);
    }
  }

  private void initPipManager() {
    pipManager = new PipManager(activityBinding, channel);
  }

  /**
   * Expects a map with url, cover, lid, width, height and mute. url, cover and lid must be
   * non-null, since each is converted with toString.
   */
  private VideoModel buildVideoModel(MethodCall call) {
    @SuppressWarnings("unchecked")
    Map<String, Object> args = (Map<String, Object>) call.arguments;
    VideoModel model = new VideoModel();
    model.setUrl(args.get("url").toString());
    model.setCover(args.get("cover").toString());
    model.setLid(args.get("lid").toString());
    model.setWidth((Integer) args.get("width"));
    model.setHeight((Integer) args.get("height"));
    model.setMute((Boolean) args.get("mute"));
    return model;
  }

  @Override
  public void onAttachedToActivity(ActivityPluginBinding binding) {
    Log.d("PipCenter", "onAttachedToActivity: ");
    activityBinding = binding;
    // Built on each attach with its binding. After a detach the last manager still answers, with
    // -103 once its activity is gone.
    initPipManager();
    initNotifier();
  }

  @Override
  public void onAttachedToEngine(FlutterPlugin.FlutterPluginBinding flutterPluginBinding) {

    pluginBinding = flutterPluginBinding;
    channel = new MethodChannel(flutterPluginBinding.getBinaryMessenger(), "flutter_play_pip_center");
    channel.setMethodCallHandler(this);
  }

  @Override
  public void onDetachedFromActivity() {
    Log.d("PipCenter", "onDetachedFromActivity: ");
    // The notifier is set only from an attach to its detach, and pipManager with it.
    if (eventNotifier != null) {
      // The receiver is unregistered through the binding's current activity before the notifier is
      // dropped.
      pipManager.unregisterEventReceiver();
      eventNotifier.removeListener(pipListener);
      eventNotifier = null;
    }
  }

  /**
   * Torn down across configuration changes and rebuilt with the new binding on reattach.
   */
  @Override
  public void onDetachedFromActivityForConfigChanges() {
    onDetachedFromActivity();
  }

  @Override
  public void onReattachedToActivityForConfigChanges(ActivityPluginBinding binding) {
    onAttachedToActivity(binding);
  }

  @Override
  public void onDetachedFromEngine(FlutterPlugin.FlutterPluginBinding binding) {
    Log.d("PipCenter", "onDetachedFromEngine: ");
    channel.setMethodCallHandler(null);
    pluginBinding = null;
  }

  @Override
  public void onMethodCall(MethodCall call, MethodChannel.Result result) {
    Log.d("PipCenter", "onMethodCall: " + call.method + "---"+call.arguments);
    if (call.method.equals("openAppLivePip")) {
      if (call.arguments != null) {
        int status = pipManager.openPip(buildVideoModel(call));
        result.success(status);
      } else {
        result.success(null);
      }
    } else if (call.method.equals("closeAppLivePip")) {
      pipManager.closePip();
      result.success(null);
    } else if (call.method.equals("isPipAuth")) {
      int supportPip = pipManager.queryPipSupport();
      Log.d("PipCenter", "onMethodCall: supportPip ---" + supportPip);
      result.success(supportPip);
    } else if (call.method.equals("updateAppLivePip")) {
      if (call.arguments != null) {
        pipManager.updateVideo(buildVideoModel(call));
        result.success(null);
      } else {
        result.success(null);
      }
    } else if (call.method.equals("muteAppLivePip")) {
      if (call.arguments != null) {
        @SuppressWarnings("unchecked")
        Map<String, Object> args = (Map<String, Object>) call.arguments;
        pipManager.setMuted((Boolean) args.get("mute"));
        result.success(null);
      } else {
        result.success(null);
      }
    } else {
      result.notImplemented();
    }
  }
}
