/*
 * Exposes the SDK version as one public compile-time string constant.
 */
package cn.rongcloud.rtc.wrapper.flutter;

public class Version {
    public static final String SDK_VERSION = "5.1.4";
}
