// Stand-in for the Flutter embedding (the host framework): the engine's renderer, whose texture
// registry hands out SurfaceTextures under increasing ids.
package io.flutter.embedding.engine.renderer;

import android.graphics.SurfaceTexture;

import io.flutter.view.TextureRegistry;

public class FlutterRenderer implements TextureRegistry {
    private long nextTextureId;

    @Override
    public SurfaceTextureEntry createSurfaceTexture() {
        SurfaceTexture surfaceTexture = new SurfaceTexture(0);
        long id = nextTextureId++;
        return new SurfaceTextureEntry() {
            private boolean released;

            @Override
            public SurfaceTexture surfaceTexture() {
                return surfaceTexture;
            }

            @Override
            public long id() {
                return id;
            }

            @Override
            public void release() {
                if (released) return;
                released = true;
                surfaceTexture.release();
            }
        };
    }
}
