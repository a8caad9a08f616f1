// Stand-in for the Huawei Camera Kit SDK (see CameraKit): the surfaces a mode previews into.
package com.huawei.camera.camerakit;

import android.view.Surface;

import java.util.ArrayList;
import java.util.List;

public class ModeConfig {
    public static class Builder {
        private final List<Surface> previewSurfaces = new ArrayList<>();

        public Builder addPreviewSurface(Surface surface) {
            previewSurfaces.add(surface);
            return this;
        }
    }
}
