package com.sina.wbim.util.pbutils;

import c.e.a.i.c0;
import c.e.a.i.d0;
import c.e.a.i.f0;
import c.e.a.i.i0;
import c.e.a.i.p;
import c.e.a.i.s;
import c.e.a.i.s0;
import c.e.a.i.u;

import java.io.IOException;
import java.io.InputStream;

public final class ImProtoBase {
    private static final c.e.a.i.j_2.b_2 internal_static_Header_descriptor;
    private static final c.e.a.i.j_2.b_2 internal_static_Bind_descriptor;
    private static final
    s.g_2
            internal_static_Bind_fieldAccessorTable;

    /**
     * This is the read-only view shared by Header and its builder. Both the enum form and the raw
     * number are exposed for protoType and requestType.
     */
    public interface HeaderOrBuilder extends
            f0 {

        /**
         * This returns the raw enum number, which is kept even when ProtoType does not define it.
         */
        int getProtoTypeValue();

        ProtoType getProtoType();

        int getRequestTypeValue();

        RequestType getRequestType();

        int getFlag();

        long getCurVersion();

        long getPreVersion();

        int getErrorCode();

        String getErrorMsg();

        c.e.a.i.f_2
        getErrorMsgBytes();

        String getTraceId();

        c.e.a.i.f_2
        getTraceIdBytes();
    }

    /**
     * 请求绑定
     *
     * Protobuf type {@code Bind}
     */
    public static final class Bind extends
            s implements
            BindOrBuilder {

        /**
         * The parser builds the Bind straight from the input. As the name parsePartialFrom says,
         * it does not check whether the result is initialized.
         */
        private static final i0<Bind> PARSER = new c.e.a.i.c_2<Bind>() {
            @Override
            public Bind parsePartialFrom(c.e.a.i.g_2 input, p extensionRegistry) throws u {
                return new Bind(input, extensionRegistry);
            }
        };
        /**
         * The string fields are declared volatile Object because a getter may replace the stored
         * form with its converted twin. Volatile makes that cached replacement visible to other
         * threads.
         */
        private volatile Object appId_;
        private volatile Object accessToken_;
        private int terminalType_;
        private int phoneBrandType_;
        private int deviceType_;
        private volatile Object deviceId_;
        private volatile Object deviceModel_;
        private volatile Object ext_;
        private volatile Object sdkVersion_;

        /**
         * 请求绑定
         *
         * Protobuf type {@code Bind}
         */
        public static final class Builder extends
                s.b_2<Builder> implements
                BindOrBuilder {
            public static final c.e.a.i.j_2.b_2
            getDescriptor() {
                return ImProtoBase.internal_static_Bind_descriptor;
            }

            @Override
            protected s.g_2
            internalGetFieldAccessorTable() {
                s.g_2 table = ImProtoBase.internal_static_Bind_fieldAccessorTable;
                table.a(Bind.class, Builder.class);
                return table;
            }

            private Builder() {
                maybeForceBuilderInitialization();
            }

            private Builder(
                    s.c_2 parent) {
                super(parent);
                maybeForceBuilderInitialization();
            }

            private void maybeForceBuilderInitialization() {
                if (s.alwaysUseFieldBuilders) {
                }
            }

            /**
             * Every field goes back to its proto3 default, which is an empty string or enum number
             * 0, so the builder again matches a freshly created one.
             */
            @Override
            public Builder clear_3() {
                super.clear_3();
                appId_ = "";

                accessToken_ = "";

                terminalType_ = 0;

                phoneBrandType_ = 0;

                deviceType_ = 0;

                deviceId_ = "";

                deviceModel_ = "";

                ext_ = "";

                sdkVersion_ = "";

                return this;
            }

            @Override
            
            public c.e.a.i.j_2.b_2
            getDescriptorForType() {
                return ImProtoBase.internal_static_Bind_descriptor;
            }

            @Override
            public Bind getDefaultInstanceForType() {
                return Bind.getDefaultInstance();
            }

            /**
             * Unlike buildPartial, this refuses to return a message that does not report itself as
             * initialized.
             */
            @Override
            public Bind build() {
                Bind result = buildPartial();
                if (!result.isInitialized()) {
                    throw c.e.a.i.a_2.a_3.newUninitializedMessageException(result);
                }
                return result;
            }

            /**
             * Each field is copied as it is stored, whether as a String or in encoded form, so no
             * decoding happens here. A field added to Bind must also be copied here, reset in
             * clear_3 and handled in mergeFrom.
             */
            @Override
            public Bind buildPartial() {
                Bind result = new Bind(this);
                result.appId_ = appId_;
                result.accessToken_ = accessToken_;
                result.terminalType_ = terminalType_;
                result.phoneBrandType_ = phoneBrandType_;
                result.deviceType_ = deviceType_;
                result.deviceId_ = deviceId_;
                result.deviceModel_ = deviceModel_;
                result.ext_ = ext_;
                result.sdkVersion_ = sdkVersion_;
                onBuilt();
                return result;
            }

            @Override
            public Builder clone_4() {
                return super.clone_4();
            }

            @Override
            public Builder setField(
                    c.e.a.i.j_2.g_2 field,
                    Object value) {
                return super.setField(field, value);
            }

            @Override
            public Builder clearField(
                    c.e.a.i.j_2.g_2 field) {
                return super.clearField(field);
            }

            @Override
            public Builder clearOneof_2(
                    c.e.a.i.j_2.k_2 oneof) {
                return super.clearOneof_2(oneof);
            }

            @Override
            public Builder setRepeatedField_2(
                    c.e.a.i.j_2.g_2 field,
                    int index, Object value) {
                return super.setRepeatedField_2(field, index, value);
            }

            @Override
            public Builder addRepeatedField(
                    c.e.a.i.j_2.g_2 field,
                    Object value) {
                return super.addRepeatedField(field, value);
            }

            @Override
            public Builder mergeFrom(c0 other) {
                // Only a Bind gets the field-by-field merge below. Any other message type goes to
                // the reflective merge in the superclass.
                if (other instanceof Bind) {
                    return mergeFrom((Bind) other);
                } else {
                    super.mergeFrom(other);
                    return this;
                }
            }

            /**
             * Merging follows the usual proto3 rules: a field is copied only when it is non-empty
             * or non-zero in the other message. An empty string or a zero enum number in the other
             * message can never clear a field that is already set here.
             */
            public Builder mergeFrom(Bind other) {
                // Merging the shared default instance would change nothing, so it returns at once
                // and also skips the final onChanged call.
                if (other == Bind.getDefaultInstance()) return this;
                if (!other.getAppId().isEmpty()) {
                    appId_ = other.appId_;
                    onChanged();
                }
                if (!other.getAccessToken().isEmpty()) {
                    accessToken_ = other.accessToken_;
                    onChanged();
                }
                if (other.terminalType_ != 0) {
                    setTerminalTypeValue(other.getTerminalTypeValue());
                }
                if (other.phoneBrandType_ != 0) {
                    setPhoneBrandTypeValue(other.getPhoneBrandTypeValue());
                }
                if (other.deviceType_ != 0) {
                    setDeviceTypeValue(other.getDeviceTypeValue());
                }
                if (!other.getDeviceId().isEmpty()) {
                    deviceId_ = other.deviceId_;
                    onChanged();
                }
                if (!other.getDeviceModel().isEmpty()) {
                    deviceModel_ = other.deviceModel_;
                    onChanged();
                }
                if (!other.getExt().isEmpty()) {
                    ext_ = other.ext_;
                    onChanged();
                }
                if (!other.getSdkVersion().isEmpty()) {
                    sdkVersion_ = other.sdkVersion_;
                    onChanged();
                }
                onChanged();
                return this;
            }

            /**
             * The builder reports itself as initialized without checking any field.
             */
            @Override
            public final boolean isInitialized() {
                return true;
            }

            @Override
            public Builder mergeFrom_14(
                    c.e.a.i.g_2 input,
                    p extensionRegistry)
                    throws IOException {
                // Parse errors still merge: the finally block merges the partial message pulled
                // out of the exception before the rethrown error leaves, so the builder can end up
                // holding some fields even though the call failed.
                Bind parsedMessage = null;
                try {
                    parsedMessage = PARSER.parsePartialFrom(input, extensionRegistry);
                } catch (u e) {
                    // keep whatever was parsed before the failure
                    parsedMessage = (Bind) e.a();
                    throw e.b();
                } finally {
                    // The message can be null here only when the exception carried no partial
                    // message; in that case nothing is merged.
                    if (parsedMessage != null) {
                        mergeFrom(parsedMessage);
                    }
                }
                return this;
            }

            private Object appId_ = "";

            @Override
            public String getAppId() {
                // The field holds either a String or the form returned by getAppIdBytes. Reading
                // it as a String decodes once and stores the String back, so later reads skip the
                // decoding. The same pattern repeats for every string field below.
                Object ref = appId_;
                if (!(ref instanceof String)) {
                    c.e.a.i.f_2 bs =
                            (c.e.a.i.f_2) ref;
                    String s = bs.h();
                    appId_ = s;
                    return s;
                } else {
                    return (String) ref;
                }
            }

            @Override
            public c.e.a.i.f_2
            getAppIdBytes() {
                // This is the reverse of getAppId. It encodes the String once and caches the
                // result, so the stored form switches to whichever kind of value was asked for
                // last.
                Object ref = appId_;
                if (ref instanceof String) {
                    c.e.a.i.f_2 b =
                            c.e.a.i.f_2.a(
                                    (String) ref);
                    appId_ = b;
                    return b;
                } else {
                    return (c.e.a.i.f_2) ref;
                }
            }

            public Builder setAppId(
                    String value) {
                // Null is rejected here. To return the field to empty, use clearAppId, which takes
                // the default instance's value.
                if (value == null) {
                    throw new NullPointerException();
                }

                appId_ = value;
                onChanged();
                return this;
            }

            public Builder clearAppId() {

                // Resetting uses the default instance's value rather than a literal, so it always
                // matches what a freshly built Bind reports.
                appId_ = Bind.getDefaultInstance().getAppId();
                onChanged();
                return this;
            }

            /**
             * Null is rejected before the UTF-8 check runs.
             */
            public Builder setAppIdBytes(
                    c.e.a.i.f_2 value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                // The bytes are checked before they are stored, so that getAppId can later decode
                // them into a String.
                checkByteStringIsUtf8(value);

                appId_ = value;
                onChanged();
                return this;
            }

            private Object accessToken_ = "";

            @Override
            public String getAccessToken() {
                Object ref = accessToken_;
                if (!(ref instanceof String)) {
                    c.e.a.i.f_2 bs =
                            (c.e.a.i.f_2) ref;
                    String s = bs.h();
                    accessToken_ = s;
                    return s;
                } else {
                    return (String) ref;
                }
            }

            @Override
            public c.e.a.i.f_2
            getAccessTokenBytes() {
                Object ref = accessToken_;
                if (ref instanceof String) {
                    c.e.a.i.f_2 b =
                            c.e.a.i.f_2.a(
                                    (String) ref);
                    accessToken_ = b;
                    return b;
                } else {
                    return (c.e.a.i.f_2) ref;
                }
            }

            public Builder setAccessToken(
                    String value) {
                if (value == null) {
                    throw new NullPointerException();
                }

                accessToken_ = value;
                onChanged();
                return this;
            }

            public Builder clearAccessToken() {

                accessToken_ = Bind.getDefaultInstance().getAccessToken();
                onChanged();
                return this;
            }

            public Builder setAccessTokenBytes(
                    c.e.a.i.f_2 value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                checkByteStringIsUtf8(value);

                accessToken_ = value;
                onChanged();
                return this;
            }

            private int terminalType_ = 0;

            @Override
            public int getTerminalTypeValue() {
                return terminalType_;
            }

            /**
             * Any int is accepted and stored unchanged, including numbers TerminalType does not
             * define. This lets values from a newer peer survive a round trip.
             */
            public Builder setTerminalTypeValue(int value) {
                terminalType_ = value;
                onChanged();
                return this;
            }

            @Override
            public TerminalType getTerminalType() {
                // If the number is not defined by TerminalType, valueOf returns null, and that
                // case is reported as UNRECOGNIZED. The raw number stays available through
                // getTerminalTypeValue.
                TerminalType result = TerminalType.valueOf(terminalType_);
                return result == null ? TerminalType.UNRECOGNIZED : result;
            }

            /**
             * Passing null throws instead of falling back to 0. To reset the field, use
             * clearTerminalType.
             */
            public Builder setTerminalType(TerminalType value) {
                if (value == null) {
                    throw new NullPointerException();
                }

                terminalType_ = value.getNumber();
                onChanged();
                return this;
            }

            public Builder clearTerminalType() {

                terminalType_ = 0;
                onChanged();
                return this;
            }

            private int phoneBrandType_ = 0;

            @Override
            public int getPhoneBrandTypeValue() {
                return phoneBrandType_;
            }

            public Builder setPhoneBrandTypeValue(int value) {
                phoneBrandType_ = value;
                onChanged();
                return this;
            }

            @Override
            public PhoneBrandType getPhoneBrandType() {
                // If the number is not defined by PhoneBrandType, the getter reports UNRECOGNIZED.
                // The stored int is left untouched.
                PhoneBrandType result = PhoneBrandType.valueOf(phoneBrandType_);
                return result == null ? PhoneBrandType.UNRECOGNIZED : result;
            }

            public Builder setPhoneBrandType(PhoneBrandType value) {
                if (value == null) {
                    throw new NullPointerException();
                }

                phoneBrandType_ = value.getNumber();
                onChanged();
                return this;
            }

            public Builder clearPhoneBrandType() {

                phoneBrandType_ = 0;
                onChanged();
                return this;
            }

            private int deviceType_ = 0;

            @Override
            public int getDeviceTypeValue() {
                return deviceType_;
            }

            public Builder setDeviceTypeValue(int value) {
                deviceType_ = value;
                onChanged();
                return this;
            }

            @Override
            public DeviceType getDeviceType() {
                // If the number is not defined by DeviceType, the getter reports UNRECOGNIZED. The
                // stored int is left untouched.
                DeviceType result = DeviceType.valueOf(deviceType_);
                return result == null ? DeviceType.UNRECOGNIZED : result;
            }

            public Builder setDeviceType(DeviceType value) {
                if (value == null) {
                    throw new NullPointerException();
                }

                deviceType_ = value.getNumber();
                onChanged();
                return this;
            }

            public Builder clearDeviceType() {

                deviceType_ = 0;
                onChanged();
                return this;
            }

            private Object deviceId_ = "";

            @Override
            public String getDeviceId() {
                Object ref = deviceId_;
                if (!(ref instanceof String)) {
                    c.e.a.i.f_2 bs =
                            (c.e.a.i.f_2) ref;
                    String s = bs.h();
                    deviceId_ = s;
                    return s;
                } else {
                    return (String) ref;
                }
            }

            @Override
            public c.e.a.i.f_2
            getDeviceIdBytes() {
                Object ref = deviceId_;
                if (ref instanceof String) {
                    c.e.a.i.f_2 b =
                            c.e.a.i.f_2.a(
                                    (String) ref);
                    deviceId_ = b;
                    return b;
                } else {
                    return (c.e.a.i.f_2) ref;
                }
            }

            public Builder setDeviceId(
                    String value) {
                if (value == null) {
                    throw new NullPointerException();
                }

                deviceId_ = value;
                onChanged();
                return this;
            }

            public Builder clearDeviceId() {

                deviceId_ = Bind.getDefaultInstance().getDeviceId();
                onChanged();
                return this;
            }

            public Builder setDeviceIdBytes(
                    c.e.a.i.f_2 value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                checkByteStringIsUtf8(value);

                deviceId_ = value;
                onChanged();
                return this;
            }

            private Object deviceModel_ = "";

            @Override
            public String getDeviceModel() {
                Object ref = deviceModel_;
                if (!(ref instanceof String)) {
                    c.e.a.i.f_2 bs =
                            (c.e.a.i.f_2) ref;
                    String s = bs.h();
                    deviceModel_ = s;
                    return s;
                } else {
                    return (String) ref;
                }
            }

            @Override
            public c.e.a.i.f_2
            getDeviceModelBytes() {
                Object ref = deviceModel_;
                if (ref instanceof String) {
                    c.e.a.i.f_2 b =
                            c.e.a.i.f_2.a(
                                    (String) ref);
                    deviceModel_ = b;
                    return b;
                } else {
                    return (c.e.a.i.f_2) ref;
                }
            }

            public Builder setDeviceModel(
                    String value) {
                if (value == null) {
                    throw new NullPointerException();
                }

                deviceModel_ = value;
                onChanged();
                return this;
            }

            public Builder clearDeviceModel() {

                deviceModel_ = Bind.getDefaultInstance().getDeviceModel();
                onChanged();
                return this;
            }

            public Builder setDeviceModelBytes(
                    c.e.a.i.f_2 value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                checkByteStringIsUtf8(value);

                deviceModel_ = value;
                onChanged();
                return this;
            }

            private Object ext_ = "";

            @Override
            public String getExt() {
                Object ref = ext_;
                if (!(ref instanceof String)) {
                    c.e.a.i.f_2 bs =
                            (c.e.a.i.f_2) ref;
                    String s = bs.h();
                    ext_ = s;
                    return s;
                } else {
                    return (String) ref;
                }
            }

            @Override
            public c.e.a.i.f_2
            getExtBytes() {
                Object ref = ext_;
                if (ref instanceof String) {
                    c.e.a.i.f_2 b =
                            c.e.a.i.f_2.a(
                                    (String) ref);
                    ext_ = b;
                    return b;
                } else {
                    return (c.e.a.i.f_2) ref;
                }
            }

            public Builder setExt(
                    String value) {
                if (value == null) {
                    throw new NullPointerException();
                }

                ext_ = value;
                onChanged();
                return this;
            }

            public Builder clearExt() {

                ext_ = Bind.getDefaultInstance().getExt();
                onChanged();
                return this;
            }

            public Builder setExtBytes(
                    c.e.a.i.f_2 value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                checkByteStringIsUtf8(value);

                ext_ = value;
                onChanged();
                return this;
            }

            private Object sdkVersion_ = "";

            @Override
            public String getSdkVersion() {
                Object ref = sdkVersion_;
                if (!(ref instanceof String)) {
                    c.e.a.i.f_2 bs =
                            (c.e.a.i.f_2) ref;
                    String s = bs.h();
                    sdkVersion_ = s;
                    return s;
                } else {
                    return (String) ref;
                }
            }

            @Override
            public c.e.a.i.f_2
            getSdkVersionBytes() {
                Object ref = sdkVersion_;
                if (ref instanceof String) {
                    c.e.a.i.f_2 b =
                            c.e.a.i.f_2.a(
                                    (String) ref);
                    sdkVersion_ = b;
                    return b;
                } else {
                    return (c.e.a.i.f_2) ref;
                }
            }

            public Builder setSdkVersion(
                    String value) {
                if (value == null) {
                    throw new NullPointerException();
                }

                sdkVersion_ = value;
                onChanged();
                return this;
            }

            public Builder clearSdkVersion() {

                sdkVersion_ = Bind.getDefaultInstance().getSdkVersion();
                onChanged();
                return this;
            }

            public Builder setSdkVersionBytes(
                    c.e.a.i.f_2 value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                checkByteStringIsUtf8(value);

                sdkVersion_ = value;
                onChanged();
                return this;
            }

            @Override
            public final Builder setUnknownFields(
                    final s0 unknownFields) {
                return this;
            }

            @Override
            public final Builder mergeUnknownFields_2(
                    final s0 unknownFields) {
                return this;
            }

            /**
             * This bridges to mergeUnknownFields_2. It returns the same builder instance.
             */
            @Override
            public c0.a_2 mergeUnknownFields(s0 unknownFields) {
                return mergeUnknownFields_2(unknownFields);
            }

            @Override
            public c.e.a.i.b_2.a_2 clone_2() {
                return clone_4();
            }

            /**
             * All the clone and clear variants below bridge to clone_4 or clear_3. Each one acts
             * on the same builder.
             */
            @Override
            public c0.a_2 clone() {
                return clone_4();
            }

            @Override
            public d0.a_2 clone_3() {
                return clone_4();
            }

            @Override
            public c0.a_2 clear() {
                return clear_3();
            }

            @Override
            public d0.a_2 clear_2() {
                return clear_3();
            }

            @Override
            public c0.a_2 clearOneof(c.e.a.i.j_2.k_2 oneof) {
                return clearOneof_2(oneof);
            }

            @Override
            public c0.a_2 setRepeatedField(c.e.a.i.j_2.g_2 field, int index, Object value) {
                return setRepeatedField_2(field, index, value);
            }

            /**
             * Both stream-merge entry points lead to mergeFrom_14, so the parse-failure handling
             * there applies to them as well.
             */
            @Override
            public c.e.a.i.b_2.a_2 mergeFrom_11(c.e.a.i.g_2 input, p extensionRegistry) throws IOException {
                return mergeFrom_14(input, extensionRegistry);
            }

            @Override
            public c0.a_2 mergeFrom(c.e.a.i.g_2 input, p extensionRegistry) throws IOException {
                return mergeFrom_14(input, extensionRegistry);
            }
        }
    }

    /**
     * This is the read-only view shared by Bind and its builder. Each string field has a String
     * getter and an encoded getter, and each enum field has a typed getter and a raw-number
     * getter.
     */
    public interface BindOrBuilder extends f0 {
        String getAccessToken();

        c.e.a.i.f_2 getAccessTokenBytes();

        String getAppId();

        c.e.a.i.f_2 getAppIdBytes();

        String getDeviceId();

        c.e.a.i.f_2 getDeviceIdBytes();

        String getDeviceModel();

        c.e.a.i.f_2 getDeviceModelBytes();

        DeviceType getDeviceType();

        int getDeviceTypeValue();

        String getExt();

        c.e.a.i.f_2 getExtBytes();

        PhoneBrandType getPhoneBrandType();

        int getPhoneBrandTypeValue();

        String getSdkVersion();

        c.e.a.i.f_2 getSdkVersionBytes();

        TerminalType getTerminalType();

        int getTerminalTypeValue();
    }

    public static final class Header extends s implements HeaderOrBuilder {
        /**
         * These are the wire field numbers of Header. Changing one breaks compatibility with data
         * already encoded under the old number.
         */
        public static final int CUR_VERSION_FIELD_NUMBER = 4;
        public static final int ERROR_CODE_FIELD_NUMBER = 6;
        public static final int ERROR_MSG_FIELD_NUMBER = 7;
        public static final int FLAG_FIELD_NUMBER = 3;
        public static final int PRE_VERSION_FIELD_NUMBER = 5;
        public static final int PROTO_TYPE_FIELD_NUMBER = 1;
        public static final int REQUEST_TYPE_FIELD_NUMBER = 2;
        public static final int TRACE_ID_FIELD_NUMBER = 8;
        private static final long serialVersionUID = 0L;
        private static final Header DEFAULT_INSTANCE = new Header();
        private static final i0<Header> PARSER = new c.e.a.i.c_2<Header>() {
            @Override
            public Header parsePartialFrom(c.e.a.i.g_2 input, p extensionRegistry) throws u {
                return new Header(input, extensionRegistry);
            }
        };
        private byte memoizedIsInitialized = -1;
        private int protoType_;
        private int requestType_;
        private int flag_;
        private long curVersion_;
        private long preVersion_;
        private int errorCode_;
        private volatile Object errorMsg_;
        private volatile Object traceId_;

        public static Header getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        public static final c.e.a.i.j_2.b_2 getDescriptor() {
            return ImProtoBase.internal_static_Header_descriptor;
        }

        /**
         * A builder started from the default instance begins with every field at its zero or empty
         * default.
         */
        public static Builder newBuilder() {
            return DEFAULT_INSTANCE.toBuilder_2();
        }

        /**
         * This reads one message preceded by its length. Several Header messages can therefore be
         * read one after another from the same stream.
         */
        public static Header parseDelimitedFrom(InputStream input) throws IOException {
            return s.parseDelimitedWithIOException(PARSER, input);
        }

        public static Header parseFrom(c.e.a.i.f_2 data) throws u {
            return PARSER.parseFrom(data);
        }

        public static i0<Header> parser() {
            return PARSER;
        }

        /**
         * Enum fields are compared by their raw numbers. Two headers carrying the same
         * unrecognized number therefore compare equal.
         */
        @Override
        public boolean equals(final Object obj) {
            if (obj == this) {
                return true;
            }
            // When the object is not a Header, the result comes from the superclass comparison
            // rather than simply being false.
            if (!(obj instanceof Header)) {
                return super.equals(obj);
            }
            Header other = (Header) obj;

            boolean result = true;
            result = result && protoType_ == other.protoType_;
            result = result && requestType_ == other.requestType_;
            result = result && getFlag() == other.getFlag();
            result = result && getCurVersion() == other.getCurVersion();
            result = result && getPreVersion() == other.getPreVersion();
            result = result && getErrorCode() == other.getErrorCode();
            // The strings are compared through their getters, which decode them. A header holding
            // encoded bytes and one holding the equal String compare equal.
            result = result && getErrorMsg()
                    .equals(other.getErrorMsg());
            result = result && getTraceId()
                    .equals(other.getTraceId());
            return result;
        }
    }
}
