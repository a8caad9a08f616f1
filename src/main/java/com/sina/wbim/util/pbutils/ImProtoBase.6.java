package com.sina.wbim.util.pbutils;

import c.e.a.i.c0;
import c.e.a.i.f0;
import c.e.a.i.i0;
import c.e.a.i.p;
import c.e.a.i.s;
import c.e.a.i.s0;
import c.e.a.i.t;
import c.e.a.i.u;

import java.io.IOException;
import java.io.InputStream;

/**
 * Outer holder for the Bind request and BindResponse messages, with descriptors kept in static
 * fields shared by every instance of each message.
 */
public final class ImProtoBase {
    private static final c.e.a.i.j_2.b_2 internal_static_Bind_descriptor;
    private static final c.e.a.i.j_2.b_2 internal_static_BindResponse_descriptor;
    private static final s.g_2 internal_static_BindResponse_fieldAccessorTable;

    public interface BindOrBuilder extends
            f0 {
        String getAppId();
        c.e.a.i.f_2
        getAppIdBytes();

        int getTerminalTypeValue();
        TerminalType getTerminalType();

        int getPhoneBrandTypeValue();
        PhoneBrandType getPhoneBrandType();

        int getDeviceTypeValue();
        DeviceType getDeviceType();

        String getDeviceId();
        c.e.a.i.f_2
        getDeviceIdBytes();

        String getDeviceModel();
        c.e.a.i.f_2
        getDeviceModelBytes();

        String getExt();
        c.e.a.i.f_2
        getExtBytes();

        String getSdkVersion();
        c.e.a.i.f_2
        getSdkVersionBytes();

        String getAccessToken();
        c.e.a.i.f_2
        getAccessTokenBytes();

    }

    public interface BindResponseOrBuilder extends
            f0 {
        int getHeartbeatTimeout();

        long getClientMaxVersion();
    }

    /**
     * Bind request message. The field numbers below are its wire tags, so changing or reusing one
     * breaks compatibility with data already encoded under the old number.
     */
    public static final class Bind extends
            s implements
            BindOrBuilder {
        private static final long serialVersionUID = 0L;
        private static final Bind DEFAULT_INSTANCE = new Bind();
        /**
         * Each parse builds a new Bind from the stream; the instance itself holds no state.
         */
        private static final i0<Bind> PARSER = new c.e.a.i.c_2<Bind>() {
            @Override
            public Bind parsePartialFrom(c.e.a.i.g_2 input, p extensionRegistry) throws u {
                return new Bind(input, extensionRegistry);
            }
        };
        private byte memoizedIsInitialized = -1;

        public static final c.e.a.i.j_2.b_2
        getDescriptor() {
            return internal_static_Bind_descriptor;
        }

        public static Bind getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        public static Builder newBuilder() {
            return DEFAULT_INSTANCE.toBuilder();
        }

        public static Bind parseDelimitedFrom(InputStream input) throws IOException {
            return s.parseDelimitedWithIOException(PARSER, input);
        }

        public static Bind parseFrom(c.e.a.i.f_2 data) throws u {
            return PARSER.parseFrom(data);
        }

        public static i0<Bind> parser() {
            return PARSER;
        }

        @Override
        public boolean equals(Object obj) {
            if (obj == this) {
                return true;
            }
            // Non-Bind arguments fall through to the superclass comparison instead of returning
            // false here.
            if (!(obj instanceof Bind)) {
                return super.equals(obj);
            }
            Bind other = (Bind) obj;
            boolean result = getAppId().equals(other.getAppId());
            result = result && getAccessToken().equals(other.getAccessToken());
            // Enum fields are compared by their raw numbers, so two different unrecognized values
            // are not equal.
            result = result && terminalType_ == other.terminalType_;
            result = result && phoneBrandType_ == other.phoneBrandType_;
            result = result && deviceType_ == other.deviceType_;
            result = result && getDeviceId().equals(other.getDeviceId());
            result = result && getDeviceModel().equals(other.getDeviceModel());
            result = result && getExt().equals(other.getExt());
            return result && getSdkVersion().equals(other.getSdkVersion());
        }

        public static final int APP_ID_FIELD_NUMBER = 1;
        /**
         * Holds either a String or its byte form. Each getter swaps in the form it returns, so a
         * conversion happens at most once per direction. Volatile makes the swapped reference
         * visible to other threads; both forms carry the same value, so a race only repeats the
         * conversion.
         */
        private volatile Object appId_;
        /**
         * <code>string app_id = 1;</code>
         */
        public String getAppId() {
            Object ref = appId_;
            if (ref instanceof String) {
                return (String) ref;
            } else {
                c.e.a.i.f_2 bs =
                        (c.e.a.i.f_2) ref;
                String s = bs.h();
                appId_ = s;
                return s;
            }
        }
        /**
         * <code>string app_id = 1;</code>
         */
        public c.e.a.i.f_2
        getAppIdBytes() {
            // Caches the byte form in place of the String, so a later getAppId converts back once.
            Object ref = appId_;
            if (ref instanceof String) {
                c.e.a.i.f_2 b =
                        c.e.a.i.f_2.a((String) ref);
                appId_ = b;
                return b;
            } else {
                return (c.e.a.i.f_2) ref;
            }
        }

        public static final int TERMINAL_TYPE_FIELD_NUMBER = 3;
        private int terminalType_;

        public static final int PHONE_BRAND_TYPE_FIELD_NUMBER = 4;
        private int phoneBrandType_;

        public static final int DEVICE_TYPE_FIELD_NUMBER = 5;
        private int deviceType_;
        public int getDeviceTypeValue() {
            return deviceType_;
        }
        public DeviceType getDeviceType() {
            // A number with no matching constant yields UNRECOGNIZED rather than null, so callers
            // can switch on the result without a null check.
            DeviceType result = DeviceType.valueOf(deviceType_);
            return result == null ? DeviceType.UNRECOGNIZED : result;
        }

        public static final int DEVICE_ID_FIELD_NUMBER = 6;
        private volatile Object deviceId_;
        /**
         * <code>string device_id = 6;</code>
         */
        public String getDeviceId() {
            Object ref = deviceId_;
            if (ref instanceof String) {
                return (String) ref;
            } else {
                c.e.a.i.f_2 bs =
                        (c.e.a.i.f_2) ref;
                String s = bs.h();
                deviceId_ = s;
                return s;
            }
        }
        /**
         * <code>string device_id = 6;</code>
         */
        public c.e.a.i.f_2
        getDeviceIdBytes() {
            Object ref = deviceId_;
            if (ref instanceof String) {
                c.e.a.i.f_2 b = 
                        c.e.a.i.f_2.a((String) ref);
                deviceId_ = b;
                return b;
            } else {
                return (c.e.a.i.f_2) ref;
            }
        }

        public static final int DEVICE_MODEL_FIELD_NUMBER = 7;
        private volatile Object deviceModel_;
        /**
         * <code>string device_model = 7;</code>
         */
        public String getDeviceModel() {
            Object ref = deviceModel_;
            if (ref instanceof String) {
                return (String) ref;
            } else {
                c.e.a.i.f_2 bs =
                        (c.e.a.i.f_2) ref;
                String s = bs.h();
                deviceModel_ = s;
                return s;
            }
        }
        /**
         * <code>string device_model = 7;</code>
         */
        public c.e.a.i.f_2
        getDeviceModelBytes() {
            Object ref = deviceModel_;
            if (ref instanceof String) {
                c.e.a.i.f_2 b = 
                        c.e.a.i.f_2.a((String) ref);
                deviceModel_ = b;
                return b;
            } else {
                return (c.e.a.i.f_2) ref;
            }
        }

        public static final int EXT_FIELD_NUMBER = 8;
        private volatile Object ext_;
        public String getExt() {
            Object ref = ext_;
            if (ref instanceof String) {
                return (String) ref;
            } else {
                c.e.a.i.f_2 bs =
                        (c.e.a.i.f_2) ref;
                String s = bs.h();
                ext_ = s;
                return s;
            }
        }

        public static final int SDK_VERSION_FIELD_NUMBER = 9;
        private volatile Object sdkVersion_;

        /**
         * Declared last, but its wire tag is 2, between app_id and terminal_type.
         */
        public static final int ACCESS_TOKEN_FIELD_NUMBER = 2;
        private volatile Object accessToken_;
        public String getAccessToken() {
            Object ref = accessToken_;
            if (ref instanceof String) {
                return (String) ref;
            } else {
                c.e.a.i.f_2 bs =
                        (c.e.a.i.f_2) ref;
                String s = bs.h();
                accessToken_ = s;
                return s;
            }
        }
        /**
         * <code>string access_token = 2;</code>
         */
        public c.e.a.i.f_2
        getAccessTokenBytes() {
            Object ref = accessToken_;
            if (ref instanceof String) {
                c.e.a.i.f_2 b = 
                        c.e.a.i.f_2.a((String) ref);
                accessToken_ = b;
                return b;
            } else {
                return (c.e.a.i.f_2) ref;
            }
        }
    }

    /**
     * Reply to Bind, carrying heartbeat_timeout (int32, tag 1) and client_max_version (int64, tag
     * 2). Both default to zero.
     */
    public static final class BindResponse extends
            s implements
            BindResponseOrBuilder {
        private static final long serialVersionUID = 0L;
        /**
         * Created through the no-argument constructor, so both fields are zero. It is shared, and
         * toBuilder treats it specially.
         */
        private static final BindResponse DEFAULT_INSTANCE = new BindResponse();
        private static final i0<BindResponse> PARSER = new c.e.a.i.c_2<BindResponse>() {
            @Override
            public BindResponse parsePartialFrom(c.e.a.i.g_2 input, p extensionRegistry) throws u {
                return new BindResponse(input, extensionRegistry);
            }
        };
        private byte memoizedIsInitialized = -1;

        private BindResponse(s.b_2<?> builder) {
            super(builder);
        }

        private BindResponse() {
            heartbeatTimeout_ = 0;
            clientMaxVersion_ = 0L;
        }

        /**
         * Parsing constructor. this() sets the defaults first, so fields missing from the stream
         * stay zero.
         */
        private BindResponse(c.e.a.i.g_2 input, p extensionRegistry)
                throws u {
            this();
            try {
                boolean done = false;
                while (!done) {
                    // Tags combine field number and wire type as (number << 3) | type. Field 1 as
                    // a varint is (1 << 3) | 0 = 8, and field 2 is (2 << 3) | 0 = 16.
                    int tag = input.r();
                    switch (tag) {
                        // Tag 0 ends the loop.
                        case 0:
                            done = true;
                            break;
                        default: {
                            // Tags not handled below go to input.e. The loop stops once it returns
                            // false.
                            if (!input.e(tag)) {
                                done = true;
                            }
                            break;
                        }
                        case 8: {

                            heartbeatTimeout_ = input.i();
                            break;
                        }
                        case 16: {

                            clientMaxVersion_ = input.j();
                            break;
                        }
                    }
                }
            } catch (u e) {
                // The exception is handed this partly filled message. Builder.mergeFrom(g_2, p)
                // takes a BindResponse back out of it and merges it, so fields read before the
                // failure are kept.
                e.a(this);
                throw e;
            } catch (IOException e) {
                // Any other IOException is wrapped in u, with the same partial message attached,
                // so callers see one exception type.
                u wrapped = new u(e);
                wrapped.a(this);
                throw wrapped;
            } finally {
                // Runs on both success and failure, including for a partially parsed message.
                makeExtensionsImmutable();
            }
        }
        public static final c.e.a.i.j_2.b_2
        getDescriptor() {
            return internal_static_BindResponse_descriptor;
        }

        @Override
        protected s.g_2
        internalGetFieldAccessorTable() {
            s.g_2 table = internal_static_BindResponse_fieldAccessorTable;
            table.a(BindResponse.class, Builder.class);
            return table;
        }

        public static BindResponse getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        @Override
        public BindResponse getDefaultInstanceForType() {
            return DEFAULT_INSTANCE;
        }

        public static i0<BindResponse> parser() {
            return PARSER;
        }

        @Override
        public i0<BindResponse> getParserForType() {
            return PARSER;
        }

        public static BindResponse parseFrom(c.e.a.i.f_2 data) throws u {
            return PARSER.parseFrom(data);
        }

        public static BindResponse parseFrom(c.e.a.i.f_2 data, p extensionRegistry) throws u {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        public static BindResponse parseFrom(
                byte[] data)
                throws u {
            return PARSER.parseFrom(data);
        }
        public static BindResponse parseFrom(
                byte[] data,
                p extensionRegistry)
                throws u {
            return PARSER.parseFrom(data, extensionRegistry);
        }
        public static BindResponse parseFrom(java.io.InputStream input)
                throws IOException {
            return s
                    .parseWithIOException(PARSER, input);
        }
        public static BindResponse parseFrom(
                java.io.InputStream input,
                p extensionRegistry)
                throws IOException {
            return s
                    .parseWithIOException(PARSER, input, extensionRegistry);
        }

        public static BindResponse parseDelimitedFrom(InputStream input) throws IOException {
            return s.parseDelimitedWithIOException(PARSER, input);
        }

        public static BindResponse parseDelimitedFrom(InputStream input, p extensionRegistry) throws IOException {
            return s.parseDelimitedWithIOException(PARSER, input, extensionRegistry);
        }

        public static BindResponse parseFrom(c.e.a.i.g_2 input) throws IOException {
            return s.parseWithIOException(PARSER, input);
        }

        public static BindResponse parseFrom(c.e.a.i.g_2 input, p extensionRegistry) throws IOException {
            return s.parseWithIOException(PARSER, input, extensionRegistry);
        }


        public static final int HEARTBEAT_TIMEOUT_FIELD_NUMBER = 1;
        private int heartbeatTimeout_;
        /**
         * <code>int32 heartbeat_timeout = 1;</code>
         */
        public int getHeartbeatTimeout() {
            return heartbeatTimeout_;
        }

        public static final int CLIENT_MAX_VERSION_FIELD_NUMBER = 2;
        private long clientMaxVersion_;
        /**
         * <code>int64 client_max_version = 2;</code>
         */
        public long getClientMaxVersion() {
            return clientMaxVersion_;
        }

        /**
         * Memo values: -1 means not yet checked, 1 means initialized, 0 means not initialized. No
         * field here can be missing, so the first call stores 1 and every call returns true.
         */
        @Override
        public final boolean isInitialized() {
            byte isInitialized = memoizedIsInitialized;
            if (isInitialized == 1) {
                return true;
            }
            if (isInitialized == 0) {
                return false;
            }
            memoizedIsInitialized = 1;
            return true;
        }

        @Override
        public void writeTo(c.e.a.i.h_2 output) throws IOException {
            // Zero values are not written, so a message with both fields zero encodes to no bytes.
            // getSerializedSize must apply the same zero checks or the size will not match what is
            // written.
            if (heartbeatTimeout_ != 0) {
                output.c(1, heartbeatTimeout_);
            }
            if (clientMaxVersion_ != 0L) {
                output.b(2, clientMaxVersion_);
            }
        }

        @Override
        public int getSerializedSize() {
            // -1 marks the size as not yet computed. The fields are never changed after build, so
            // the cached value stays valid.
            int size = memoizedSize;
            if (size != -1) {
                return size;
            }
            size = 0;
            if (heartbeatTimeout_ != 0) {
                size += c.e.a.i.h_2.g(1, heartbeatTimeout_);
            }
            if (clientMaxVersion_ != 0L) {
                size += c.e.a.i.h_2.e(2, clientMaxVersion_);
            }
            memoizedSize = size;
            return size;
        }

        @Override
        public final s0 getUnknownFields() {
            return s0.c();
        }

        @Override
        public boolean equals(Object obj) {
            if (obj == this) {
                return true;
            }
            if (!(obj instanceof BindResponse)) {
                return super.equals(obj);
            }
            BindResponse other = (BindResponse) obj;
            boolean result = getHeartbeatTimeout() == other.getHeartbeatTimeout();
            return result && getClientMaxVersion() == other.getClientMaxVersion();
        }

        @Override
        public int hashCode() {
            // 0 marks the hash as not computed. A hash that really is 0 is recomputed on every
            // call.
            if (memoizedHashCode != 0) {
                return memoizedHashCode;
            }
            // Mixes in the descriptor, then each field's number and value with fixed multipliers.
            // The long goes through t.a before being added.
            int hash = 41;
            hash = (19 * hash) + getDescriptor().hashCode();
            hash = (37 * hash) + HEARTBEAT_TIMEOUT_FIELD_NUMBER;
            hash = (53 * hash) + getHeartbeatTimeout();
            hash = (37 * hash) + CLIENT_MAX_VERSION_FIELD_NUMBER;
            hash = (53 * hash) + t.a(getClientMaxVersion());
            hash = (29 * hash) + unknownFields.hashCode();
            memoizedHashCode = hash;
            return hash;
        }

        public static Builder newBuilder() {
            return DEFAULT_INSTANCE.toBuilder();
        }

        /**
         * Starts from the empty default state, then copies in the prototype's non-zero fields.
         */
        public static Builder newBuilder(BindResponse prototype) {
            return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
        }

        @Override
        public Builder newBuilderForType() {
            return newBuilder();
        }

        @Override
        public Builder toBuilder() {
            // The default instance has only zero fields, so an empty builder matches it without a
            // merge.
            return this == DEFAULT_INSTANCE ? new Builder() : new Builder().mergeFrom(this);
        }

        @Override
        protected Builder newBuilderForType(s.c_2 parent) {
            return new Builder(parent);
        }

        /**
         * Mutable builder for BindResponse. It keeps its own copies of both fields and transfers
         * them in buildPartial.
         */
        public static final class Builder extends s.b_2<Builder> implements BindResponseOrBuilder {
            private long clientMaxVersion_;
            private int heartbeatTimeout_;

            public static final c.e.a.i.j_2.b_2 getDescriptor() {
                return internal_static_BindResponse_descriptor;
            }

            @Override
            protected s.g_2 internalGetFieldAccessorTable() {
                s.g_2 table = internal_static_BindResponse_fieldAccessorTable;
                table.a(BindResponse.class, Builder.class);
                return table;
            }

            private Builder() {
                maybeForceBuilderInitialization();
            }

            private Builder(s.c_2 parent) {
                super(parent);
                maybeForceBuilderInitialization();
            }

            private void maybeForceBuilderInitialization() {
                // This message has no nested field builders to create.
                if (s.alwaysUseFieldBuilders) {
                }
            }

            @Override
            public Builder clear() {
                // Superclass state is cleared before both fields return to zero.
                super.clear();
                heartbeatTimeout_ = 0;
                clientMaxVersion_ = 0L;
                return this;
            }

            @Override
            public c.e.a.i.j_2.b_2 getDescriptorForType() {
                return internal_static_BindResponse_descriptor;
            }

            @Override
            public BindResponse getDefaultInstanceForType() {
                return BindResponse.getDefaultInstance();
            }

            @Override
            public BindResponse build() {
                BindResponse result = buildPartial();
                // Builder and message both report initialized unconditionally, so this check never
                // throws here.
                if (!result.isInitialized()) {
                    throw c.e.a.i.a_2.a_3.newUninitializedMessageException(result);
                }
                return result;
            }

            @Override
            public BindResponse buildPartial() {
                // A new message is created on each call, so messages built earlier do not change
                // when the builder changes afterwards.
                BindResponse result = new BindResponse(this);
                result.heartbeatTimeout_ = heartbeatTimeout_;
                result.clientMaxVersion_ = clientMaxVersion_;
                onBuilt();
                return result;
            }

            @Override
            public Builder clone() {
                return super.clone();
            }

            @Override
            public Builder setField(c.e.a.i.j_2.g_2 field, Object value) {
                return super.setField(field, value);
            }

            @Override
            public Builder clearField(c.e.a.i.j_2.g_2 field) {
                return super.clearField(field);
            }

            @Override
            public Builder clearOneof(c.e.a.i.j_2.k_2 oneof) {
                return super.clearOneof(oneof);
            }

            @Override
            public Builder setRepeatedField(c.e.a.i.j_2.g_2 field, int index, Object value) {
                return super.setRepeatedField(field, index, value);
            }

            @Override
            public Builder addRepeatedField(c.e.a.i.j_2.g_2 field, Object value) {
                return super.addRepeatedField(field, value);
            }

            @Override
            public Builder mergeFrom(c0 other) {
                // A BindResponse argument goes to the typed merge. Other message types use the
                // generic superclass path.
                if (other instanceof BindResponse) {
                    return mergeFrom((BindResponse) other);
                }
                super.mergeFrom(other);
                return this;
            }

            public Builder mergeFrom(BindResponse other) {
                // Merging the default instance changes nothing and skips onChanged.
                if (other == BindResponse.getDefaultInstance()) {
                    return this;
                }
                // Only non-zero values are copied, so a zero in other never overwrites a value
                // already set. A builder holding heartbeat timeout 30, merged with a message
                // holding 0, keeps 30.
                if (other.getHeartbeatTimeout() != 0) {
                    setHeartbeatTimeout(other.getHeartbeatTimeout());
                }
                if (other.getClientMaxVersion() != 0L) {
                    setClientMaxVersion(other.getClientMaxVersion());
                }
                onChanged();
                return this;
            }

            @Override
            public final boolean isInitialized() {
                return true;
            }

            @Override
            public Builder mergeFrom(c.e.a.i.g_2 input, p extensionRegistry) throws IOException {
                BindResponse parsedMessage = null;
                try {
                    parsedMessage = BindResponse.PARSER.parsePartialFrom(input, extensionRegistry);
                } catch (u e) {
                    // The partial message is recovered from the exception before rethrowing. The
                    // finally block merges it, so fields parsed before the error reach the
                    // builder.
                    parsedMessage = (BindResponse) e.a();
                    throw e.b();
                } finally {
                    if (parsedMessage != null) {
                        mergeFrom(parsedMessage);
                    }
                }
                return this;
            }

            @Override
            public int getHeartbeatTimeout() {
                return heartbeatTimeout_;
            }

            public Builder setHeartbeatTimeout(int value) {
                heartbeatTimeout_ = value;
                onChanged();
                return this;
            }

            public Builder clearHeartbeatTimeout() {
                heartbeatTimeout_ = 0;
                onChanged();
                return this;
            }

            @Override
            public long getClientMaxVersion() {
                return clientMaxVersion_;
            }

            public Builder setClientMaxVersion(long value) {
                clientMaxVersion_ = value;
                onChanged();
                return this;
            }

            public Builder clearClientMaxVersion() {
                clientMaxVersion_ = 0L;
                onChanged();
                return this;
            }

            /**
             * The argument is ignored, so this builder never keeps unknown fields.
             */
            @Override
            public final Builder setUnknownFields(s0 unknownFields) {
                return this;
            }

            /**
             * The argument is ignored, so unknown fields from the source are dropped.
             */
            @Override
            public final Builder mergeUnknownFields(s0 unknownFields) {
                return this;
            }
        }

    }
}
