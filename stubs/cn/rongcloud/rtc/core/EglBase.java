// Stand-in for the RongCloud RTC SDK (a realtime media service; not served): the shared GL context type.
package cn.rongcloud.rtc.core;

public interface EglBase {
    interface Context {
    }
}
