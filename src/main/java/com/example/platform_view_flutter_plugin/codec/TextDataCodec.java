/*
 * Message codec for text views. Decoding reads a standard-codec map and builds a TextData from it,
 * while encoding hands values to the standard codec unchanged.
 */
package com.example.platform_view_flutter_plugin.codec;

import com.example.platform_view_flutter_plugin.model.TextData;

import io.flutter.plugin.common.StandardMessageCodec;

import java.nio.ByteBuffer;
import java.util.Map;

public class TextDataCodec extends StandardMessageCodec {
    public static final StandardMessageCodec CODEC = new TextDataCodec();

    @Override
    public Object decodeMessage(ByteBuffer buffer) {
        final Map map = (Map) super.decodeMessage(buffer);
        return TextData.fromMap(map);
    }

    @Override
    public ByteBuffer encodeMessage(Object data) {
        return super.encodeMessage(data);
    }
}
