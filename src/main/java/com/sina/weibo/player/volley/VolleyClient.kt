/*
 * Executes ApiRequest objects synchronously over a single lazily created Volley queue. doRequest
 * requires an identity with a non-blank app key and token, maps the request method, and rebuilds
 * the URL with source, gsid and ua query parameters, plus the request's query params for GET. It
 * then enqueues a StringRequest whose overrides supply the JSON body, headers or POST form params
 * from the same ApiRequest. The calling thread blocks on a RequestFuture for up to ten seconds, so
 * doRequest must not run on the main thread, where Volley delivers responses by default.
 */
package com.sina.weibo.player.volley

import android.net.Uri
import app.core.SdkManager
import app.upload.net.ApiException
import app.upload.net.ApiRequest
import app.upload.net.RequestExecutor
import com.android.volley.AuthFailureError
import com.android.volley.Request
import com.android.volley.toolbox.RequestFuture
import com.android.volley.toolbox.StringRequest
import com.android.volley.toolbox.Volley
import java.net.URL
import java.util.concurrent.TimeUnit

object VolleyClient : RequestExecutor {

    private const val REQUEST_TIMEOUT = 10L

    /**
     * The queue is created and started on first use with the SDK application context, then reused
     * for every request.
     */
    private val queueDelegate = lazy {
        val newQueue = Volley.newRequestQueue(SdkManager.appContext)
        newQueue.start()
        newQueue
    }

    private val queue by queueDelegate

    @Throws(ApiException::class)
    override fun doRequest(request: ApiRequest<*>): String {
        // A missing identity and blank credentials both raise code 7002 before any network work.
        val identity = SdkManager.getIdentity() ?: throw ApiException(7002, "Auth config invalid")
        val appkey = identity.appkey()
        val token = identity.token()
        if (appkey.isNullOrBlank() || token.isNullOrBlank()) {
            throw ApiException(7002, "Auth config invalid")
        }

        // Map the request's own method code (1 = GET, 2 = POST) to Volley's
        val volleyMethod = when (request.method) {
            1 -> Request.Method.GET
            2 -> Request.Method.POST
            else -> throw IllegalArgumentException("NO supported for request method: ${request.method}")
        }

        val fullUrl = run {
            val builder = Uri.Builder()
            val url = URL(request.url)
            builder.scheme(url.protocol)
            builder.encodedAuthority(url.authority)
            builder.encodedPath(url.path)
            builder.encodedQuery(url.query)
            builder.appendQueryParameter("source", appkey)
            builder.appendQueryParameter("gsid", token)
                .appendQueryParameter("ua", SdkManager.getUserAgent())

            val params = request.queryParams
            // Query params go into the URL only for GET; for POST, getParams sends them as form
            // params. In both cases values are converted with toString.
            if (volleyMethod == Request.Method.GET && !params.isNullOrEmpty()) {
                params.entries
                        .forEach { entry ->
                            builder.appendQueryParameter(entry.key, entry.value.toString())
                        }
            }
            builder.toString()
        }

        val future = RequestFuture.newFuture<String>()
        queue.add(object : StringRequest(volleyMethod, fullUrl, future, future) {
            @Throws(AuthFailureError::class)
            override fun getBody(): ByteArray? {
                val headers = request.headers
                val contentType = headers?.get("Content-Type")
                if (contentType != null) {
                    if ("application/json" == contentType) {
                        val body = request.jsonBody
                        return body?.toString()?.toByteArray()
                    }
                }
                return super.getBody()
            }

            // Returns an empty map when the request has no headers.
            override fun getHeaders(): Map<String, String> {
                val headers = request.headers
                return if (headers.isNullOrEmpty()) {
                    emptyMap()
                } else {
                    headers
                }
            }

            @Throws(AuthFailureError::class)
            override fun getParams(): Map<String, String>? {
                val params = request.queryParams
                if (volleyMethod == Request.Method.POST && !params.isNullOrEmpty()) {
                    val map = mutableMapOf<String, String>()
                    params.entries.forEach { entry ->
                        map[entry.key] = entry.value.toString()
                    }
                    return map
                } else {
                    return super.getParams()
                }
            }
        })

        // Timeouts, interruption and Volley errors wrapped in ExecutionException all surface as
        // ApiException.
        try {
            return future.get(REQUEST_TIMEOUT, TimeUnit.SECONDS)
        } catch (e: Exception) {
            throw ApiException(e)
        }
    }
}
