package com.sina.wbim.util.pbutils;
import c.e.a.i.j0;
import c.e.a.i.t;

/**
 * Holds six enums that share one pattern. Each has an UNRECOGNIZED constant, lookups that return
 * null for unknown numbers, and a fixed position under ImProtoBase.getDescriptor().h().
 */
public final class ImProtoBase {

    /**
     * Numbers 8 and 9 are not assigned, so MSG and MSG_CMD are the only constants whose ordinal
     * differs from their number.
     */
    public enum ProtoType
            implements j0 {
        /**
         * <code>WESYNCTYPE_UNSPECIFIED = 0;</code>
         */
        WESYNCTYPE_UNSPECIFIED(0),
        /**
         * <code>BIND = 1;</code>
         */
        BIND(1),
        /**
         * <code>PRESENCE = 2;</code>
         */
        PRESENCE(2),
        /**
         * <code>HEARTBEAT = 3;</code>
         */
        HEARTBEAT(3),
        /**
         * <code>ACK = 4;</code>
         */
        ACK(4),
        /**
         * <code>PIPELINE = 5;</code>
         */
        PIPELINE(5),
        /**
         * <code>NOP = 6;</code>
         */
        NOP(6),
        /**
         * <code>KICKOUT = 7;</code>
         */
        KICKOUT(7),
        /**
         * <code>MSG = 10;</code>
         */
        MSG(10),
        /**
         * <code>MSG_CMD = 11;</code>
         */
        MSG_CMD(11),
        /**
         * forNumber never returns this constant, even for -1. Only valueOf(desc) yields it, when
         * desc.h() is -1.
         */
        UNRECOGNIZED(-1),
        ;

        /**
         * <code>WESYNCTYPE_UNSPECIFIED = 0;</code>
         */
        public static final int WESYNCTYPE_UNSPECIFIED_VALUE = 0;
        /**
         * <code>BIND = 1;</code>
         */
        public static final int BIND_VALUE = 1;
        /**
         * <code>PRESENCE = 2;</code>
         */
        public static final int PRESENCE_VALUE = 2;
        /**
         * <code>HEARTBEAT = 3;</code>
         */
        public static final int HEARTBEAT_VALUE = 3;
        /**
         * <code>ACK = 4;</code>
         */
        public static final int ACK_VALUE = 4;
        /**
         * <code>PIPELINE = 5;</code>
         */
        public static final int PIPELINE_VALUE = 5;
        /**
         * <code>NOP = 6;</code>
         */
        public static final int NOP_VALUE = 6;
        /**
         * <code>KICKOUT = 7;</code>
         */
        public static final int KICKOUT_VALUE = 7;
        /**
         * <code>MSG = 10;</code>
         */
        public static final int MSG_VALUE = 10;
        /**
         * <code>MSG_CMD = 11;</code>
         */
        public static final int MSG_CMD_VALUE = 11;


        /**
         * Throws for UNRECOGNIZED instead of returning -1, so that marker value can't be written
         * out as a real number.
         */
        @Override
        public final int getNumber() {
            if (this == UNRECOGNIZED) {
                throw new IllegalArgumentException(
                        "Can't get the number of an unknown enum value.");
            }
            return value;
        }

        /**
         * @deprecated Use {@link #forNumber(int)} instead.
         */
        @java.lang.Deprecated
        public static ProtoType valueOf(int value) {
            return forNumber(value);
        }

        /**
         * Returns null for any number not listed, including 8, 9 and -1, so callers must
         * null-check before using the result.
         */
        public static ProtoType forNumber(int value) {
            switch (value) {
                case 0:
                    return WESYNCTYPE_UNSPECIFIED;
                case 1:
                    return BIND;
                case 2:
                    return PRESENCE;
                case 3:
                    return HEARTBEAT;
                case 4:
                    return ACK;
                case 5:
                    return PIPELINE;
                case 6:
                    return NOP;
                case 7:
                    return KICKOUT;
                case 10:
                    return MSG;
                case 11:
                    return MSG_CMD;
                default:
                    return null;
            }
        }

        /**
         * The map hands lookups to forNumber, so unknown numbers give null here too.
         */
        public static t.b_2<ProtoType>
        internalGetValueMap() {
            return internalValueMap;
        }

        private static final t.b_2<
                ProtoType> internalValueMap =
                new t.b_2<ProtoType>() {
                    public ProtoType findValueByNumber(int number) {
                        return ProtoType.forNumber(number);
                    }
                };

        /**
         * Looks up by declaration position, not by number. MSG has ordinal 8 but number 10, so
         * reordering the constants changes which entry is returned.
         */
        public final c.e.a.i.j_2.f_2 getValueDescriptor() {
            return getDescriptor().h().get(ordinal());
        }

        public final c.e.a.i.j_2.e_2 getDescriptorForType() {
            return getDescriptor();
        }

        /**
         * Fixed position 1. The six enums use 0 to 5 in the order ErrorCode, ProtoType,
         * RequestType, TerminalType, DeviceType, PhoneBrandType, which is not the order they are
         * declared in this file.
         */
        public static final c.e.a.i.j_2.e_2 getDescriptor() {
            return ImProtoBase.getDescriptor().h().get(1);
        }

        /**
         * Cached once because values() builds a new array on every call.
         */
        private static final ProtoType[] VALUES = values();

        public static ProtoType valueOf(
                c.e.a.i.j_2.f_2 desc) {
            // Reference comparison, so a descriptor obtained for any other enum is rejected even
            // if its entries look alike.
            if (desc.i() != getDescriptor()) {
                throw new IllegalArgumentException(
                        "EnumValueDescriptor is not for this type.");
            }
            // Checked before indexing, because VALUES[-1] would throw
            // ArrayIndexOutOfBoundsException.
            if (desc.h() == -1) {
                return UNRECOGNIZED;
            }
            // The h() value must fall in 0..10, the 11 slots of VALUES with UNRECOGNIZED last.
            // Anything larger throws.
            return VALUES[desc.h()];
        }

        /**
         * The number for this constant, -1 only for UNRECOGNIZED.
         */
        private final int value;

        ProtoType(int value) {
            this.value = value;
        }
    }

    /**
     * 登录端类型
     */
    public enum TerminalType
            implements j0 {
        /**
         * <code>DEVICETYPE_UNSPECIFIED = 0;</code>
         */
        DEVICETYPE_UNSPECIFIED(0),
        /**
         * <code>PHONE = 1;</code>
         */
        PHONE(1),
        /**
         * <code>PC = 2;</code>
         */
        PC(2),
        /**
         * <code>WEB = 3;</code>
         */
        WEB(3),
        /**
         * <code>PAD = 4;</code>
         */
        PAD(4),
        /**
         * Not reachable through forNumber. forNumber(-1) returns null.
         */
        UNRECOGNIZED(-1),
        ;

        /**
         * <code>DEVICETYPE_UNSPECIFIED = 0;</code>
         */
        public static final int DEVICETYPE_UNSPECIFIED_VALUE = 0;
        /**
         * <code>PHONE = 1;</code>
         */
        public static final int PHONE_VALUE = 1;
        /**
         * <code>PC = 2;</code>
         */
        public static final int PC_VALUE = 2;
        /**
         * <code>WEB = 3;</code>
         */
        public static final int WEB_VALUE = 3;
        /**
         * <code>PAD = 4;</code>
         */
        public static final int PAD_VALUE = 4;


        /**
         * Throws for UNRECOGNIZED rather than exposing its -1.
         */
        @Override
        public final int getNumber() {
            if (this == UNRECOGNIZED) {
                throw new IllegalArgumentException(
                        "Can't get the number of an unknown enum value.");
            }
            return value;
        }

        /**
         * @deprecated Use {@link #forNumber(int)} instead.
         */
        @java.lang.Deprecated
        public static TerminalType valueOf(int value) {
            return forNumber(value);
        }

        /**
         * Unknown numbers, for example 5 or -1, return null rather than UNRECOGNIZED.
         */
        public static TerminalType forNumber(int value) {
            switch (value) {
                case 0:
                    return DEVICETYPE_UNSPECIFIED;
                case 1:
                    return PHONE;
                case 2:
                    return PC;
                case 3:
                    return WEB;
                case 4:
                    return PAD;
                default:
                    return null;
            }
        }

        public static t.b_2<TerminalType>
        internalGetValueMap() {
            return internalValueMap;
        }

        private static final t.b_2<
                TerminalType> internalValueMap =
                new t.b_2<TerminalType>() {
                    public TerminalType findValueByNumber(int number) {
                        return TerminalType.forNumber(number);
                    }
                };

        /**
         * Uses ordinal(). Here ordinals 0 to 4 match the numbers 0 to 4, and UNRECOGNIZED sits at
         * ordinal 5.
         */
        public final c.e.a.i.j_2.f_2 getValueDescriptor() {
            return getDescriptor().h().get(ordinal());
        }

        public final c.e.a.i.j_2.e_2 getDescriptorForType() {
            return getDescriptor();
        }

        /**
         * Fixed position 3 in ImProtoBase.getDescriptor().h().
         */
        public static final c.e.a.i.j_2.e_2 getDescriptor() {
            return ImProtoBase.getDescriptor().h().get(3);
        }

        /**
         * Cached to avoid the copy that values() makes on each call.
         */
        private static final TerminalType[] VALUES = values();

        public static TerminalType valueOf(
                c.e.a.i.j_2.f_2 desc) {
            if (desc.i() != getDescriptor()) {
                throw new IllegalArgumentException(
                        "EnumValueDescriptor is not for this type.");
            }
            // Handled first, since -1 is not a valid index into VALUES.
            if (desc.h() == -1) {
                return UNRECOGNIZED;
            }
            // VALUES has 6 slots here, so h() must be 0..5.
            return VALUES[desc.h()];
        }

        private final int value;

        TerminalType(int value) {
            this.value = value;
        }
    }

    /**
     * 手机设备类型
     */
    public enum DeviceType
            implements j0 {
        /**
         * <code>PHONETYPE_UNSPECIFIED = 0;</code>
         */
        PHONETYPE_UNSPECIFIED(0),
        /**
         * <code>ANDROID = 1;</code>
         */
        ANDROID(1),
        /**
         * <code>IOS = 2;</code>
         */
        IOS(2),
        /**
         * Returned only by valueOf(desc), never by forNumber.
         */
        UNRECOGNIZED(-1),
        ;

        /**
         * <code>PHONETYPE_UNSPECIFIED = 0;</code>
         */
        public static final int PHONETYPE_UNSPECIFIED_VALUE = 0;
        /**
         * <code>ANDROID = 1;</code>
         */
        public static final int ANDROID_VALUE = 1;
        /**
         * <code>IOS = 2;</code>
         */
        public static final int IOS_VALUE = 2;


        /**
         * Throws for UNRECOGNIZED, so calling code must not ask for its number.
         */
        @Override
        public final int getNumber() {
            if (this == UNRECOGNIZED) {
                throw new IllegalArgumentException(
                        "Can't get the number of an unknown enum value.");
            }
            return value;
        }

        /**
         * @deprecated Use {@link #forNumber(int)} instead.
         */
        @java.lang.Deprecated
        public static DeviceType valueOf(int value) {
            return forNumber(value);
        }

        /**
         * Returns null for anything other than 0, 1 or 2.
         */
        public static DeviceType forNumber(int value) {
            switch (value) {
                case 0:
                    return PHONETYPE_UNSPECIFIED;
                case 1:
                    return ANDROID;
                case 2:
                    return IOS;
                default:
                    return null;
            }
        }

        public static t.b_2<DeviceType>
        internalGetValueMap() {
            return internalValueMap;
        }

        private static final t.b_2<
                DeviceType> internalValueMap =
                new t.b_2<DeviceType>() {
                    public DeviceType findValueByNumber(int number) {
                        return DeviceType.forNumber(number);
                    }
                };

        /**
         * Ordinal and number agree for all three real constants. UNRECOGNIZED is ordinal 3.
         */
        public final c.e.a.i.j_2.f_2 getValueDescriptor() {
            return getDescriptor().h().get(ordinal());
        }

        public final c.e.a.i.j_2.e_2 getDescriptorForType() {
            return getDescriptor();
        }

        /**
         * Fixed position 4 in ImProtoBase.getDescriptor().h().
         */
        public static final c.e.a.i.j_2.e_2 getDescriptor() {
            return ImProtoBase.getDescriptor().h().get(4);
        }

        private static final DeviceType[] VALUES = values();

        /**
         * Rejects descriptors of other types, maps -1 to UNRECOGNIZED, and otherwise indexes
         * VALUES, which has 4 slots.
         */
        public static DeviceType valueOf(
                c.e.a.i.j_2.f_2 desc) {
            if (desc.i() != getDescriptor()) {
                throw new IllegalArgumentException(
                        "EnumValueDescriptor is not for this type.");
            }
            if (desc.h() == -1) {
                return UNRECOGNIZED;
            }
            return VALUES[desc.h()];
        }

        private final int value;

        DeviceType(int value) {
            this.value = value;
        }
    }

    /**
     * 手机品牌
     */
    public enum PhoneBrandType
            implements j0 {
        /**
         * <code>PHONEBRANDTYPEUNDEFINED = 0;</code>
         */
        PHONEBRANDTYPEUNDEFINED(0),
        /**
         * <code>IPHONE = 1;</code>
         */
        IPHONE(1),
        /**
         * <code>HUAWEI = 2;</code>
         */
        HUAWEI(2),
        /**
         * <code>MEIZU = 3;</code>
         */
        MEIZU(3),
        /**
         * <code>XIAOMI = 4;</code>
         */
        XIAOMI(4),
        /**
         * <code>VIVO = 5;</code>
         */
        VIVO(5),
        /**
         * <code>OPPO = 6;</code>
         */
        OPPO(6),
        /**
         * Never returned by forNumber, which gives null for unknown numbers.
         */
        UNRECOGNIZED(-1),
        ;

        /**
         * <code>PHONEBRANDTYPEUNDEFINED = 0;</code>
         */
        public static final int PHONEBRANDTYPEUNDEFINED_VALUE = 0;
        /**
         * <code>IPHONE = 1;</code>
         */
        public static final int IPHONE_VALUE = 1;
        /**
         * <code>HUAWEI = 2;</code>
         */
        public static final int HUAWEI_VALUE = 2;
        /**
         * <code>MEIZU = 3;</code>
         */
        public static final int MEIZU_VALUE = 3;
        /**
         * <code>XIAOMI = 4;</code>
         */
        public static final int XIAOMI_VALUE = 4;
        /**
         * <code>VIVO = 5;</code>
         */
        public static final int VIVO_VALUE = 5;
        /**
         * <code>OPPO = 6;</code>
         */
        public static final int OPPO_VALUE = 6;


        /**
         * Throws for UNRECOGNIZED.
         */
        @Override
        public final int getNumber() {
            if (this == UNRECOGNIZED) {
                throw new IllegalArgumentException(
                        "Can't get the number of an unknown enum value.");
            }
            return value;
        }

        /**
         * @deprecated Use {@link #forNumber(int)} instead.
         */
        @java.lang.Deprecated
        public static PhoneBrandType valueOf(int value) {
            return forNumber(value);
        }

        /**
         * Covers 0 to 6. Any other number, including 7 or -1, returns null.
         */
        public static PhoneBrandType forNumber(int value) {
            switch (value) {
                case 0:
                    return PHONEBRANDTYPEUNDEFINED;
                case 1:
                    return IPHONE;
                case 2:
                    return HUAWEI;
                case 3:
                    return MEIZU;
                case 4:
                    return XIAOMI;
                case 5:
                    return VIVO;
                case 6:
                    return OPPO;
                default:
                    return null;
            }
        }

        public static t.b_2<PhoneBrandType>
        internalGetValueMap() {
            return internalValueMap;
        }

        private static final t.b_2<
                PhoneBrandType> internalValueMap =
                new t.b_2<PhoneBrandType>() {
                    public PhoneBrandType findValueByNumber(int number) {
                        return PhoneBrandType.forNumber(number);
                    }
                };

        /**
         * Ordinals 0 to 6 match numbers 0 to 6, and UNRECOGNIZED is ordinal 7. Inserting a
         * constant mid-list would shift every later lookup.
         */
        public final c.e.a.i.j_2.f_2 getValueDescriptor() {
            return getDescriptor().h().get(ordinal());
        }

        public final c.e.a.i.j_2.e_2 getDescriptorForType() {
            return getDescriptor();
        }

        /**
         * Fixed position 5 in ImProtoBase.getDescriptor().h().
         */
        public static final c.e.a.i.j_2.e_2 getDescriptor() {
            return ImProtoBase.getDescriptor().h().get(5);
        }

        private static final PhoneBrandType[] VALUES = values();

        /**
         * VALUES has 8 slots here, so h() must be -1 or 0..7.
         */
        public static PhoneBrandType valueOf(
                c.e.a.i.j_2.f_2 desc) {
            if (desc.i() != getDescriptor()) {
                throw new IllegalArgumentException(
                        "EnumValueDescriptor is not for this type.");
            }
            if (desc.h() == -1) {
                return UNRECOGNIZED;
            }
            return VALUES[desc.h()];
        }

        private final int value;

        PhoneBrandType(int value) {
            this.value = value;
        }
    }

    /**
     * <pre>
     ***** 错误码 *****
     * </pre>
     */
    public enum ErrorCode
            implements j0 {
        /**
         * <code>OK = 0;</code>
         */
        OK(0),
        /**
         * <code>INTERNAL_ERROR = 1;</code>
         */
        INTERNAL_ERROR(1),
        /**
         * <code>AUTH_ERROR = 2;</code>
         */
        AUTH_ERROR(2),
        /**
         * <code>PROTO_ERROR = 3;</code>
         */
        PROTO_ERROR(3),
        /**
         * <code>UNAUTHORIZED = 4;</code>
         */
        UNAUTHORIZED(4),
        /**
         * <code>CALLBACK_DEFAULT_ERROR = 5;</code>
         */
        CALLBACK_DEFAULT_ERROR(5),
        /**
         * <code>KICKOUT_ERROR = 6;</code>
         */
        KICKOUT_ERROR(6),
        /**
         * <code>SENSITIVEWORDS_ERROR = 7;</code>
         */
        SENSITIVEWORDS_ERROR(7),
        /**
         * Reached only through valueOf(desc) when desc.h() is -1.
         */
        UNRECOGNIZED(-1),
        ;

        /**
         * <code>OK = 0;</code>
         */
        public static final int OK_VALUE = 0;
        /**
         * <code>INTERNAL_ERROR = 1;</code>
         */
        public static final int INTERNAL_ERROR_VALUE = 1;
        /**
         * <code>AUTH_ERROR = 2;</code>
         */
        public static final int AUTH_ERROR_VALUE = 2;
        /**
         * <code>PROTO_ERROR = 3;</code>
         */
        public static final int PROTO_ERROR_VALUE = 3;
        /**
         * <code>UNAUTHORIZED = 4;</code>
         */
        public static final int UNAUTHORIZED_VALUE = 4;
        /**
         * <code>CALLBACK_DEFAULT_ERROR = 5;</code>
         */
        public static final int CALLBACK_DEFAULT_ERROR_VALUE = 5;
        /**
         * <code>KICKOUT_ERROR = 6;</code>
         */
        public static final int KICKOUT_ERROR_VALUE = 6;
        /**
         * <code>SENSITIVEWORDS_ERROR = 7;</code>
         */
        public static final int SENSITIVEWORDS_ERROR_VALUE = 7;


        /**
         * Throws for UNRECOGNIZED, so an unknown code can't be reported as -1.
         */
        @Override
        public final int getNumber() {
            if (this == UNRECOGNIZED) {
                throw new IllegalArgumentException(
                        "Can't get the number of an unknown enum value.");
            }
            return value;
        }

        /**
         * @deprecated Use {@link #forNumber(int)} instead.
         */
        @java.lang.Deprecated
        public static ErrorCode valueOf(int value) {
            return forNumber(value);
        }

        /**
         * forNumber(0) returns OK. Numbers above 7 or below 0 return null, not an error constant.
         */
        public static ErrorCode forNumber(int value) {
            switch (value) {
                case 0:
                    return OK;
                case 1:
                    return INTERNAL_ERROR;
                case 2:
                    return AUTH_ERROR;
                case 3:
                    return PROTO_ERROR;
                case 4:
                    return UNAUTHORIZED;
                case 5:
                    return CALLBACK_DEFAULT_ERROR;
                case 6:
                    return KICKOUT_ERROR;
                case 7:
                    return SENSITIVEWORDS_ERROR;
                default:
                    return null;
            }
        }

        public static t.b_2<ErrorCode>
        internalGetValueMap() {
            return internalValueMap;
        }

        /**
         * Delegates to forNumber, so null comes back for unknown codes.
         */
        private static final t.b_2<
                ErrorCode> internalValueMap =
                new t.b_2<ErrorCode>() {
                    public ErrorCode findValueByNumber(int number) {
                        return ErrorCode.forNumber(number);
                    }
                };

        /**
         * Ordinals 0 to 7 match numbers 0 to 7. UNRECOGNIZED is ordinal 8.
         */
        public final c.e.a.i.j_2.f_2 getValueDescriptor() {
            return getDescriptor().h().get(ordinal());
        }

        public final c.e.a.i.j_2.e_2 getDescriptorForType() {
            return getDescriptor();
        }

        /**
         * Fixed position 0 in ImProtoBase.getDescriptor().h().
         */
        public static final c.e.a.i.j_2.e_2 getDescriptor() {
            return ImProtoBase.getDescriptor().h().get(0);
        }

        private static final ErrorCode[] VALUES = values();

        /**
         * Same three-step check as the other enums. VALUES has 9 slots, so h() must be -1 or 0..8.
         */
        public static ErrorCode valueOf(
                c.e.a.i.j_2.f_2 desc) {
            if (desc.i() != getDescriptor()) {
                throw new IllegalArgumentException(
                        "EnumValueDescriptor is not for this type.");
            }
            if (desc.h() == -1) {
                return UNRECOGNIZED;
            }
            return VALUES[desc.h()];
        }

        private final int value;

        ErrorCode(int value) {
            this.value = value;
        }
    }

    /**
     * <pre>
     ***** 协议通信 *****
     * </pre>
     */
    public enum RequestType
            implements j0 {
        /**
         * <code>REQUESTTYPE_UNSPECIFIED = 0;</code>
         */
        REQUESTTYPE_UNSPECIFIED(0),
        /**
         * <pre>
         *  发送请求
         * </pre>
         * <p>
         * <code>REQUEST = 1;</code>
         */
        REQUEST(1),
        /**
         * <pre>
         *  收取请求的返回
         * </pre>
         * <p>
         * <code>RESPONSE = 2;</code>
         */
        RESPONSE(2),
        /**
         * <pre>
         *  主动PUSH消息
         * </pre>
         * <p>
         * <code>PUSH = 3;</code>
         */
        PUSH(3),
        /**
         * Not produced by forNumber. forNumber(-1) returns null.
         */
        UNRECOGNIZED(-1),
        ;

        /**
         * <code>REQUESTTYPE_UNSPECIFIED = 0;</code>
         */
        public static final int REQUESTTYPE_UNSPECIFIED_VALUE = 0;
        /**
         * <pre>
         *  发送请求
         * </pre>
         * <p>
         * <code>REQUEST = 1;</code>
         */
        public static final int REQUEST_VALUE = 1;
        /**
         * <pre>
         *  收取请求的返回
         * </pre>
         * <p>
         * <code>RESPONSE = 2;</code>
         */
        public static final int RESPONSE_VALUE = 2;
        /**
         * <pre>
         *  主动PUSH消息
         * </pre>
         * <p>
         * <code>PUSH = 3;</code>
         */
        public static final int PUSH_VALUE = 3;


        /**
         * Throws for UNRECOGNIZED.
         */
        @Override
        public final int getNumber() {
            if (this == UNRECOGNIZED) {
                throw new IllegalArgumentException(
                        "Can't get the number of an unknown enum value.");
            }
            return value;
        }

        /**
         * @deprecated Use {@link #forNumber(int)} instead.
         */
        @java.lang.Deprecated
        public static RequestType valueOf(int value) {
            return forNumber(value);
        }

        /**
         * Returns null for anything outside 0 to 3.
         */
        public static RequestType forNumber(int value) {
            switch (value) {
                case 0:
                    return REQUESTTYPE_UNSPECIFIED;
                case 1:
                    return REQUEST;
                case 2:
                    return RESPONSE;
                case 3:
                    return PUSH;
                default:
                    return null;
            }
        }

        public static t.b_2<RequestType>
        internalGetValueMap() {
            return internalValueMap;
        }

        private static final t.b_2<
                RequestType> internalValueMap =
                new t.b_2<RequestType>() {
                    public RequestType findValueByNumber(int number) {
                        return RequestType.forNumber(number);
                    }
                };

        /**
         * Ordinals 0 to 3 match numbers 0 to 3. UNRECOGNIZED is ordinal 4.
         */
        public final c.e.a.i.j_2.f_2 getValueDescriptor() {
            return getDescriptor().h().get(ordinal());
        }

        public final c.e.a.i.j_2.e_2 getDescriptorForType() {
            return getDescriptor();
        }

        /**
         * Fixed position 2 in ImProtoBase.getDescriptor().h().
         */
        public static final c.e.a.i.j_2.e_2 getDescriptor() {
            return ImProtoBase.getDescriptor().h().get(2);
        }

        private static final RequestType[] VALUES = values();

        /**
         * Rejects a descriptor of another type, maps -1 to UNRECOGNIZED, and otherwise indexes
         * VALUES, which has 5 slots.
         */
        public static RequestType valueOf(
                c.e.a.i.j_2.f_2 desc) {
            if (desc.i() != getDescriptor()) {
                throw new IllegalArgumentException(
                        "EnumValueDescriptor is not for this type.");
            }
            if (desc.h() == -1) {
                return UNRECOGNIZED;
            }
            return VALUES[desc.h()];
        }

        private final int value;

        RequestType(int value) {
            this.value = value;
        }
    }

}
