package com.sina.wbim.util.pbutils;

import c.e.a.i.c0;
import c.e.a.i.f0;
import c.e.a.i.i0;
import c.e.a.i.p;
import c.e.a.i.s;
import c.e.a.i.s0;
import c.e.a.i.u;

import java.io.IOException;
import java.io.InputStream;

public final class ImProtoBase {

    private static final s.g_2 internal_static_Bind_fieldAccessorTable;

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


    public static final class Bind extends s implements BindOrBuilder {

        private static final Bind DEFAULT_INSTANCE = new Bind();
        private static final i0<Bind> PARSER = new c.e.a.i.c_2<Bind>() {
            public Bind parsePartialFrom(c.e.a.i.g_2 input, p extensionRegistry) throws u {
                return new Bind(input, extensionRegistry);
            }
        };
        /**
         * Each string field holds either a String or a byte string. The getters swap in the
         * converted form and cache it. The fields are volatile so other threads see the swapped
         * value.
         */
        private volatile Object accessToken_;
        private volatile Object appId_;
        private int deviceType_;
        private volatile Object deviceId_;
        private volatile Object deviceModel_;
        private volatile Object ext_;
        private byte memoizedIsInitialized;
        private int phoneBrandType_;
        private volatile Object sdkVersion_;
        private int terminalType_;

        private Bind(s.b_2<?> builder) {
            super(builder);
            // -1 means the initialisation check has not run yet.
            this.memoizedIsInitialized = -1;
        }

        private Bind() {
            this.memoizedIsInitialized = -1;
            this.appId_ = "";
            this.accessToken_ = "";
            this.terminalType_ = 0;
            this.phoneBrandType_ = 0;
            this.deviceType_ = 0;
            this.deviceId_ = "";
            this.deviceModel_ = "";
            this.ext_ = "";
            this.sdkVersion_ = "";
        }

        // Reads the message field by field until the end tag or an unhandled tag.
        private Bind(c.e.a.i.g_2 input, p extensionRegistry) throws u {
            // Starts from the empty-string and zero defaults, so a field missing from the input
            // reads back as its default.
            this();
            try {
                boolean done = false;
                while (!done) {
                    // Each tag is the field number shifted left by 3, plus the wire type. For
                    // example, 10 = (1 << 3) | 2 is field 1 as a length-delimited string, and 24 =
                    // (3 << 3) | 0 is field 3 as a varint. A tag of 0 means the input has ended.
                    int tag = input.r();
                    switch (tag) {
                        case 0:
                            done = true;
                            break;
                        case 10:
                            this.appId_ = input.q();
                            break;
                        case 18:
                            this.accessToken_ = input.q();
                            break;
                        case 24:
                            this.terminalType_ = input.e();
                            break;
                        case 32:
                            this.phoneBrandType_ = input.e();
                            break;
                        case 40:
                            this.deviceType_ = input.e();
                            break;
                        case 50:
                            this.deviceId_ = input.q();
                            break;
                        case 58:
                            this.deviceModel_ = input.q();
                            break;
                        case 66:
                            this.ext_ = input.q();
                            break;
                        case 74:
                            this.sdkVersion_ = input.q();
                            break;
                        default:
                            // An unrecognised field is skipped and its content is not kept on this
                            // message. Parsing stops if the skip call returns false.
                            if (!input.e(tag)) {
                                done = true;
                            }
                            break;
                    }
                }
            } catch (u e) {
                // The partly read message is handed to the exception before it is rethrown, so the
                // fields read before the failure stay reachable.
                e.a(this);
                throw e;
            } catch (IOException e) {
                // Plain I/O failures are wrapped so that callers only ever see the parse exception
                // type.
                u exception = new u(e);
                exception.a(this);
                throw exception;
            } finally {
                // This runs on success and on failure alike.
                makeExtensionsImmutable();
            }
        }

        public final s0 getUnknownFields() {
            return s0.c();
        }

        /* access modifiers changed from: protected */
        public s.g_2 internalGetFieldAccessorTable() {
            s.g_2 table = ImProtoBase.internal_static_Bind_fieldAccessorTable;
            table.a(Bind.class, Builder.class);
            return table;
        }

        public final boolean isInitialized() {
            byte initialized = this.memoizedIsInitialized;
            if (initialized == 1) {
                return true;
            }
            if (initialized == 0) {
                return false;
            }
            // No check can fail here, so the first call stores 1 and every call returns true.
            this.memoizedIsInitialized = 1;
            return true;
        }

        public int getTerminalTypeValue() {
            return this.terminalType_;
        }

        public TerminalType getTerminalType() {
            TerminalType forNumber = TerminalType.valueOf(this.terminalType_);
            // Unknown numbers map to UNRECOGNIZED. The raw number is still kept in terminalType_,
            // so writeTo sends it back unchanged.
            return forNumber == null ? TerminalType.UNRECOGNIZED : forNumber;
        }

        public int getPhoneBrandTypeValue() {
            return this.phoneBrandType_;
        }

        public PhoneBrandType getPhoneBrandType() {
            PhoneBrandType forNumber = PhoneBrandType.valueOf(this.phoneBrandType_);
            return forNumber == null ? PhoneBrandType.UNRECOGNIZED : forNumber;
        }

        public c.e.a.i.f_2 getExtBytes() {
            Object obj = this.ext_;
            if (!(obj instanceof String)) {
                return (c.e.a.i.f_2) this.ext_;
            }
            // The encoded bytes replace the String so that writeTo and getSerializedSize do not
            // encode it again.
            c.e.a.i.f_2 bytes = c.e.a.i.f_2.a((String) obj);
            this.ext_ = bytes;
            return bytes;
        }

        public String getSdkVersion() {
            Object obj = this.sdkVersion_;
            if (obj instanceof String) {
                return (String) obj;
            }
            // The bytes are decoded once, and the String replaces them so later calls skip
            // decoding.
            String value = ((c.e.a.i.f_2) obj).h();
            this.sdkVersion_ = value;
            return value;
        }

        public c.e.a.i.f_2 getSdkVersionBytes() {
            Object obj = this.sdkVersion_;
            if (!(obj instanceof String)) {
                return (c.e.a.i.f_2) this.sdkVersion_;
            }
            c.e.a.i.f_2 bytes = c.e.a.i.f_2.a((String) obj);
            this.sdkVersion_ = bytes;
            return bytes;
        }

        public void writeTo(c.e.a.i.h_2 output) throws IOException {
            // Empty strings and enums equal to their unspecified entry are not written.
            // getSerializedSize must skip exactly the same fields, or the size it reports will not
            // match the bytes written.
            if (!getAppIdBytes().isEmpty()) {
                s.writeString(output, 1, this.appId_);
            }
            if (!getAccessTokenBytes().isEmpty()) {
                s.writeString(output, 2, this.accessToken_);
            }
            if (this.terminalType_ != TerminalType.DEVICETYPE_UNSPECIFIED.getNumber()) {
                output.a(3, this.terminalType_);
            }
            if (this.phoneBrandType_ != PhoneBrandType.PHONEBRANDTYPEUNDEFINED.getNumber()) {
                output.a(4, this.phoneBrandType_);
            }
            if (this.deviceType_ != DeviceType.PHONETYPE_UNSPECIFIED.getNumber()) {
                output.a(5, this.deviceType_);
            }
            if (!getDeviceIdBytes().isEmpty()) {
                s.writeString(output, 6, this.deviceId_);
            }
            if (!getDeviceModelBytes().isEmpty()) {
                s.writeString(output, 7, this.deviceModel_);
            }
            if (!getExtBytes().isEmpty()) {
                s.writeString(output, 8, this.ext_);
            }
            if (!getSdkVersionBytes().isEmpty()) {
                s.writeString(output, 9, this.sdkVersion_);
            }
        }

        public int getSerializedSize() {
            // -1 marks a size not yet computed. Caching is valid because no field changes after
            // construction.
            int memoized = this.memoizedSize;
            if (memoized != -1) {
                return memoized;
            }
            int size = 0;
            if (!getAppIdBytes().isEmpty()) {
                size = 0 + s.computeStringSize(1, this.appId_);
            }
            if (!getAccessTokenBytes().isEmpty()) {
                size += s.computeStringSize(2, this.accessToken_);
            }
            if (this.terminalType_ != TerminalType.DEVICETYPE_UNSPECIFIED.getNumber()) {
                size += c.e.a.i.h_2.e(3, this.terminalType_);
            }
            if (this.phoneBrandType_ != PhoneBrandType.PHONEBRANDTYPEUNDEFINED.getNumber()) {
                size += c.e.a.i.h_2.e(4, this.phoneBrandType_);
            }
            if (this.deviceType_ != DeviceType.PHONETYPE_UNSPECIFIED.getNumber()) {
                size += c.e.a.i.h_2.e(5, this.deviceType_);
            }
            if (!getDeviceIdBytes().isEmpty()) {
                size += s.computeStringSize(6, this.deviceId_);
            }
            if (!getDeviceModelBytes().isEmpty()) {
                size += s.computeStringSize(7, this.deviceModel_);
            }
            if (!getExtBytes().isEmpty()) {
                size += s.computeStringSize(8, this.ext_);
            }
            if (!getSdkVersionBytes().isEmpty()) {
                size += s.computeStringSize(9, this.sdkVersion_);
            }
            this.memoizedSize = size;
            return size;
        }

        public int hashCode() {
            int memoized = this.memoizedHashCode;
            // 0 marks a hash not yet computed, so a hash that really equals 0 is recomputed on
            // every call.
            if (memoized != 0) {
                return memoized;
            }
            // Each field number is mixed in before its value, so equal values in different fields
            // still change the hash differently. String fields are hashed through their String
            // form, so cached bytes and cached Strings hash the same.
            int hashCode = ((((((((((((((((((((((((((((((((((((((779 + getDescriptor().hashCode()) * 37) + 1) * 53) + getAppId().hashCode()) * 37) + 2) * 53) + getAccessToken().hashCode()) * 37) + 3) * 53) + this.terminalType_) * 37) + 4) * 53) + this.phoneBrandType_) * 37) + 5) * 53) + this.deviceType_) * 37) + 6) * 53) + getDeviceId().hashCode()) * 37) + 7) * 53) + getDeviceModel().hashCode()) * 37) + 8) * 53) + getExt().hashCode()) * 37) + 9) * 53) + getSdkVersion().hashCode()) * 29) + this.unknownFields.hashCode();
            this.memoizedHashCode = hashCode;
            return hashCode;
        }

        public i0<Bind> getParserForType() {
            return PARSER;
        }

        public Bind getDefaultInstanceForType() {
            return DEFAULT_INSTANCE;
        }

        public c0.a_2 toBuilder() {
            return toBuilder_2();
        }

        public Builder toBuilder_2() {
            // The default instance has only default values, so a fresh Builder is enough and the
            // merge is skipped.
            return this == DEFAULT_INSTANCE ? new Builder() : new Builder().mergeFrom(this);
        }

        public Builder newBuilderForType() {
            return newBuilder();
        }

        /* access modifiers changed from: protected */
        protected Builder newBuilderForType(s.c_2 parent) {
            return new Builder(parent);
        }

        public static Builder newBuilder(Bind prototype) {
            return DEFAULT_INSTANCE.toBuilder_2().mergeFrom(prototype);
        }

        public static Bind parseFrom(c.e.a.i.f_2 data, p extensionRegistry) throws u {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        public static Bind parseFrom(byte[] data) throws u {
            return PARSER.parseFrom(data);
        }

        public static Bind parseFrom(byte[] data, p extensionRegistry) throws u {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        public static Bind parseFrom(InputStream stream) throws IOException {
            return s.parseWithIOException(PARSER, stream);
        }

        public static Bind parseFrom(InputStream stream, p extensionRegistry) throws IOException {
            return s.parseWithIOException(PARSER, stream, extensionRegistry);
        }

        public static Bind parseDelimitedFrom(InputStream stream, p extensionRegistry) throws IOException {
            return s.parseDelimitedWithIOException(PARSER, stream, extensionRegistry);
        }

        public static Bind parseFrom(c.e.a.i.g_2 input) throws IOException {
            return s.parseWithIOException(PARSER, input);
        }

        public static Bind parseFrom(c.e.a.i.g_2 input, p extensionRegistry) throws IOException {
            return s.parseWithIOException(PARSER, input, extensionRegistry);
        }

    }
}
