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
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class ImProtoBase {

    private static final c.e.a.i.j_2.b_2                     internal_static_Pipeline_descriptor;
    private static final s.g_2 internal_static_Pipeline_fieldAccessorTable;

    public static final class Pipeline extends s implements PipelineOrBuilder {
        private Pipeline(s.b_2<?> builder) {
            super(builder);
        }

        private Pipeline() {
            data_ = Collections.emptyList();
        }

        /**
         * Reads a message from the stream. Tag 10 is field 1 with the length-delimited wire type
         * ((1 << 3) | 2 = 10), which carries one data element. Tag 0 ends the loop. Any other tag
         * is handed to input.e, and reading stops when that returns false.
         */
        private Pipeline(c.e.a.i.g_2 input,
                        p extensionRegistry)
                throws u {
            this();
            // Bit 0x1 set means data_ has been swapped for a private ArrayList owned by this
            // parse. While it is clear, data_ is still the shared immutable empty list.
            int mutable_bitField0_ = 0;
            try {
                boolean done = false;
                while (!done) {
                    int tag = input.r();
                    switch (tag) {
                        case 0:
                            done = true;
                            break;
                        default: {
                            if (!input.e(tag)) {
                                done = true;
                            }
                            break;
                        }
                        case 10: {
                            // Allocate only on the first element, so a message with no data keeps
                            // the shared empty list.
                            if ((mutable_bitField0_ & 0x00000001) != 0x00000001) {
                                data_ = new ArrayList<c.e.a.i.f_2>();
                                mutable_bitField0_ |= 0x00000001;
                            }
                            data_.add(input.c());
                            break;
                        }
                    }
                }
            } catch (u e) {
                e.a(this);
                throw e;
            } catch (IOException e) {
                u wrapped = new u(e);
                wrapped.a(this);
                throw wrapped;
            } finally {
                // Wrap only a list this parse created. The shared empty list is already immutable.
                if ((mutable_bitField0_ & 0x00000001) == 0x00000001) {
                    data_ = Collections.unmodifiableList(data_);
                }
                makeExtensionsImmutable();
            }
        }
        public static final c.e.a.i.j_2.b_2
        getDescriptor() {
            return ImProtoBase.internal_static_Pipeline_descriptor;
        }

        protected s.g_2
        internalGetFieldAccessorTable() {
            s.g_2 table = ImProtoBase.internal_static_Pipeline_fieldAccessorTable;
            table.a(Pipeline.class, Builder.class);
            return table;
        }

        public static final int DATA_FIELD_NUMBER = 1;
        /**
         * Always either the shared empty list or an unmodifiable list, so getDataList can return
         * it without copying.
         */
        private List<c.e.a.i.f_2> data_;
        /**
         * <code>repeated bytes data = 1;</code>
         */
        public List<c.e.a.i.f_2>
        getDataList() {
            return data_;
        }
        /**
         * <code>repeated bytes data = 1;</code>
         */
        public int getDataCount() {
            return data_.size();
        }
        /**
         * <code>repeated bytes data = 1;</code>
         */
        public c.e.a.i.f_2 getData(int index) {
            return data_.get(index);
        }

        /**
         * Unknown fields are never kept. Unread tags are passed to input.e, and the builder's
         * setters for unknown fields return it unchanged.
         */
        public final s0 getUnknownFields() {
            return s0.c();
        }

        /**
         * -1 means not yet computed, 1 true, 0 false. There are no required fields, so the result
         * is always true.
         */
        private byte memoizedIsInitialized = -1;
        public final boolean isInitialized() {
            byte isInitialized = memoizedIsInitialized;
            if (isInitialized == 1) return true;
            if (isInitialized == 0) return false;

            memoizedIsInitialized = 1;
            return true;
        }

        /**
         * Writes each element as field 1, in list order, duplicates included.
         */
        public void writeTo(c.e.a.i.h_2 output)
                throws IOException {
            for (int i = 0; i < data_.size(); i++) {
                output.a(1, data_.get(i));
            }
        }

        public int getSerializedSize() {
            // -1 means not yet computed. Caching is valid because data_ cannot change after
            // construction.
            int size = memoizedSize;
            if (size != -1) return size;

            size = 0;
            {
                int dataSize = 0;
                for (int i = 0; i < data_.size(); i++) {
                    dataSize += c.e.a.i.h_2
                            .b(data_.get(i));
                }
                size += dataSize;
                // Each element also costs one byte for its tag, since 10 fits in a single varint
                // byte. For example, three elements add 3.
                size += 1 * getDataList().size();
            }
            memoizedSize = size;
            return size;
        }

        @Override
        public boolean equals(final Object obj) {
            if (obj == this) {
                return true;
            }
            if (!(obj instanceof Pipeline)) {
                return super.equals(obj);
            }
            Pipeline other = (Pipeline) obj;

            // Only the data lists are compared, element by element and in order.
            boolean result = true;
            result = result && getDataList()
                    .equals(other.getDataList());
            return result;
        }

        @Override
        public int hashCode() {
            // 0 doubles as "not computed", so a hash that really is 0 gets recomputed on every
            // call.
            if (memoizedHashCode != 0) {
                return memoizedHashCode;
            }
            int hash = 41;
            hash = (19 * hash) + getDescriptor().hashCode();
            // Data is mixed in only when non-empty, so an empty message hashes from the descriptor
            // and unknownFields alone.
            if (getDataCount() > 0) {
                hash = (37 * hash) + DATA_FIELD_NUMBER;
                hash = (53 * hash) + getDataList().hashCode();
            }
            hash = (29 * hash) + unknownFields.hashCode();
            memoizedHashCode = hash;
            return hash;
        }
        public static Pipeline parseFrom(c.e.a.i.f_2 data)
                throws u {
            return PARSER.parseFrom(data);
        }
        public static Pipeline parseFrom(
                c.e.a.i.f_2 data,
                p extensionRegistry)
                throws u {
            return PARSER.parseFrom(data, extensionRegistry);
        }
        public static Pipeline parseFrom(byte[] data)
                throws u {
            return PARSER.parseFrom(data);
        }
        public static Pipeline parseFrom(
                byte[] data,
                p extensionRegistry)
                throws u {
            return PARSER.parseFrom(data, extensionRegistry);
        }
        public static Pipeline parseFrom(InputStream input)
                throws IOException {
            return s.parseWithIOException(PARSER, input);
        }
        public static Pipeline parseFrom(
                InputStream input,
                p extensionRegistry)
                throws IOException {
            return s.parseWithIOException(PARSER, input, extensionRegistry);
        }
        public static Pipeline parseDelimitedFrom(InputStream input)
                throws IOException {
            return s.parseDelimitedWithIOException(PARSER, input);
        }
        public static Pipeline parseDelimitedFrom(
                InputStream input,
                p extensionRegistry)
                throws IOException {
            return s.parseDelimitedWithIOException(PARSER, input, extensionRegistry);
        }
        public static Pipeline parseFrom(c.e.a.i.g_2 input)
                throws IOException {
            return s.parseWithIOException(PARSER, input);
        }
        public static Pipeline parseFrom(
                c.e.a.i.g_2 input,
                p extensionRegistry)
                throws IOException {
            return s.parseWithIOException(PARSER, input, extensionRegistry);
        }

        public Builder newBuilderForType() { return newBuilder(); }
        public static Builder newBuilder() {
            return DEFAULT_INSTANCE.toBuilder_2();
        }
        public static Builder newBuilder(Pipeline prototype) {
            return DEFAULT_INSTANCE.toBuilder_2().mergeFrom(prototype);
        }
        public c0.a_2 toBuilder() {
            return toBuilder_2();
        }
        public Builder toBuilder_2() {
            // The default instance has nothing to merge, so it gets a bare builder.
            return this == DEFAULT_INSTANCE
                    ? new Builder() : new Builder().mergeFrom(this);
        }

        @Override
        protected Builder newBuilderForType(
                s.c_2 parent) {
            Builder builder = new Builder(parent);
            return builder;
        }
        public static final class Builder extends
                s.b_2<Builder> implements PipelineOrBuilder {
            public static final c.e.a.i.j_2.b_2
            getDescriptor() {
                return ImProtoBase.internal_static_Pipeline_descriptor;
            }

            protected s.g_2
            internalGetFieldAccessorTable() {
                s.g_2 table = ImProtoBase.internal_static_Pipeline_fieldAccessorTable;
                table.a(Pipeline.class, Builder.class);
                return table;
            }

            // Construct using com.sina.wbim.util.pbutils.ImProtoBase.Pipeline.newBuilder()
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

            public c0.a_2 clear() {
                return clear_3();
            }

            public d0.a_2 clear_2() {
                return clear_3();
            }

            /**
             * Returns data_ to the shared empty list and clears the ownership bit, so the next add
             * allocates a fresh list.
             */
            public Builder clear_3() {
                super.clear_3();
                data_ = Collections.emptyList();
                bitField0_ = (bitField0_ & ~0x00000001);
                return this;
            }

            public c.e.a.i.j_2.b_2
            getDescriptorForType() {
                return ImProtoBase.internal_static_Pipeline_descriptor;
            }

            public Pipeline getDefaultInstanceForType() {
                return Pipeline.getDefaultInstance();
            }

            public Pipeline build() {
                Pipeline result = buildPartial();
                if (!result.isInitialized()) {
                    throw c.e.a.i.a_2.a_3.newUninitializedMessageException(result);
                }
                return result;
            }

            public Pipeline buildPartial() {
                // The list is frozen and the ownership bit cleared before handing it over. Any
                // later builder edit then copies it in ensureDataIsMutable and cannot alter the
                // built message.
                Pipeline result = new Pipeline(this);
                if (((bitField0_ & 0x00000001) == 0x00000001)) {
                    data_ = Collections.unmodifiableList(data_);
                    bitField0_ = (bitField0_ & ~0x00000001);
                }
                result.data_ = data_;
                onBuilt();
                return result;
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
            public Builder clone_4() {
                return super.clone_4();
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
            public c0.a_2 clearOneof(
                    c.e.a.i.j_2.k_2 oneof) {
                return clearOneof_2(oneof);
            }
            public Builder clearOneof_2(
                    c.e.a.i.j_2.k_2 oneof) {
                return super.clearOneof_2(oneof);
            }
            public c0.a_2 setRepeatedField(
                    c.e.a.i.j_2.g_2 field,
                    int index, Object value) {
                return setRepeatedField_2(field, index, value);
            }
            public Builder setRepeatedField_2(
                    c.e.a.i.j_2.g_2 field,
                    int index, Object value) {
                return super.setRepeatedField_2(field, index, value);
            }
            public Builder addRepeatedField(
                    c.e.a.i.j_2.g_2 field,
                    Object value) {
                return super.addRepeatedField(field, value);
            }
            public Builder mergeFrom(c0 other) {
                if (other instanceof Pipeline) {
                    return mergeFrom((Pipeline)other);
                } else {
                    super.mergeFrom(other);
                    return this;
                }
            }

            public Builder mergeFrom(Pipeline other) {
                // Compared by identity. Merging the default instance is a no-op.
                if (other == Pipeline.getDefaultInstance()) return this;
                if (!other.data_.isEmpty()) {
                    // When the builder has no data yet, it shares the other message's unmodifiable
                    // list instead of copying it. The bit stays clear, so the first edit copies
                    // it.
                    if (data_.isEmpty()) {
                        data_ = other.data_;
                        bitField0_ = (bitField0_ & ~0x00000001);
                    } else {
                        // Otherwise, appends after the existing elements, keeping order and
                        // duplicates.
                        ensureDataIsMutable();
                        data_.addAll(other.data_);
                    }
                    onChanged();
                }
                onChanged();
                return this;
            }

            public final boolean isInitialized() {
                return true;
            }

            public c0.a_2 mergeFrom(
                    c.e.a.i.g_2 input,
                    p extensionRegistry)
                    throws IOException {
                return mergeFrom_14(input, extensionRegistry);
            }

            public c.e.a.i.b_2.a_2 mergeFrom_11(
                    c.e.a.i.g_2 input,
                    p extensionRegistry)
                    throws IOException {
                return mergeFrom_14(input, extensionRegistry);
            }

            public Builder mergeFrom_14(
                    c.e.a.i.g_2 input,
                    p extensionRegistry)
                    throws IOException {
                // The finally block merges any message obtained, including one taken from the
                // exception, before the exception propagates. A failed read can therefore leave a
                // partial merge in the builder.
                Pipeline parsedMessage = null;
                try {
                    parsedMessage = (Pipeline) PARSER.parsePartialFrom(input, extensionRegistry);
                } catch (u e) {
                    parsedMessage = (Pipeline) e.a();
                    throw e.b();
                } finally {
                    if (parsedMessage != null) {
                        mergeFrom(parsedMessage);
                    }
                }
                return this;
            }
            private int bitField0_;

            private List<c.e.a.i.f_2> data_ = Collections.emptyList();
            /**
             * Copy-on-write. While bit 0x1 is clear, data_ may be the shared empty list or a list
             * shared with a built or merged message. Copying into a new ArrayList gives the
             * builder its own list before any mutation.
             */
            private void ensureDataIsMutable() {
                if (!((bitField0_ & 0x00000001) == 0x00000001)) {
                    data_ = new ArrayList<c.e.a.i.f_2>(data_);
                    bitField0_ |= 0x00000001;
                }
            }
            /**
             * <code>repeated bytes data = 1;</code>
             */
            public List<c.e.a.i.f_2>
            getDataList() {
                // Read-only view, so callers cannot bypass ensureDataIsMutable.
                return Collections.unmodifiableList(data_);
            }
            /**
             * <code>repeated bytes data = 1;</code>
             */
            public int getDataCount() {
                return data_.size();
            }
            /**
             * <code>repeated bytes data = 1;</code>
             */
            public c.e.a.i.f_2 getData(int index) {
                return data_.get(index);
            }
            /**
             * <code>repeated bytes data = 1;</code>
             */
            public Builder setData(
                    int index, c.e.a.i.f_2 value) {
                // Null elements are rejected, so every element in the list is non-null.
                if (value == null) {
                    throw new NullPointerException();
                }
                ensureDataIsMutable();
                data_.set(index, value);
                onChanged();
                return this;
            }
            /**
             * <code>repeated bytes data = 1;</code>
             */
            public Builder addData(c.e.a.i.f_2 value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                ensureDataIsMutable();
                data_.add(value);
                onChanged();
                return this;
            }
            /**
             * <code>repeated bytes data = 1;</code>
             */
            public Builder addAllData(
                    Iterable<? extends c.e.a.i.f_2> values) {
                ensureDataIsMutable();
                c.e.a.i.b_2.a_2.addAll(
                        values, data_);
                onChanged();
                return this;
            }
            /**
             * <code>repeated bytes data = 1;</code>
             */
            public Builder clearData() {
                // Does not empty the old list, which may be shared with a built message. Instead,
                // points back at the shared empty list.
                data_ = Collections.emptyList();
                bitField0_ = (bitField0_ & ~0x00000001);
                onChanged();
                return this;
            }
            public final Builder setUnknownFields(
                    final s0 unknownFields) {
                return this;
            }

            public c0.a_2 mergeUnknownFields(
                    final s0 unknownFields) {
                return mergeUnknownFields_2(unknownFields);
            }

            public final Builder mergeUnknownFields_2(
                    final s0 unknownFields) {
                return this;
            }
        }

        /**
         * Built through the no-argument constructor, so its data is the immutable empty list.
         */
        private static final Pipeline
                DEFAULT_INSTANCE = new Pipeline();

        public static Pipeline getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        private static final long serialVersionUID = 0L;
        private static final i0<Pipeline>
                PARSER = new c.e.a.i.c_2<Pipeline>() {
            // Each parse builds a new message through the stream constructor.
            public Pipeline parsePartialFrom(
                    c.e.a.i.g_2 input,
                    p extensionRegistry)
                    throws u {
                return new Pipeline(input, extensionRegistry);
            }
        };

        public static i0<Pipeline> parser() {
            return PARSER;
        }

        public i0<Pipeline> getParserForType() {
            return PARSER;
        }

        public Pipeline getDefaultInstanceForType() {
            return DEFAULT_INSTANCE;
        }

    }

    public interface PipelineOrBuilder extends
            f0 {

        /**
         * <code>repeated bytes data = 1;</code>
         */
        List<c.e.a.i.f_2> getDataList();
        /**
         * <code>repeated bytes data = 1;</code>
         */
        int getDataCount();
        /**
         * <code>repeated bytes data = 1;</code>
         */
        c.e.a.i.f_2 getData(int index);
    }
}
