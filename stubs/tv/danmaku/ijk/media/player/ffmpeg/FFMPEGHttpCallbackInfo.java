// Stand-in for the ijkplayer fork (a native media engine; not served): one HTTP request or
// response of the engine, handed to the host's HTTP callback, which may give a new URL and
// header block for the request.
package tv.danmaku.ijk.media.player.ffmpeg;

public class FFMPEGHttpCallbackInfo {
    private final String requestUrl;
    private final String requestHeader;
    private final String httpCallbackKey;
    private final int cacheType;
    private String responseString;
    private boolean engineSupportsDnsCallback;
    private String newRequestUrl;
    private String newRequestHeader;

    public FFMPEGHttpCallbackInfo(String requestUrl, String requestHeader, String httpCallbackKey, int cacheType) {
        this.requestUrl = requestUrl;
        this.requestHeader = requestHeader;
        this.httpCallbackKey = httpCallbackKey;
        this.cacheType = cacheType;
    }

    public String getRequestUrl() {
        return requestUrl;
    }

    public String getRequestHeader() {
        return requestHeader;
    }

    public String getHttpCallbackKey() {
        return httpCallbackKey;
    }

    public int getCacheType() {
        return cacheType;
    }

    public String getResponseString() {
        return responseString;
    }

    public void setResponseString(String responseString) {
        this.responseString = responseString;
    }

    public boolean getEngineSupportsDnsCallback() {
        return engineSupportsDnsCallback;
    }

    public String getNewRequestUrl() {
        return newRequestUrl;
    }

    public void setNewRequestUrl(String url) {
        newRequestUrl = url;
    }

    public String getNewRequestHeader() {
        return newRequestHeader;
    }

    public void setNewRequetsHeader(String header) {
        newRequestHeader = header;
    }
}
