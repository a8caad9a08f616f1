// Stand-in for the Flutter embedding (the host framework): whether the Flutter UI can be see-through.
package io.flutter.embedding.android;

public enum TransparencyMode {
    opaque,
    transparent
}
