/*
 * Reports byte progress by wrapping the request body, the response body, or both, with counting
 * streams. Before the chain proceeds, a request that has a body is rebuilt with the same method
 * and a counting body. After chain.proceed returns, a response with a body gets a counting
 * response body. Either listener may be null, and the matching side is then left unwrapped.
 */
package com.sina.weibo.net.httpclient;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 进度监听Interceptor
 */
public class ProgressInterceptor implements Interceptor {

	private final ProgressListener requestBodyListener;
	private final ProgressListener responseBodyListener;

	/**
	 * 
	 * @param requestBodyListener 请求内容写入监听器
	 * @param responseBodyListener 服务端响应内容读取监听器
	 */
	public ProgressInterceptor(ProgressListener requestBodyListener, ProgressListener responseBodyListener) {
		super();
		this.requestBodyListener = requestBodyListener;
		this.responseBodyListener = responseBodyListener;
	}

	@Override
	public Response intercept(Chain chain) throws IOException {
		Request request = chain.request();
		// 添加 requestBody 监听
		if (this.requestBodyListener != null && request.body() != null) {
			request = request.newBuilder()
					.method(request.method(), new ProgressRequestBody(request.body(), requestBodyListener))
					.build();
		}
		// Progress is reported only when a later stage calls writeTo on the wrapped body.
		Response response = chain.proceed(request);
		// 添加 responseBody 监听
		if (this.responseBodyListener != null && response.body() != null) {
			response = response.newBuilder()
					.body(new ProgressResponseBody(response.body(), responseBodyListener))
					.build();
		}
		return response;
	}

	/**
	 * 
	 * 请求参数
	 * 
	 */
	private static final class ProgressRequestBody extends RequestBody {

		private final RequestBody body;
		private final ProgressListener listener;

		@Override
		public long contentLength() throws IOException {
			return body.contentLength();
		}

		@Override
		public String contentType() {
			return body.contentType();
		}

		@Override
		public void writeTo(OutputStream outputStream) throws IOException {
			body.writeTo(new DelegateOutputStream(outputStream) {

				// The counter lives in the stream made for one writeTo call, so a second writeTo
				// starts again from 0.
				long totalByteWrite = 0;

				@Override
				public void write(int oneByte) throws IOException {
					super.write(oneByte);
					totalByteWrite += 1;
					// done is true only when the count equals contentLength(), so it never becomes
					// true for a body whose length is -1.
					listener.update(totalByteWrite, contentLength(), (totalByteWrite == contentLength()));
				}

				@Override
				public void write(byte[] buffer) throws IOException {
					super.write(buffer);
					totalByteWrite += buffer.length;
					listener.update(totalByteWrite, contentLength(), (totalByteWrite == contentLength()));
				}

				@Override
				public void write(byte[] buffer, int offset, int byteCount) throws IOException {
					// Only byteCount bytes are counted, not the whole buffer length.
					super.write(buffer, offset, byteCount);
					totalByteWrite += byteCount;
					listener.update(totalByteWrite, contentLength(), (totalByteWrite == contentLength()));
				}

			});
		}

		private ProgressRequestBody(RequestBody body, ProgressListener listener) {
			super();
			this.body = body;
			this.listener = listener;
		}
	}

	/**
	 * 服务端响应结果
	 * 
	 */
	private static final class ProgressResponseBody extends ResponseBody {

		private final ResponseBody body;
		private final ProgressListener listener;

		private InputStream inputStream;

		@Override
		public InputStream byteStream() {
			// The counting stream is created once and reused, so the running total carries across
			// repeated byteStream calls.
			if (inputStream == null) {
				inputStream = new DelegateInputStream(body.byteStream()) {

					long totalBytesRead = 0;

					@Override
					public int read() throws IOException {
						int read = super.read();
						// Reaching end of stream adds nothing but is still reported, with done
						// true.
						totalBytesRead += (read != -1 ? 1 : 0);
						// Completion is judged by end of stream rather than by comparing with
						// contentLength, so it still fires when the length is unknown.
						listener.update(totalBytesRead, contentLength(), (read == -1));
						return read;
					}

					@Override
					public int read(byte[] buffer) throws IOException {
						int read = super.read(buffer);
						totalBytesRead += (read != -1 ? read : 0);
						listener.update(totalBytesRead, contentLength(), (read == -1));
						return read;
					}

					@Override
					public int read(byte[] buffer, int byteOffset, int byteCount) throws IOException {
						int read = super.read(buffer, byteOffset, byteCount);
						totalBytesRead += (read != -1 ? read : 0);
						listener.update(totalBytesRead, contentLength(), (read == -1));
						return read;
					}
				};
			}
			return inputStream;
		}

		@Override
		public long contentLength() {
			return body.contentLength();
		}

		@Override
		public String contentType() {
			return body.contentType();
		}

		private ProgressResponseBody(ResponseBody body, ProgressListener listener) {
			super();
			this.body = body;
			this.listener = listener;
		}
	}

	/**
	 * Called on the thread that writes or reads, after each write or read call on the wrapped
	 * stream.
	 */
	public interface ProgressListener {

		/**
		 * 新的读写进度
		 * 
		 * @param totalBytes 读取或者写入数据总和
		 * @param contentLength 数据总长度
		 * @param done 是否完成写入或者读取
		 */
		public void update(long totalBytes, long contentLength, boolean done);
	}
}
