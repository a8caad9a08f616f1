/*
 * Redirects requests for one fixed signed-URL endpoint to a path under the host given at
 * construction, changing only that URL and always returning false.
 */
package com.elroro.ijkvideoplayer

import app.upload.net.ApiRequest

internal class PlayerInterceptor(private val host: String) : ApiRequest.RequestInterceptor {

    override fun onIntercept(request: ApiRequest<*>): Boolean {
        if ("http://api.media.example/2/multimedia/get_ssig_url.json" == request.url) {
            request.url = "$host/multimedia/2/video/get_ssig_url.json"
        }
        return false
    }

}
