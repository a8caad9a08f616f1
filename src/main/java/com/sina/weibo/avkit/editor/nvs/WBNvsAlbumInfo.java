/*
 * Holds JSON-mapped data for album effects: key frames with easing values, a Transform that finds
 * the key-frame segment for a clip time and the progress within it, a named Effect with a default
 * value, and image sizing values. setCurrentClipTime is the only real logic and expects keyFrame
 * sorted by ascending time.
 */
package com.sina.weibo.avkit.editor.nvs;

import com.google.gson.JsonPrimitive;

import java.util.List;

class WBNvsAlbumInfo {

    // 每个clip的变换特效名
    static final String TRANSFORM_FX_NAME = "WBAETransform";

    static class BaseKeyFrame {
        /**
         * 时间
         */
        public long time;
        /**
         * 缓入影响
         */
        public float inEase_influenceF;
        /**
         * 缓入速度
         */
        public float inEase_speed;
        /**
         * 缓出影响
         */
        public float outEase_influenceF;
        /**
         * 缓出速度
         */
        public float outEase_speed;
        /**
         * 当前key的状态
         */
        public JsonPrimitive value;
        /**
         * 曲线类型
         */
        public int InterpolationType;

        /**
         * 是否是曲线移动
         */
        boolean isCurveMotion() {
            // Any positive interpolation type counts as curved; zero or negative does not.
            return InterpolationType > 0;
        }
    }

    static class Transform<T extends BaseKeyFrame> {

        public List<T> keyFrame;
        private float progress;

        private void setProgress(float progress) {
            this.progress = progress;
        }

        public float getProgress() {
            return progress;
        }

        /**
         * Returns the index of the last key frame whose time is strictly below currentClipTime and
         * sets progress toward the next frame; e.g. times 0, 100, 300 at clip time 200 give index
         * 1 and progress (200-100)/(300-100) = 0.5. A time equal to the first key gives index 0
         * with progress 0; past the last key gives the last index with progress 1; an empty list
         * gives -1 and leaves progress unchanged.
         */
        public int setCurrentClipTime(long currentClipTime) {

            if (keyFrame == null || keyFrame.size() == 0) {
                return -1;
            }

            int index = 0, nextIndex;
            if (currentClipTime < keyFrame.get(0).time) {
                index = -1;
                progress = 0.0f;
                return index;
            }

            nextIndex = keyFrame.size() - 1;

            for (int i = nextIndex; i >= 0; i--) {
                T key = keyFrame.get(i);
                if (currentClipTime > key.time) {
                    index = i;
                    break;
                }
            }

            // With a single key frame this branch is taken whenever the time is not before it,
            // giving progress 1.
            if (index == nextIndex) {
                progress = 1.0f;
                return index;
            }

            T key = keyFrame.get(index);
            T nextKey = keyFrame.get(index + 1);

            setProgress((float) (currentClipTime - key.time) / (nextKey.time - key.time));
            return index;
        }
    }

    static class Effect extends Transform<Effect.KeyFrame> {

        public JsonPrimitive defaultValue;
        public String keyName;

        static class KeyFrame extends BaseKeyFrame {
        }
    }

    // 图片素材使用到的变换参数
    static class AlbumSize {
        public float inputWidth; // 输入的图片的宽度
        public float inputHeight;
        public float imageWidth;
        public float imageHeight;
    }

}
