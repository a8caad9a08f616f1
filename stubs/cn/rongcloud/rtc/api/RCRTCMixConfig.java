// Stand-in for the RongCloud RTC SDK (a realtime media service; not served): how the server mixes a live stream.
package cn.rongcloud.rtc.api;

import java.util.List;

import cn.rongcloud.rtc.base.RCRTCStream;

/**
 * This stub only stores the settings it is given and nothing reads them back; the real SDK hands
 * them to the server that mixes the live stream.
 */
public class RCRTCMixConfig {
    public enum MixLayoutMode { CUSTOM, SUSPENSION, ADAPTIVE }

    public enum VideoRenderMode { CROP, WHOLE }

    private MixLayoutMode layoutMode = MixLayoutMode.SUSPENSION;
    private MediaConfig mediaConfig;
    private boolean customMode;
    private List<CustomLayoutList.CustomLayout> customLayouts;
    private List<CustomLayoutList.CustomMixAudio> customMixAudios;

    public void setLayoutMode(MixLayoutMode layoutMode) {
        this.layoutMode = layoutMode;
    }

    public void setMediaConfig(MediaConfig mediaConfig) {
        this.mediaConfig = mediaConfig;
    }

    public void setCustomMode(boolean customMode) {
        this.customMode = customMode;
    }

    public void setCustomLayouts(List<CustomLayoutList.CustomLayout> layouts) {
        this.customLayouts = layouts;
    }

    public void setCustomMixAudio(List<CustomLayoutList.CustomMixAudio> audios) {
        this.customMixAudios = audios;
    }

    public static class MediaConfig {
        private VideoConfig videoConfig;
        private AudioConfig audioConfig;

        public void setVideoConfig(VideoConfig videoConfig) {
            this.videoConfig = videoConfig;
        }

        public void setAudioConfig(AudioConfig audioConfig) {
            this.audioConfig = audioConfig;
        }

        public static class AudioConfig {
            private final int bitrate;

            public AudioConfig(int bitrate) {
                this.bitrate = bitrate;
            }
        }

        public static class VideoConfig {
            private int backgroundColor;
            private VideoExtend extend;
            private VideoLayout videoLayout;
            private VideoLayout tinyVideoLayout;

            public void setBackgroundColor(int color) {
                backgroundColor = color;
            }

            public void setBackgroundColor(int red, int green, int blue) {
                backgroundColor = 0xff000000 | (red & 0xff) << 16 | (green & 0xff) << 8 | (blue & 0xff);
            }

            public void setExtend(VideoExtend extend) {
                this.extend = extend;
            }

            public void setVideoLayout(VideoLayout layout) {
                videoLayout = layout;
            }

            public void setTinyVideoLayout(VideoLayout layout) {
                tinyVideoLayout = layout;
            }

            public static class VideoExtend {
                private final VideoRenderMode renderMode;

                public VideoExtend(VideoRenderMode renderMode) {
                    this.renderMode = renderMode;
                }
            }

            public static class VideoLayout {
                private int bitrate;
                private int fps;
                private int width;
                private int height;

                public void setBitrate(int bitrate) {
                    this.bitrate = bitrate;
                }

                public void setFps(int fps) {
                    this.fps = fps;
                }

                public void setWidth(int width) {
                    this.width = width;
                }

                public void setHeight(int height) {
                    this.height = height;
                }
            }
        }
    }

    public static class CustomLayoutList {
        public static class CustomLayout {
            private RCRTCStream videoStream;
            private int x;
            private int y;
            private int width;
            private int height;

            public void setVideoStream(RCRTCStream videoStream) {
                this.videoStream = videoStream;
            }

            public void setX(int x) {
                this.x = x;
            }

            public void setY(int y) {
                this.y = y;
            }

            public void setWidth(int width) {
                this.width = width;
            }

            public void setHeight(int height) {
                this.height = height;
            }
        }

        public static class CustomMixAudio {
            private RCRTCStream audioStream;

            public void setAudioStream(RCRTCStream audioStream) {
                this.audioStream = audioStream;
            }
        }
    }
}
