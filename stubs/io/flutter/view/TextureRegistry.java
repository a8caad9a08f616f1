// Stand-in for the Flutter embedding (the host framework): the textures Flutter draws from, one
// SurfaceTexture each, under an id that Dart's Texture widget names.
package io.flutter.view;

import android.graphics.SurfaceTexture;

public interface TextureRegistry {
    SurfaceTextureEntry createSurfaceTexture();

    interface SurfaceTextureEntry {
        SurfaceTexture surfaceTexture();

        long id();

        void release();
    }
}
