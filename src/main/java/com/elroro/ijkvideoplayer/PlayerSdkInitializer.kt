/*
 * Sets up the player SDK's global configuration and logging, and records per-object media details.
 * initSDK creates the video cache directory and applies auth, request client, options provider,
 * player factory, cache paths and the host-rewriting interceptor. It then calls init() and
 * attaches log writers. update stores a MediaInfoBean in the shared mediaInfoMap under the object
 * id and replaces the SDK auth token with the message's gsid.
 */
package com.elroro.ijkvideoplayer

import android.content.Context
import com.sina.weibo.player.WBPlayerSDK
import com.sina.weibo.player.cache.CacheConfig
import com.sina.weibo.player.live.LivePlayerFactory
import com.sina.weibo.player.volley.VolleyClient
import java.io.File

class PlayerSdkInitializer {
    companion object {

        /**
         * Shared across callers through the companion; a second update with the same objectID
         * replaces the earlier entry.
         */
        val mediaInfoMap: HashMap<String, MediaInfoBean> = HashMap()

        private const val APPKEY = "YOUR_APP_KEY"

        /**
         * 创建 缓存文件夹目录
         */
        private fun cacheFileCreate(context: Context): File {
            var cacheFile: File
            // Prefers the external cache directory and falls back to the internal one when
            // externalCacheDir returns null, as it does when shared storage is unavailable.
            val cacheRoot = context.externalCacheDir ?: context.cacheDir
            // mkdir creates one level only, so a missing root is made before its video subfolder.
            if (cacheRoot.exists()) {
                cacheFile = File(cacheRoot, "video")
                if (!cacheFile.exists()) {
                    cacheFile.mkdir()
                }
            } else {
                cacheRoot.mkdir()
                cacheFile = File(cacheRoot, "video")
                cacheFile.mkdir()
            }
            return cacheFile
        }

        fun initSDK(context: Context, token: String, host: String, logCallBack: LogCallBack) {
            val globalConfig = WBPlayerSDK.globalConfig()
            val videoFile = cacheFileCreate(context)

            globalConfig.setDebugEnable(false)
            globalConfig.setAuthConfig("", token, APPKEY)
            globalConfig.setRequestClient(VolleyClient)
            globalConfig.setOptionsProvider(FlutterPlayOptions)
            //添加直播播器factory bean
            globalConfig.registerPlayerFactory(LivePlayerFactory())
           globalConfig.setAntileechDomains(listOf("media.host.example"))

            val cacheConfig = CacheConfig()
            // Video and MPD caches share the same directory.
            cacheConfig.videoCachePath = videoFile.path
            cacheConfig.mpdCachePath = videoFile.path
            globalConfig.setCacheConfig(cacheConfig)
            globalConfig.addRequestInterceptor(PlayerInterceptor(host))

            globalConfig.setAppContext(context)
            // init() runs after every setter above, and logging is configured only afterwards.
            globalConfig.init()

            /**
             * 配置日志
             */
            val logConfig = WBPlayerSDK.loggerConfig();
            logConfig.setGeneralLogWriter(CustomLogUploader(logCallBack))
            // Both live log keys get separate LivePlayLogUploader instances that report to the
            // same callback.
            logConfig.registerLogWriter(
                "wb-live",
                LivePlayLogUploader(logCallBack)
            )
            logConfig.registerLogWriter(
                "wb-live2",
                LivePlayLogUploader(logCallBack)
            )
        }

        fun update(arg: Messages.CreateMessage) {
            PlayerSdkInitializer.mediaInfoMap[arg.objectID] = MediaInfoBean(
                arg.mediaID,
                arg.uid,
                arg.mid,
                arg.uiCode,
                arg.luiCode,
                arg.videoType,
                arg.bloggeruid
            )
            // Only the token changes: the first argument stays empty and the app key is the same
            // constant that initSDK used.
            WBPlayerSDK.globalConfig().setAuthConfig("", arg.gsid, APPKEY)
        }
    }
}
