// Stand-in for the Flutter embedding (the host framework): the engine's renderer, whose texture
// registry hands out SurfaceTextures under increasing ids.
package io.flutter.embedding.engine.renderer;

import android.graphics.SurfaceTexture;

import io.flutter.view.TextureRegistry;

import java.util.HashMap;
import java.util.Map;

public class FlutterRenderer implements TextureRegistry {
    private long nextTextureId;
    private final Map<Long, SurfaceTextureEntry> textures = new HashMap<>();

    @Override
    public SurfaceTextureEntry createSurfaceTexture() {
        SurfaceTexture surfaceTexture = new SurfaceTexture(0);
        long id = nextTextureId++;
        SurfaceTextureEntry entry = new SurfaceTextureEntry() {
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
                textures.remove(id);
            }
        };
        textures.put(id, entry);
        return entry;
    }

    /** The entry registered under id, or null once released. */
    public SurfaceTextureEntry getTexture(long id) {
        return textures.get(id);
    }
}
