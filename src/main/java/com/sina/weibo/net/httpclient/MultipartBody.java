/*
 * Builds a multipart request body from parts, each made of optional headers and a RequestBody. The
 * Builder defaults to multipart/form-data and a random UUID boundary. One routine,
 * writeOrCountBytes, both writes the body and measures it. In counting mode it sends the framing
 * through a DataOutputStream over an EmptyOutputStream and adds each part's declared length
 * instead of writing the part. The measured length is cached in contentLength.
 */
package com.sina.weibo.net.httpclient;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

/**
 * MultipartBody
 */
public class MultipartBody extends RequestBody {

	public static final String FORM = "multipart/form-data";
	public static final String MIXED = "multipart/mixed";

	private static final Charset CHARSET = Utils.charset();

	/**
	 * ':', ' '
	 */
	private static final byte[] COLONSPACE = { 58, 32 };

	/**
	 * '\r', '\n'
	 */
	private static final byte[] CRLF = { 13, 10 };

	/**
	 * '-', '-'
	 */
	private static final byte[] DASHDASH = { 45, 45 };

	private final String boundary;
	private final String originalType;
	private final String contentType;
	private final List<Part> parts;
	/**
	 * -1 means not yet measured or not measurable; a -1 result is stored back, so the measurement
	 * runs again on the next call.
	 */
	private long contentLength = -1L;

	public MultipartBody(String boundary, String type, List<Part> parts) {
		this.boundary = boundary;
		this.originalType = type;
		// For example, boundary "abc" with FORM gives "multipart/form-data; boundary=abc".
		this.contentType = type + "; boundary=" + boundary;
		this.parts = Collections.unmodifiableList(parts);
	}

	/**
	 * Returns the byte total in counting mode, or 0 when writing. Counting mode requires a null
	 * stream.
	 */
	private long writeOrCountBytes(OutputStream outputStream, boolean countBytes) throws IOException {
		long contentLength = 0L;

		if (countBytes) {
			if (outputStream != null) throw new IllegalArgumentException("countBytes mode outputStream should be null!");
			outputStream = new EmptyOutputStream();
		}

		// DataOutputStream keeps a running count in size(), and counting mode reads that count at
		// the end to get the framing bytes.
		final DataOutputStream output = new DataOutputStream(outputStream);

		for (int i = 0, size = parts.size(); i < size; ++i) {
			Part part = parts.get(i);

			final Headers headers = part.headers;
			final RequestBody body = part.body;

			// Each part is "--boundary" CRLF, its header lines, a blank line, the body, then CRLF.
			output.write(DASHDASH);
			// writeBytes writes only the low byte of each char, so the boundary has to be ASCII,
			// as the UUID default is.
			output.writeBytes(boundary);
			output.write(CRLF);

			if (headers != null) {
				List<String> names = headers.names();
				if (names != null) {
					for (String name : names) {
						List<String> values = headers.values(name);
						if (values != null) {
							for (String value : values) {
								output.write(name.getBytes(CHARSET));
								output.write(COLONSPACE);
								output.write(value.getBytes(CHARSET));
								output.write(CRLF);
							}
						}
					}
				}
			}

			// Content-Type and Content-Length come from the body itself, which is why Part.create
			// refuses those headers.
			String contentType = body.contentType();
			if (contentType != null) {
				output.writeBytes("Content-Type: ");
				output.writeBytes(contentType);
				output.write(CRLF);
			}

			long contentLenght = body.contentLength();
			// While counting, a single part with unknown length makes the whole body's length
			// unknown.
			if (contentLenght != -1) {
				output.writeBytes("Content-Length: ");
				output.writeBytes(String.valueOf(contentLenght));
				output.write(CRLF);
			} else if (countBytes) {
				// can't count the contentLength , so just return;
				output.close();
				return -1L;
			}

			// The empty line that ends the part's headers.
			output.write(CRLF);

			if (countBytes) {
				// The body counts by its declared length without being written; only the framing
				// passes through the stream.
				contentLength += contentLenght;
			} else {
				body.writeTo(output);
			}

			output.write(CRLF);
		}

		// The closing delimiter is "--boundary--" CRLF.
		output.write(DASHDASH);
		output.writeBytes(boundary);
		output.write(DASHDASH);
		output.write(CRLF);

		if (countBytes) {
			// For example, one part with a 5-byte body, no headers and a null content type, under
			// boundary "b", has 35 framing bytes: 5, then 19 for the Content-Length line, 2, 2 and
			// 7. With the 5-byte body, the total is 40.
			contentLength += output.size();
			output.close();
		}
		return contentLength;
	}

	public String boundary() {
		return boundary;
	}

	/**
	 * 请求内容长度
	 */
	@Override
	public long contentLength() throws IOException {
		// A cached non-negative length is returned without counting again.
		if (this.contentLength != -1) return this.contentLength;
		this.contentLength = writeOrCountBytes(null, true);
		return this.contentLength;
	}

	/**
	 * 请求内容类型
	 */
	@Override
	public String contentType() {
		return contentType;
	}

	public List<Part> parts() {
		return parts;
	}

	public String type() {
		return originalType;
	}

	/**
	 * 写入输出流
	 */
	@Override
	public void writeTo(OutputStream outputStream) throws IOException {
		// The caller's stream is not closed here; only counting mode closes its own stream.
		writeOrCountBytes(outputStream, false);
	}

	/**
	 * part
	 */
	public static final class Part {

		final Headers headers;
		final RequestBody body;

		public Part(Headers headers, RequestBody body) {
			this.headers = headers;
			this.body = body;
		}

		public static Part create(RequestBody body) {
			return create(null, body);
		}

		public static Part createFormData(String name, String value) {
			// The form part gets no file name.
			return createFormData(name, null, RequestBody.create(null, value));
		}

		/**
		 * 请求头
		 */
		public Headers headers() {
			return headers;
		}

		/**
		 * 请求参数
		 */
		public RequestBody requestBody() {
			return body;
		}

		public static Part create(Headers headers, RequestBody body) {
			if (body == null) throw new NullPointerException("body == null");
			// These two headers are rejected because writeOrCountBytes writes them from the body,
			// and allowing them would repeat them.
			if (headers != null && headers.value("Content-Type") != null)
				throw new IllegalArgumentException("Unexpected header: Content-Type");
			if (headers != null && headers.value("Content-Length") != null)
				throw new IllegalArgumentException("Unexpected header: Content-Length");

			return new Part(headers, body);
		}

		public static Part createFormData(String name, String fileName, RequestBody body) {
			if (name == null) throw new NullPointerException("name == null");
			// The name and file name are placed inside double quotes exactly as given.
			StringBuilder disposition = new StringBuilder("form-data; name=");

			disposition.append("\"");
			disposition.append(name);
			disposition.append("\"");

			if (fileName != null) {
				disposition.append("; filename=");
				disposition.append("\"");
				disposition.append(fileName);
				disposition.append("\"");
			}
			return create(new Headers.Builder()
					.add("Content-Disposition", disposition.toString()).build(), body);
		}
	}

	/**
	 * MultipartBody builder
	 */
	public static final class Builder {

		private final String boundary;
		private final List<Part> parts = new ArrayList();

		private String type = FORM;

		public Builder() {
			// A fresh random UUID per Builder serves as the boundary.
			this(UUID.randomUUID().toString());
		}

		public Builder(String boundary) {
			this.boundary = boundary;
		}

		public Builder addFormDataPart(String name, String value) {
			return addPart(Part.createFormData(name, value));
		}

		public Builder addFormDataPart(String name, String fileName, RequestBody body) {
			return addPart(Part.createFormData(name, fileName, body));
		}

		public Builder addPart(Headers headers, RequestBody body) {
			return addPart(Part.create(headers, body));
		}

		public Builder addPart(RequestBody body) {
			return addPart(Part.create(body));
		}

		public Builder addPart(Part part) {
			if (part == null) throw new NullPointerException("part == null");
			this.parts.add(part);
			return this;
		}

		public MultipartBody build() {
			return new MultipartBody(this.boundary, this.type, this.parts);
		}

		public Builder setType(String type) {
			// The type only has to contain "multipart", so MIXED passes; a null type throws
			// NullPointerException.
			if (!type.contains("multipart")) throw new IllegalArgumentException("multipart != " + type);
			this.type = type;
			return this;
		}
	}
}
