// Stand-in for the Flutter embedding (the host framework): the v1 Application base class.
package io.flutter.app;

import android.app.Application;

public class FlutterApplication extends Application {
}
