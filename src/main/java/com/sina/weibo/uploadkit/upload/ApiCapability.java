/*
 * Maps each upload API version to the file types it accepts, and picks a version for a given file
 * type. Both lists are unmodifiable, so callers of capabilityOf cannot change what isSupport and
 * recommend see.
 */
package com.sina.weibo.uploadkit.upload;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class ApiCapability {

    /**
     * The first four types appear in both lists; recommend consults this list first, so those four
     * resolve to V2.
     */
    private static final List<String> API_V2_CAPABILITY = Collections.unmodifiableList(
            Arrays.asList(
                    FileType.TYPE_VIDEO,
                    FileType.TYPE_STORY_VIDEO,
                    FileType.TYPE_STORY_IMAGE,
                    FileType.TYPE_STORY_COVER,
                    FileType.TYPE_PLANET,
                    FileType.TYPE_OASIS,
                    FileType.TYPE_WHALE
            ));

    private static final List<String> API_V1_CAPABILITY = Collections.unmodifiableList(
            Arrays.asList(
                    FileType.TYPE_VIDEO,
                    FileType.TYPE_STORY_VIDEO,
                    FileType.TYPE_STORY_IMAGE,
                    FileType.TYPE_STORY_COVER,
                    FileType.TYPE_DM_VIDEO,
                    FileType.TYPE_DM_PIC,
                    FileType.TYPE_PIC,
                    FileType.TYPE_PANORAMA_IMAGE,
                    FileType.TYPE_3D_POST
            ));

    /**
     * A null api throws NullPointerException from the switch; any Api constant other than V1 and
     * V2 reaches the default branch and throws IllegalArgumentException.
     */
    public static List<String> capabilityOf(Api api) {
        switch (api) {
            case V1:
                return API_V1_CAPABILITY;
            case V2:
                return API_V2_CAPABILITY;
            default:
                throw new IllegalArgumentException("unsupported api version " + api);
        }
    }

    public static boolean isSupport(Api api, String fileType) {
        return capabilityOf(api).contains(fileType);
    }

    /**
     * Example: "story_video" returns V2, "pic" returns V1, and "audio", which is in neither list,
     * throws IllegalArgumentException.
     */
    public static Api recommend(String fileType) {
        if (API_V2_CAPABILITY.contains(fileType)) {
            return Api.V2;
        } else if (API_V1_CAPABILITY.contains(fileType)) {
            return Api.V1;
        } else {
            throw new IllegalArgumentException("Unsupported fileType " + fileType);
        }
    }
}
