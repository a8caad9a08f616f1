// Stand-in for the RongCloud RTC SDK (a realtime media service; not served): a published live stream: its CDN urls and mix layout.
package cn.rongcloud.rtc.api.stream;

import java.util.ArrayList;
import java.util.List;

import cn.rongcloud.rtc.api.RCRTCMixConfig;
import cn.rongcloud.rtc.api.callback.IRCRTCResultCallback;
import cn.rongcloud.rtc.api.callback.IRCRTCResultDataCallback;
import cn.rongcloud.rtc.base.RTCErrorCode;

public class RCRTCLiveInfo {
    private final List<String> urls = new ArrayList<>();
    private RCRTCMixConfig mixConfig;

    /**
     * In this stub the url list is kept locally and the callback runs at once on the calling
     * thread, while the real SDK asks its server and answers later.
     */
    public void addPublishStreamUrl(String url, IRCRTCResultDataCallback<String[]> callback) {
        if (url == null || url.isEmpty()) {
            callback.onFailed(RTCErrorCode.RongRTCCodeParameterError);
            return;
        }
        if (!urls.contains(url)) {
            urls.add(url);
        }
        callback.onSuccess(urls.toArray(new String[0]));
    }

    public void removePublishStreamUrl(String url, IRCRTCResultDataCallback<String[]> callback) {
        if (!urls.remove(url)) {
            callback.onFailed(RTCErrorCode.RongRTCCodeParameterError);
            return;
        }
        callback.onSuccess(urls.toArray(new String[0]));
    }

    public void setMixConfig(RCRTCMixConfig config, IRCRTCResultCallback callback) {
        mixConfig = config;
        callback.onSuccess();
    }
}
