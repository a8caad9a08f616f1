/*
 * Turns the asynchronous video export into one blocking call. export() posts a start message to a
 * handler on the main looper, which creates the export from the editor and registers itself as its
 * callback. The calling thread then waits on a latch until the complete, error or cancel callback
 * stores its result and counts down. cancel() posts a cancel message to the same looper. export()
 * must run off the main thread: otherwise the start message is never handled and the latch never
 * opens. Each instance serves a single export.
 */
package com.sina.weibo.avkit.editor.usecase.export;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.sina.weibo.avkit.editor.VideoEditor;
import com.sina.weibo.avkit.editor.VideoExport;
import com.sina.weibo.avkit.editor.WBEditException;
import com.sina.weibo.avkit.editor.utils.log.ELog;

import java.util.concurrent.CountDownLatch;

/**
 * @describe 封装一下同步导出功能
 */
public class VideoSyncExport {

  private final ExportHandler handler;

  public VideoSyncExport(VideoEditor videoEditor) {
    this.handler = new ExportHandler(videoEditor);
  }

  public void cancel() {
    handler.cancel();
  }

  /**
   * Rejects reuse with IllegalStateException, including after a finished run, then starts and
   * blocks in get() until a terminal callback arrives.
   */
  public String export(VideoExport.ExportParam param, ProgressCallback progressCallback)
      throws WBEditException, InterruptedException {
    if (handler.canceling()) {
      throw new IllegalStateException("Already canceled!");
    }
    if (handler.starting()) {
      throw new IllegalStateException("Already started!");
    }
    if (handler.isDone()) {
      throw new IllegalStateException("Already Done!");
    }
    handler.start(param, progressCallback);
    return handler.get();
  }

  public boolean isCanceled() {
    return handler.canceling();
  }

  public String log() {
    return handler.log();
  }

  public interface ProgressCallback {

    void onExportProgress(float progress);
  }

  /**
   * Bound to the main looper, so newExport, export and cancel on the VideoExport all run on the
   * main thread. The caller thread only reads results after the latch opens.
   */
  static class ExportHandler extends Handler implements VideoExport.Callback {

    final static int ACTION_START = 1;
    final static int ACTION_CANCEL = 2;
    private CountDownLatch countDownLatch;
    private VideoEditor videoEditor;
    /**
     * Volatile because these flags are written on one thread and read by export() on the caller's
     * thread.
     */
    private volatile boolean done;
    private volatile boolean starting;
    private volatile boolean canceling;
    VideoExport videoExport;
    WBEditException e;
    boolean isCanceled;
    String outputPath;
    ProgressCallback progressCallback;

    ExportHandler(VideoEditor videoEditor) {
      super(Looper.getMainLooper());
      this.videoEditor = videoEditor;
    }

    /**
     * Sets canceling before posting, so a later start() returns early and export() rejects a new
     * run. Repeated calls post only one cancel message.
     */
    void cancel() {
      if (this.canceling) {
        return;
      }
      this.canceling = true;
      obtainMessage(ACTION_CANCEL).sendToTarget();
    }

    boolean canceling() {
      return canceling;
    }

    void doCancel() {
      if (videoExport != null) {
        videoExport.cancel();
      }
    }

    void doStart(VideoExport.ExportParam param, ProgressCallback progressCallback) {
      this.progressCallback = progressCallback;
      this.videoExport = videoEditor.newExport();
      this.videoExport.export(param, this);
    }

    /**
     * Runs after each terminal callback. It drops the editor and progress callback, and done makes
     * export() refuse this instance from then on.
     */
    void finish() {
      videoEditor = null;
      progressCallback = null;
      this.done = true;
    }

    /**
     * On interrupt with no cancel callback seen yet, it posts a cancel so the export stops, then
     * rethrows. After the latch opens, the output path wins over a stored error, and a run with
     * neither yields null.
     */
    String get() throws InterruptedException, WBEditException {
      try {
        countDownLatch.await();
      } catch (InterruptedException e) {
        ELog.e(e, "Interrupted: isCanceled =", isCanceled);
        if (!isCanceled) {
          ELog.e(e, "Illegal interrupt! UploadSession#cancel is not called!");
          cancel();
        }
        throw e;
      }
      synchronized (this) {
        if (outputPath != null) {
          return outputPath;
        } else if (this.e != null) {
          throw this.e;
        } else {
          if (isCanceled) {
            return null;
          } else {
            return null;
          }
        }
      }
    }

    @Override
    public void handleMessage(Message msg) {
      switch (msg.what) {
        case ACTION_CANCEL:
          doCancel();
          break;
        case ACTION_START:
          Object[] objects = (Object[]) msg.obj;
          doStart((VideoExport.ExportParam) objects[0], (ProgressCallback) objects[1]);
          break;
        default:
          // Only the two message codes posted by start() and cancel() are expected.
          throw new IllegalArgumentException();
      }
    }

    boolean isDone() {
      return this.done;
    }

    String log() {
      return videoExport != null ? videoExport.log() : "";
    }

    /**
     * Each terminal callback stores its result before counting down, so the waiting get() sees it.
     */
    @Override public void onExportCanceled() {
      this.isCanceled = true;
      countDownLatch.countDown();
      finish();
    }

    @Override public void onExportComplete(String outputPath) {
      this.outputPath = outputPath;
      countDownLatch.countDown();
      finish();
    }

    @Override public void onExportError(WBEditException e) {
      this.e = e;
      countDownLatch.countDown();
      finish();
    }

    /**
     * progressCallback is null after finish(), so progress reported late is dropped.
     */
    @Override public void onExportProgress(float progress) {
      if (progressCallback != null) {
        progressCallback.onExportProgress(progress);
      }
    }

    void start(VideoExport.ExportParam param, ProgressCallback progressCallback) {
      if (this.starting || this.canceling) {
        return;
      }
      this.starting = true;
      // The latch is created before the start message is posted, so the get() that follows always
      // awaits a latch that the callbacks will release.
      this.countDownLatch = new CountDownLatch(1);
      // Packs the parameters in the order handleMessage unpacks them.
      obtainMessage(ACTION_START, new Object[] { param, progressCallback }).sendToTarget();
    }

    boolean starting() {
      return starting;
    }
  }
}
