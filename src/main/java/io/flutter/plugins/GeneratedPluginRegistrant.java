/*
 * Adds each of the app's plugins to the given engine's plugin registry in a fixed order. Each
 * addition sits in its own try, so an exception while constructing or adding one plugin is logged
 * under this class's tag with the plugin's name and class, and registration goes on with the next.
 * Nothing here keeps the engine.
 */
package io.flutter.plugins;

import io.flutter.Log;
import io.flutter.embedding.engine.FlutterEngine;

/**
 * Registers the app's Flutter plugins with a new engine (the Flutter tool writes this file from the
 * app's plugin list). A plugin that fails to register is logged and the others still join.
 */
public final class GeneratedPluginRegistrant {
  private static final String TAG = "GeneratedPluginRegistrant";

  /**
   * Creates a fresh instance of every plugin on each call, so each engine passed in gets its own
   * plugins.
   */
  public static void registerWith(FlutterEngine flutterEngine) {
    try {
      // If this plugin's constructor throws, only this plugin is dropped, and the others are still
      // added.
      flutterEngine.getPlugins().add(new it.remedia.flutter_facebook_app_links.FacebookAppLinksPlugin());
    } catch (Exception e) {
      Log.e(TAG, "Error registering plugin flutter_facebook_app_links, it.remedia.flutter_facebook_app_links.FacebookAppLinksPlugin", e);
    }
    try { flutterEngine.getPlugins().add(new com.elroro.wb_im_plugin.WbImPlugin()); } catch (Exception e) { Log.e(TAG, "Error registering plugin wb_im_plugin, com.elroro.wb_im_plugin.WbImPlugin", e); }
    try { flutterEngine.getPlugins().add(new com.synemex.beeto.billing.WbPayPlugin()); } catch (Exception e) { Log.e(TAG, "Error registering plugin wb_payment, com.synemex.beeto.billing.WbPayPlugin", e); }
    try {
      flutterEngine.getPlugins().add(new com.elroro.videoupload.WbVideoUploadPlugin());
    } catch (Exception e) {
      Log.e(TAG, "Error registering plugin wb_video_upload, com.elroro.videoupload.WbVideoUploadPlugin", e);
    }
    try { flutterEngine.getPlugins().add(new com.example.wb_thrid_part_share.SharePlugin()); } catch (Exception e) { Log.e(TAG, "Error registering plugin wb_thrid_part_share, com.example.wb_thrid_part_share.SharePlugin", e); }
    try { flutterEngine.getPlugins().add(new com.elroro.videoeditor.VideoeditorPlugin()); } catch (Exception e) { Log.e(TAG, "Error registering plugin videoeditor, com.elroro.videoeditor.VideoeditorPlugin", e); }
    try { flutterEngine.getPlugins().add(new com.example.platform_view_flutter_plugin.PlatformViewFlutterPlugin()); } catch (Exception e) { Log.e(TAG, "Error registering plugin platform_view_flutter_plugin, com.example.platform_view_flutter_plugin.PlatformViewFlutterPlugin", e); }
    try { flutterEngine.getPlugins().add(new com.elroro.ijkvideoplayer.IjkvideoplayerPlugin()); } catch (Exception e) { Log.e(TAG, "Error registering plugin ijkvideoplayer, com.elroro.ijkvideoplayer.IjkvideoplayerPlugin", e); }
    try { flutterEngine.getPlugins().add(new com.synemex.flutter_play_pip_center.FlutterPlayPipCenterPlugin()); } catch (Exception e) { Log.e(TAG, "Error registering plugin flutter_play_pip_center, com.synemex.flutter_play_pip_center.FlutterPlayPipCenterPlugin", e); }
    try { flutterEngine.getPlugins().add(new im.zego.zego_express_engine.ZegoExpressEnginePlugin()); } catch (Exception e) { Log.e(TAG, "Error registering plugin zego_express_engine, im.zego.zego_express_engine.ZegoExpressEnginePlugin", e); }
  }
}
