/*
 * Collects encoded name=value pairs in one string, then freezes it as bytes when built. The length
 * is then known before sending, and writeTo sends the same bytes each time it is called.
 */
package com.sina.weibo.net.httpclient;

import java.io.IOException;
import java.io.OutputStream;

/**
 * application/x-www-form-urlencoded 请求体
 */
public final class FormBody extends RequestBody {

    private static final String CONTENT_TYPE = "application/x-www-form-urlencoded";

    private final byte[] content;

    private FormBody(String encoded) {
        // Utils.charset() is UTF-8, which matches the encoding the Builder uses.
        this.content = encoded.getBytes(Utils.charset());
    }

    @Override
    public String contentType() {
        return CONTENT_TYPE;
    }

    @Override
    public long contentLength() {
        // Exact and known up front, because the bytes are fixed when the body is built.
        return content.length;
    }

    @Override
    public void writeTo(OutputStream outputStream) throws IOException {
        outputStream.write(content);
    }

    public static final class Builder {

        private final StringBuilder encoded = new StringBuilder();

        /**
         * Names and values are form-encoded with UTF-8; a null value is sent as the name alone.
         */
        public Builder add(String name, String value) {
            if (name == null) throw new NullPointerException("name == null");
            // Adds '&' only between pairs: add("a","1") then add("b","2") gives a=1&b=2, with no
            // leading or trailing separator.
            if (encoded.length() > 0) encoded.append('&');
            encoded.append(HttpUrl.encode(name, "UTF-8"));
            if (value != null) encoded.append('=').append(HttpUrl.encode(value, "UTF-8"));
            return this;
        }

        public FormBody build() {
            return new FormBody(encoded.toString());
        }
    }
}
