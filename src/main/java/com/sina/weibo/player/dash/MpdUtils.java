package com.sina.weibo.player.dash;

import com.sina.weibo.player.WBPlayerSDK;
import com.sina.weibo.player.model.MediaInfo;
import com.sina.weibo.player.model.VideoTrack;

import java.util.Comparator;
import java.util.List;

public final class MpdUtils {
    /**
     * Highest quality first; track selection takes the last as the lowest.
     */
    public static final Comparator<VideoTrack> sQualityComparator =
            (a, b) -> Integer.compare(b.qualityLabelInt, a.qualityLabelInt);

    private MpdUtils() {
    }

    /**
     * The first registered resolver that serves the media, or null.
     */
    public static MpdResolver findResolver(MediaInfo mediaInfo) {
        List<MpdResolver> resolvers = WBPlayerSDK.globalConfig().allMpdResolvers();
        if (mediaInfo == null || resolvers == null) return null;
        for (MpdResolver resolver : resolvers) {
            if (resolver != null && resolver.isManifestSupported(mediaInfo)) return resolver;
        }
        return null;
    }
}
