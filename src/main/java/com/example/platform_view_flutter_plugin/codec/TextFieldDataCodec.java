/*
 * Message codec for text fields. Decoding turns the standard-codec map into TextFieldData.
 * Encoding converts a TextFieldData through toMap before the standard codec writes it, and passes
 * any other value through.
 */
package com.example.platform_view_flutter_plugin.codec;

import com.example.platform_view_flutter_plugin.model.TextFieldData;

import io.flutter.plugin.common.StandardMessageCodec;

import java.nio.ByteBuffer;
import java.util.Map;

public class TextFieldDataCodec extends StandardMessageCodec {
    public static final StandardMessageCodec CODEC = new TextFieldDataCodec();

    @Override
    public Object decodeMessage(ByteBuffer buffer) {
        final Map map = (Map) super.decodeMessage(buffer);
        return TextFieldData.fromMap(map);
    }

    @Override
    public ByteBuffer encodeMessage(Object data) {
        if (data instanceof TextFieldData)
            return super.encodeMessage(((TextFieldData) data).toMap());
        return super.encodeMessage(data);
    }
}
