/*
 * A transparent Flutter activity that reuses the engine cached under "d_stack_engine". It logs the
 * time in onCreate and again when the enter animation completes, so the log shows how long opening
 * it took.
 */
package com.synemex.beeto;

import android.content.Context;
import android.os.Bundle;

import io.flutter.Log;
import io.flutter.embedding.android.DFlutterActivity;
import io.flutter.embedding.android.TransparencyMode;
import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.FlutterEngineCache;

public class TestFlutterActivity extends DFlutterActivity {

    private String tag = "tester";

    @Override
    public TransparencyMode getTransparencyMode() {
        return TransparencyMode.transparent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.d(tag, "onCreate: time = " + System.currentTimeMillis());
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onEnterAnimationComplete() {
        // Subtracting the onCreate time from this one gives the open duration in milliseconds.
        Log.d(tag, "onEnterAnimationComplete: time = " + System.currentTimeMillis());
        super.onEnterAnimationComplete();
    }

    @Override
    public FlutterEngine provideFlutterEngine(Context context) {
        return FlutterEngineCache.getInstance().get("d_stack_engine");
    }
}
