/*
 * Loads video frames at given timestamps into targets, usually ImageViews, through the editor's
 * frame retriever, a byte-bounded memory cache and a queue of pending requests keyed by uuid and
 * timeUs. loadImage drops older requests for the same target, reports start, serves a cache hit at
 * once, or queues a request and asks the retriever. The retriever callback caches the frame, takes
 * the matching request off the queue and reports completion if its weakly held target is still
 * alive. Listener calls always reach the main thread. ContextAware cancels requests when
 * activities stop or die and trims the cache under memory pressure.
 */
package com.sina.weibo.avkit.editor.usecase.frame.loader;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentCallbacks2;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.sina.weibo.avkit.editor.VideoEditFrameRetriever;
import com.sina.weibo.avkit.editor.VideoEditor;
import com.sina.weibo.avkit.editor.utils.log.ELog;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * @describe 视频编辑场景加载封面图的帮助类
 */
public class VideoEditFrameLoader {

  private VideoEditFrameRetriever retriever;
  private Application app;
  private ContextAware contextAware;
  private MemoryCache memoryCache;
  private RequestQueue requestQueue;
  private Handler handler;
  /**
   * Passed to the retriever at each enqueue, so a change affects only requests made afterwards.
   */
  private volatile int priorityFlag = 0;
  /**
   * Prefixes every cache key, so loaders sharing one MemoryCache through the three-argument
   * constructor never read each other's frames.
   */
  private final String uuid = UUID.randomUUID().toString();
  private volatile boolean released;

  public VideoEditFrameLoader(Context context, VideoEditor videoEditor) {
    this(context, videoEditor, defaultMemoryCache(context));
  }

  public VideoEditFrameLoader(Context context, VideoEditor videoEditor,
      MemoryCache memoryCache) {
    this.retriever = videoEditor.newFrameRetriever();
    this.memoryCache = memoryCache;
    this.requestQueue = new RequestQueue();
    // Registered on the Application so ContextAware sees the lifecycle of every activity, not just
    // the one passed in.
    app = (Application) context.getApplicationContext();
    contextAware = new ContextAware(this);
    contextAware.register(app);
    handler = new Handler(Looper.getMainLooper());
    retriever.setCallback(new VideoEditFrameRetriever.Callback() {

      @Override
      public void onFrameRetrieved(long timeUs, Bitmap bitmap) {
        // Null or recycled frames are ignored and the request stays queued. This also keeps
        // recycled bitmaps away from MemoryCache.sizeOf, which throws on them.
        if (bitmap == null || bitmap.isRecycled()) {
          return;
        }
        String key = memoryCacheKey(timeUs);
        // Cached even when no request waits, so a later loadImage for this time hits the cache.
        VideoEditFrameLoader.this.memoryCache.put(key, bitmap);
        Request request = requestQueue.remove(key);
        if (request != null) {
          Object target = request.targetRef.get();
          if (target != null) {
            notifyComplete(request.timeUs, target, bitmap, request.listener);
          }
        }
      }
    });
  }

  /**
   * Drops the request from both the queue and the retriever without calling the listener.
   */
  private void cancel(Request request) {
    this.requestQueue.remove(request.memoryKey);
    this.retriever.removeRetrieveRequest(request.timeUs);
  }

  private <Target> void cancelRequest(Target target) {
    // Matches requests for this same target and any whose target was already collected. None are
    // reported as canceled.
    List<Request> requests = this.requestQueue.requestsToCancel(target);
    for (Request request : requests) {
      ELog.v("cancelRequest by target");
      cancel(request);
    }
    requests.clear();
  }

  private void cancelRequest(Context context) {
    List<Request> requests = this.requestQueue.requestToCancel(context);
    for (Request request : requests) {
      ELog.v("cancelRequest by context");
      cancel(request);
    }
    requests.clear();
  }

  /**
   * For a 1080 x 1920 screen, one ARGB_8888 frame is 8,294,400 bytes, so the cache holds about two
   * full screens: 16,588,800 bytes.
   */
  private static MemoryCache defaultMemoryCache(Context context) {
    DisplayMetrics displayMetrics = new DisplayMetrics();
    /*1、获取WindowManager对象*/
    WindowManager windowManager =
        (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    //2、拿到显示屏尺寸
    if (windowManager != null) {
      Display display = windowManager.getDefaultDisplay();
      if (display != null) {
        display.getMetrics(displayMetrics);
      }
    }
    int bitmapSize = MemoryCache.getBitmapByteSize(displayMetrics.widthPixels,
        displayMetrics.heightPixels, Bitmap.Config.ARGB_8888);
    final int maxSize = 2 * bitmapSize;
    return new MemoryCache(maxSize);
  }

  private void enqueue(Request request) {
    ELog.v("enqueue timeUs = " + request.timeUs + " request = " + request.targetRef.get());
    // The request is queued before retrieval starts, so a callback that arrives quickly still
    // finds it.
    this.requestQueue.add(request);
    this.retriever.retrieveFrameAtTime(request.timeUs, priorityFlag);
  }

  private String memoryCacheKey(long timeUs) {
    return this.uuid + ":" + timeUs;
  }

  private <Target> void notifyCanceled(
      final long timeUs, final Target target, final OnLoadFrameListener<Target> listener) {
    if (listener == null) {
      return;
    }
    runOnMainThread(new Runnable() {
      @Override
      public void run() {
        listener.onCanceled(target, timeUs);
      }
    });
  }

  private <Target> void notifyComplete(
      final long timeUs,
      final Target target,
      final Bitmap bitmap,
      final OnLoadFrameListener<Target> listener) {
    ELog.v("complete timeUs = " + timeUs + " target = " + target + "bitmap = " + bitmap);
    if (listener == null) {
      return;
    }
    runOnMainThread(new Runnable() {
      @Override
      public void run() {
        listener.onComplete(target, timeUs, bitmap);
      }
    });
  }

  private <Target> void notifyStart(
      final long timeUs, final Target target, final OnLoadFrameListener<Target> listener) {
    if (listener == null) {
      return;
    }
    runOnMainThread(new Runnable() {
      @Override
      public void run() {
        listener.onStart(target, timeUs);
      }
    });
  }

  private void runOnMainThread(Runnable run) {
    // Runs inline on the main thread, so a cache hit from a main-thread loadImage is reported
    // before loadImage returns. Other threads post through the handler.
    if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
      run.run();
    } else {
      this.handler.post(run);
    }
  }

  /**
   * 取消所有加载
   */
  public void cancelAll(boolean notifyCanceled) {
    // Clears the retriever first, then drains the queue. onCanceled fires only when asked for, and
    // only for targets still alive.
    this.retriever.removeAllRetrieveRequest();
    List<Request> requests = requestQueue.removeAll();
    for (Request request : requests) {
      Object obj = request.targetRef.get();
      ELog.v("cancelAll by user");
      if (obj != null && notifyCanceled) {
        notifyCanceled(request.timeUs, obj, request.listener);
      }
    }
    requests.clear();
  }

  public final void displayImage(long timeUs, ImageView imageView) {
    displayImage(timeUs, imageView, true);
  }

  public final void displayImage(long timeUs, ImageView imageView, boolean resetView) {
    // resetView makes onStart clear the view, so a reused ImageView doesn't show an old frame
    // while loading.
    loadImage(timeUs, imageView, new ImageViewDisplayer(resetView));
  }

  public boolean isReleased() {
    return released;
  }

  public final void loadImage(long timeUs, OnLoadFrameListener<Object> listener) {
    // The fresh target is held strongly by ObjectTargetHolder, which the queued Request keeps as
    // its listener, so the weak reference stays valid while the request waits.
    Object target = new Object();
    loadImage(timeUs, target, new ObjectTargetHolder(target, listener));
  }

  /**
   * 取消特定帧的加载
   *
   * @param notifyCanceled 是否通知加载取消
   */
  public void cancel(long timeUs, boolean notifyCanceled) {
    String key = memoryCacheKey(timeUs);
    Request request = requestQueue.remove(key);
    // The retriever request is removed even when nothing was queued for this time.
    this.retriever.removeRetrieveRequest(timeUs);
    if (request == null) {
      return;
    }
    ELog.v("cancel by user");
    if (notifyCanceled) {
      Object obj = request.targetRef.get();
      if (obj != null) {
        notifyCanceled(request.timeUs, obj, request.listener);
      }
    }
  }

  /**
   * 开始加载视频封面帧，每一帧的加载目标都是以一个Object来标识
   *
   * @param timeUs 封面帧时间
   * @param target 标识本次任务的目标
   * @param listener 封面帧加载结果回调
   * @param <Target> 目标类型
   */
  public final <Target> void loadImage(
      long timeUs, Target target, OnLoadFrameListener<Target> listener) {
    // 1、取消过期请求
    cancelRequest(target);
    // 2、回调开始加载
    notifyStart(timeUs, target, listener);
    // 3、从内存缓存中获取
    String key = memoryCacheKey(timeUs);
    // cancelRequest has already dropped older requests for this target, so a reused view never
    // gets a stale frame later. onStart fires before the lookup, even on a hit.
    Bitmap bitmap = this.memoryCache.get(key);
    if (bitmap != null) {
      // A recycled cached bitmap is removed and the frame is fetched again instead.
      if (!bitmap.isRecycled()) {
        ELog.v("memory hint timeUs = " + timeUs + " target = " + target + "bitmap = " + bitmap);
        // 4、内存缓存命中，回调加载成功
        notifyComplete(timeUs, target, bitmap, listener);
        return;
      }
      //发现已回收直接清除，走重新导出逻辑
      this.memoryCache.remove(key);
    }
    //5、放入请求队列等待处理
    Request request = new Request(key, timeUs, target, listener);
    // The queue is keyed by time, so a second target asking for the same timeUs replaces the
    // earlier request, and only the later one is reported.
    enqueue(request);
  }

  /**
   * 封面图片加载优先级
   *
   * @param priorityFlag 参考VideoEditFrameRetriever
   */
  public final void setPriorityFlag(int priorityFlag) {
    this.priorityFlag = priorityFlag;
  }

  /**
   * 释放该加载器资源
   */
  public void release() {
    ELog.v("release by user");
    // Fields are nulled below, so callers must not load or cancel after release.
    this.released = true;
    if (retriever != null) {
      retriever.cancel();
      retriever = null;
    }
    if (memoryCache != null) {
      memoryCache.clear();
      memoryCache = null;
    }
    if (requestQueue != null) {
      requestQueue.clear();
    }
    if (contextAware != null && app != null) {
      contextAware.unregister(app);
      contextAware = null;
    }
    if (app != null) {
      app = null;
    }
    if (handler != null) {
      // Drops listener calls already posted, so none fire after release.
      handler.removeCallbacksAndMessages(null);
      handler = null;
    }
  }

  /**
   * 主要用来感知内存变化，减少内存占用
   */
  static class ContextAware implements ComponentCallbacks2, Application.ActivityLifecycleCallbacks {

    /**
     * The Application holds this object while it is registered. The weak reference keeps that from
     * keeping the loader alive.
     */
    private WeakReference<VideoEditFrameLoader> ref;

    public ContextAware(VideoEditFrameLoader loader) {
      ref = new WeakReference<>(loader);
    }

    private void cancelRequest(Activity activity) {
      VideoEditFrameLoader loader = ref.get();
      if (loader == null) {
        return;
      }
      loader.cancelRequest(activity);
    }

    @Override public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
      // Do nothing.
    }

    @Override public void onActivityDestroyed(Activity activity) {
      cancelRequest(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
      // Do nothing.
    }

    @Override
    public void onActivityResumed(Activity activity) {
      // Do nothing.
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
      // Do nothing.
    }

    @Override
    public void onActivityStarted(Activity activity) {
      // Do nothing.
    }

    /**
     * Stop and destroy both cancel the activity's view requests, without onCanceled.
     */
    @Override
    public void onActivityStopped(Activity activity) {
      cancelRequest(activity);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
      // Do nothing.
    }

    @Override
    public void onLowMemory() {
      // Do nothing.
    }

    @Override public void onTrimMemory(int level) {
      VideoEditFrameLoader loader = ref.get();
      if (loader == null) {
        return;
      }
      // Any trim level halves the cache. No other level check is made.
      loader.memoryCache.trimMemory();
    }

    void register(Application app) {
      app.registerActivityLifecycleCallbacks(this);
      app.registerComponentCallbacks(this);
    }

    void unregister(Application app) {
      app.unregisterActivityLifecycleCallbacks(this);
      app.unregisterComponentCallbacks(this);
    }
  }

  /**
   * 封面图片加载监听
   *
   * @param <Target> 加载目标
   */
  public interface OnLoadFrameListener<Target> {

    void onCanceled(Target target, long timeUs);

    void onComplete(Target target, long timeUs, Bitmap bitmap);

    void onStart(Target target, long timeUs);
  }

  /**
   * 默认ImageView展示封面图实现
   */
  static class ImageViewDisplayer implements OnLoadFrameListener<ImageView> {

    private final boolean resetViewBeforeLoading;

    ImageViewDisplayer(boolean resetViewBeforeLoading) {
      this.resetViewBeforeLoading = resetViewBeforeLoading;
    }

    @Override
    public void onCanceled(ImageView imageView, long timeUs) {

    }

    @Override
    public void onComplete(ImageView imageView, long timeUs, Bitmap bitmap) {
      imageView.setImageBitmap(bitmap);
    }

    @Override
    public void onStart(ImageView imageView, long timeUs) {
      if (resetViewBeforeLoading) {
        imageView.setImageBitmap(null);
      }
    }
  }

  /**
   * Calls the wrapped listener with the stored target, ignoring the tag passed in.
   */
  static class ObjectTargetHolder implements OnLoadFrameListener<Object> {

    private OnLoadFrameListener<Object> listener;
    private Object target;

    public ObjectTargetHolder(Object target, OnLoadFrameListener<Object> listener) {
      this.target = target;
      this.listener = listener;
    }

    @Override
    public void onCanceled(Object tag, long timeUs) {
      if (listener != null) {
        listener.onCanceled(target, timeUs);
      }
    }

    @Override
    public void onComplete(Object tag, long timeUs, Bitmap bitmap) {
      if (listener != null) {
        listener.onComplete(target, timeUs, bitmap);
      }
    }

    @Override
    public void onStart(Object tag, long timeUs) {
      if (listener != null) {
        listener.onStart(target, timeUs);
      }
    }
  }

  /**
   * 加载图片请求
   */
  static class Request {

    String memoryKey;
    /**
     * Weak, so a pending request doesn't keep a view or its activity alive. Collected targets are
     * swept by the next cancel by target or context.
     */
    WeakReference<?> targetRef;
    long timeUs;
    OnLoadFrameListener<Object> listener;

    Request(String memoryKey, long timeUs, Object target, OnLoadFrameListener<?> listener) {
      this.memoryKey = memoryKey;
      this.timeUs = timeUs;
      this.targetRef = new WeakReference<>(target);
      // The listener is only ever invoked with this request's own target, which has the listener's
      // Target type.
      this.listener = (OnLoadFrameListener<Object>) listener;
    }

    @Override
    public String toString() {
      return "Request{" +
          "timeUs=" + timeUs +
          ", target=" + targetRef.get() +
          '}';
    }
  }

  /**
   * 图片加载请求队列
   */
  static class RequestQueue {

    /**
     * Insertion-ordered, so removeAll returns requests in the order they were made. Every access
     * locks the map, so the retriever callback and callers never interleave changes.
     */
    final Map<String, Request> requests = new LinkedHashMap<>();

    void add(Request request) {
      synchronized (requests) {
        requests.put(request.memoryKey, request);
      }
    }

    void clear() {
      synchronized (requests) {
        requests.clear();
      }
    }

    Request remove(String key) {
      synchronized (requests) {
        return requests.remove(key);
      }
    }

    List<Request> removeAll() {
      List<Request> result = new ArrayList<>();
      // Copies and clears under one lock, so no request is added in between and lost.
      synchronized (requests) {
        for (Map.Entry<String, Request> entry : requests.entrySet()) {
          result.add(entry.getValue());
        }
        requests.clear();
      }
      return result;
    }

    List<Request> requestsToCancel(Object target) {
      List<Request> requests = new ArrayList<>();
      synchronized (this.requests) {
        for (Map.Entry<String, Request> entry : this.requests.entrySet()) {
          Request request = entry.getValue();
          Object t = request.targetRef.get();
          if ((t == null || t == target)) {
            requests.add(request);
          }
        }
      }
      return requests;
    }

    List<Request> requestToCancel(Context context) {
      List<Request> requests = new ArrayList<>();
      synchronized (this.requests) {
        for (Map.Entry<String, Request> entry : this.requests.entrySet()) {
          Request request = entry.getValue();
          Object t = request.targetRef.get();
          // Live targets that are not Views never match, so requests from the listener-only
          // loadImage survive activity stop and destroy.
          if (t instanceof View) {
            View view = (View) t;
            if (view.getContext() == context) {
              requests.add(request);
            }
          } else if (t == null) {
            requests.add(request);
          }
        }
      }
      return requests;
    }
  }
}
