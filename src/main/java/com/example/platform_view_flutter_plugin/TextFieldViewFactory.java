/*
 * Builds text-field platform views. TextFieldDataCodec decodes the creation arguments into a
 * TextFieldData, which create hands, with the view id and messenger, to InputPlatformView.
 */
package com.example.platform_view_flutter_plugin;

import android.content.Context;

import com.example.platform_view_flutter_plugin.codec.TextFieldDataCodec;
import com.example.platform_view_flutter_plugin.model.TextFieldData;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.platform.PlatformView;
import io.flutter.plugin.platform.PlatformViewFactory;

public class TextFieldViewFactory extends PlatformViewFactory {

    BinaryMessenger messenger;

    public TextFieldViewFactory(BinaryMessenger messenger) {
        super(TextFieldDataCodec.CODEC);
        this.messenger = messenger;
    }

    @Override
    public PlatformView create(Context context, int viewId, Object args) {
        // The cast holds because the codec passed to super turns creation arguments into
        // TextFieldData.
        TextFieldData data = (TextFieldData) args;
        return new InputPlatformView(context, viewId, data, messenger);
    }
}
