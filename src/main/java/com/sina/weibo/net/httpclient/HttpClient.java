/*
 * Holds an immutable client configuration and creates calls from it. The nested Builder collects
 * interceptors, timeouts, redirect settings and connection factories, and the private constructor
 * copies that state field by field. newBuilder goes the other way and seeds a Builder from an
 * existing client, so a variant can be derived without touching the original. newCall passes this
 * client and the request to RealCall.newRealCall. A plain Builder gives zero timeouts, redirects
 * followed up to 10 times, an EventListener.NONE factory, HttpURLConnectionFactory.DEFAULT and no
 * SSL socket factory.
 */
package com.sina.weibo.net.httpclient;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.net.ssl.SSLSocketFactory;

/**
 * 微博网络请求框架
 */
public final class HttpClient implements Call.Factory {

	/**
	 * Both interceptor lists are unmodifiable copies made at build time, so calling add on the
	 * list returned by interceptors() or networkInterceptors() throws
	 * UnsupportedOperationException.
	 */
	private final List<Interceptor> interceptors;
	private final List<Interceptor> networkInterceptors;
	private final EventListener.Factory eventListenerFactory;
	private final HttpURLConnectionFactory httpURLConnectionFactory;
	/**
	 * May be null, because the Builder leaves it unset by default and its setter accepts null.
	 */
	private final SSLSocketFactory sslSocketFactory;

	/**
	 * Timeouts are stored exactly as given, with no range check here; a plain Builder leaves all
	 * three at 0.
	 */
	private final long connectTimeout;
	private final long readTimeout;
	private final long writeTimeout;
	private final boolean followRedirect;
	/**
	 * The setter does not validate this value, so zero or negative counts reach the client
	 * unchanged.
	 */
	private final int maxRedirectCount;

	/**
	 * 连接超时时间
	 */
	public long connectTimeout() {
		return connectTimeout;
	}

	/**
	 * eventListener 工具
	 */
	public EventListener.Factory eventListenerFactory() {
		return eventListenerFactory;
	}

	/**
	 * 是否执行重定向
	 */
	public boolean followRedirect() {
		return followRedirect;
	}

	/**
	 * 自定义HttpUrlConnection链接工具
	 */
	public HttpURLConnectionFactory httpURLConnectionFactory() {
		return httpURLConnectionFactory;
	}

	/**
	 * 请求拦截器
	 */
	public List<Interceptor> interceptors() {
		return interceptors;
	}

	/**
	 * 重定向最大次数
	 */
	public int maxRedirectCount() {
		return maxRedirectCount;
	}

	/**
	 * 网络请求拦截器
	 */
	public List<Interceptor> networkInterceptors() {
		return networkInterceptors;
	}

	/**
	 * 创建 HttpClient 的 Builder
	 */
	public Builder newBuilder() {
		// The returned Builder holds its own copies of the interceptor lists, so adding
		// interceptors to it leaves this client as it is.
		return new Builder(this);
	}

	/**
	 * 创建请求 Call
	 */
	@Override
	public Call newCall(Request request) {
		return RealCall.newRealCall(this, request);
	}

	/**
	 * 读取超时时间
	 */
	public long readTimeout() {
		return readTimeout;
	}

	/**
	 * ssl Socket 工厂
	 */
	public SSLSocketFactory sslSocketFactory() {
		return sslSocketFactory;
	}

	/**
	 * 写入超时时间
	 */
	public long writeTimeout() {
		return writeTimeout;
	}

	private HttpClient(Builder builder) {
		// The list is copied before it is wrapped, so a later add on the same Builder does not
		// show up in this already-built client.
		this.interceptors = Collections.unmodifiableList(new ArrayList<Interceptor>(builder.interceptors));
		this.networkInterceptors = Collections.unmodifiableList(new ArrayList<Interceptor>(builder.networkInterceptors));
		this.eventListenerFactory = builder.eventListenerFactory;
		this.httpURLConnectionFactory = builder.httpURLConnectionFactory;
		this.sslSocketFactory = builder.sslSocketFactory;
		this.connectTimeout = builder.connectTimeout;
		this.readTimeout = builder.readTimeout;
		this.writeTimeout = builder.writeTimeout;
		this.followRedirect = builder.followRedirect;
		this.maxRedirectCount = builder.maxRedirectCount;
	}

	public static final class Builder {

		private List<Interceptor> interceptors;
		private List<Interceptor> networkInterceptors;
		private EventListener.Factory eventListenerFactory;
		private HttpURLConnectionFactory httpURLConnectionFactory;
		private SSLSocketFactory sslSocketFactory;

		private long connectTimeout;
		private long readTimeout;
		private long writeTimeout;
		private boolean followRedirect;
		private int maxRedirectCount;

		public Builder() {
			this.interceptors = new ArrayList();
			this.networkInterceptors = new ArrayList();
			// The default is a factory around EventListener.NONE rather than null, so
			// eventListenerFactory() is never null for a plain Builder.
			this.eventListenerFactory = EventListener.factory(EventListener.NONE);
			this.httpURLConnectionFactory = HttpURLConnectionFactory.DEFAULT;
			this.connectTimeout = 0;
			this.readTimeout = 0;
			this.writeTimeout = 0;
			this.followRedirect = true;
			this.maxRedirectCount = 10;
		}

		public Builder addInterceptor(Interceptor interceptor) {
			// A null interceptor is rejected here with IllegalArgumentException, whereas
			// eventListener rejects null with NullPointerException.
			if (interceptor == null) throw new IllegalArgumentException("interceptor == null");
			interceptors.add(interceptor);
			return this;
		}

		public Builder addNetworkInterceptor(Interceptor interceptor) {
			if (interceptor == null) throw new IllegalArgumentException("interceptor == null");
			networkInterceptors.add(interceptor);
			return this;
		}

		public HttpClient build() {
			// The constructor snapshots the lists on each call, so one Builder can build several
			// clients and keep being changed between builds.
			return new HttpClient(this);
		}

		public Builder connectTimeout(long connectTimeout) {
			this.connectTimeout = connectTimeout;
			return this;
		}

		public Builder eventListener(EventListener eventListener) {
			// Unlike eventListenerFactory, which falls back to the no-op listener on null, this
			// setter refuses null.
			if (eventListener == null) throw new NullPointerException("eventListener == null");
			this.eventListenerFactory = EventListener.factory(eventListener);
			return this;
		}

		public Builder eventListenerFactory(EventListener.Factory eventListenerFactory) {
			// Null resets the setting to the same no-op factory the default constructor uses, so
			// the field never holds null.
			if (eventListenerFactory == null) {
				this.eventListenerFactory = EventListener.factory(EventListener.NONE);
			} else {
				this.eventListenerFactory = eventListenerFactory;
			}
			return this;
		}

		public Builder followRedirect(boolean followRedirect) {
			this.followRedirect = followRedirect;
			return this;
		}

		public Builder httpURLConnectionFactory(HttpURLConnectionFactory httpURLConnectionFactory) {
			// Null restores DEFAULT instead of being stored.
			if (httpURLConnectionFactory == null) {
				this.httpURLConnectionFactory = HttpURLConnectionFactory.DEFAULT;
			} else {
				this.httpURLConnectionFactory = httpURLConnectionFactory;
			}
			return this;
		}

		public Builder maxRedirectCount(int maxRedirectCount) {
			this.maxRedirectCount = maxRedirectCount;
			return this;
		}

		public Builder readTimeout(long readTimeout) {
			this.readTimeout = readTimeout;
			return this;
		}

		public Builder sslSocketFactory(SSLSocketFactory sslSocketFactory) {
			// Null is accepted here and clears any earlier factory.
			this.sslSocketFactory = sslSocketFactory;
			return this;
		}

		public Builder writeTimeout(long writeTimeout) {
			this.writeTimeout = writeTimeout;
			return this;
		}

		public Builder(HttpClient httpClient) {
			// The client's lists are unmodifiable, so fresh ArrayLists are needed for
			// addInterceptor to work on this Builder.
			this.interceptors = new ArrayList(httpClient.interceptors());
			this.networkInterceptors = new ArrayList(httpClient.networkInterceptors());
			this.eventListenerFactory = httpClient.eventListenerFactory();
			this.httpURLConnectionFactory = httpClient.httpURLConnectionFactory();
			this.sslSocketFactory = httpClient.sslSocketFactory();
			this.connectTimeout = httpClient.connectTimeout();
			this.readTimeout = httpClient.readTimeout();
			this.writeTimeout = httpClient.writeTimeout();
			this.followRedirect = httpClient.followRedirect();
			this.maxRedirectCount = httpClient.maxRedirectCount();
		}
	}
}
