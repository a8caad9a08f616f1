/*
 * Forwards GLSurfaceView renderer callbacks and lifecycle events to a native library. The
 * constructor creates a native application object and keeps its handle; every forwarding method
 * passes that handle into a static native function. Of the renderer callbacks, only onDrawFrame
 * reaches native code, while pause and resume are forwarded only when the caller invokes them.
 */
package weibo.sina.com.wb3dmodel;

import android.app.Activity;
import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.Log;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class NativeRenderBridge implements GLSurfaceView.Renderer {
    private static final String TAG = "NativeRenderBridge ..";
    private long nativeApplication = 0;


    static {
        // Loaded once at class initialization, before any native method can be called.
        System.loadLibrary("wb3dmodel");
    }




    public NativeRenderBridge() {
        // The returned handle identifies the native object for all later calls, so each instance
        // owns its own native state.
        nativeApplication = createNativeApplication();
    }

    public void destroyNativeApplication() {
        destroyNativeApplication(nativeApplication);
    }
    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        Log.d(TAG, "onDrawFrame");
        // Runs on the GL thread once per frame and logs each frame.
        onGlSurfaceDrawFrame(nativeApplication);
    }

    public void onPause() {
        onPause(nativeApplication);
    }

    public void onResume(Context context, Activity mainActivity) {
        onResume(nativeApplication, context, mainActivity);
    }
    public static native void onGlSurfaceDrawFrame(long nativeApplication);

    public static native long createNativeApplication();
    public static native void destroyNativeApplication(long nativeApplication);

    public static native void onDisplayGeometryChanged(
            long nativeApplication, int displayRotation, int width, int height);

    public static native void onPause(long nativeApplication);

    public static native void onResume(long nativeApplication, Context context, Activity mainActivity);

    public static native void onGlSurfaceCreated(long nativeApplication);

}
