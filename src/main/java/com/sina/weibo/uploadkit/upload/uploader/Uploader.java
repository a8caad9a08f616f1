/*
 * Declares the segmented-upload contract: the Uploader, plus the collaborators it builds from
 * Config factories. SegmentUploader sends single segments, UploadResultChecker verifies the full
 * set with the server, and ProgressCalculator turns per-segment progress into listener updates.
 * Results travel as untyped objects that getResult() casts unchecked to the caller's type. Segment
 * holds only a file path and an index.
 */
package com.sina.weibo.uploadkit.upload.uploader;

import com.sina.weibo.uploadkit.upload.log.UploadLog;
import com.sina.weibo.uploadkit.upload.utils.concurrent.Cancelable;

import java.util.List;

/**
 * The cancel(notifyCancel, interrupt, reason) call comes from Cancelable; RealUploader uses
 * notifyCancel to decide whether onUploadCanceled fires.
 */
public interface Uploader extends Cancelable {

    /**
     * 将分发完成的分段添加到待上传队列
     *
     * @param segment
     *         待上传分段
     */
    void enqueueSegment(Segment segment);

    /**
     * 分发分段完毕。注意，调用后，新的分段不能在enqueueSegment。
     */
    void finishEnqueueAllSegments();

    /**
     * In RealUploader this is true only between start() and the first outcome.
     */
    boolean isStarted();

    /**
     * 设置上传监听
     *
     * @param listener
     *         上传监听
     */
    void setOnUploadListener(OnUploadListener listener);

    /**
     * 开始上传
     */
    void start();

    /**
     * 上传监听
     */
    interface OnUploadListener {

        /**
         * 上传取消
         *
         * @param reason
         *         取消原因
         */
        void onUploadCanceled(String reason);

        /**
         * 上传失败
         */
        void onUploadFailed(Exception e);

        /**
         * 上传成功
         */
        void onUploadFinished(UploadResult result);

        /**
         * 上传进度发生变化
         *
         * @param progress
         *         进度
         */
        void onUploadProgressChanged(float progress);

        /**
         * 上传开始
         */
        void onUploadStart();
    }

    /**
     * 分段检查器
     */
    interface UploadResultChecker extends Cancelable {

        /**
         * RealUploader calls this only when every segment is uploaded and enqueueing is closed,
         * and can call it again on the same checker after a re-upload round.
         */
        void check(int totalSegmentNum, List<SegmentUploader.SegmentResult> uploadResults, OnUploadResultCheckListener listener);

        /**
         * RealUploader asserts this is false before each check, so a checker must stop reporting
         * true once it has delivered a result.
         */
        boolean isChecking();

        interface OnUploadResultCheckListener {

            /**
             * 检查被取消
             *
             * @param reason
             *         取消原因
             */
            void onCheckCanceled(String reason);

            /**
             * 检查失败
             */
            void onCheckFailed(Exception e);

            /**
             * 检查完成
             */
            void onCheckFinished(CheckResult result);

            /**
             * 检查开始
             */
            void onCheckStart();
        }

        /**
         * A failure that carries received indexes triggers a re-upload of the unlisted segments,
         * while null or empty indexes fail the upload.
         */
        final class CheckResult {

            /** 服务器保存了的分段的索引 */
            private final List<Integer> receivedIndexes;
            /** 检查结果 */
            private final Object        result;
            private final boolean       isSuccess;

            public CheckResult(final boolean isSuccess, final List<Integer> receivedIndexes, final Object result) {
                this.isSuccess = isSuccess;
                this.receivedIndexes = receivedIndexes;
                this.result = result;
            }

            List<Integer> getReceivedIndexes() {
                return receivedIndexes;
            }

            /**
             * The cast is unchecked, so a wrong type parameter surfaces as a ClassCastException
             * where the caller uses the value.
             */
            @SuppressWarnings("unchecked")
            public <T> T getResult() {
                return (T) result;
            }

            boolean isSuccess() {
                return isSuccess;
            }
        }

        interface Factory {

            UploadResultChecker create();
        }
    }

    /**
     * 上传结果
     */
    final class UploadResult {
        /**
         * Carries the successful CheckResult's result object, without conversion.
         */
        private final Object result;

        UploadResult(final Object result) {
            this.result = result;
        }

        @SuppressWarnings("unchecked")
        public <T> T getResult() {
            return (T) result;
        }
    }

    /**
     * 分段上传器
     */
    interface SegmentUploader extends Cancelable {

        /**
         * RealUploader starts a new segment only while this is true, so this defines how many
         * segments upload at once.
         */
        boolean isFree();

        /**
         * RealUploader counts the segment as uploading only when onSegmentUploadStart arrives, so
         * that callback is required for the list sizes to balance.
         */
        void startUpload(Segment segment, OnSegmentUploadListener listener);

        interface OnSegmentUploadListener {

            /**
             * 分段上传取消
             *
             * @param segment
             *         被取消的分段
             * @param reason
             *         取消原因
             */
            void onSegmentUploadCanceled(Segment segment, String reason);

            /**
             * 分段上传失败
             *
             * @param segment
             *         上传失败的分段
             */
            void onSegmentUploadFailed(Segment segment, Exception e);

            /**
             * 分段上传完成
             *
             * @param segment
             *         已上传的分段
             * @param result
             *         上传结果
             */
            void onSegmentUploadFinished(Segment segment, SegmentResult result);

            /**
             * 分段上传进度发生变化
             *
             * @param segment
             *         正在上传的分段
             * @param progress
             *         进度
             */
            void onSegmentUploadProgressChanged(Segment segment, float progress);

            /**
             * 分段开始上传
             *
             * @param segment
             *         开始上传的分段
             */
            void onSegmentUploadStart(Segment segment);
        }

        /**
         * RealUploader does not read isSuccess; it collects every result and hands the list to the
         * checker.
         */
        final class SegmentResult {
            private final Object  result;
            private final boolean isSuccess;

            public SegmentResult(final boolean isSuccess, final Object result) {
                this.isSuccess = isSuccess;
                this.result = result;
            }

            @SuppressWarnings("unchecked")
            public <T> T getResult() {
                return (T) result;
            }

            public boolean isSuccess() {
                return isSuccess;
            }
        }

        interface Factory {

            SegmentUploader create();
        }
    }

    /**
     * RealUploader reports 0 or 1 when it partitions a segment, the callback fraction during
     * upload, 1 on completion, and setFinished(true) on success; the listener passed in may be
     * null.
     */
    interface ProgressCalculator {

        void setFinished(boolean finished, OnUploadListener listener);

        void setSegmentProgress(Segment segment, float progressPercent, OnUploadListener listener);

        interface Factory {

            ProgressCalculator create();
        }
    }

    /**
     * RealUploader requires the three factories to be non-null; receivedIndexes may be null, which
     * treats every segment as not yet received.
     */
    class Config {
        /** 分段上传结果校验器的工厂 */
        private UploadResultChecker.Factory checkerFactory;
        private ProgressCalculator.Factory  progressFactory;
        /** 服务器已经接收到的分段的索引 */
        private List<Integer>               receivedIndexes;
        /** 分段上传器的工厂 */
        private SegmentUploader.Factory     uploaderFactory;

        public UploadResultChecker.Factory getCheckerFactory() {
            return checkerFactory;
        }

        public ProgressCalculator.Factory getProgressFactory() {
            return progressFactory;
        }

        /**
         * Read at start() and by each enqueue after start; segments whose index is listed skip
         * uploading.
         */
        public List<Integer> getReceivedIndexes() {
            return receivedIndexes;
        }

        public SegmentUploader.Factory getUploaderFactory() {
            return uploaderFactory;
        }

        public void setCheckerFactory(final UploadResultChecker.Factory checkerFactory) {
            this.checkerFactory = checkerFactory;
        }

        public void setProgressFactory(final ProgressCalculator.Factory progressFactory) {
            this.progressFactory = progressFactory;
        }

        public void setReceivedIndexes(final List<Integer> receivedIndexes) {
            this.receivedIndexes = receivedIndexes;
        }

        public void setUploaderFactory(final SegmentUploader.Factory uploaderFactory) {
            this.uploaderFactory = uploaderFactory;
        }
    }

    interface Factory {

        /**
         * The returned uploader starts in the idle state and needs start() before it uploads
         * anything.
         */
        Uploader create(Config config, UploadLog log);
    }

    // Segment
    // ======================================================================================
    /**
     * 转码生成的分段
     */
    class Segment {
        /** 分段路径 */
        protected String filePath;
        /** 分段索引 */
        protected int index;

        public String getFilePath() {
            return filePath;
        }

        /**
         * Compared by value against the received indexes, so it must match the numbering the
         * server reports.
         */
        public int getIndex() {
            return index;
        }

        public void setFilePath(String filePath) {
            this.filePath = filePath;
        }

        public void setIndex(int index) {
            this.index = index;
        }
    }

}
