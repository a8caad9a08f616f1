/*
 * Represents a URL as separate immutable parts plus a string rendered once at build time. Builder
 * gathers those parts either from java.net.URL, splitting the user info at the first colon and
 * UTF-8 decoding each query pair, or from its validating setters. build() resolves the port
 * through effectivePort and stores the output of Builder.toString as the URL text. newBuilder
 * reverses this and maps a stored port that equals the scheme default back to -1, so rendering the
 * copy still leaves the port out. url() parses the stored text into a new java.net.URL on each
 * call.
 */
package com.sina.weibo.net.httpclient;

import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * HttpUrl
 */
public class HttpUrl {

	private final String scheme;
	private final String username;
	private final String password;
	private final String host;
	private final String path;
	private final String fragment;
	private final String url;
	private final List<QueryParam> queryParams;
	private final int port;

	/**
	 * URLDecoder treats '+' as a space. If the encoding is unsupported, the stack trace is printed
	 * and the input is returned unchanged.
	 */
	static String decode(String str, String enc) {
		try {
			return URLDecoder.decode(str, enc);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			return str;
		}
	}

	/**
	 * The scheme must not be null, because equals is called on it; any scheme other than http or
	 * https gets -1.
	 */
	public static int defaultPort(String scheme) {
		if (scheme.equals("http")) {
			return 80;
		} else if (scheme.equals("https")) {
			return 443;
		} else {
			return -1;
		}
	}

	static String encode(String str, String enc) {
		try {
			return URLEncoder.encode(str, enc);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			return str;
		}
	}

	/**
	 * java.net.URL does the parsing, so unknown protocols and malformed text surface here as
	 * MalformedURLException.
	 */
	public static HttpUrl parse(String url) throws MalformedURLException {
		return new Builder(url).build();
	}

	public static HttpUrl parse(URL url) {
		return new Builder(url).build();
	}

	/**
	 * Only used when copying into a Builder, which then copies the list again.
	 */
	private List<QueryParam> queryParams() {
		return Collections.unmodifiableList(queryParams);
	}

	public String fragment() {
		return fragment;
	}

	public String host() {
		return host;
	}

	public boolean isHttps() {
		return scheme.equals("https");
	}

	public Builder newBuilder() {
		return new Builder(this);
	}

	public String password() {
		return password;
	}

	public String path() {
		return path;
	}

	public int port() {
		return port;
	}

	/**
	 * Returns the first match. Null means either that the name is absent or that it was present
	 * without '=', and the caller cannot tell the two apart.
	 */
	public String queryParam(String name) {
		for (QueryParam param : queryParams) {
			if (name.equals(param.name)) {
				return param.value;
			}
		}
		return null;
	}

	/**
	 * Index must lie within 0 to querySize() - 1, otherwise the list throws
	 * IndexOutOfBoundsException.
	 */
	public String queryParamName(int index) {
		return queryParams.get(index).name;
	}

	public String queryParamValue(int index) {
		return queryParams.get(index).value;
	}

	public int querySize() {
		return queryParams.size();
	}

	public String scheme() {
		return scheme;
	}

	public String toString() {
		return url;
	}

	/**
	 * Each call parses the stored text again. A URL built without a scheme starts with "//", which
	 * java.net.URL rejects, and that error reaches the caller wrapped in a RuntimeException.
	 */
	public URL url() {
		try {
			return new URL(url);
		} catch (MalformedURLException e) {
			throw new RuntimeException(e);
		}
	}

	public String username() {
		return username;
	}

	private HttpUrl(Builder builder) {
		this.scheme = builder.scheme;
		this.username = builder.username;
		this.password = builder.password;
		this.host = builder.host;
		// The port is stored already resolved, so https with no explicit port reads back as 443,
		// and an unknown scheme with no port reads back as -1.
		this.port = builder.effectivePort();
		this.path = builder.path;
		// Copied so that later edits on the Builder do not change this instance.
		this.queryParams = new ArrayList(builder.queryParams);
		this.fragment = builder.fragment;
		this.url = builder.toString();
	}

	public static final class Builder {

		private String scheme;
		private String username;
		private String password;
		private String host;
		/**
		 * -1 marks "no explicit port"; the setter cannot restore it once a real port is set.
		 */
		private int port = -1;
		private String path;
		private String fragment;
		private List<QueryParam> queryParams;

		public Builder() {
			this.queryParams = new ArrayList();
		}

		public Builder addQueryParam(String name, String value) {
			if (name == null) throw new NullPointerException("name == null");
			queryParams.add(new QueryParam(name, value));
			return this;
		}

		public HttpUrl build() {
			return new HttpUrl(this);
		}

		/**
		 * For example, port -1 with scheme "http" gives 80. When no port is set the scheme is
		 * consulted, so it must be non-null at that point.
		 */
		int effectivePort() {
			return port != -1 ? port : HttpUrl.defaultPort(scheme);
		}

		public Builder host(String host) {
			if (host == null) throw new NullPointerException("host == null");
			this.host = host;
			return this;
		}

		public Builder password(String password) {
			if (password == null) throw new NullPointerException("password == null");
			this.password = password;
			return this;
		}

		public Builder path(String path) {
			if (path == null) throw new NullPointerException("path == null");
			this.path = path;
			return this;
		}

		public Builder port(int port) {
			// Accepts only 1 to 65535.
			if (port <= 0 || port > 65535) throw new IllegalArgumentException("unexpected port: " + port);
			this.port = port;
			return this;
		}

		/**
		 * Removes every parameter with this name, not just the first; the name must be non-null.
		 */
		public Builder removeAllQueryParam(String name) {
			Iterator<QueryParam> iterator = queryParams.iterator();
			while (iterator.hasNext()) {
				if (name.equals(iterator.next().name)) {
					iterator.remove();
				}
			}
			return this;
		}

		public Builder scheme(String scheme) {
			if (scheme == null) throw new NullPointerException("scheme == null");
			this.scheme = scheme;
			return this;
		}

		public Builder setQueryParam(String name, String value) {
			if (name == null) throw new NullPointerException("name == null");
			// Duplicates collapse and the parameter moves to the end: starting from a=1&b=2&a=3,
			// setQueryParam("a", "4") leaves b=2&a=4.
			return removeAllQueryParam(name).addQueryParam(name, value);
		}

		/**
		 * The default port is left out, so https with 443 gives no ":443" but 8443 gives ":8443".
		 * A host containing ':' is put in brackets unless it already has them. Path and fragment are written as they are,
		 * while query names and values are form-encoded with UTF-8, so a space becomes '+'.
		 */
		public String toString() {
			StringBuilder builder = new StringBuilder();

			if (scheme != null && !scheme.isEmpty()) {
				builder.append(this.scheme);
				builder.append("://");
			} else {
				// With no scheme the result is scheme-relative, for example "//host/path".
				builder.append("//");
			}

			if (username != null && !username.isEmpty()) {
				builder.append(username);
				// A password is written only when a non-empty username is present.
				if (password != null && !password.isEmpty()) {
					builder.append(':');
					builder.append(password);
				}
				builder.append('@');
			}

			if (host != null) {
				if (host.indexOf(':') != -1 && !host.startsWith("[")) {
					builder.append('[');
					builder.append(host);
					builder.append(']');
				} else {
					builder.append(this.host);
				}
			}

			// When the scheme is null but a port is set, the inner test always writes the port;
			// when both are unset, no port is written.
			if (port != -1 || scheme != null) {
				int effectivePort = effectivePort();
				if (scheme == null || (effectivePort != defaultPort(scheme))) {
					builder.append(':');
					builder.append(effectivePort);
				}
			}

			if (path != null && !path.isEmpty()) {
				builder.append(this.path);
			}

			if (queryParams != null && !queryParams.isEmpty()) {
				builder.append('?');
				int count = queryParams.size();
				for (int i = 0; i < count; i++) {
					QueryParam param = queryParams.get(i);
					if (i > 0) {
						builder.append('&');
					}
					builder.append(encode(param.name, "UTF-8"));
					// A null value renders as the bare name with no '=', matching how the URL
					// constructor parses such parameters.
					if (param.value != null) {
						builder.append('=');
						builder.append(encode(param.value, "UTF-8"));
					}
				}
			}

			if (fragment != null) {
				builder.append('#');
				builder.append(fragment);
			}

			return builder.toString();
		}

		public Builder userName(String username) {
			if (username == null) throw new NullPointerException("username == null");
			this.username = username;
			return this;
		}

		public Builder(HttpUrl httpUrl) {
			this.scheme = httpUrl.scheme();
			this.username = httpUrl.username();
			this.password = httpUrl.password();
			this.host = httpUrl.host();
			// httpUrl.port already holds the resolved default, so equality with the scheme default
			// maps back to -1, and the rebuilt string still omits the port.
			this.port = httpUrl.port() != defaultPort(httpUrl.scheme) ? httpUrl.port : -1;
			this.path = httpUrl.path();
			this.queryParams = new ArrayList(httpUrl.queryParams());
			this.fragment = httpUrl.fragment();
		}

		public Builder(String url) throws MalformedURLException {
			this(new URL(url));
		}

		public Builder(URL url) {
			this.scheme = url.getProtocol();

			// The user info is split at the first colon only: "u:p:x" gives username "u" and
			// password "p:x".
			String userInfo = url.getUserInfo();
			if (userInfo != null) {
				int colon = userInfo.indexOf(':');
				if (colon >= 0) {
					this.username = userInfo.substring(0, colon);
					this.password = userInfo.substring(colon + 1);
				} else {
					this.username = userInfo;
				}
			}

			this.host = url.getHost();
			// getPort returns -1 when the URL names no port, which is the same "unset" marker this
			// Builder uses.
			this.port = url.getPort();
			this.path = url.getPath();

			queryParams = new ArrayList();
			String query = url.getQuery();
			if (query != null) {
				// An empty segment, as in "a=1&&b", becomes a parameter with name "" and a null
				// value; a trailing '&' produces nothing, because split drops trailing empty
				// strings.
				for (String param : query.split("&")) {
					int splitLoc = param.indexOf('=');
					// a parameter without '=' has no value
					String paramName = splitLoc >= 0 ? param.substring(0, splitLoc) : param;
					// Only the first '=' splits the pair, so "q=a=b" gives name "q" and value
					// "a=b".
					String paramValue = splitLoc >= 0 ? decode(param.substring(splitLoc + 1), "UTF-8") : null;
					queryParams.add(new QueryParam(decode(paramName, "UTF-8"), paramValue));
				}
			}

			// getRef is null when there is no '#', and toString then writes no fragment.
			this.fragment = url.getRef();
		}
	}

	private final static class QueryParam {

		private final String name;
		private final String value;

		private QueryParam(String name, String value) {
			super();
			this.name = name;
			this.value = value;
		}
	}
}
