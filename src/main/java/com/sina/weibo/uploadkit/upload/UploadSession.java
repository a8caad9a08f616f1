/*
 * Runs one upload on its own HandlerThread, either blocking the caller (execute) or reporting
 * through a Callback (enqueue). The public methods only read or flip volatile flags and post
 * START, CANCEL or FINISH messages to UploadHandler. The handler's looper builds an UploadPipeline
 * and relays the pipeline's callbacks to the user callback. It ends the session by quitting the
 * looper. A session starts at most once, and a second start or a start after cancel throws
 * IllegalStateException. Failure, success and cancel after start each store a final log string,
 * which uploadLog() prefers over building one from the live record.
 */
package com.sina.weibo.uploadkit.upload;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.sina.weibo.uploadkit.upload.configurator.ConfigSaver;
import com.sina.weibo.uploadkit.upload.core.UploadPipeline;
import com.sina.weibo.uploadkit.upload.log.UploadLog;
import com.sina.weibo.uploadkit.upload.log.UploadLogUtils;
import com.sina.weibo.uploadkit.upload.utils.Asserts;
import com.sina.weibo.uploadkit.upload.utils.FileUtils;
import com.sina.weibo.uploadkit.upload.utils.L;

import java.io.File;
import java.util.concurrent.CountDownLatch;

public class UploadSession {
  /**
   * Holds all session state; every public method below only reads its volatile flags or delegates
   * to it.
   */
  private final UploadHandler mHandler;

  static UploadSession newSession(UploadClient client,
      UploadParam param) {
    return new UploadSession(client, param);
  }

  private UploadSession(UploadClient client, UploadParam param) {
    // Each session gets its own thread, started here even if the upload never runs; finish() quits
    // its looper, which ends the thread.
    HandlerThread thread = new HandlerThread("wb-uploader-thread");
    thread.start();
    mHandler = new UploadHandler(client, param, thread.getLooper());
  }

  // Only once

  public UploadResult execute(ProgressCallback callback)
      throws UploadPipeline.PipelineException, InterruptedException {
    // Without these checks a repeated call would return from startUpload without posting START and
    // then wait in get() with nothing to release the latch.
    if (mHandler.starting) {
      throw new IllegalStateException("Already started");
    } else if (mHandler.canceling) {
      throw new IllegalStateException("Already canceled");
    }
    // Adapts the blocking call to the Callback interface: progress goes to the caller's callback,
    // and each terminal callback stores the outcome and releases a one-count latch.
    SyncCallback syncCallback = new SyncCallback(this, callback);
    mHandler.startUpload(syncCallback);
    // Blocks the calling thread until success, failure or cancellation; returns null when canceled
    // and rethrows the pipeline's exception on failure.
    return syncCallback.get();
  }

  // Only once

  public void enqueue(Callback callback) {
    if (mHandler.starting) {
      throw new IllegalStateException("Already started");
    } else if (mHandler.canceling) {
      throw new IllegalStateException("Already canceled");
    }
    // Returns at once; the outcome arrives later through the callback.
    mHandler.startUpload(callback);
  }

  public String uploadLog() {
    String uploadLog = mHandler.uploadLog;
    // The final string is set only when the session ends by failure, success or cancellation after
    // start. Until then a snapshot is built from the live record, so a session canceled before it
    // started yields null once finish() has cleared mLog.
    if (uploadLog == null) {
      UploadLog log = mHandler.mLog;
      if (log != null) {
        uploadLog = log.createLog();
      }
    }
    return uploadLog;
  }

  public boolean isStarted() {
    return mHandler.starting;
  }

  /**
   * Ignored once canceled or done; before start it just ends the thread, and after start it
   * reaches the pipeline through a CANCEL message.
   */
  public void cancel(String reason) {
    mHandler.cancel(reason);
  }

  public boolean isCanceled() {
    return mHandler.canceling;
  }

  public boolean isDone() {
    return mHandler.done;
  }

  /**
   * Owns the upload's state and runs START, CANCEL and FINISH on the session thread. It is also
   * the pipeline's callback and turns each terminal pipeline event into one user callback followed
   * by finish().
   */
  private static final class UploadHandler extends Handler implements UploadPipeline.Callback {
    private static final int START = 0;
    private static final int CANCEL = -1;
    private static final int FINISH = 1;
    private final UploadClient mClient;
    private final UploadParam mParam;

    /**
     * Written from the caller's thread in startUpload and cancel and read on the looper thread,
     * hence volatile; each flag goes from false to true once and is never reset.
     */
    private volatile boolean starting;
    private volatile boolean canceling;
    private volatile boolean done;
    private volatile String cancelReason;
    private UploadSession.Callback mCallback;
    private UploadPipeline mPipeline;
    private volatile String uploadLog;
    private volatile UploadLog mLog;

    private UploadHandler(UploadClient client, UploadParam param, Looper looper) {
      super(looper);
      mClient = client;
      mParam = param;
    }

    /**
     * Silently ignores a second start, a start after cancel and a start after finish; the public
     * entry points have already thrown for the first two.
     */
    private void startUpload(UploadSession.Callback callback) {
      if (starting) {
        return;
      }
      if (canceling) {
        return;
      }
      if (done) {
        return;
      }

      starting = true;
      // mLog lets cancel() and uploadLog() reach the record from other threads; the same record
      // travels with START and becomes the pipeline's log.
      UploadLog log = mLog = UploadLogUtils.startRecord(mParam);
      obtainMessage(START, new Object[]{
          log, callback
      }).sendToTarget();
    }

    private void cancel(String reason) {
      if (canceling) {
        return;
      }
      if (done) {
        return;
      }
      // The reason is stored before the volatile flag is raised, so the START handler, which tests
      // canceling first, is guaranteed to read this reason.
      cancelReason = reason;
      canceling = true;
      // Canceling before start posts FINISH so the thread ends; no Callback method is invoked.
      if (starting) {
        // While START is still queued, its handler sees the flag, never builds the pipeline and
        // ends the session with onCancel.
        if (!hasMessages(START)) {
          // START has already run, so the cancel entry is recorded here, and CANCEL asks the
          // pipeline to stop on the looper thread.
          UploadLog log = mLog;
          if (log != null) {
            uploadLog = UploadLogUtils.recordCancel(log, reason);
          }
          obtainMessage(CANCEL, reason).sendToTarget();
        }
      } else {
        obtainMessage(FINISH).sendToTarget();
      }
    }

    /**
     * quitSafely still delivers messages already due and then stops the thread. done is raised
     * last, so isDone() turns true only after the user callback of this path has returned.
     */
    private void finish() {
      getLooper().quitSafely();
      mCallback = null;
      mPipeline = null;
      mLog = null;
      done = true;
    }

    @Override
    public void handleMessage(Message msg) {
      switch (msg.what) {
        case START: {
          // START is handled at most once, since startUpload posts it only while starting is still
          // false.
          Asserts.checkState(mPipeline == null);
          Object[] args = (Object[]) msg.obj;
          UploadLog log = (UploadLog) args[0];
          mCallback = (UploadSession.Callback) args[1];
          // A cancel that arrived while this message was queued posted nothing itself
          // (hasMessages(START) was true), so this branch records it, notifies and finishes.
          if (canceling) {
            String reason = cancelReason;
            uploadLog = UploadLogUtils.recordCancel(log, reason);
            UploadSession.Callback callback = mCallback;
            if (callback != null) {
              callback.onCancel(mParam, reason);
            }
            finish();
            break;
          }
          // With the handler as callback, the pipeline's progress and outcome come back through
          // onStarted, onProgressChanged and the three terminal methods below.
          mPipeline = new UploadPipeline(mClient, mParam, log);
          mPipeline.setCallback(this);
          mPipeline.start();
          break;
        }
        case CANCEL: {
          String reason = (String) msg.obj;
          // Guarded because finish() sets mPipeline to null.
          if (mPipeline != null) {
            mPipeline.cancel(true, true, reason);
          }
          break;
        }
        case FINISH: {
          finish();
          break;
        }
        default: {
          throw new IllegalStateException();
        }
      }
    }

    /**
     * Deletes the pipeline's output directory, if it has one; each of the three terminal pipeline
     * callbacks calls this.
     */
    private void clear(UploadPipeline pipeline) {
      String outputDir = pipeline.uploadParam().outputDir();
      if (outputDir != null) {
        FileUtils.delete(new File(outputDir));
      }
    }

    /*
     * UploadPipeline.callback
     */

    @Override
    public void onStarted(UploadPipeline pipeline) {
      L.v(this, "onStarted");
      UploadLogUtils.recordUploadParam(pipeline.uploadLog(), pipeline.uploadParam());
      UploadSession.Callback callback = mCallback;
      if (callback != null) {
        callback.onStart(pipeline.uploadParam());
      }
    }

    @Override
    public void onProgressChanged(UploadPipeline pipeline, float progress) {
      ProgressCallback callback = mCallback;
      if (callback != null) {
        callback.onProgress(pipeline.uploadParam(), progress);
      }
    }

    @Override
    public void onFailed(UploadPipeline pipeline, UploadPipeline.PipelineException e) {
      L.v(this, "onFailed", e);
      // Every terminal callback follows the same order: record the final log string, delete
      // outputs, notify the user, then finish(). The user callback can therefore already read
      // uploadLog() while isDone() is still false.
      uploadLog = UploadLogUtils.recordException(pipeline.uploadLog(), e);
      clear(pipeline);
      UploadSession.Callback callback = mCallback;
      if (callback != null) {
        callback.onError(pipeline.uploadParam(), e);
      }
      finish();
    }

    @Override
    public void onFinished(UploadPipeline pipeline, UploadResult result) {
      L.v(this, "onFinished", result);
      // Success is the only outcome that deletes the saved resume configuration for this upload's
      // resumeTag; failure and cancel leave it in place here.
      ConfigSaver configSaver = pipeline.configSaver();
      if (configSaver != null) {
        configSaver.delete(pipeline.uploadParam().resumeTag());
      }
      uploadLog = UploadLogUtils.recordSuccess(pipeline.uploadLog());
      clear(pipeline);
      UploadSession.Callback callback = mCallback;
      if (callback != null) {
        callback.onComplete(pipeline.uploadParam(), result);
      }
      finish();
    }

    @Override
    public void onCanceled(UploadPipeline pipeline, String reason) {
      L.v(this, "onCanceled", reason);
      uploadLog = UploadLogUtils.recordCancel(pipeline.uploadLog(), reason);
      clear(pipeline);
      UploadSession.Callback callback = mCallback;
      if (callback != null) {
        callback.onCancel(pipeline.uploadParam(), reason);
      }
      finish();
    }
  }

  /**
   * The part of Callback that a blocking execute() caller supplies.
   */
  public interface ProgressCallback {
    void onProgress(UploadParam param, float percent);
  }

  // UploadSession.Callback

  public interface Callback extends ProgressCallback {
    /**
     * Called once the pipeline has started; afterwards at most one of onComplete, onError or
     * onCancel ends the session.
     */
    void onStart(UploadParam param);

    void onComplete(UploadParam param, UploadResult result);

    void onError(UploadParam param, UploadPipeline.PipelineException e);

    void onCancel(UploadParam param, String reason);
  }

  // UploadSession.SyncCallback

  private static final class SyncCallback implements Callback {
    /**
     * Released once by whichever terminal callback arrives; get() waits on it.
     */
    private CountDownLatch mDoneSignal;
    private UploadSession mUploadSession;
    private ProgressCallback mCallback;

    /**
     * Outcome fields are written by the callbacks and read by get() under the instance lock.
     */
    private boolean canceled;
    private String cancelReason;
    private UploadResult result;
    private UploadPipeline.PipelineException error;

    private SyncCallback(UploadSession uploadSession, ProgressCallback callback) {
      mUploadSession = uploadSession;
      mCallback = callback;
      mDoneSignal = new CountDownLatch(1);
    }

    /**
     * Returns the result, throws the stored PipelineException, or returns null after cancellation;
     * a release with none of these set raises IllegalStateException.
     */
    private UploadResult get() throws UploadPipeline.PipelineException, InterruptedException {
      try {
        mDoneSignal.await();
      } catch (InterruptedException e) {
        L.d(this, "get", e, "Interrupted", canceled, cancelReason);
        // An interrupt that didn't come from cancel() still cancels the upload with reason
        // "interrupted", so the upload stops instead of running without a waiter; the
        // InterruptedException is then rethrown.
        if (!mUploadSession.isCanceled()) {
          L.e(this, "get", e, "Illegal interrupt!", "UploadSession#cancel is not called!", canceled,
              cancelReason);
          mUploadSession.cancel("interrupted");
        }
        throw e;
      }
      synchronized (this) {
        if (result != null) {
          return result;
        } else if (this.error != null) {
          throw this.error;
        } else {
          if (canceled) {
            return null;
          } else {
            throw new IllegalStateException("Done, but no result!");
          }
        }
      }
    }

    /**
     * Nothing to record on start: a blocking caller only sees progress and the final outcome.
     */
    @Override public final void onStart(UploadParam param) {}

    @Override public void onProgress(UploadParam param, float percent) {
      mCallback.onProgress(param, percent);
    }

    @Override public void onCancel(UploadParam param, String reason) {
      synchronized (this) {
        canceled = true;
        cancelReason = reason;
      }
      mDoneSignal.countDown();
    }

    @Override public final void onComplete(UploadParam param, UploadResult result) {
      synchronized (this) {
        this.result = result;
      }
      mDoneSignal.countDown();
    }

    @Override public final void onError(UploadParam param, UploadPipeline.PipelineException e) {
      synchronized (this) {
        this.error = e;
      }
      mDoneSignal.countDown();
    }
  }
}
