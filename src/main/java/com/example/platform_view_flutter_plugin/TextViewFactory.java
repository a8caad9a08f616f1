/*
 * Builds text platform views. TextDataCodec decodes the creation arguments into a TextData, which
 * create passes, with the view id and messenger, to MediaTextPlatformView.
 */
package com.example.platform_view_flutter_plugin;

import android.content.Context;

import com.example.platform_view_flutter_plugin.codec.TextDataCodec;
import com.example.platform_view_flutter_plugin.model.TextData;
import com.example.platform_view_flutter_plugin.view.MediaTextPlatformView;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.platform.PlatformView;
import io.flutter.plugin.platform.PlatformViewFactory;

public class TextViewFactory extends PlatformViewFactory {

    /**
     * Messenger kept from construction and handed to every view this factory creates.
     */
    BinaryMessenger messenger;

    public TextViewFactory(BinaryMessenger messenger) {
        super(TextDataCodec.CODEC);
        this.messenger = messenger;
    }

    @Override
    public PlatformView create(Context context, int viewId, Object args) {
        TextData data = (TextData) args;
        return new MediaTextPlatformView(context, viewId, data, messenger);
    }
}
