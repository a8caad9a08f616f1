/*
 * Immutable value object: the constructor stores the user id, tag, stream type and a rectangle,
 * and each getter returns one of them unchanged. Nothing is validated, so nulls and zero or
 * negative sizes are kept as given.
 */
package cn.rongcloud.rtc.wrapper.module;

import cn.rongcloud.rtc.wrapper.constants.RCRTCIWStreamType;

/**
 * Where one user's video stream sits in a custom live mix.
 */
public class RCRTCIWCustomLayout {
    private final String userId;
    private final String tag;
    private final RCRTCIWStreamType type;
    private final int x;
    private final int y;
    private final int width;
    private final int height;

    /**
     * Parameters follow the field order, with the rectangle last as x, y, width, height.
     */
    public RCRTCIWCustomLayout(String userId, String tag, RCRTCIWStreamType type, int x, int y, int width, int height) {
        this.userId = userId;
        this.tag = tag;
        this.type = type;
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    public String getUserId() {
        return userId;
    }

    public String getTag() {
        return tag;
    }

    public RCRTCIWStreamType getType() {
        return type;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
