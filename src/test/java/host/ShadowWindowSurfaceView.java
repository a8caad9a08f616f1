package host;

import android.graphics.SurfaceTexture;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

import java.util.ArrayList;

import static org.robolectric.util.reflector.Reflector.reflector;

/**
 * The phone's SurfaceView as the host answers it (robolectric.properties): its holder has a Surface, not valid until
 * the window makes it. Once the view is in a shown window, the window makes the surface on its next pass and calls
 * surfaceCreated and surfaceChanged; when the view leaves the window, surfaceDestroyed, and the surface is released.
 * Robolectric's own holder has no Surface and calls none of these.
 */
@Implements(SurfaceView.class)
public class ShadowWindowSurfaceView extends ShadowSurfaceView {
    @RealObject
    private SurfaceView view;
    private final WindowHolder holder = new WindowHolder();

    @Implementation
    @Override
    protected SurfaceHolder getHolder() {
        return holder;
    }

    @Override
    public FakeSurfaceHolder getFakeSurfaceHolder() {
        return holder;
    }

    @Implementation
    @Override
    protected void onAttachedToWindow() {
        view.post(() -> {
            if (view.isAttachedToWindow() && !holder.surface.isValid()) {
                holder.surface = new Surface(new SurfaceTexture(0));
                for (SurfaceHolder.Callback callback : new ArrayList<>(holder.getCallbacks())) {
                    callback.surfaceCreated(holder);
                }
                holder.emitSurfaceChanged(holder.getRequestedFormat(), view.getWidth(), view.getHeight());
            }
        });
    }

    @Implementation
    protected void onDetachedFromWindow() {
        if (holder.surface.isValid()) {
            for (SurfaceHolder.Callback callback : new ArrayList<>(holder.getCallbacks())) {
                callback.surfaceDestroyed(holder);
            }
            holder.surface.release();
        }
        reflector(SurfaceViewReflector.class, view).onDetachedFromWindow();
    }

    private static class WindowHolder extends FakeSurfaceHolder {
        private Surface surface = new Surface();

        WindowHolder() {
            surface.release();
        }

        @Override
        public Surface getSurface() {
            return surface;
        }
    }

    @ForType(SurfaceView.class)
    interface SurfaceViewReflector {
        @Direct
        void onDetachedFromWindow();
    }
}
