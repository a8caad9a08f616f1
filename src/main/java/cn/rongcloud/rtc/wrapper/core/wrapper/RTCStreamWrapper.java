/*
 * Value holder describing one stream by user id, stream type, media type and tag. All four fields
 * are final, set once in the constructor and only read afterwards.
 */
package cn.rongcloud.rtc.wrapper.core.wrapper;

import cn.rongcloud.rtc.wrapper.constants.RCRTCIWMediaType;
import cn.rongcloud.rtc.wrapper.constants.RCRTCIWStreamType;

public class RTCStreamWrapper {
  private final String userId;
  private final RCRTCIWStreamType type;
  private final RCRTCIWMediaType media;
  private final String tag;

  /**
   * Arguments are stored as given, without null checks, so each getter may return null.
   */
  public RTCStreamWrapper(String userId, RCRTCIWStreamType type, RCRTCIWMediaType media, String tag) {
    this.userId = userId;
    this.type = type;
    this.media = media;
    this.tag = tag;
  }

  public RCRTCIWMediaType getMedia() {
    return media;
  }

  public String getTag() {
    return tag;
  }

  public RCRTCIWStreamType getType() {
    return type;
  }

  public String getUserId() {
    return userId;
  }
}
