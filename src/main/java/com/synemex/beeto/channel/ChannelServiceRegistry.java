/*
 * Keeps one process-wide map from channel name to channel service. getInstance creates the
 * registry lazily on first use, and registerServices builds six services for the given activity
 * and messenger, each of which installs its own channel handler in its constructor, then files
 * them under their channel names, so a second call replaces same-named entries.
 */
package com.synemex.beeto.channel;

import android.app.Activity;

import io.flutter.plugin.common.BinaryMessenger;

import java.util.HashMap;
import java.util.Map;

public class ChannelServiceRegistry {
    private ChannelServiceRegistry() {
        services = new HashMap<>();
    }

    private static ChannelServiceRegistry instance;
    /**
     * Static but created in the private constructor, so it exists only after getInstance has run
     * once.
     */
    private static Map<String, BaseChannelService> services;

    public static ChannelServiceRegistry getInstance() {
        if (instance == null) {
            instance = new ChannelServiceRegistry();
        }

        return instance;
    }

    /**
     * Only drops the map's references; the channel handlers the services installed stay set on the
     * messenger.
     */
    public void clear() {
        services.clear();
    }

    public BaseChannelService getService(String channelName) {
        return services.get(channelName);
    }

    public void registerServices(Activity activity, BinaryMessenger binary) {
        BaseChannelService platformService = new PlatformChannelService(activity, binary);
        BaseChannelService deviceService = new DeviceChannelService(activity, binary);
        BaseChannelService schemeService = new SchemeChannelService(activity, binary);
        BaseChannelService audioFocusService = new AudioFocusChannelService(activity, binary);
        BaseChannelService liveService = new LiveChannelService(activity, binary);
        BaseChannelService composeService = new ComposeBGKeepAliveChannel(activity, binary);

        services.put(platformService.getChannelName(), platformService);
        services.put(deviceService.getChannelName(), deviceService);
        services.put(schemeService.getChannelName(), schemeService);
        services.put(audioFocusService.getChannelName(), audioFocusService);
        services.put(liveService.getChannelName(), liveService);
        services.put(composeService.getChannelName(), composeService);
    }
}
