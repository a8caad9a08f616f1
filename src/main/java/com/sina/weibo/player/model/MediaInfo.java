package com.sina.weibo.player.model;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The media library id of a video and the manifest protocols it is offered in (kept on a source
 * as business info "video_protocol").
 */
public class MediaInfo {
    public String mediaLibraryId;
    public List<String> protocols;

    public MediaInfo(String mediaLibraryId, String protocols) {
        this.mediaLibraryId = mediaLibraryId;
        this.protocols = new ArrayList<>();
        if (!TextUtils.isEmpty(protocols)) {
            for (String protocol : protocols.split(",")) {
                if (!TextUtils.isEmpty(protocol.trim())) this.protocols.add(protocol.trim());
            }
        }
    }
}
