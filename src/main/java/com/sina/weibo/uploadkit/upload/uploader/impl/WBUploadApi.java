/*
 * Wraps a subclass's single upload request (uploadApi) in two retry loops. The outer loop walks
 * the primary URL and then each backup URL, and the inner loop repeats the request on one URL with
 * a fixed pause. execute() uses the loops only when a RetryPolicy was given; otherwise it makes
 * one call on the primary URL. cancel() stops the network pre-check and the CancelHelper, and both
 * loops read the CancelHelper to stop retrying. An HttpException caused by a ParseException skips
 * every retry.
 */
package com.sina.weibo.uploadkit.upload.uploader.impl;

import com.sina.weibo.uploadkit.upload.api.WBApi;
import com.sina.weibo.uploadkit.upload.log.UploadLog;
import com.sina.weibo.uploadkit.upload.policy.NetworkStateChecker;
import com.sina.weibo.uploadkit.upload.uploader.RealSegmentUploader;
import com.sina.weibo.uploadkit.upload.uploader.Uploader;
import com.sina.weibo.uploadkit.upload.utils.CancelHelper;
import com.sina.weibo.uploadkit.upload.utils.TimeOutHelper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeoutException;

public abstract class WBUploadApi implements RealSegmentUploader.UploadApi {

    private String mRequestUrl;
    private RetryPolicy mRetryPolicy;
    /**
     * check() runs before every attempt in the inner loop, and cancel() cancels it along with the
     * CancelHelper.
     */
    private NetworkStateChecker mNetworkChecker = new NetworkStateChecker();

    protected final CancelHelper mCancelHelper = new CancelHelper();
    protected final TimeOutHelper mTimeOutHelper = new TimeOutHelper();
    // 上传日志
    protected UploadLog mLog;

    protected WBUploadApi(String requestUrl, RetryPolicy retryPolicy, UploadLog log) {
        mRequestUrl = requestUrl;
        mRetryPolicy = retryPolicy;
        mLog = log;
    }

    @Override
    public void cancel(boolean notify, boolean interrupt, String reason) {
        mNetworkChecker.cancel();
        mCancelHelper.cancel(notify, interrupt, reason);
    }

    @Override
    public Uploader.SegmentUploader.SegmentResult execute(Uploader.Segment segment, Callback callback) throws IOException, InterruptedException {
        // Without a policy there is no retry: one IOException from uploadApi reaches the caller
        // directly.
        if (mRetryPolicy != null) {
            return uploadApiWithRetry(segment, callback);
        }
        return uploadApi(mRequestUrl, segment, callback);
    }

    @Override
    public boolean isCanceled() {
        return mCancelHelper.isCanceled();
    }

    /**
     * 调用api接口, 支持重试和备份
     * - 重试: 对同一地址多次调用上传api
     * - 备份: 依次使用备份地址进行重试
     */
    private Uploader.SegmentUploader.SegmentResult uploadApiWithRetry(Uploader.Segment segment, Callback callback) throws IOException, InterruptedException {
        List<String> urls = resolveUploadUrls();

        int size = urls.size();
        // index points at the URL being tried; with a primary and two backups (size 3), a failure
        // on index 2 is rethrown instead of moving on.
        int index = 0;
        // A cancel seen before a URL is picked ends the upload with a null result instead of an
        // exception.
        while (true) {
            // 如果被取消，则在切换url时中断
            if (mCancelHelper.isCanceled()) return null;
            // 选择新域名
            String url = urls.get(index);
            try {
                // 有以下情况主动抛出异常
                // - 如果已经找完所有重试次数时
                // - 如果满足条件，被取消
                return uploadApiWithRetry(url, segment, callback);
            } catch (IOException e) {
                // 解析异常, 不重试
                if (e instanceof WBApi.HttpException && e.getCause() instanceof WBApi.ParseException) {
                    throw e;
                }

                // 满足任一条件则抛出异常
                // - 是否已经用完所有地址
                // - 是否已经取消上传
                if (index >= size - 1 || mCancelHelper.isCanceled()) {
                    throw e;
                }
            } catch (TimeoutException e) {
                // The inner loop declares TimeoutException; it is rethrown at once, wrapped in
                // IOException, so no backup URL is tried.
                throw new IOException(e);
            }
            index += 1;
        }
    }

    /**
     * 如果主要地址是 a.com, 备份地址为 [b.com, c.com]
     * 排序为 [a.com, b.com, c.com]
     */
    private List<String> resolveUploadUrls() {
        // The list is rebuilt on each call with the primary address first, so size is at least 1
        // and urls.get(0) always exists.
        String url = mRequestUrl;
        List<String> backupUrls = mRetryPolicy.backupUrls;
        List<String> urls = new ArrayList<>();
        urls.add(url);
        if (backupUrls != null && backupUrls.size() > 0) {
            urls.addAll(backupUrls);
        }
        return urls;
    }

    /**
     * 重试, 最少2次
     * 间隔: 每次重试前等待 retryDelay
     */
    private Uploader.SegmentUploader.SegmentResult uploadApiWithRetry(String url, Uploader.Segment segment, Callback callback) throws IOException, InterruptedException, TimeoutException {
        // Retry counts below 2 are raised to 2 and negative delays to 0. The request runs while
        // count is at most retryCount, so retryCount 3 gives four calls with three sleeps of delay
        // ms between them.
        int retryCount = Math.max(mRetryPolicy.retryCount, 2);
        long delay = Math.max(0, mRetryPolicy.retryDelay);
        int count = 0;
        while (true) {
            // 预检测网络
            mNetworkChecker.check();
            try {
                return uploadApi(url, segment, callback);
            } catch (IOException e) {
                // 解析异常, 不重试
                if (e instanceof WBApi.HttpException && e.getCause() instanceof WBApi.ParseException) {
                    throw e;
                }

                // 满足任一条件则抛出异常
                // - 是否已经最大重试
                // - 是否已经取消上传
                if (count >= retryCount || mCancelHelper.isCanceled()) {
                    throw e;
                }
            }
            count += 1;
            // An InterruptedException from the sleep leaves both loops without switching URL.
            Thread.sleep(delay);
        }
    }

    /**
     * 真正的api接口, 到这个层级就不要担心重试和备份的细节
     */
    protected abstract Uploader.SegmentUploader.SegmentResult uploadApi(String url, Uploader.Segment segment, Callback callback) throws IOException, InterruptedException;

    /**
     * 上传重试策略，包括url列表、重试次数、时间间隔
     * 详情参见内部变量
     */
    public static class RetryPolicy {
        // 备份url列表, 不包含主地址
        private List<String> backupUrls;
        // 重试次数
        private int retryCount;
        // 时间间隔(单位ms)
        private long retryDelay;

        public RetryPolicy(List<String> backupUrls, int retryCount, long retryDelay) {
            this.backupUrls = backupUrls;
            this.retryCount = retryCount;
            this.retryDelay = retryDelay;
        }
    }
}
