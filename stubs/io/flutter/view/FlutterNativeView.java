// Stand-in for the Flutter embedding (the host framework): the v1 view of a running Dart isolate, handed
// to v1 ViewDestroyListeners when it goes.
package io.flutter.view;

public class FlutterNativeView {
}
