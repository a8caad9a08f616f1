/*
 * Configures the upload kit once per process and builds an upload session for each UploadParam.
 * init must run first: it sets the inited flag and registers an AB provider that switches on only
 * video_upload_retry_enabled. newSession checks that flag, then uploadClient picks the recommended
 * Api for the file type and assembles an HttpClient, a config fetcher factory and a binary
 * processor factory. Every request from that client passes through ParamsInterceptor, which sets
 * gsid and c=android for one host, and through an event listener that logs call start, failure and
 * end.
 */
package com.elroro.videoupload

import android.content.Context
import android.text.TextUtils
import com.sina.weibo.net.httpclient.Call
import com.sina.weibo.net.httpclient.EventListener
import com.sina.weibo.net.httpclient.HttpClient
import com.sina.weibo.net.httpclient.Interceptor
import com.sina.weibo.net.httpclient.Response
import com.sina.weibo.uploadkit.Uploadkit
import com.sina.weibo.uploadkit.upload.Api
import com.sina.weibo.uploadkit.upload.ApiCapability
import com.sina.weibo.uploadkit.upload.UploadClient
import com.sina.weibo.uploadkit.upload.UploadParam
import com.sina.weibo.uploadkit.upload.UploadSession
import com.sina.weibo.uploadkit.upload.ab.AB
import com.sina.weibo.uploadkit.upload.configurator.ConfigFetcher
import com.sina.weibo.uploadkit.upload.configurator.WBUpConfigFetcher
import com.sina.weibo.uploadkit.upload.configurator.WBUpConfigFetcherOld
import com.sina.weibo.uploadkit.upload.processor.BinaryProcessor
import com.sina.weibo.uploadkit.upload.processor.Processor
import com.sina.weibo.uploadkit.upload.utils.L
import java.io.IOException

class WBUploadkit {

    companion object {

        @Volatile
        private var inited = false

        /**
         * V1 maps to the old fetcher factory and V2 to the current one; any other Api value throws
         * IllegalArgumentException, which propagates out of newSession.
         */
        private fun configFetcherFactory(api: Api): ConfigFetcher.Factory {
            return when (api) {
                Api.V1 -> WBUpConfigFetcherOld.Factory()
                Api.V2 -> WBUpConfigFetcher.Factory()
                else -> throw IllegalArgumentException()
            }
        }

        /**
         * Each call builds a new client, so each session gets its own interceptor holding that
         * gsid.
         */
        private fun httpClient(gsid: String): HttpClient {
            return HttpClient.Builder()
                .addNetworkInterceptor(ParamsInterceptor(gsid))
                // 监听请求执行事件
                .eventListener(HttpEventCallback())
                .build()
        }

        /**
         * Returns a binary processor factory whatever api and param are.
         */
        private fun processorFactory(api: Api, param: UploadParam): Processor.Factory {
            return BinaryProcessor.Factory()
        }

        private fun uploadAB(): AB {
            return UploadKitAB()
        }

        /**
         * The Api is chosen from the file type first because both the fetcher and processor
         * factories take it.
         */
        private fun uploadClient(param: UploadParam): UploadClient {
            val api = ApiCapability.recommend(param.fileType())

            return UploadClient
                .Builder()
                .httpClient(httpClient(param.gsid()))
                .configFetcherFactory(configFetcherFactory(api))
                .processorFactory(processorFactory(api, param))
                .build()
        }

        private class HttpEventCallback : EventListener() {
            override fun callStart(call: Call) {
                L.i(this, "callStart", call)
            }

            override fun callFailed(call: Call, e: IOException) {
                L.i(this, "callFailed", call)
            }

            override fun callEnd(call: Call) {
                L.i(this, "callEnd", call)
            }
        }

        private class ParamsInterceptor constructor(
            gsid: String) : Interceptor {

            // The passed gsid is kept and sent as the gsid parameter.
            val gsid: String = gsid

            /**
             * Runs as a network interceptor, so the rewritten URL is what actually goes on the
             * wire.
             */
            override fun intercept(chain: Interceptor.Chain): Response {
                val originalRequest = chain.request()
                var httpUrl = originalRequest.url()
                val builder = httpUrl.newBuilder()

                // Host matching is exact, and setQueryParam replaces any gsid or c already present
                // on the URL.
                if (httpUrl.host() == "api.weibo.cn") {
                    httpUrl = builder.setQueryParam("gsid", gsid)
                        .setQueryParam("c", "android")
                        .build()
                } else if (httpUrl.host() == "api.hektarapp.com" || httpUrl.host() == "api.whale.weibo.com") {
                    if (httpUrl.path() == "/multimedia/2/video/init.json") {
                        httpUrl = builder.build()
                    }
                }

                // Rebuilt from chain.request() so the method, headers and body are kept; only the
                // URL is swapped, and for other hosts it is unchanged.
                val request = chain.request().newBuilder().url(httpUrl).build()
                return chain.proceed(request)
            }
        }

        private class UploadKitAB : AB {
            override fun value(featureName: String): Any? {
                // TextUtils.equals accepts null names; this one feature reports true and every
                // other name reports false.
                if (TextUtils.equals("video_upload_retry_enabled", featureName)) {
                    return true
                }
                return false
            }
        }

        fun newParamBuilder(gsid: String, source: String, host: String): UploadParam.Builder {
            return UploadParam.Builder()
                    .dispatchUrl("$host/multimedia/2/video/dispatch.json")
                    .gsid(gsid)
                    .source("whale")
        }

        /**
         * Later calls return at once, so the first context passed is the one the kit keeps; kit
         * logging is off.
         */
        fun init(context: Context) {
            if (inited) return
            inited = true
            Uploadkit.init(Uploadkit.Builder()
                    .context(context)
                    .log(false)
                    .ab(uploadAB()))
        }

        /**
         * Throws IllegalStateException if init has not run; each call builds a fresh client for
         * this param.
         */
        fun newSession(uploadParam: UploadParam): UploadSession {
            if (!inited) {
                throw IllegalStateException("Not init!")
            }

            return uploadClient(uploadParam).newSession(uploadParam)
        }
    }
}
