/*
 * Runs a subclass's completion check (checkApi) through execute() and retries it on IOException,
 * with no pause between calls, until the attempt counter passes five or the check is canceled. An
 * HttpException caused by a ParseException ends the loop at once. Cancellation goes through one
 * shared CancelHelper, which subclasses also use to register the request they have in flight.
 */
package com.sina.weibo.uploadkit.upload.uploader.impl;

import com.sina.weibo.uploadkit.upload.api.WBApi;
import com.sina.weibo.uploadkit.upload.uploader.RealUploadChecker;
import com.sina.weibo.uploadkit.upload.uploader.Uploader;
import com.sina.weibo.uploadkit.upload.utils.CancelHelper;

import java.io.IOException;

public abstract class WBCheckApi implements RealUploadChecker.CheckApi {

    /**
     * Shared with subclasses, which add each running request to it so cancel() can stop that
     * request.
     */
    protected final CancelHelper cancelHelper = new CancelHelper();

    @Override
    public void cancel(boolean notify, boolean interrupt, String reason) {
        cancelHelper.cancel(notify, interrupt, reason);
    }

    @Override
    public Uploader.UploadResultChecker.CheckResult execute() throws IOException, InterruptedException {
        return checkApiWithRetry();
    }

    private Uploader.UploadResultChecker.CheckResult checkApiWithRetry() throws IOException, InterruptedException {
        // count starts at 0 and rises after each failure, so checkApi is called at most six times
        // (counts 0 through 5) before the last IOException is rethrown.
        int count = 0;
        while (true) {
            try {
                return checkApi();
            } catch (IOException e) {
                // 解析异常, 不重试
                if (e instanceof WBApi.HttpException && e.getCause() instanceof WBApi.ParseException) {
                    throw e;
                }
                // 满足任一条件则抛出异常
                // - 是否已经最大重试
                // - 是否已经取消上传
                if (count >= 5 || cancelHelper.isCanceled()) {
                    throw e;
                }
            }
            count += 1;
        }
    }

    /**
     * 真正校验接口
     */
    protected abstract Uploader.UploadResultChecker.CheckResult checkApi() throws IOException, InterruptedException;

    @Override
    public boolean isCanceled() {
        return cancelHelper.isCanceled();
    }
}
