package com.sina.wbim.util.pbutils;

import c.e.a.i.c0;
import c.e.a.i.d0;
import c.e.a.i.f0;
import c.e.a.i.i0;
import c.e.a.i.p;
import c.e.a.i.s;
import c.e.a.i.s0;
import c.e.a.i.t;
import c.e.a.i.u;

public final class ImProtoBase {
    private static final c.e.a.i.j_2.b_2 internal_static_Ack_descriptor;
    private static final s.g_2 internal_static_Ack_fieldAccessorTable;

    public interface AckOrBuilder extends f0 {

        /**
         * Repeated field {@code cur_version}, number 1.
         */
        java.util.List<Long> getCurVersionList();

        /**
         * Repeated field {@code cur_version}, number 1.
         */
        int getCurVersionCount();

        /**
         * Repeated field {@code cur_version}, number 1.
         */
        long getCurVersion(int index);

        /**
         * Field {@code client_max_version}, number 2.
         */
        long getClientMaxVersion();
    }

    /**
     * Protobuf type {@code Ack}
     */
    public static final class Ack extends s implements AckOrBuilder {
        private static final long serialVersionUID = 0L;

        private Ack(s.b_2<?> builder) {
            super(builder);
        }

        /**
         * Default state: the shared empty list and 0, both treated as absent when serialising.
         */
        private Ack() {
            curVersion_ = java.util.Collections.emptyList();
            clientMaxVersion_ = 0L;
        }

        public Ack getDefaultInstanceForType() {
            return DEFAULT_INSTANCE;
        }

        private Ack(c.e.a.i.g_2 input, p extensionRegistry) throws u {
            this();
            int mutable_bitField0_ = 0;
            try {
                boolean done = false;
                while (!done) {
                    int tag = input.r();
                    switch (tag) {
                        case 0:
                            done = true;
                            break;
                        // Every other tag, including field numbers this type does not declare; the
                        // loop also ends when this check returns false.
                        default:
                            if (!input.e(tag)) {
                                done = true;
                            }
                            break;
                        // Tag 8 is field 1 with wire type 0 (1 << 3 | 0), one unpacked cur_version
                        // entry per tag.
                        case 8:
                            // Bit 0x1 marks that curVersion_ is a private ArrayList; until it is
                            // set the field holds the shared empty list, which must never be
                            // appended to.
                            if ((mutable_bitField0_ & 0x00000001) != 0x00000001) {
                                curVersion_ = new java.util.ArrayList<Long>();
                                mutable_bitField0_ |= 0x00000001;
                            }
                            curVersion_.add(input.j());
                            break;
                        // Tag 10 is field 1 with wire type 2 (1 << 3 | 2), the packed form. Both
                        // forms append to the same list, so a stream mixing packed and unpacked
                        // entries keeps them in order.
                        case 10: {
                            int length = input.k();
                            int limit = input.c(length);
                            if (!((mutable_bitField0_ & 0x00000001) == 0x00000001) && input.a() > 0) {
                                curVersion_ = new java.util.ArrayList<Long>();
                                mutable_bitField0_ |= 0x00000001;
                            }
                            while (input.a() > 0) {
                                curVersion_.add(input.j());
                            }
                            input.b(limit);
                            break;
                        }
                        // Tag 16 is field 2 with wire type 0 (2 << 3 | 0); a later occurrence
                        // overwrites an earlier one.
                        case 16:
                            clientMaxVersion_ = input.j();
                            break;
                    }
                }
            } catch (u e) {
                // The exception carries this partly built instance; mergeFrom_14 recovers it and
                // merges what was read before rethrowing.
                e.a(this);
                throw e;
            } catch (java.io.IOException e) {
                u wrapped = new u(e);
                wrapped.a(this);
                throw wrapped;
            } finally {
                if (((mutable_bitField0_ & 0x00000001) == 0x00000001)) {
                    curVersion_ = java.util.Collections.unmodifiableList(curVersion_);
                }
                this.makeExtensionsImmutable();
            }
        }

        public static final c.e.a.i.j_2.b_2 getDescriptor() {
            return ImProtoBase.internal_static_Ack_descriptor;
        }

        protected s.g_2 internalGetFieldAccessorTable() {
            s.g_2 table = ImProtoBase.internal_static_Ack_fieldAccessorTable;
            table.a(Ack.class, Builder.class);
            return table;
        }

        private int bitField0_;

        public static final int CUR_VERSION_FIELD_NUMBER = 1;

        private java.util.List<Long> curVersion_;

        /**
         * Repeated field {@code cur_version}, number 1.
         */
        public java.util.List<Long> getCurVersionList() {
            return curVersion_;
        }

        /**
         * Repeated field {@code cur_version}, number 1.
         */
        public int getCurVersionCount() {
            return curVersion_.size();
        }

        /**
         * Repeated field {@code cur_version}, number 1.
         */
        public long getCurVersion(int index) {
            return curVersion_.get(index);
        }

        /**
         * -1 until getSerializedSize runs; then the byte length of the packed cur_version payload,
         * without tag or length prefix.
         */
        private int curVersionMemoizedSerializedSize = -1;

        public static final int CLIENT_MAX_VERSION_FIELD_NUMBER = 2;

        private long clientMaxVersion_;

        /**
         * Field {@code client_max_version}, number 2.
         */
        public long getClientMaxVersion() {
            return clientMaxVersion_;
        }

        private byte memoizedIsInitialized = -1;

        /**
         * Cached result: 1 true, 0 false, -1 not yet checked. This type declares no required
         * fields, so the check sets 1.
         */
        public final boolean isInitialized() {
            byte isInitialized = memoizedIsInitialized;
            if (isInitialized == 1)
                return true;
            if (isInitialized == 0)
                return false;

            memoizedIsInitialized = 1;
            return true;
        }

        public void writeTo(c.e.a.i.h_2 output) throws java.io.IOException {
            // Must run first: it fills curVersionMemoizedSerializedSize, which is written below as
            // the packed length prefix; otherwise the field's initial -1 would be written.
            getSerializedSize();
            if (getCurVersionList().size() > 0) {
                output.h(10);
                output.h(curVersionMemoizedSerializedSize);
            }
            for (int i = 0; i < curVersion_.size(); i++) {
                output.b(curVersion_.get(i));
            }
            // Zero is the default and is never written, so a parsed message cannot tell an
            // explicit 0 from an absent field.
            if (clientMaxVersion_ != 0L) {
                output.b(2, clientMaxVersion_);
            }
        }

        /**
         * Example: cur_version [1, 300] gives 3 payload bytes (a 1-byte and a 2-byte varint), plus
         * one tag byte and one length byte, 5 bytes in all; client_max_version 0 adds nothing.
         */
        public int getSerializedSize() {
            // -1 means not computed yet; the message does not change after construction, so the
            // cached value stays valid.
            int size = memoizedSize;
            if (size != -1)
                return size;

            size = 0;
            {
                int dataSize = 0;
                for (int i = 0; i < curVersion_.size(); i++) {
                    dataSize += c.e.a.i.h_2.g(curVersion_.get(i));
                }
                size += dataSize;
                if (!getCurVersionList().isEmpty()) {
                    // One byte for tag 10; the length prefix follows it.
                    size += 1;
                    size += c.e.a.i.h_2.k(dataSize);
                }
                // Stored even when the list is empty, because writeTo reads it as the packed
                // length.
                curVersionMemoizedSerializedSize = dataSize;
            }
            if (clientMaxVersion_ != 0L) {
                size += c.e.a.i.h_2.e(2, clientMaxVersion_);
            }
            memoizedSize = size;
            return size;
        }

        @java.lang.Override
        public boolean equals(final Object obj) {
            if (obj == this) {
                return true;
            }
            // Anything that is not an Ack is left to the superclass comparison.
            if (!(obj instanceof Ack)) {
                return super.equals(obj);
            }
            Ack other = (Ack) obj;

            boolean result = true;
            result = result && getCurVersionList().equals(other.getCurVersionList());
            result = result && (getClientMaxVersion() == other.getClientMaxVersion());
            return result;
        }

        @java.lang.Override
        public int hashCode() {
            // Zero means not computed; a hash that works out to 0 is recomputed on every call.
            if (memoizedHashCode != 0) {
                return memoizedHashCode;
            }
            int hash = 41;
            hash = (19 * hash) + getDescriptor().hashCode();
            // cur_version only adds to the hash when non-empty, while client_max_version always
            // does.
            if (getCurVersionCount() > 0) {
                hash = (37 * hash) + CUR_VERSION_FIELD_NUMBER;
                hash = (53 * hash) + getCurVersionList().hashCode();
            }
            hash = (37 * hash) + CLIENT_MAX_VERSION_FIELD_NUMBER;
            hash = (53 * hash) + t.a(getClientMaxVersion());
            hash = (29 * hash) + unknownFields.hashCode();
            memoizedHashCode = hash;
            return hash;
        }

        public static Ack parseFrom(
                c.e.a.i.f_2 data)
                throws u {
            return PARSER.parseFrom(data);
        }

        public static Ack parseFrom(
                c.e.a.i.f_2 data,
                p extensionRegistry)
                throws u {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        public static Ack parseFrom(byte[] data)
                throws u {
            return PARSER.parseFrom(data);
        }

        public static Ack parseFrom(
                byte[] data,
                p extensionRegistry)
                throws u {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        public static Ack parseFrom(java.io.InputStream input)
                throws java.io.IOException {
            return s.parseWithIOException(PARSER, input);
        }

        public static Ack parseFrom(
                java.io.InputStream input,
                p extensionRegistry)
                throws java.io.IOException {
            return s.parseWithIOException(PARSER, input, extensionRegistry);
        }

        public static Ack parseDelimitedFrom(java.io.InputStream input)
                throws java.io.IOException {
            return s.parseDelimitedWithIOException(PARSER, input);
        }

        public static Ack parseDelimitedFrom(
                java.io.InputStream input,
                p extensionRegistry)
                throws java.io.IOException {
            return s.parseDelimitedWithIOException(PARSER, input, extensionRegistry);
        }

        public static Ack parseFrom(c.e.a.i.g_2 input)
                throws java.io.IOException {
            return s.parseWithIOException(PARSER, input);
        }

        public static Ack parseFrom(
                c.e.a.i.g_2 input,
                p extensionRegistry)
                throws java.io.IOException {
            return s.parseWithIOException(PARSER, input, extensionRegistry);
        }

        public Builder newBuilderForType() {
            return newBuilder();
        }

        public static Builder newBuilder() {
            return DEFAULT_INSTANCE.toBuilder_2();
        }

        public static Builder newBuilder(Ack prototype) {
            return DEFAULT_INSTANCE.toBuilder_2().mergeFrom(prototype);
        }

        public c0.a_2 toBuilder() {
            return toBuilder_2();
        }

        /**
         * The default instance has nothing to copy, so a fresh builder stands in for merging.
         */
        public Builder toBuilder_2() {
            return this == DEFAULT_INSTANCE ? new Builder() : new Builder().mergeFrom(this);
        }

        @java.lang.Override
        protected Builder newBuilderForType(s.c_2 parent) {
            Builder builder = new Builder(parent);
            return builder;
        }

        /**
         * Protobuf type {@code Ack}
         */
        public static final class Builder extends s.b_2<Builder>
                implements AckOrBuilder {

            public static final c.e.a.i.j_2.b_2 getDescriptor() {
                return ImProtoBase.internal_static_Ack_descriptor;
            }

            protected s.g_2 internalGetFieldAccessorTable() {
                s.g_2 table = ImProtoBase.internal_static_Ack_fieldAccessorTable;
                table.a(Ack.class, Builder.class);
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
                if (s.alwaysUseFieldBuilders) {
                }
            }

            /**
             * Resets both fields to their defaults and clears the mutable bit, so the next add
             * allocates a new list.
             */
            public Builder clear_3() {
                super.clear_3();
                curVersion_ = java.util.Collections.emptyList();
                bitField0_ = (bitField0_ & ~0x00000001);
                clientMaxVersion_ = 0L;
                return this;
            }

            public c0.a_2 clear() {
                return clear_3();
            }

            public d0.a_2 clear_2() {
                return clear_3();
            }

            public c.e.a.i.j_2.b_2 getDescriptorForType() {
                return ImProtoBase.internal_static_Ack_descriptor;
            }

            public Ack getDefaultInstanceForType() {
                return Ack.getDefaultInstance();
            }

            public Ack build() {
                Ack result = buildPartial();
                if (!result.isInitialized()) {
                    throw c.e.a.i.a_2.a_3.newUninitializedMessageException(result);
                }
                return result;
            }

            /**
             * The builder's list is frozen and its mutable bit cleared before it is handed to the
             * result, so the next edit through the builder copies it and never changes a built
             * message.
             */
            public Ack buildPartial() {
                Ack result = new Ack(this);
                // Stays 0: no bits of the built message are set here.
                int to_bitField0_ = 0;
                if (((bitField0_ & 0x00000001) == 0x00000001)) {
                    curVersion_ = java.util.Collections.unmodifiableList(curVersion_);
                    bitField0_ = (bitField0_ & ~0x00000001);
                }
                result.curVersion_ = curVersion_;
                result.clientMaxVersion_ = clientMaxVersion_;
                result.bitField0_ = to_bitField0_;
                onBuilt();
                return result;
            }

            public Builder clone_4() {
                return super.clone_4();
            }

            public c0.a_2 clone() {
                return clone_4();
            }

            public c.e.a.i.b_2.a_2 clone_2() {
                return clone_4();
            }

            public d0.a_2 clone_3() {
                return clone_4();
            }

            public Builder setField(
                    c.e.a.i.j_2.g_2 field,
                    Object value) {
                return super.setField(field, value);
            }

            public Builder clearField(
                    c.e.a.i.j_2.g_2 field) {
                return super.clearField(field);
            }

            public Builder clearOneof_2(
                    c.e.a.i.j_2.k_2 oneof) {
                return super.clearOneof_2(oneof);
            }

            public c0.a_2 clearOneof(
                    c.e.a.i.j_2.k_2 oneof) {
                return clearOneof_2(oneof);
            }

            public Builder setRepeatedField_2(
                    c.e.a.i.j_2.g_2 field,
                    int index, Object value) {
                return super.setRepeatedField_2(field, index, value);
            }

            public c0.a_2 setRepeatedField(
                    c.e.a.i.j_2.g_2 field,
                    int index, Object value) {
                return setRepeatedField_2(field, index, value);
            }

            public Builder addRepeatedField(
                    c.e.a.i.j_2.g_2 field,
                    Object value) {
                return super.addRepeatedField(field, value);
            }

            public Builder mergeFrom(c0 other) {
                if (other instanceof Ack) {
                    return mergeFrom((Ack) other);
                } else {
                    super.mergeFrom(other);
                    return this;
                }
            }

            /**
             * Nothing to merge from the default instance, so return early.
             */
            public Builder mergeFrom(Ack other) {
                if (other == Ack.getDefaultInstance())
                    return this;
                if (!other.curVersion_.isEmpty()) {
                    // An empty builder list adopts the other message's list by reference and
                    // clears the mutable bit, so the first later edit copies it instead of
                    // changing the other message.
                    if (curVersion_.isEmpty()) {
                        curVersion_ = other.curVersion_;
                        bitField0_ = (bitField0_ & ~0x00000001);
                    } else {
                        ensureCurVersionIsMutable();
                        curVersion_.addAll(other.curVersion_);
                    }
                    onChanged();
                }
                // Only a nonzero value overwrites, so merging a message whose client_max_version
                // is 0 never clears one already set.
                if (other.getClientMaxVersion() != 0L) {
                    setClientMaxVersion(other.getClientMaxVersion());
                }
                onChanged();
                return this;
            }

            public final boolean isInitialized() {
                return true;
            }

            /**
             * Whatever was parsed before a failure is merged in the finally block, so the builder
             * keeps partial data even when the error propagates.
             */
            public Builder mergeFrom_14(
                    c.e.a.i.g_2 input,
                    p extensionRegistry)
                    throws java.io.IOException {
                Ack parsedMessage = null;
                try {
                    parsedMessage = PARSER.parsePartialFrom(input, extensionRegistry);
                } catch (u e) {
                    parsedMessage = (Ack) e.a();
                    throw e.b();
                } finally {
                    if (parsedMessage != null) {
                        mergeFrom(parsedMessage);
                    }
                }
                return this;
            }

            public c0.a_2 mergeFrom(
                    c.e.a.i.g_2 input,
                    p extensionRegistry)
                    throws java.io.IOException {
                return mergeFrom_14(input, extensionRegistry);
            }

            public c.e.a.i.b_2.a_2 mergeFrom_11(
                    c.e.a.i.g_2 input,
                    p extensionRegistry)
                    throws java.io.IOException {
                return mergeFrom_14(input, extensionRegistry);
            }

            private int bitField0_;

            private java.util.List<Long> curVersion_ = java.util.Collections.emptyList();

            /**
             * Copy on first write: replaces the shared or adopted list with a private ArrayList
             * and sets the bit so later edits skip the copy.
             */
            private void ensureCurVersionIsMutable() {
                if ((bitField0_ & 0x00000001) != 0x00000001) {
                    curVersion_ = new java.util.ArrayList<Long>(curVersion_);
                    bitField0_ |= 0x00000001;
                }
            }

            /**
             * Repeated field {@code cur_version}, number 1.
             */
            public java.util.List<Long> getCurVersionList() {
                // Read-only view, so callers cannot change the list without going through the
                // setters and onChanged.
                return java.util.Collections.unmodifiableList(curVersion_);
            }

            /**
             * Repeated field {@code cur_version}, number 1.
             */
            public int getCurVersionCount() {
                return curVersion_.size();
            }

            /**
             * Repeated field {@code cur_version}, number 1.
             */
            public long getCurVersion(int index) {
                return curVersion_.get(index);
            }

            /**
             * Repeated field {@code cur_version}, number 1.
             */
            public Builder setCurVersion(
                    int index, long value) {
                ensureCurVersionIsMutable();
                curVersion_.set(index, value);
                onChanged();
                return this;
            }

            /**
             * Repeated field {@code cur_version}, number 1.
             */
            public Builder addCurVersion(long value) {
                ensureCurVersionIsMutable();
                curVersion_.add(value);
                onChanged();
                return this;
            }

            /**
             * Repeated field {@code cur_version}, number 1.
             */
            public Builder addAllCurVersion(
                    Iterable<? extends Long> values) {
                ensureCurVersionIsMutable();
                c.e.a.i.b_2.a_2.addAll(
                        values, curVersion_);
                onChanged();
                return this;
            }

            /**
             * Repeated field {@code cur_version}, number 1.
             */
            public Builder clearCurVersion() {
                // Back to the shared empty list with the bit cleared, so the next add allocates a
                // fresh list.
                curVersion_ = java.util.Collections.emptyList();
                bitField0_ = (bitField0_ & ~0x00000001);
                onChanged();
                return this;
            }

            private long clientMaxVersion_;

            /**
             * Field {@code client_max_version}, number 2.
             */
            public long getClientMaxVersion() {
                return clientMaxVersion_;
            }

            /**
             * Field {@code client_max_version}, number 2.
             */
            public Builder setClientMaxVersion(long value) {

                clientMaxVersion_ = value;
                onChanged();
                return this;
            }

            /**
             * Field {@code client_max_version}, number 2.
             */
            public Builder clearClientMaxVersion() {

                clientMaxVersion_ = 0L;
                onChanged();
                return this;
            }

            public final Builder setUnknownFields(
                    final s0 unknownFields) {
                return this;
            }

            public final Builder mergeUnknownFields_2(
                    final s0 unknownFields) {
                return this;
            }

            public c0.a_2 mergeUnknownFields(
                    s0 unknownFields) {
                return mergeUnknownFields_2(unknownFields);
            }
        }

        private static final Ack DEFAULT_INSTANCE;
        static {
            DEFAULT_INSTANCE = new Ack();
        }

        public static Ack getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        private static final i0<Ack> PARSER = new c.e.a.i.c_2<Ack>() {
            public Ack parsePartialFrom(
                    c.e.a.i.g_2 input,
                    p extensionRegistry)
                    throws u {
                return new Ack(input, extensionRegistry);
            }
        };

        public static i0<Ack> parser() {
            return PARSER;
        }

        @java.lang.Override
        public i0<Ack> getParserForType() {
            return PARSER;
        }

        public final s0 getUnknownFields() {
            return s0.c();
        }

    }
}
