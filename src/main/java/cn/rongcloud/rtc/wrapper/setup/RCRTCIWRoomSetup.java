/*
 * Holds the role and media type for joining a room as an immutable object made through its nested
 * Builder, which starts from defaults and lets each with method overwrite one value.
 */
package cn.rongcloud.rtc.wrapper.setup;

import cn.rongcloud.rtc.wrapper.constants.RCRTCIWMediaType;
import cn.rongcloud.rtc.wrapper.constants.RCRTCIWRole;

public final class RCRTCIWRoomSetup {

    public RCRTCIWRole getRole() {
        return role;
    }

    public RCRTCIWMediaType getType() {
        return type;
    }

    private final RCRTCIWRole role;
    private final RCRTCIWMediaType type;

    private RCRTCIWRoomSetup(RCRTCIWRole role, RCRTCIWMediaType type) {
        this.role = role;
        this.type = type;
    }

    /**
     * Builder for RCRTCIWRoomSetup
     *
     * @see RCRTCIWRole `Default MEETING_MEMBER`
     * @see RCRTCIWMediaType `Default AUDIO_VIDEO`
     */
    public static final class Builder {
        private RCRTCIWRole role;
        private RCRTCIWMediaType type;

        private Builder() {
            this.role = RCRTCIWRole.MEETING_MEMBER;
            this.type = RCRTCIWMediaType.AUDIO_VIDEO;
        }

        public static Builder create() {
            return new Builder();
        }

        /**
         * Each call returns a new setup; create().withRole(r).build() keeps the default
         * AUDIO_VIDEO media type.
         */
        public RCRTCIWRoomSetup build() {
            return new RCRTCIWRoomSetup(role, type);
        }

        /**
         * Null is accepted and passed through to getType.
         */
        public Builder withMediaType(RCRTCIWMediaType type) {
            this.type = type;
            return this;
        }

        /**
         * When called repeatedly, the last value wins.
         */
        public Builder withRole(RCRTCIWRole role) {
            this.role = role;
            return this;
        }
    }
}
