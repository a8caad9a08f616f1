package com.volcengine.onekit.channel;

/**
 * Marker interface for channels
 */
public interface ChannelMarker {
}
