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

import java.io.IOException;
import java.io.InputStream;

public final class ImProtoBase {
  private static final c.e.a.i.j_2.b_2
    internal_static_Presence_descriptor;
  private static final 
    s.g_2 internal_static_Presence_fieldAccessorTable;
  private static final c.e.a.i.j_2.b_2
    internal_static_HeartBeat_descriptor;
  private static final 
    s.g_2 internal_static_HeartBeat_fieldAccessorTable;

  public interface HeartBeatOrBuilder extends
      f0 {
  }

  public static final class HeartBeat extends
      s implements HeartBeatOrBuilder {
    private static final long serialVersionUID = 0L;
    private HeartBeat(s.b_2<?> builder) {
      super(builder);
    }
    private HeartBeat() {
    }

    /**
     * This returns s0.c() on every call. Parsed input does not change what it returns.
     */
    @Override
    public final s0
    getUnknownFields() {
      return s0.c();
    }

    private HeartBeat(
        c.e.a.i.g_2 input,
        p extensionRegistry)
        throws u {
      this();
      boolean done = false;
      try {
        while (!done) {
          int tag = input.r();
          switch (tag) {
            case 0:
              done = true;
              break;
            default: {
              // skips the field; false ends the message
              if (!input.e(tag)) {
                done = true;
              }
              break;
            }
          }
        }
      } catch (u e) {
        // The exception keeps this partly filled message for Builder.mergeFrom_14 to read back.
        e.a(this);
        throw e;
      } catch (IOException e) {
        u ex = new u(e);
        ex.a(this);
        throw ex;
      } finally {
        makeExtensionsImmutable();
      }
    }
    public static final c.e.a.i.j_2.b_2
        getDescriptor() {
      return ImProtoBase.internal_static_HeartBeat_descriptor;
    }

    @Override
    protected s.g_2
        internalGetFieldAccessorTable() {
      s.g_2 table = ImProtoBase.internal_static_HeartBeat_fieldAccessorTable;
      table.a(
          ImProtoBase.HeartBeat.class, ImProtoBase.HeartBeat.Builder.class);
      return table;
    }

    /**
     * -1 means unchecked, 1 initialized, 0 not. There are no fields, so the check always stores 1.
     */
    private byte memoizedIsInitialized = -1;
    @Override
    public final boolean isInitialized() {
      byte isInitialized = memoizedIsInitialized;
      if (isInitialized == 1) return true;
      if (isInitialized == 0) return false;

      memoizedIsInitialized = 1;
      return true;
    }

    /**
     * There are no fields, so nothing is written and the encoded form is empty.
     */
    @Override
    public void writeTo(c.e.a.i.h_2 output)
                        throws IOException {
    }

    @Override
    public int getSerializedSize() {
      // -1 means not yet computed. After the first call, the stored 0 is returned.
      int size = memoizedSize;
      if (size != -1) return size;

      size = 0;
      memoizedSize = size;
      return size;
    }

    @Override
    public boolean equals(final Object obj) {
      if (obj == this) {
       return true;
      }
      if (!(obj instanceof ImProtoBase.HeartBeat)) {
        return super.equals(obj);
      }
      ImProtoBase.HeartBeat other = (ImProtoBase.HeartBeat) obj;

      // HeartBeat has no fields, so any two HeartBeat instances are equal.
      boolean result = true;
      return result;
    }

    @Override
    public int hashCode() {
      if (memoizedHashCode != 0) {
        return memoizedHashCode;
      }
      int hash = 41;
      // The descriptor's hash is mixed in first, so a HeartBeat and a Presence whose other parts
      // hash alike still differ.
      hash = (19 * hash) + getDescriptor().hashCode();
      hash = (29 * hash) + unknownFields.hashCode();
      memoizedHashCode = hash;
      return hash;
    }

    public static ImProtoBase.HeartBeat parseFrom(
        c.e.a.i.f_2 data)
        throws u {
      return PARSER.parseFrom(data);
    }
    public static ImProtoBase.HeartBeat parseFrom(
        c.e.a.i.f_2 data,
        p extensionRegistry)
        throws u {
      return PARSER.parseFrom(data, extensionRegistry);
    }
    public static ImProtoBase.HeartBeat parseFrom(byte[] data)
        throws u {
      return PARSER.parseFrom(data);
    }
    public static ImProtoBase.HeartBeat parseFrom(
        byte[] data,
        p extensionRegistry)
        throws u {
      return PARSER.parseFrom(data, extensionRegistry);
    }
    public static ImProtoBase.HeartBeat parseFrom(InputStream input)
        throws IOException {
      return s.parseWithIOException(PARSER, input);
    }
    public static ImProtoBase.HeartBeat parseFrom(
        InputStream input,
        p extensionRegistry)
        throws IOException {
      return s.parseWithIOException(PARSER, input, extensionRegistry);
    }
    public static ImProtoBase.HeartBeat parseDelimitedFrom(InputStream input)
        throws IOException {
      return s.parseDelimitedWithIOException(PARSER, input);
    }
    public static ImProtoBase.HeartBeat parseDelimitedFrom(
        InputStream input,
        p extensionRegistry)
        throws IOException {
      return s.parseDelimitedWithIOException(PARSER, input, extensionRegistry);
    }
    public static ImProtoBase.HeartBeat parseFrom(c.e.a.i.g_2 input)
        throws IOException {
      return s.parseWithIOException(PARSER, input);
    }
    public static ImProtoBase.HeartBeat parseFrom(
        c.e.a.i.g_2 input,
        p extensionRegistry)
        throws IOException {
      return s.parseWithIOException(PARSER, input, extensionRegistry);
    }

    @Override
    public Builder newBuilderForType() { return newBuilder(); }
    public static Builder newBuilder() {
      return DEFAULT_INSTANCE.toBuilder_2();
    }
    public static Builder newBuilder(ImProtoBase.HeartBeat prototype) {
      return DEFAULT_INSTANCE.toBuilder_2().mergeFrom(prototype);
    }
    public c0.a_2 toBuilder() {
      return toBuilder_2();
    }
    public Builder toBuilder_2() {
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
        s.b_2<Builder> implements
        ImProtoBase.HeartBeatOrBuilder {
      public static final c.e.a.i.j_2.b_2
          getDescriptor() {
        return ImProtoBase.internal_static_HeartBeat_descriptor;
      }

      @Override
      protected s.g_2
          internalGetFieldAccessorTable() {
        s.g_2 table = ImProtoBase.internal_static_HeartBeat_fieldAccessorTable;
        table.a(
            ImProtoBase.HeartBeat.class, ImProtoBase.HeartBeat.Builder.class);
        return table;
      }

      // Construct using ImProtoBase.HeartBeat.newBuilder()
      private Builder() {
        maybeForceBuilderInitialization();
      }

      private Builder(
          s.c_2 parent) {
        super(parent);
        maybeForceBuilderInitialization();
      }
      private void maybeForceBuilderInitialization() {
        // no nested field builders to set up
        if (s.alwaysUseFieldBuilders) {
        }
      }

      @Override
      public c.e.a.i.b_2.a_2 clone_2() {
        return clone_4();
      }

      @Override
      public c0.a_2 setRepeatedField(
          c.e.a.i.j_2.g_2 field, int index, Object value) {
        return setRepeatedField_2(field, index, value);
      }

      @Override
      public Builder addRepeatedField(
          c.e.a.i.j_2.g_2 field, Object value) {
        return super.addRepeatedField(field, value);
      }

      @Override
      public c0.a_2 clear() {
        return clear_3();
      }

      @Override
      public Builder clearField(
          c.e.a.i.j_2.g_2 field) {
        return super.clearField(field);
      }

      @Override
      public c0.a_2 clearOneof(
          c.e.a.i.j_2.k_2 oneof) {
        return clearOneof_2(oneof);
      }

      @Override
      public c.e.a.i.b_2.a_2 mergeFrom_11(
          c.e.a.i.g_2 input,
          p extensionRegistry)
          throws IOException {
        return mergeFrom_14(input, extensionRegistry);
      }

      @Override
      public c0.a_2 mergeUnknownFields(
          s0 unknownFields) {
        return mergeUnknownFields_2(unknownFields);
      }

      @Override
      public Builder setField(
          c.e.a.i.j_2.g_2 field, Object value) {
        return super.setField(field, value);
      }

      @Override
      public Builder setRepeatedField_2(
          c.e.a.i.j_2.g_2 field, int index, Object value) {
        return super.setRepeatedField_2(field, index, value);
      }

      @Override
      public d0.a_2 clear_2() {
        return clear_3();
      }

      @Override
      public Builder clearOneof_2(
          c.e.a.i.j_2.k_2 oneof) {
        return super.clearOneof_2(oneof);
      }

      @Override
      public c0.a_2 clone() {
        return clone_4();
      }

      @Override
      public c0.a_2 mergeFrom(
          c.e.a.i.g_2 input,
          p extensionRegistry)
          throws IOException {
        return mergeFrom_14(input, extensionRegistry);
      }

      @Override
      public Builder clear_3() {
        super.clear_3();
        return this;
      }

      @Override
      public d0.a_2 clone_3() {
        return clone_4();
      }

      @Override
      public Builder clone_4() {
        return super.clone_4();
      }

      @Override
      public c.e.a.i.j_2.b_2
          getDescriptorForType() {
        return ImProtoBase.internal_static_HeartBeat_descriptor;
      }

      @Override
      public ImProtoBase.HeartBeat getDefaultInstanceForType() {
        return ImProtoBase.HeartBeat.getDefaultInstance();
      }

      @Override
      public ImProtoBase.HeartBeat build() {
        ImProtoBase.HeartBeat result = buildPartial();
        // HeartBeat.isInitialized always returns true, so this never throws.
        if (!result.isInitialized()) {
          throw c.e.a.i.a_2.a_3.newUninitializedMessageException(result);
        }
        return result;
      }

      @Override
      public ImProtoBase.HeartBeat buildPartial() {
        ImProtoBase.HeartBeat result = new ImProtoBase.HeartBeat(this);
        onBuilt();
        return result;
      }

      @Override
      public Builder mergeFrom(c.e.a.i.c0 other) {
        if (other instanceof ImProtoBase.HeartBeat) {
          return mergeFrom((ImProtoBase.HeartBeat)other);
        } else {
          super.mergeFrom(other);
          return this;
        }
      }

      public Builder mergeFrom(ImProtoBase.HeartBeat other) {
        // Merging the shared default instance adds nothing, so it returns early without marking
        // the builder changed.
        if (other == ImProtoBase.HeartBeat.getDefaultInstance()) return this;
        onChanged();
        return this;
      }

      @Override
      public final boolean isInitialized() {
        return true;
      }

      @Override
      public Builder mergeFrom_14(
          c.e.a.i.g_2 input,
          p extensionRegistry)
          throws IOException {
        ImProtoBase.HeartBeat parsedMessage = null;
        try {
          parsedMessage = HeartBeat.PARSER.parsePartialFrom(input, extensionRegistry);
        } catch (u e) {
          // On failure the partial message is recovered from the exception so the finally block
          // can still merge it.
          parsedMessage = (ImProtoBase.HeartBeat) e.a();
          throw e.b();
        } finally {
          if (parsedMessage != null) {
            mergeFrom(parsedMessage);
          }
        }
        return this;
      }

      @Override
      public final Builder setUnknownFields(
          final s0 unknownFields) {
        return this;
      }

      /**
       * The argument is ignored and nothing is stored, so no unknown fields are kept by this
       * builder.
       */
      @Override
      public final Builder mergeUnknownFields_2(
          final s0 unknownFields) {
        return this;
      }
    }

    /**
     * This single shared instance is what newBuilder starts from and what mergeFrom compares
     * against by identity.
     */
    private static final ImProtoBase.HeartBeat DEFAULT_INSTANCE
        = new ImProtoBase.HeartBeat();

    public static ImProtoBase.HeartBeat getDefaultInstance() {
      return DEFAULT_INSTANCE;
    }

    private static final i0<HeartBeat>
        PARSER = new c.e.a.i.c_2<HeartBeat>() {
      @Override
      public HeartBeat parsePartialFrom(
          c.e.a.i.g_2 input,
          p extensionRegistry)
          throws u {
        return new HeartBeat(input, extensionRegistry);
      }
    };

    public static i0<HeartBeat> parser() {
      return PARSER;
    }

    @Override
    public i0<HeartBeat> getParserForType() {
      return PARSER;
    }

    @Override
    public ImProtoBase.HeartBeat getDefaultInstanceForType() {
      return DEFAULT_INSTANCE;
    }

  }

  public interface PresenceOrBuilder extends
      f0 {

    long getSyncVersion();
  }
  public static final class Presence extends
      s implements PresenceOrBuilder {
    private static final long serialVersionUID = 0L;
    private Presence(s.b_2<?> builder) {
      super(builder);
    }
    private Presence() {
      syncVersion_ = 0L;
    }

    /**
     * This returns s0.c() on every call. Parsed input does not change what it returns.
     */
    @Override
    public final s0
    getUnknownFields() {
      return s0.c();
    }

    private Presence(
        c.e.a.i.g_2 input,
        p extensionRegistry)
        throws u {
      // Defaults are set first, so a field missing from the input stays 0.
      this();
      boolean done = false;
      try {
        while (!done) {
          int tag = input.r();
          switch (tag) {
            // A tag of 0 means the input has no more fields, so the loop stops here.
            case 0:
              done = true;
              break;
            // Tag 8 is field number 1 with wire type 0 (varint): (1 << 3) | 0 = 8. If
            // SYNC_VERSION_FIELD_NUMBER or the field's type changes, this case must change with
            // it.
            case 8: {

              syncVersion_ = input.j();
              break;
            }
            default: {
              // skips the field; false ends the message
              if (!input.e(tag)) {
                done = true;
              }
              break;
            }
          }
        }
      } catch (u e) {
        // The exception keeps this partly filled message. Builder.mergeFrom_14 reads it back with
        // e.a(), so values parsed before the failure are not lost.
        e.a(this);
        throw e;
      } catch (IOException e) {
        // Other I/O failures are rewrapped, so callers see one exception type that also carries
        // the partial message.
        u ex = new u(e);
        ex.a(this);
        throw ex;
      } finally {
        // This runs on success and on failure, so a message handed out through the exception is
        // finalized too.
        makeExtensionsImmutable();
      }
    }
    public static final c.e.a.i.j_2.b_2
        getDescriptor() {
      return ImProtoBase.internal_static_Presence_descriptor;
    }

    @Override
    protected s.g_2
        internalGetFieldAccessorTable() {
      s.g_2 table = ImProtoBase.internal_static_Presence_fieldAccessorTable;
      table.a(
          ImProtoBase.Presence.class, ImProtoBase.Presence.Builder.class);
      return table;
    }

    public static final int SYNC_VERSION_FIELD_NUMBER = 1;
    private long syncVersion_;
    @Override
    public long getSyncVersion() {
      return syncVersion_;
    }

    /**
     * -1 means unchecked, 1 initialized, 0 not. No field is required, so the check always stores 1
     * and the 0 branch is never taken.
     */
    private byte memoizedIsInitialized = -1;
    @Override
    public final boolean isInitialized() {
      byte isInitialized = memoizedIsInitialized;
      if (isInitialized == 1) return true;
      if (isInitialized == 0) return false;

      memoizedIsInitialized = 1;
      return true;
    }

    @Override
    public void writeTo(c.e.a.i.h_2 output)
                        throws IOException {
      // 0 is the default and is not written. A Presence with syncVersion 0 therefore encodes to
      // zero bytes, the same as a HeartBeat, and a reader gets 0 back from the absent field.
      if (syncVersion_ != 0L) {
        output.b(1, syncVersion_);
      }
    }

    @Override
    public int getSerializedSize() {
      // -1 means not yet computed. The fields cannot change after construction, so the first
      // result is reused on later calls.
      int size = memoizedSize;
      if (size != -1) return size;

      size = 0;
      // This must use the same nonzero test as writeTo, or the reported size would disagree with
      // the bytes actually written.
      if (syncVersion_ != 0L) {
        size += c.e.a.i.h_2
            .e(1, syncVersion_);
      }
      memoizedSize = size;
      return size;
    }

    @Override
    public boolean equals(final Object obj) {
      if (obj == this) {
       return true;
      }
      // Objects of other types are left to the superclass comparison.
      if (!(obj instanceof ImProtoBase.Presence)) {
        return super.equals(obj);
      }
      ImProtoBase.Presence other = (ImProtoBase.Presence) obj;

      boolean result = true;
      // Only syncVersion is compared, so two Presence instances with the same syncVersion are
      // equal.
      result = result && (getSyncVersion()
          == other.getSyncVersion());
      return result;
    }

    @Override
    public int hashCode() {
      // 0 marks "not yet computed". A hash that truly came out as 0 would be recomputed on each
      // call, giving the same value each time.
      if (memoizedHashCode != 0) {
        return memoizedHashCode;
      }
      int hash = 41;
      hash = (19 * hash) + getDescriptor().hashCode();
      // The field number is mixed in before its value, so the same value under a different field
      // number gives a different hash.
      hash = (37 * hash) + SYNC_VERSION_FIELD_NUMBER;
      hash = (53 * hash) + t.a(
          getSyncVersion());
      hash = (29 * hash) + unknownFields.hashCode();
      memoizedHashCode = hash;
      return hash;
    }

    public static ImProtoBase.Presence parseFrom(
        c.e.a.i.f_2 data)
        throws u {
      return PARSER.parseFrom(data);
    }
    public static ImProtoBase.Presence parseFrom(
        c.e.a.i.f_2 data,
        p extensionRegistry)
        throws u {
      return PARSER.parseFrom(data, extensionRegistry);
    }
    public static ImProtoBase.Presence parseFrom(byte[] data)
        throws u {
      return PARSER.parseFrom(data);
    }
    public static ImProtoBase.Presence parseFrom(
        byte[] data,
        p extensionRegistry)
        throws u {
      return PARSER.parseFrom(data, extensionRegistry);
    }
    public static ImProtoBase.Presence parseFrom(InputStream input)
        throws IOException {
      return s.parseWithIOException(PARSER, input);
    }
    public static ImProtoBase.Presence parseFrom(
        InputStream input,
        p extensionRegistry)
        throws IOException {
      return s.parseWithIOException(PARSER, input, extensionRegistry);
    }
    public static ImProtoBase.Presence parseDelimitedFrom(InputStream input)
        throws IOException {
      return s.parseDelimitedWithIOException(PARSER, input);
    }
    public static ImProtoBase.Presence parseDelimitedFrom(
        InputStream input,
        p extensionRegistry)
        throws IOException {
      return s.parseDelimitedWithIOException(PARSER, input, extensionRegistry);
    }
    public static ImProtoBase.Presence parseFrom(c.e.a.i.g_2 input)
        throws IOException {
      return s.parseWithIOException(PARSER, input);
    }
    public static ImProtoBase.Presence parseFrom(
        c.e.a.i.g_2 input,
        p extensionRegistry)
        throws IOException {
      return s.parseWithIOException(PARSER, input, extensionRegistry);
    }

    @Override
    public Builder newBuilderForType() { return newBuilder(); }
    public static Builder newBuilder() {
      // Since DEFAULT_INSTANCE is used, this always returns a new builder holding only defaults.
      return DEFAULT_INSTANCE.toBuilder_2();
    }
    public static Builder newBuilder(ImProtoBase.Presence prototype) {
      return DEFAULT_INSTANCE.toBuilder_2().mergeFrom(prototype);
    }
    public c0.a_2 toBuilder() {
      return toBuilder_2();
    }
    public Builder toBuilder_2() {
      // The default instance holds only defaults, so a fresh builder already matches it and the
      // merge is skipped.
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
        s.b_2<Builder> implements
        ImProtoBase.PresenceOrBuilder {
      public static final c.e.a.i.j_2.b_2
          getDescriptor() {
        return ImProtoBase.internal_static_Presence_descriptor;
      }

      @Override
      protected s.g_2
          internalGetFieldAccessorTable() {
        s.g_2 table = ImProtoBase.internal_static_Presence_fieldAccessorTable;
        table.a(
            ImProtoBase.Presence.class, ImProtoBase.Presence.Builder.class);
        return table;
      }

      // Construct using ImProtoBase.Presence.newBuilder()
      private Builder() {
        maybeForceBuilderInitialization();
      }

      private Builder(
          s.c_2 parent) {
        super(parent);
        maybeForceBuilderInitialization();
      }
      private void maybeForceBuilderInitialization() {
        // no nested field builders to set up
        if (s.alwaysUseFieldBuilders) {
        }
      }

      @Override
      public c.e.a.i.b_2.a_2 clone_2() {
        return clone_4();
      }

      @Override
      public c0.a_2 setRepeatedField(
          c.e.a.i.j_2.g_2 field, int index, Object value) {
        return setRepeatedField_2(field, index, value);
      }

      @Override
      public Builder addRepeatedField(
          c.e.a.i.j_2.g_2 field, Object value) {
        return super.addRepeatedField(field, value);
      }

      @Override
      public c0.a_2 clear() {
        return clear_3();
      }

      @Override
      public Builder clearField(
          c.e.a.i.j_2.g_2 field) {
        return super.clearField(field);
      }

      @Override
      public c0.a_2 clearOneof(
          c.e.a.i.j_2.k_2 oneof) {
        return clearOneof_2(oneof);
      }

      @Override
      public c.e.a.i.b_2.a_2 mergeFrom_11(
          c.e.a.i.g_2 input,
          p extensionRegistry)
          throws IOException {
        return mergeFrom_14(input, extensionRegistry);
      }

      @Override
      public c0.a_2 mergeUnknownFields(
          s0 unknownFields) {
        return mergeUnknownFields_2(unknownFields);
      }

      @Override
      public Builder setField(
          c.e.a.i.j_2.g_2 field, Object value) {
        return super.setField(field, value);
      }

      @Override
      public Builder setRepeatedField_2(
          c.e.a.i.j_2.g_2 field, int index, Object value) {
        return super.setRepeatedField_2(field, index, value);
      }

      @Override
      public d0.a_2 clear_2() {
        return clear_3();
      }

      @Override
      public Builder clearOneof_2(
          c.e.a.i.j_2.k_2 oneof) {
        return super.clearOneof_2(oneof);
      }

      @Override
      public c0.a_2 clone() {
        return clone_4();
      }

      @Override
      public c0.a_2 mergeFrom(
          c.e.a.i.g_2 input,
          p extensionRegistry)
          throws IOException {
        return mergeFrom_14(input, extensionRegistry);
      }

      @Override
      public Builder clear_3() {
        super.clear_3();
        // Resetting to 0, the value the no-arg constructor gives, makes a cleared builder build a
        // message equal to the default instance.
        syncVersion_ = 0L;

        return this;
      }

      @Override
      public d0.a_2 clone_3() {
        return clone_4();
      }

      @Override
      public Builder clone_4() {
        return super.clone_4();
      }

      @Override
      public c.e.a.i.j_2.b_2
          getDescriptorForType() {
        return ImProtoBase.internal_static_Presence_descriptor;
      }

      @Override
      public ImProtoBase.Presence getDefaultInstanceForType() {
        return ImProtoBase.Presence.getDefaultInstance();
      }

      @Override
      public ImProtoBase.Presence build() {
        ImProtoBase.Presence result = buildPartial();
        // Presence.isInitialized always returns true, so build() never throws here and returns the
        // same message buildPartial() would.
        if (!result.isInitialized()) {
          throw c.e.a.i.a_2.a_3.newUninitializedMessageException(result);
        }
        return result;
      }

      @Override
      public ImProtoBase.Presence buildPartial() {
        // The builder's value is copied into the new message, so later changes to the builder do
        // not alter a message already built.
        ImProtoBase.Presence result = new ImProtoBase.Presence(this);
        result.syncVersion_ = syncVersion_;
        onBuilt();
        return result;
      }

      @Override
      public Builder mergeFrom(c.e.a.i.c0 other) {
        if (other instanceof ImProtoBase.Presence) {
          return mergeFrom((ImProtoBase.Presence)other);
        } else {
          super.mergeFrom(other);
          return this;
        }
      }

      public Builder mergeFrom(ImProtoBase.Presence other) {
        // Merging the shared default instance adds nothing, so it returns early without marking
        // the builder changed.
        if (other == ImProtoBase.Presence.getDefaultInstance()) return this;
        // Only a nonzero value overwrites. Since 0 is also what an unset field reads as, merging a
        // message whose syncVersion is 0 never clears a value already set here.
        if (other.getSyncVersion() != 0L) {
          setSyncVersion(other.getSyncVersion());
        }
        onChanged();
        return this;
      }

      @Override
      public final boolean isInitialized() {
        return true;
      }

      @Override
      public Builder mergeFrom_14(
          c.e.a.i.g_2 input,
          p extensionRegistry)
          throws IOException {
        ImProtoBase.Presence parsedMessage = null;
        try {
          parsedMessage = Presence.PARSER.parsePartialFrom(input, extensionRegistry);
        } catch (u e) {
          // On failure the partial message is recovered from the exception so the finally block
          // can still merge it.
          parsedMessage = (ImProtoBase.Presence) e.a();
          throw e.b();
        } finally {
          // This runs even when parsing failed. The partly read message taken from the exception
          // is merged first, so fields read before the error stay in this builder while the
          // exception still propagates.
          if (parsedMessage != null) {
            mergeFrom(parsedMessage);
          }
        }
        return this;
      }

      private long syncVersion_ ;
      @Override
      public long getSyncVersion() {
        return syncVersion_;
      }

      /**
       * Any long is accepted, including 0. A value of 0 is then left out when the message is
       * written.
       */
      public Builder setSyncVersion(long value) {
        
        syncVersion_ = value;
        onChanged();
        return this;
      }

      public Builder clearSyncVersion() {
        
        syncVersion_ = 0L;
        onChanged();
        return this;
      }

      @Override
      public final Builder setUnknownFields(
          final s0 unknownFields) {
        return this;
      }

      /**
       * The argument is ignored and nothing is stored, so no unknown fields are kept by this
       * builder.
       */
      @Override
      public final Builder mergeUnknownFields_2(
          final s0 unknownFields) {
        return this;
      }
    }

    /**
     * This is built with the no-arg constructor, so its syncVersion is 0. newBuilder and the merge
     * short-cuts compare against this one shared instance by identity.
     */
    private static final ImProtoBase.Presence DEFAULT_INSTANCE
        = new ImProtoBase.Presence();

    public static ImProtoBase.Presence getDefaultInstance() {
      return DEFAULT_INSTANCE;
    }

    /**
     * Each call builds a new message through the parsing constructor; PARSER keeps no state
     * between calls.
     */
    private static final i0<Presence>
        PARSER = new c.e.a.i.c_2<Presence>() {
      @Override
      public Presence parsePartialFrom(
          c.e.a.i.g_2 input,
          p extensionRegistry)
          throws u {
        return new Presence(input, extensionRegistry);
      }
    };

    public static i0<Presence> parser() {
      return PARSER;
    }

    @Override
    public i0<Presence> getParserForType() {
      return PARSER;
    }

    @Override
    public ImProtoBase.Presence getDefaultInstanceForType() {
      return DEFAULT_INSTANCE;
    }

  }
}
