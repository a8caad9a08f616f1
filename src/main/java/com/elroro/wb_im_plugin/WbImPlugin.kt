/*
 * Flutter plugin that, once attached to the engine, builds an ImMethodCallHandler from the
 * application context and messenger, starts IM through it, and disposes that handler's method
 * channel on detach.
 */
package com.elroro.wb_im_plugin

import android.content.Context
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.embedding.engine.plugins.activity.ActivityAware
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding
import io.flutter.plugin.common.BinaryMessenger

class WbImPlugin: FlutterPlugin,ActivityAware {

  private lateinit var binaryMessenger: BinaryMessenger
  private lateinit var context: Context
  /**
   * Set only in initChannel, so calling onDestroy before engine attachment throws
   * UninitializedPropertyAccessException.
   */
  private lateinit var channel: ImMethodCallHandler

  /**
   * Needs context and binaryMessenger set first, which onAttachedToEngine does before calling it.
   */
  private fun initChannel() {

    channel = ImMethodCallHandler(context, binaryMessenger)
    channel.initIm()

  }

  override fun onAttachedToEngine(binding: FlutterPlugin.FlutterPluginBinding) {
    binaryMessenger = binding.binaryMessenger
    context = binding.applicationContext
    initChannel()
  }

  fun onDestroy() {
    channel.disposeMethodChannel()
  }

  override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
    onDestroy()
  }

  override fun onDetachedFromActivity() {
  }

  override fun onReattachedToActivityForConfigChanges(binding: ActivityPluginBinding) {
    // Forwards to the empty onAttachedToActivity, so configuration changes have no effect.
    onAttachedToActivity(binding)
  }

  override fun onAttachedToActivity(binding: ActivityPluginBinding) {
  }

  override fun onDetachedFromActivityForConfigChanges() {
  }
}
