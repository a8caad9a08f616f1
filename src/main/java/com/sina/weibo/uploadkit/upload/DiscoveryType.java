/*
 * Converts an upload file type from FileType into a discovery type string. The mapping is
 * many-to-one, since all the video-like platform types collapse onto one value.
 * UploadParam.Builder calls it when no discovery type was set.
 */
package com.sina.weibo.uploadkit.upload;

public class DiscoveryType {

    public static final String TYPE_DM_VIDEO = "dm_video";
    public static final String TYPE_DM_PIC = "dm_pic";
    public static final String TYPE_VIDEO = "video";
    public static final String TYPE_PIC = "pic";
    public static final String TYPE_IMAGE = "image";
    public static final String TYPE_LIVEPHOTO = "livephoto";
    public static final String TYPE_POST_3D_OBJECT = "post_3d_object";
    public static final String TYPE_TRANS_VIDEO = "trans_video";
    public static final String TYPE_PANORAMA_IMAGE = "panorama_image";

    /**
     * Throws IllegalArgumentException for FileType values that have no case, such as TYPE_AUDIO
     * and TYPE_COMMFILE, and NullPointerException for a null fileType, because switching on a null
     * String throws.
     */
    public static String fileType2DiscoveryType(String fileType) {
        String discoveryType;
        switch (fileType) {
            // The direct-message types drop the attachment part: "dm_attachment_video" becomes
            // "dm_video".
            case FileType.TYPE_DM_VIDEO:
                discoveryType = DiscoveryType.TYPE_DM_VIDEO;
                break;
            case FileType.TYPE_DM_PIC:
                discoveryType = DiscoveryType.TYPE_DM_PIC;
                break;
            case FileType.TYPE_VIDEO:
            case FileType.TYPE_STORY_VIDEO:
            case FileType.TYPE_STORY_IMAGE:
            case FileType.TYPE_STORY_COVER:
            case FileType.TYPE_PLANET:
            case FileType.TYPE_OASIS:
            case FileType.TYPE_WHALE:
                // Story, planet, oasis and whale uploads are all reported as "video"; for example,
                // "story_cover" maps to "video".
                discoveryType = DiscoveryType.TYPE_VIDEO;
                break;
            case FileType.TYPE_PIC:
                discoveryType = DiscoveryType.TYPE_PIC;
                break;
            case FileType.TYPE_PANORAMA_IMAGE:
                discoveryType = DiscoveryType.TYPE_PANORAMA_IMAGE;
                break;
            case FileType.TYPE_3D_POST:
                discoveryType = DiscoveryType.TYPE_POST_3D_OBJECT;
                break;
            default:
                throw new IllegalArgumentException("not support! " + fileType);
        }
        return discoveryType;
    }
}
