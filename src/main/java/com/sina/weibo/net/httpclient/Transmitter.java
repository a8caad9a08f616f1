package com.sina.weibo.net.httpclient;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

/**
 * Links one call to its connections and its event listener; cancel() closes the open connection
 * so a blocked read or write fails at once.
 */
final class Transmitter {

    private final HttpClient client;
    private final Call call;
    private final EventListener eventListener;

    private volatile boolean canceled;
    private HttpURLConnection connection;
    private String connectionUrl;

    Transmitter(HttpClient client, Call call) {
        this.client = client;
        this.call = call;
        this.eventListener = client.eventListenerFactory().create(call);
    }

    HttpClient client() {
        return client;
    }

    EventListener eventListener() {
        return eventListener;
    }

    void callStart() {
        eventListener.callStart(call);
    }

    /**
     * The connection opened for this URL and not yet used, else a new one from the client's
     * factory, with its timeouts and SSL factory and without the connection's own redirects
     * (RetryAndFollowUpInterceptor follows them). A network interceptor that rewrites the URL thus
     * gets a connection to the rewritten one.
     */
    synchronized HttpURLConnection connection(URL url) throws IOException {
        if (canceled) throw new IOException("Canceled");
        if (connection != null && url.toString().equals(connectionUrl)) {
            return connection;
        }
        HttpURLConnection conn = client.httpURLConnectionFactory().create(url);
        conn.setConnectTimeout((int) client.connectTimeout());
        conn.setReadTimeout((int) client.readTimeout());
        conn.setInstanceFollowRedirects(false);
        conn.setUseCaches(false);
        if (client.sslSocketFactory() != null && conn instanceof HttpsURLConnection) {
            ((HttpsURLConnection) conn).setSSLSocketFactory(client.sslSocketFactory());
        }
        connection = conn;
        connectionUrl = url.toString();
        return conn;
    }

    /**
     * Like connection(url), and marks it used so a later request (a redirect) opens a new one.
     */
    synchronized HttpURLConnection takeConnection(URL url) throws IOException {
        HttpURLConnection conn = connection(url);
        connectionUrl = null;
        return conn;
    }

    void cancel() {
        HttpURLConnection conn;
        synchronized (this) {
            canceled = true;
            conn = connection;
        }
        if (conn != null) conn.disconnect();
    }

    boolean isCanceled() {
        return canceled;
    }

    /**
     * Ends the call: callEnd on success (e == null), otherwise the connection is closed,
     * callFailed is reported and e is given back for the caller to throw.
     */
    IOException noMoreExchanges(IOException e) {
        if (e == null) {
            eventListener.callEnd(call);
            return null;
        }
        HttpURLConnection conn;
        synchronized (this) {
            conn = connection;
        }
        if (conn != null) conn.disconnect();
        eventListener.callFailed(call, e);
        return e;
    }
}
