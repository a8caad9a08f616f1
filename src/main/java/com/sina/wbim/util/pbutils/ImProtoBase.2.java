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

  /**
   * Read methods shared by Kickout and its Builder.
   */
  public interface KickoutOrBuilder extends
      // @@protoc_insertion_point(interface_extends:Kickout)
      f0 {

    /**
     * <code>optional string message = 1;</code>
     */
    String getMessage();
    /**
     * <code>optional string message = 1;</code>
     */
    c.e.a.i.f_2
        getMessageBytes();
  }
  /**
   * <pre>
   *接收方被踢下线
   * </pre>
   *
   * Protobuf type {@code Kickout}
   */
  public  static final class Kickout extends
      s implements
      // @@protoc_insertion_point(message_implements:Kickout)
      KickoutOrBuilder {
    private static final long serialVersionUID = 0L;
    // Use Kickout.newBuilder() to construct.
    private Kickout(s.b_2<?> builder) {
      super(builder);
    }
    /**
     * Starts the field at "" so neither getter ever sees null.
     */
    private Kickout() {
      message_ = "";
    }

    @Override
    public final s0 getUnknownFields() {
      return s0.c();
    }
    private Kickout(
        c.e.a.i.g_2 input,
        p extensionRegistry)
        throws u {
      this();
      try {
        boolean done = false;
        while (!done) {
          // A tag of 0 ends the input. So does a false result from input.e(tag) for any tag other
          // than 10.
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
            // Tag 10 is field 1 with wire type 2, length-delimited: (1 << 3) | 2 = 10. Renumbering
            // the message field in the .proto means changing this constant together with
            // MESSAGE_FIELD_NUMBER.
            case 10: {

              message_ = input.q();
              break;
            }
          }
        }
      } catch (u e) {
        // The partly filled message is attached before rethrowing. mergeFrom_14 casts e.a() back
        // to Kickout and merges it.
        e.a(this);
        throw e;
      } catch (IOException e) {
        // Other IOExceptions are wrapped in u with the same partial message attached, so this
        // constructor only throws u.
        u wrapped = new u(e);
        wrapped.a(this);
        throw wrapped;
      } finally {
        // Runs whether parsing succeeded or threw.
        makeExtensionsImmutable();
      }
    }
    public static final c.e.a.i.j_2.b_2
        getDescriptor() {
      return internal_static_Kickout_descriptor;
    }

    @Override
    protected s.g_2
        internalGetFieldAccessorTable() {
      s.g_2 table = internal_static_Kickout_fieldAccessorTable;
      table.a(Kickout.class, Builder.class);
      return table;
    }

    public static final int MESSAGE_FIELD_NUMBER = 1;
    /**
     * Holds either a String or an f_2 and is never null. Each getter swaps in the form it returns.
     * It is volatile so a swap made on one thread is seen by others.
     */
    private volatile Object message_;
    /**
     * <code>optional string message = 1;</code>
     */
    @Override
    public String getMessage() {
      Object ref = message_;
      if (ref instanceof String) {
        return (String) ref;
      } else {
        c.e.a.i.f_2 bs =
            (c.e.a.i.f_2) ref;
        String s = bs.h();
        message_ = s;
        return s;
      }
    }
    /**
     * <code>optional string message = 1;</code>
     */
    @Override
    public c.e.a.i.f_2
        getMessageBytes() {
      // Alternating getMessage and getMessageBytes calls convert the value again on every switch.
      Object ref = message_;
      if (ref instanceof String) {
        c.e.a.i.f_2 b =
            c.e.a.i.f_2.a(
                (String) ref);
        message_ = b;
        return b;
      } else {
        return (c.e.a.i.f_2) ref;
      }
    }

    /**
     * -1 means not yet checked, 0 false, 1 true. There are no required fields, so the first check
     * stores 1 and every call returns true.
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
      // An empty message is not written at all, so the default instance serializes to zero bytes
      // and reads back as "". The getMessageBytes call may also switch message_ to its f_2 form
      // before it is written.
      if (!getMessageBytes().isEmpty()) {
        s.writeString(output, 1, message_);
      }
    }

    @Override
    public int getSerializedSize() {
      // -1 marks the size as not yet computed. The cached size is only right because a built
      // message's field is not changed afterwards.
      int size = memoizedSize;
      if (size != -1) return size;

      size = 0;
      if (!getMessageBytes().isEmpty()) {
        size += s.computeStringSize(1, message_);
      }
      memoizedSize = size;
      return size;
    }

    @Override
    public boolean equals(final Object obj) {
      if (obj == this) {
       return true;
      }
      if (!(obj instanceof Kickout)) {
        return super.equals(obj);
      }
      Kickout other = (Kickout) obj;

      boolean result = true;
      // Only the message text is compared. A non-Kickout argument falls through to super.equals.
      result = result && getMessage()
          .equals(other.getMessage());
      return result;
    }

    @Override
    public int hashCode() {
      // 0 marks the hash as not yet computed. A hash that comes out as exactly 0 is therefore
      // recomputed on each call.
      if (memoizedHashCode != 0) {
        return memoizedHashCode;
      }
      int hash = 41;
      hash = (19 * hash) + getDescriptor().hashCode();
      hash = (37 * hash) + MESSAGE_FIELD_NUMBER;
      hash = (53 * hash) + getMessage().hashCode();
      hash = (29 * hash) + unknownFields.hashCode();
      memoizedHashCode = hash;
      return hash;
    }

    public static Kickout parseFrom(
        c.e.a.i.f_2 data)
        throws u {
      return PARSER.parseFrom(data);
    }
    public static Kickout parseFrom(
        c.e.a.i.f_2 data,
        p extensionRegistry)
        throws u {
      return PARSER.parseFrom(data, extensionRegistry);
    }
    public static Kickout parseFrom(byte[] data)
        throws u {
      return PARSER.parseFrom(data);
    }
    public static Kickout parseFrom(
        byte[] data,
        p extensionRegistry)
        throws u {
      return PARSER.parseFrom(data, extensionRegistry);
    }
    public static Kickout parseFrom(InputStream input)
        throws IOException {
      return s.parseWithIOException(PARSER, input);
    }
    public static Kickout parseFrom(
        InputStream input,
        p extensionRegistry)
        throws IOException {
      return s.parseWithIOException(PARSER, input, extensionRegistry);
    }
    public static Kickout parseDelimitedFrom(InputStream input)
        throws IOException {
      return s.parseDelimitedWithIOException(PARSER, input);
    }
    public static Kickout parseDelimitedFrom(
        InputStream input,
        p extensionRegistry)
        throws IOException {
      return s.parseDelimitedWithIOException(PARSER, input, extensionRegistry);
    }
    public static Kickout parseFrom(
        c.e.a.i.g_2 input)
        throws IOException {
      return s.parseWithIOException(PARSER, input);
    }
    public static Kickout parseFrom(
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
    public static Builder newBuilder(Kickout prototype) {
      return DEFAULT_INSTANCE.toBuilder_2().mergeFrom(prototype);
    }
    public c0.a_2 toBuilder() {
      return toBuilder_2();
    }
    public Builder toBuilder_2() {
      // The default instance has nothing to copy, so it skips the merge and returns a fresh
      // builder.
      return this == DEFAULT_INSTANCE
          ? new Builder() : new Builder().mergeFrom(this);
    }

    @Override
    protected Builder newBuilderForType(
        s.c_2 parent) {
      Builder builder = new Builder(parent);
      return builder;
    }
    /**
     * <pre>
     *接收方被踢下线
     * </pre>
     *
     * Protobuf type {@code Kickout}
     */
    public static final class Builder extends
        s.b_2<
          Builder> implements
        // @@protoc_insertion_point(builder_implements:Kickout)
        KickoutOrBuilder {
      public static final c.e.a.i.j_2.b_2
          getDescriptor() {
        return internal_static_Kickout_descriptor;
      }

      @Override
      protected s.g_2
          internalGetFieldAccessorTable() {
        s.g_2 table = internal_static_Kickout_fieldAccessorTable;
        table.a(Kickout.class, Builder.class);
        return table;
      }

      // Construct using Kickout.newBuilder()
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
      @Override
      public c0.a_2 clear() {
        return clear_3();
      }

      @Override
      public d0.a_2 clear_2() {
        return clear_3();
      }

      @Override
      public Builder clear_3() {
        super.clear_3();
        message_ = "";

        return this;
      }

      @Override
      public c.e.a.i.j_2.b_2
          getDescriptorForType() {
        return internal_static_Kickout_descriptor;
      }

      @Override
      public Kickout getDefaultInstanceForType() {
        return Kickout.getDefaultInstance();
      }

      @Override
      public Kickout build() {
        // Builder.isInitialized always returns true, so this never throws for Kickout.
        Kickout result = buildPartial();
        if (!result.isInitialized()) {
          throw c.e.a.i.a_2.a_3.newUninitializedMessageException(result);
        }
        return result;
      }

      @Override
      public Kickout buildPartial() {
        Kickout result = new Kickout(this);
        // The builder's current message_ reference is handed over as-is, without conversion.
        result.message_ = message_;
        onBuilt();
        return result;
      }

      @Override
      public c.e.a.i.b_2.a_2 clone_2() {
        return clone_4();
      }
      @Override
      public c0.a_2 clone() {
        return clone_4();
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
      public c0.a_2 clearOneof(
          c.e.a.i.j_2.k_2 oneof) {
        return clearOneof_2(oneof);
      }
      @Override
      public Builder clearOneof_2(
          c.e.a.i.j_2.k_2 oneof) {
        return super.clearOneof_2(oneof);
      }
      @Override
      public c0.a_2 setRepeatedField(
          c.e.a.i.j_2.g_2 field,
          int index, Object value) {
        return setRepeatedField_2(field, index, value);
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
        if (other instanceof Kickout) {
          return mergeFrom((Kickout)other);
        } else {
          super.mergeFrom(other);
          return this;
        }
      }

      public Builder mergeFrom(Kickout other) {
        // Identity check only. An equal but distinct empty Kickout still goes through the field
        // checks below.
        if (other == Kickout.getDefaultInstance()) return this;
        // An empty message in other never overwrites the builder's value, so a merge cannot reset
        // the field to "".
        if (!other.getMessage().isEmpty()) {
          // The raw field is copied in whichever form, String or f_2, it currently holds.
          message_ = other.message_;
          onChanged();
        }
        onChanged();
        return this;
      }

      @Override
      public final boolean isInitialized() {
        return true;
      }

      @Override
      public c.e.a.i.b_2.a_2 mergeFrom_11(
          c.e.a.i.g_2 input,
          p extensionRegistry)
          throws IOException {
        return mergeFrom_14(input, extensionRegistry);
      }

      @Override
      public c0.a_2 mergeFrom(
          c.e.a.i.g_2 input,
          p extensionRegistry)
          throws IOException {
        return mergeFrom_14(input, extensionRegistry);
      }

      @Override
      public Builder mergeFrom_14(
          c.e.a.i.g_2 input,
          p extensionRegistry)
          throws IOException {
        Kickout parsedMessage = null;
        try {
          // The finally block merges whatever was read before a failure, so the builder keeps the
          // fields parsed up to the error. Only then is e.b() thrown.
          parsedMessage = PARSER.parsePartialFrom(input, extensionRegistry);
        } catch (u e) {
          parsedMessage = (Kickout) e.a();
          throw e.b();
        } finally {
          if (parsedMessage != null) {
            mergeFrom(parsedMessage);
          }
        }
        return this;
      }

      private Object message_ = "";
      /**
       * <code>optional string message = 1;</code>
       */
      @Override
      public String getMessage() {
        Object ref = message_;
        if (!(ref instanceof String)) {
          c.e.a.i.f_2 bs =
              (c.e.a.i.f_2) ref;
          String s = bs.h();
          message_ = s;
          return s;
        } else {
          return (String) ref;
        }
      }
      /**
       * <code>optional string message = 1;</code>
       */
      @Override
      public c.e.a.i.f_2
          getMessageBytes() {
        Object ref = message_;
        if (ref instanceof String) {
          c.e.a.i.f_2 b =
              c.e.a.i.f_2.a(
                  (String) ref);
          message_ = b;
          return b;
        } else {
          return (c.e.a.i.f_2) ref;
        }
      }
      /**
       * <code>optional string message = 1;</code>
       */
      public Builder setMessage(
          String value) {
        // Null is rejected. Use clearMessage to get back to "".
        if (value == null) {
    throw new NullPointerException();
  }
  
        message_ = value;
        onChanged();
        return this;
      }
      /**
       * <code>optional string message = 1;</code>
       */
      public Builder clearMessage() {
        
        // Resets to the default instance's value, which is "".
        message_ = Kickout.getDefaultInstance().getMessage();
        onChanged();
        return this;
      }
      /**
       * <code>optional string message = 1;</code>
       */
      public Builder setMessageBytes(
          c.e.a.i.f_2 value) {
        if (value == null) {
    throw new NullPointerException();
  }
        // Bytes must pass checkByteStringIsUtf8 before being stored, so that getMessage can later
        // turn them into a String.
        checkByteStringIsUtf8(value);
        
        message_ = value;
        onChanged();
        return this;
      }
      @Override
      public final Builder setUnknownFields(
          final s0 unknownFields) {
        return this;
      }

      @Override
      public c0.a_2 mergeUnknownFields(
          final s0 unknownFields) {
        return mergeUnknownFields_2(unknownFields);
      }

      @Override
      public final Builder mergeUnknownFields_2(
          final s0 unknownFields) {
        return this;
      }


      // @@protoc_insertion_point(builder_scope:Kickout)
    }

    // @@protoc_insertion_point(class_scope:Kickout)
    private static final Kickout DEFAULT_INSTANCE;
    static {
      // Built with an empty message. newBuilder, toBuilder_2 and mergeFrom compare against this
      // exact object.
      DEFAULT_INSTANCE = new Kickout();
    }

    public static Kickout getDefaultInstance() {
      return DEFAULT_INSTANCE;
    }

    private static final i0<Kickout>
        PARSER = new c.e.a.i.c_2<Kickout>() {
      @Override
      public Kickout parsePartialFrom(
          c.e.a.i.g_2 input,
          p extensionRegistry)
          throws u {
        // Every parse path goes through the parsing constructor, so partial-result handling is the
        // same for all parseFrom variants.
        return new Kickout(input, extensionRegistry);
      }
    };

    public static i0<Kickout> parser() {
      return PARSER;
    }

    @Override
    public i0<Kickout> getParserForType() {
      return PARSER;
    }

    @Override
    public Kickout getDefaultInstanceForType() {
      return DEFAULT_INSTANCE;
    }

  }

  private static final c.e.a.i.j_2.b_2
    internal_static_Kickout_descriptor;
  private static final
    s.g_2 internal_static_Kickout_fieldAccessorTable;
}

// @@protoc_insertion_point(outer_class_scope)
