package com.sina.weibo.camerakit.capture;

/**
 * Constants of the camera.
 */
public class WBCameraConstant {

    /** The output aspect (width:height) the camera picture is cropped to. */
    public enum CameraOutSizeRatio {
        CAMERA_OUT_SIZE_RATIO_1_1, CAMERA_OUT_SIZE_RATIO_3_4, CAMERA_OUT_SIZE_RATIO_4_3,
        CAMERA_OUT_SIZE_RATIO_16_9, CAMERA_OUT_SIZE_RATIO_9_16
    }

    /** Custom events sent to effects; id is the code passed with setCustomEvent. */
    public enum TriggerType {
        TRIGGER_TYPE_CLICK(1);

        public final int id;

        TriggerType(int id) {
            this.id = id;
        }
    }
}
