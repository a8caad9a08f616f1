/*
 * Wraps an HTTP client's EventListener factory so that every call is also logged. create() returns
 * a composite that forwards each overridden event first to a fresh EventLogger and then to the
 * listener the wrapped factory made for the same call. EventLogger stamps the time at callStart
 * and prefixes each later log line with the milliseconds elapsed since then. Whole-call events are
 * logged at debug or error level and request/response phases at verbose level.
 */
package com.sina.weibo.uploadkit.upload.api;

import com.sina.weibo.net.httpclient.Call;
import com.sina.weibo.net.httpclient.EventListener;
import com.sina.weibo.net.httpclient.Request;
import com.sina.weibo.net.httpclient.Response;
import com.sina.weibo.uploadkit.upload.utils.L;

import java.io.IOException;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

class ApiLogger implements EventListener.Factory {
  /**
   * Factory whose listeners keep receiving every event after the logger has seen it.
   */
  private EventListener.Factory real;

  ApiLogger(EventListener.Factory real) {
    this.real = real;
  }

  @Override public EventListener create(Call call) {
    // A new EventLogger per call keeps each call's start time separate.
    return new EventListeners(Arrays.asList(
        new EventLogger(), real.create(call)));
  }

  private static class EventListeners extends EventListener {
    final List<EventListener> listeners;

    private EventListeners(List<EventListener> listeners) {
      // Order is fixed here, logger first and wrapped listener second; the list is fixed-size and
      // read-only.
      this.listeners = Collections.unmodifiableList(listeners);
    }

    /**
     * Each override below fans the event out in list order with the same arguments; an exception
     * from one listener stops delivery to those after it.
     */
    @Override public void callEnd(Call call) {
      for (EventListener s : listeners) {
        s.callEnd(call);
      }
    }

    @Override public void callFailed(Call call, IOException ioe) {
      for (EventListener s : listeners) {
        s.callFailed(call, ioe);
      }
    }

    @Override public void callStart(Call call) {
      for (EventListener s : listeners) {
        s.callStart(call);
      }
    }

    @Override public void requestBodyEnd(Call call, long byteCount) {
      for (EventListener s : listeners) {
        s.requestBodyEnd(call, byteCount);
      }
    }

    @Override public void requestBodyStart(Call call) {
      for (EventListener s : listeners) {
        s.requestBodyStart(call);
      }
    }

    @Override public void requestFailed(Call call, IOException ioe) {
      for (EventListener s : listeners) {
        s.requestFailed(call, ioe);
      }
    }

    @Override public void requestHeadersEnd(Call call, Request request) {
      for (EventListener s : listeners) {
        s.requestHeadersEnd(call, request);
      }
    }

    @Override public void requestHeadersStart(Call call) {
      for (EventListener s : listeners) {
        s.requestHeadersStart(call);
      }
    }

    @Override public void responseBodyEnd(Call call, long byteCount) {
      for (EventListener s : listeners) {
        s.responseBodyEnd(call, byteCount);
      }
    }

    @Override public void responseBodyStart(Call call) {
      for (EventListener s : listeners) {
        s.responseBodyStart(call);
      }
    }

    @Override public void responseFailed(Call call, IOException ioe) {
      for (EventListener s : listeners) {
        s.responseFailed(call, ioe);
      }
    }

    @Override public void responseHeadersEnd(Call call, Response response) {
      for (EventListener s : listeners) {
        s.responseHeadersEnd(call, response);
      }
    }

    @Override public void responseHeadersStart(Call call) {
      for (EventListener s : listeners) {
        s.responseHeadersStart(call);
      }
    }
  }

  private static class EventLogger extends EventListener {
    /**
     * Set at callStart; each elapsed time below is measured from here.
     */
    private long startNs;

    private String elapsedMs() {
      // Milliseconds are truncated: started at 1,000,000,000 ns and now at 1,250,900,000 ns gives
      // 250,900,000 ns, shown as "[250 ms]".
      return "[" + TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - startNs) + " ms]";
    }

    @Override public void callStart(Call call) {
      startNs = System.nanoTime();
      // Logged right after stamping, so callStart shows an elapsed time near zero, with the call's
      // tag and its request.
      L.d(this, "callStart", elapsedMs(), L.createTag(call), call.request());
    }

    @Override public void callFailed(Call call, IOException ioe) {
      // Only whole-call failure goes to the error level with the exception itself; request and
      // response failures below are verbose and log just ioe.toString().
      L.e(this, "callFailed", ioe, elapsedMs(), L.createTag(call));
    }

    @Override public void callEnd(Call call) {
      L.d(this, "callEnd", elapsedMs(), L.createTag(call));
    }

    @Override public void requestHeadersStart(Call call) {
      L.v(this, "requestHeadersStart", elapsedMs(), L.createTag(call));
    }

    @Override public void requestHeadersEnd(Call call, Request request) {
      L.v(this, "requestHeadersEnd", elapsedMs(), L.createTag(call));
    }

    @Override public void requestBodyStart(Call call) {
      L.v(this, "requestBodyStart", elapsedMs(), L.createTag(call));
    }

    @Override public void requestBodyEnd(Call call, long byteCount) {
      L.v(this, "requestBodyEnd", elapsedMs(), L.createTag(call), "byteCount", byteCount);
    }

    @Override public void requestFailed(Call call, IOException ioe) {
      L.v(this, "requestFailed", elapsedMs(), L.createTag(call), ioe.toString());
    }

    @Override public void responseHeadersStart(Call call) {
      L.v(this, "responseHeadersStart", elapsedMs(), L.createTag(call));
    }

    @Override public void responseHeadersEnd(Call call, Response response) {
      L.v(this, "responseHeadersEnd", elapsedMs(), L.createTag(call), response);
    }

    @Override public void responseBodyStart(Call call) {
      L.v(this, "responseBodyStart", elapsedMs(), L.createTag(call));
    }

    @Override public void responseBodyEnd(Call call, long byteCount) {
      L.v(this, "responseBodyEnd", elapsedMs(), L.createTag(call), "byteCount", byteCount);
    }

    @Override public void responseFailed(Call call, IOException ioe) {
      L.v(this, "responseFailed", elapsedMs(), L.createTag(call), ioe.toString());
    }
  }
}
