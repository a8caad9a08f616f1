// Stand-in for the IM client SDK (im.sdk.core; its server can't be had): the settings ImSession.init takes.
package im.sdk.core;

public class ImConfig {
    public final String appId;
    public String dispatchUrl;

    public ImConfig(String appId) {
        this.appId = appId;
    }

    public void setDispatchUrl(String dispatchUrl) {
        this.dispatchUrl = dispatchUrl;
    }
}
