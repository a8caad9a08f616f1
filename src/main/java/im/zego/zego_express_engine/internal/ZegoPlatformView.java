/*
 * Wraps one Android SurfaceView as a Flutter platform view, created in the constructor and
 * returned by both getters. After dispose the field is null, so both getters return null and a
 * second dispose throws on the hashCode call.
 */
package im.zego.zego_express_engine.internal;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.SurfaceView;
import android.view.View;

import io.flutter.plugin.platform.PlatformView;

public class ZegoPlatformView implements PlatformView {

    private SurfaceView surfaceView;

    ZegoPlatformView(Context context) {
        this.surfaceView = new SurfaceView(context);
        ZegoLog.log("[ZegoPlatformView] [init] surfaceView:%s", surfaceView.hashCode());
    }

    @Override
    public View getView() {
        return this.surfaceView;
    }

    public SurfaceView getSurfaceView() {
        return this.surfaceView;
    }

    @Override
    public void dispose() {
        ZegoLog.log("[ZegoPlatformView] [dispose] surfaceView:%s", surfaceView.hashCode());
        this.surfaceView = null;
    }
}
