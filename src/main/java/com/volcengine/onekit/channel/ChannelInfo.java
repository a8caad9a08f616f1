package com.volcengine.onekit.channel;

/**
 * Provides the channel code
 */
public interface ChannelInfo {
    /**
     * Returns the channel code
     */
     String getChannel();
}
