// Stand-in for the Flutter embedding (the host framework): the activity an ActivityAware plugin works with.
package io.flutter.embedding.engine.plugins.activity;

import android.app.Activity;

public interface ActivityPluginBinding {
    Activity getActivity();
}
