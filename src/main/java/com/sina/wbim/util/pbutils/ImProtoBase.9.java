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

/**
 * Holder for the Header message, its builder, and the descriptor and accessor table they share.
 */
public final class ImProtoBase {
  // Assigned where the descriptors of this file are built.
  private static final c.e.a.i.j_2.b_2 internal_static_Header_descriptor;
  private static final s.g_2 internal_static_Header_fieldAccessorTable;

  public interface HeaderOrBuilder extends f0 {
    /**
     * <code>protoType = 1;</code>
     */
    int getProtoTypeValue();
    /**
     * <code>protoType = 1;</code>
     */
    ProtoType getProtoType();

    /**
     * <code>requestType = 2;</code>
     */
    int getRequestTypeValue();
    /**
     * <code>requestType = 2;</code>
     */
    RequestType getRequestType();

    /**
     * <code>flag = 3;</code>
     */
    int getFlag();

    /**
     * <code>curVersion = 4;</code>
     */
    long getCurVersion();

    /**
     * <code>preVersion = 5;</code>
     */
    long getPreVersion();

    /**
     *<pre>
     *错误码
     *</pre>
     *
     * <code>errorCode = 6;</code>
     */
    int getErrorCode();

    /**
     *<pre>
     *错误信息
     *</pre>
     *
     * <code>string errorMsg = 7;</code>
     */
    String getErrorMsg();
    /**
     *<pre>
     *错误信息
     *</pre>
     *
     * <code>string errorMsg = 7;</code>
     */
    c.e.a.i.f_2
        getErrorMsgBytes();

    /**
     *<pre>
     *追踪id
     *</pre>
     *
     * <code>string traceId = 8;</code>
     */
    String getTraceId();
    /**
     *<pre>
     *追踪id
     *</pre>
     *
     * <code>string traceId = 8;</code>
     */
    c.e.a.i.f_2
        getTraceIdBytes();
  }

  public static final class Header extends
      s
      implements
      HeaderOrBuilder {
    // Use Header.newBuilder() to construct.
    private Header(s.b_2<?> builder) {
      super(builder);
    }
    /**
     * Defaults for every field. DEFAULT_INSTANCE is built with this constructor, and the parsing
     * constructor starts from it, so fields absent from the input keep these values.
     */
    private Header() {
      protoType_ = 0;
      requestType_ = 0;
      flag_ = 0;
      curVersion_ = 0L;
      preVersion_ = 0L;
      errorCode_ = 0;
      errorMsg_ = "";
      traceId_ = "";
    }

    @Override
    public final s0
    getUnknownFields() {
      return s0.c();
    }
    private Header(
        c.e.a.i.g_2 input,
        p extensionRegistry)
        throws u {
      this();
      boolean done = false;
      try {
        // Each tag packs the field number and wire type as (number << 3) | type. So 8 is field 1
        // as a varint, and 58 is field 7 length-delimited (7 * 8 + 2). Tag 0 ends the loop. Any
        // other unlisted tag goes to input.e(tag), and a false result also ends the loop. A field
        // that appears twice keeps its last value.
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
            case 8: {
              // The raw number is stored without checking it against ProtoType. Values this build
              // has no constant for still survive a round trip through getProtoTypeValue and
              // writeTo.
              int rawValue = input.e();

              protoType_ = rawValue;
              break;
            }
            case 16: {
              int rawValue = input.e();

              requestType_ = rawValue;
              break;
            }
            case 24: {
              flag_ = input.i();
              break;
            }
            case 32: {
              curVersion_ = input.j();
              break;
            }
            case 40: {
              preVersion_ = input.j();
              break;
            }
            case 48: {
              errorCode_ = input.i();
              break;
            }
            case 58: {
              errorMsg_ = input.q();
              break;
            }
            case 66: {
              traceId_ = input.q();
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
        makeExtensionsImmutable();
      }
    }

    @Override
    protected s.g_2
        internalGetFieldAccessorTable() {
      // Runs table.a(Header.class, Builder.class) on every call before returning the shared table.
      // The builder's version does the same.
      s.g_2 table = ImProtoBase.internal_static_Header_fieldAccessorTable;
      table.a(Header.class, Builder.class);
      return table;
    }

    private int protoType_;
    /**
     * <code>protoType = 1;</code>
     */
    @Override
    public int getProtoTypeValue() {
      return protoType_;
    }
    /**
     * <code>protoType = 1;</code>
     */
    @Override
    public ProtoType getProtoType() {
      // valueOf yields null for a number with no constant, which maps to UNRECOGNIZED so callers
      // never get null. The number itself stays in protoType_ unchanged.
      ProtoType result = ProtoType.valueOf(protoType_);
      return result == null ? ProtoType.UNRECOGNIZED : result;
    }

    private int requestType_;
    /**
     * <code>requestType = 2;</code>
     */
    @Override
    public int getRequestTypeValue() {
      return requestType_;
    }
    /**
     * <code>requestType = 2;</code>
     */
    @Override
    public RequestType getRequestType() {
      RequestType result = RequestType.valueOf(requestType_);
      return result == null ? RequestType.UNRECOGNIZED : result;
    }

    private int flag_;
    /**
     * <code>flag = 3;</code>
     */
    @Override
    public int getFlag() {
      return flag_;
    }

    private long curVersion_;
    /**
     * <code>curVersion = 4;</code>
     */
    @Override
    public long getCurVersion() {
      return curVersion_;
    }

    private long preVersion_;
    /**
     * <code>preVersion = 5;</code>
     */
    @Override
    public long getPreVersion() {
      return preVersion_;
    }

    private int errorCode_;
    /**
     *<pre>
     *错误码
     *</pre>
     *
     * <code>errorCode = 6;</code>
     */
    @Override
    public int getErrorCode() {
      return errorCode_;
    }

    /**
     * Holds either a String or an f_2. Each getter converts to its own form on demand and stores
     * the result back here, so the held type can change between reads. volatile makes the replaced
     * reference visible to other threads.
     */
    private volatile Object errorMsg_;
    /**
     *<pre>
     *错误信息
     *</pre>
     *
     * <code>string errorMsg = 7;</code>
     */
    @Override
    public String getErrorMsg() {
      Object ref = errorMsg_;
      if (ref instanceof String) {
        return (String) ref;
      } else {
        c.e.a.i.f_2 bs =
            (c.e.a.i.f_2) ref;
        String s = bs.h();
        errorMsg_ = s;
        return s;
      }
    }
    /**
     *<pre>
     *错误信息
     *</pre>
     *
     * <code>string errorMsg = 7;</code>
     */
    @Override
    public c.e.a.i.f_2
        getErrorMsgBytes() {
      Object ref = errorMsg_;
      if (ref instanceof String) {
        c.e.a.i.f_2 b =
            c.e.a.i.f_2.a((String) ref);
        errorMsg_ = b;
        return b;
      } else {
        return (c.e.a.i.f_2) ref;
      }
    }

    private volatile Object traceId_;
    /**
     *<pre>
     *追踪id
     *</pre>
     *
     * <code>string traceId = 8;</code>
     */
    @Override
    public String getTraceId() {
      Object ref = traceId_;
      if (ref instanceof String) {
        return (String) ref;
      } else {
        c.e.a.i.f_2 bs =
            (c.e.a.i.f_2) ref;
        String s = bs.h();
        traceId_ = s;
        return s;
      }
    }
    /**
     *<pre>
     *追踪id
     *</pre>
     *
     * <code>string traceId = 8;</code>
     */
    @Override
    public c.e.a.i.f_2
        getTraceIdBytes() {
      Object ref = traceId_;
      if (ref instanceof String) {
        c.e.a.i.f_2 b =
            c.e.a.i.f_2.a((String) ref);
        traceId_ = b;
        return b;
      } else {
        return (c.e.a.i.f_2) ref;
      }
    }

    /**
     * -1 means not yet checked. No field here is required, so the check only ever stores 1 and
     * returns true.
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
     * Fields equal to their defaults are not written: 0, the UNSPECIFIED enum number, or an empty
     * string. A reader therefore cannot tell an explicit zero from an absent field. Fields go out
     * in field-number order, 1 to 8.
     */
    @Override
    public void writeTo(c.e.a.i.h_2 output)
                        throws IOException {
      if (protoType_ != ProtoType.WESYNCTYPE_UNSPECIFIED.getNumber()) {
        output.a(1, protoType_);
      }
      if (requestType_ != RequestType.REQUESTTYPE_UNSPECIFIED.getNumber()) {
        output.a(2, requestType_);
      }
      if (flag_ != 0) {
        output.c(3, flag_);
      }
      if (curVersion_ != 0L) {
        output.b(4, curVersion_);
      }
      if (preVersion_ != 0L) {
        output.b(5, preVersion_);
      }
      if (errorCode_ != 0) {
        output.c(6, errorCode_);
      }
      // Calling getErrorMsgBytes first leaves errorMsg_ in f_2 form, and that form is what gets
      // written.
      if (!getErrorMsgBytes().isEmpty()) {
        s.writeString(output, 7, errorMsg_);
      }
      if (!getTraceIdBytes().isEmpty()) {
        s.writeString(output, 8, traceId_);
      }
    }

    /**
     * This must test exactly the same conditions as writeTo, or the cached size will not match the
     * bytes written. -1 is treated as not yet computed. Once computed, the size is kept for good.
     */
    @Override
    public int getSerializedSize() {
      int size = memoizedSize;
      if (size != -1) return size;

      size = 0;
      if (protoType_ != ProtoType.WESYNCTYPE_UNSPECIFIED.getNumber()) {
        size += c.e.a.i.h_2
          .e(1, protoType_);
      }
      if (requestType_ != RequestType.REQUESTTYPE_UNSPECIFIED.getNumber()) {
        size += c.e.a.i.h_2
          .e(2, requestType_);
      }
      if (flag_ != 0) {
        size += c.e.a.i.h_2
          .g(3, flag_);
      }
      if (curVersion_ != 0L) {
        size += c.e.a.i.h_2
          .e(4, curVersion_);
      }
      if (preVersion_ != 0L) {
        size += c.e.a.i.h_2
          .e(5, preVersion_);
      }
      if (errorCode_ != 0) {
        size += c.e.a.i.h_2
          .g(6, errorCode_);
      }
      if (!getErrorMsgBytes().isEmpty()) {
        size += s.computeStringSize(7, errorMsg_);
      }
      if (!getTraceIdBytes().isEmpty()) {
        size += s.computeStringSize(8, traceId_);
      }
      memoizedSize = size;
      return size;
    }

    @Override
    public int hashCode() {
      // 0 doubles as "not computed", so a hash that happens to come out as 0 is recomputed on
      // every call.
      if (memoizedHashCode != 0) {
        return memoizedHashCode;
      }
      // Each field mixes in its number (times 37) and then its value (times 53). The string fields
      // go through getErrorMsg and getTraceId, which leave the String form cached.
      int hash = 41;
      hash = (19 * hash) + getDescriptor().hashCode();
      hash = (37 * hash) + 1;
      hash = (53 * hash) + protoType_;
      hash = (37 * hash) + 2;
      hash = (53 * hash) + requestType_;
      hash = (37 * hash) + 3;
      hash = (53 * hash) + getFlag();
      hash = (37 * hash) + 4;
      hash = (53 * hash) + t.a(
          getCurVersion());
      hash = (37 * hash) + 5;
      hash = (53 * hash) + t.a(
          getPreVersion());
      hash = (37 * hash) + 6;
      hash = (53 * hash) + getErrorCode();
      hash = (37 * hash) + 7;
      hash = (53 * hash) + getErrorMsg().hashCode();
      hash = (37 * hash) + 8;
      hash = (53 * hash) + getTraceId().hashCode();
      hash = (29 * hash) + unknownFields.hashCode();
      memoizedHashCode = hash;
      return hash;
    }

    public static Header parseFrom(
        c.e.a.i.f_2 data,
        p extensionRegistry)
        throws u {
      return PARSER.parseFrom(data, extensionRegistry);
    }
    public static Header parseFrom(byte[] data)
        throws u {
      return PARSER.parseFrom(data);
    }
    public static Header parseFrom(
        byte[] data,
        p extensionRegistry)
        throws u {
      return PARSER.parseFrom(data, extensionRegistry);
    }
    public static Header parseFrom(InputStream input)
        throws IOException {
      return s.parseWithIOException(PARSER, input);
    }
    public static Header parseFrom(
        InputStream input,
        p extensionRegistry)
        throws IOException {
      return s.parseWithIOException(PARSER, input, extensionRegistry);
    }
    public static Header parseDelimitedFrom(
        InputStream input,
        p extensionRegistry)
        throws IOException {
      return s.parseDelimitedWithIOException(PARSER, input, extensionRegistry);
    }
    public static Header parseFrom(
        c.e.a.i.g_2 input)
        throws IOException {
      return s.parseWithIOException(PARSER, input);
    }
    public static Header parseFrom(
        c.e.a.i.g_2 input,
        p extensionRegistry)
        throws IOException {
      return s.parseWithIOException(PARSER, input, extensionRegistry);
    }

    @Override
    public Builder newBuilderForType() { return newBuilder(); }
    public static Builder newBuilder(Header prototype) {
      return DEFAULT_INSTANCE.toBuilder_2().mergeFrom(prototype);
    }
    public c0.a_2 toBuilder() {
      return toBuilder_2();
    }
    /**
     * The default instance starts an empty builder. Any other message is copied in through
     * mergeFrom(Header), which copies only its non-default fields.
     */
    public Builder toBuilder_2() {
      return this == DEFAULT_INSTANCE
          ? new Builder() : new Builder().mergeFrom(this);
    }

    @Override
    protected Builder newBuilderForType(
        s.c_2 parent) {
      return new Builder(parent);
    }

    public static final class Builder extends
        s.b_2<Builder> implements
        HeaderOrBuilder {
      public static final c.e.a.i.j_2.b_2
          getDescriptor() {
        return ImProtoBase.internal_static_Header_descriptor;
      }

      @Override
      protected s.g_2
          internalGetFieldAccessorTable() {
        s.g_2 table = ImProtoBase.internal_static_Header_fieldAccessorTable;
        table.a(Header.class, Builder.class);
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
        Header.access$400();
      }
      @Override
      public Builder clear_3() {
        super.clear_3();
        protoType_ = 0;

        requestType_ = 0;

        flag_ = 0;

        curVersion_ = 0L;

        preVersion_ = 0L;

        errorCode_ = 0;

        errorMsg_ = "";

        traceId_ = "";

        return this;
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
      public c.e.a.i.j_2.b_2
          getDescriptorForType() {
        return ImProtoBase.internal_static_Header_descriptor;
      }

      @Override
      public Header getDefaultInstanceForType() {
        return Header.getDefaultInstance();
      }

      @Override
      public Header build() {
        Header result = buildPartial();
        // Header.isInitialized always returns true, so this branch never throws and build behaves
        // like buildPartial.
        if (!result.isInitialized()) {
          throw newUninitializedMessageException(result);
        }
        return result;
      }

      @Override
      public Header buildPartial() {
        // Values are copied field by field. The string fields are shared as they stand, in String
        // or f_2 form.
        Header result = new Header(this);
        result.protoType_ = protoType_;
        result.requestType_ = requestType_;
        result.flag_ = flag_;
        result.curVersion_ = curVersion_;
        result.preVersion_ = preVersion_;
        result.errorCode_ = errorCode_;
        result.errorMsg_ = errorMsg_;
        result.traceId_ = traceId_;
        onBuilt();
        return result;
      }

      @Override
      public Builder clone_4() {
        return super.clone_4();
      }
      @Override
      public c0.a_2 clone() {
        return clone_4();
      }
      @Override
      public c.e.a.i.b_2.a_2 clone_2() {
        return clone_4();
      }
      @Override
      public d0.a_2 clone_3() {
        return clone_4();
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
      public c0.a_2 clearOneof(
          c.e.a.i.j_2.k_2 oneof) {
        return clearOneof_2(oneof);
      }
      @Override
      public Builder setRepeatedField_2(
          c.e.a.i.j_2.g_2 field,
          int index, Object value) {
        return super.setRepeatedField_2(field, index, value);
      }
      @Override
      public c0.a_2 setRepeatedField(
          c.e.a.i.j_2.g_2 field,
          int index, Object value) {
        return setRepeatedField_2(field, index, value);
      }
      @Override
      public Builder addRepeatedField(
          c.e.a.i.j_2.g_2 field,
          Object value) {
        return super.addRepeatedField(field, value);
      }
      @Override
      public Builder mergeFrom(c0 other) {
        // Another Header takes the field-by-field path below. Any other message goes to the
        // generic merge in the superclass.
        if (other instanceof Header) {
          return mergeFrom((Header)other);
        } else {
          super.mergeFrom(other);
          return this;
        }
      }

      /**
       * Only fields that differ from their defaults in other overwrite this builder, so merging
       * can never reset a field back to 0 or "". Strings are copied in whichever form other holds
       * them, with no conversion. Merging the default instance returns at once without calling
       * onChanged.
       */
      public Builder mergeFrom(Header other) {
        if (other == Header.getDefaultInstance()) return this;
        if (other.protoType_ != 0) {
          setProtoTypeValue(other.getProtoTypeValue());
        }
        if (other.requestType_ != 0) {
          setRequestTypeValue(other.getRequestTypeValue());
        }
        if (other.getFlag() != 0) {
          setFlag(other.getFlag());
        }
        if (other.getCurVersion() != 0L) {
          setCurVersion(other.getCurVersion());
        }
        if (other.getPreVersion() != 0L) {
          setPreVersion(other.getPreVersion());
        }
        if (other.getErrorCode() != 0) {
          setErrorCode(other.getErrorCode());
        }
        if (!other.getErrorMsg().isEmpty()) {
          errorMsg_ = other.errorMsg_;
          onChanged();
        }
        if (!other.getTraceId().isEmpty()) {
          traceId_ = other.traceId_;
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
      public Builder mergeFrom_14(
          c.e.a.i.g_2 input,
          p extensionRegistry)
          throws IOException {
        Header parsedMessage = null;
        try {
          // When parsing fails, the message taken from e.a() is merged in the finally block before
          // the exception from e.b() propagates. This builder therefore keeps whatever that
          // message holds.
          parsedMessage = Header.PARSER.parsePartialFrom(input, extensionRegistry);
        } catch (u e) {
          parsedMessage = (Header) e.a();
          throw e.b();
        } finally {
          if (parsedMessage != null) {
            mergeFrom(parsedMessage);
          }
        }
        return this;
      }
      @Override
      public c0.a_2 mergeFrom(
          c.e.a.i.g_2 input,
          p extensionRegistry)
          throws IOException {
        return mergeFrom_14(input, extensionRegistry);
      }
      @Override
      public c.e.a.i.b_2.a_2 mergeFrom_11(
          c.e.a.i.g_2 input,
          p extensionRegistry)
          throws IOException {
        return mergeFrom_14(input, extensionRegistry);
      }

      private int protoType_ = 0;
      /**
       * <code>protoType = 1;</code>
       */
      public int getProtoTypeValue() {
        return protoType_;
      }
      /**
       * <code>protoType = 1;</code>
       */
      public Builder setProtoTypeValue(int value) {
        protoType_ = value;
        onChanged();
        return this;
      }
      /**
       * <code>protoType = 1;</code>
       */
      public ProtoType getProtoType() {
        ProtoType result = ProtoType.valueOf(protoType_);
        return result == null ? ProtoType.UNRECOGNIZED : result;
      }
      /**
       * <code>protoType = 1;</code>
       */
      public Builder setProtoType(ProtoType value) {
        if (value == null) {
          throw new NullPointerException();
        }

        protoType_ = value.getNumber();
        onChanged();
        return this;
      }
      /**
       * <code>protoType = 1;</code>
       */
      public Builder clearProtoType() {

        protoType_ = 0;
        onChanged();
        return this;
      }

      private int requestType_ = 0;
      /**
       * <code>requestType = 2;</code>
       */
      public int getRequestTypeValue() {
        return requestType_;
      }
      /**
       * <code>requestType = 2;</code>
       */
      public Builder setRequestTypeValue(int value) {
        requestType_ = value;
        onChanged();
        return this;
      }
      /**
       * <code>requestType = 2;</code>
       */
      public RequestType getRequestType() {
        RequestType result = RequestType.valueOf(requestType_);
        return result == null ? RequestType.UNRECOGNIZED : result;
      }
      /**
       * <code>requestType = 2;</code>
       */
      public Builder setRequestType(RequestType value) {
        if (value == null) {
          throw new NullPointerException();
        }

        requestType_ = value.getNumber();
        onChanged();
        return this;
      }
      /**
       * <code>requestType = 2;</code>
       */
      public Builder clearRequestType() {

        requestType_ = 0;
        onChanged();
        return this;
      }

      private int flag_ ;
      /**
       * <code>flag = 3;</code>
       */
      public int getFlag() {
        return flag_;
      }
      /**
       * <code>flag = 3;</code>
       */
      public Builder setFlag(int value) {

        flag_ = value;
        onChanged();
        return this;
      }
      /**
       * <code>flag = 3;</code>
       */
      public Builder clearFlag() {

        flag_ = 0;
        onChanged();
        return this;
      }

      private long curVersion_ ;
      /**
       * <code>curVersion = 4;</code>
       */
      public long getCurVersion() {
        return curVersion_;
      }
      /**
       * <code>curVersion = 4;</code>
       */
      public Builder setCurVersion(long value) {

        curVersion_ = value;
        onChanged();
        return this;
      }
      /**
       * <code>curVersion = 4;</code>
       */
      public Builder clearCurVersion() {

        curVersion_ = 0L;
        onChanged();
        return this;
      }

      private long preVersion_ ;
      /**
       * <code>preVersion = 5;</code>
       */
      public long getPreVersion() {
        return preVersion_;
      }
      /**
       * <code>preVersion = 5;</code>
       */
      public Builder setPreVersion(long value) {

        preVersion_ = value;
        onChanged();
        return this;
      }
      /**
       * <code>preVersion = 5;</code>
       */
      public Builder clearPreVersion() {

        preVersion_ = 0L;
        onChanged();
        return this;
      }

      private int errorCode_ ;
      /**
       *<pre>
       *错误码
       *</pre>
       *
       * <code>errorCode = 6;</code>
       */
      public int getErrorCode() {
        return errorCode_;
      }
      /**
       *<pre>
       *错误码
       *</pre>
       *
       * <code>errorCode = 6;</code>
       */
      public Builder setErrorCode(int value) {

        errorCode_ = value;
        onChanged();
        return this;
      }
      /**
       *<pre>
       *错误码
       *</pre>
       *
       * <code>errorCode = 6;</code>
       */
      public Builder clearErrorCode() {

        errorCode_ = 0;
        onChanged();
        return this;
      }

      private Object errorMsg_ = "";
      /**
       *<pre>
       *错误信息
       *</pre>
       *
       * <code>string errorMsg = 7;</code>
       */
      public String getErrorMsg() {
        Object ref = errorMsg_;
        if (!(ref instanceof String)) {
          c.e.a.i.f_2 bs =
              (c.e.a.i.f_2) ref;
          String s = bs.h();
          errorMsg_ = s;
          return s;
        } else {
          return (String) ref;
        }
      }
      /**
       *<pre>
       *错误信息
       *</pre>
       *
       * <code>string errorMsg = 7;</code>
       */
      public c.e.a.i.f_2
          getErrorMsgBytes() {
        Object ref = errorMsg_;
        if (ref instanceof String) {
          c.e.a.i.f_2 b =
              c.e.a.i.f_2.a((String) ref);
          errorMsg_ = b;
          return b;
        } else {
          return (c.e.a.i.f_2) ref;
        }
      }
      /**
       *<pre>
       *错误信息
       *</pre>
       *
       * <code>string errorMsg = 7;</code>
       */
      public Builder setErrorMsg(
          String value) {
        if (value == null) {
          throw new NullPointerException();
        }

        errorMsg_ = value;
        onChanged();
        return this;
      }
      /**
       *<pre>
       *错误信息
       *</pre>
       *
       * <code>string errorMsg = 7;</code>
       */
      public Builder clearErrorMsg() {

        // The default instance holds "", the same value clear_3 assigns.
        errorMsg_ = Header.getDefaultInstance().getErrorMsg();
        onChanged();
        return this;
      }
      /**
       *<pre>
       *错误信息
       *</pre>
       *
       * <code>string errorMsg = 7;</code>
       */
      public Builder setErrorMsgBytes(
          c.e.a.i.f_2 value) {
        // Null is rejected before the bytes reach Header.access$1500 and are stored.
        if (value == null) {
          throw new NullPointerException();
        }
        Header.access$1500(value);

        errorMsg_ = value;
        onChanged();
        return this;
      }

      private Object traceId_ = "";
      /**
       *<pre>
       *追踪id
       *</pre>
       *
       * <code>string traceId = 8;</code>
       */
      public String getTraceId() {
        Object ref = traceId_;
        if (!(ref instanceof String)) {
          c.e.a.i.f_2 bs =
              (c.e.a.i.f_2) ref;
          String s = bs.h();
          traceId_ = s;
          return s;
        } else {
          return (String) ref;
        }
      }
      /**
       *<pre>
       *追踪id
       *</pre>
       *
       * <code>string traceId = 8;</code>
       */
      public c.e.a.i.f_2
          getTraceIdBytes() {
        Object ref = traceId_;
        if (ref instanceof String) {
          c.e.a.i.f_2 b =
              c.e.a.i.f_2.a((String) ref);
          traceId_ = b;
          return b;
        } else {
          return (c.e.a.i.f_2) ref;
        }
      }
      /**
       *<pre>
       *追踪id
       *</pre>
       *
       * <code>string traceId = 8;</code>
       */
      public Builder setTraceId(
          String value) {
        if (value == null) {
          throw new NullPointerException();
        }

        traceId_ = value;
        onChanged();
        return this;
      }
      /**
       *<pre>
       *追踪id
       *</pre>
       *
       * <code>string traceId = 8;</code>
       */
      public Builder clearTraceId() {

        // The default instance holds "", the same value clear_3 assigns.
        traceId_ = Header.getDefaultInstance().getTraceId();
        onChanged();
        return this;
      }
      /**
       *<pre>
       *追踪id
       *</pre>
       *
       * <code>string traceId = 8;</code>
       */
      public Builder setTraceIdBytes(
          c.e.a.i.f_2 value) {
        if (value == null) {
          throw new NullPointerException();
        }
        Header.access$1600(value);

        traceId_ = value;
        onChanged();
        return this;
      }
      /**
       * Both unknown-field hooks discard their argument, and getUnknownFields returns s0.c()
       * whatever was parsed. Unknown fields are therefore not retained.
       */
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

      @Override
      public c0.a_2 mergeUnknownFields(
          s0 unknownFields) {
        return mergeUnknownFields_2(unknownFields);
      }
    }

    private static final Header DEFAULT_INSTANCE;
    static {
      DEFAULT_INSTANCE = new Header();
    }

    /**
     * Every parseFrom and parseDelimitedFrom route ends in this parser, which builds through the
     * parsing constructor. It is declared after DEFAULT_INSTANCE, so the default instance already
     * exists when the parser is created during class initialization.
     */
    private static final i0<Header>
        PARSER = new c.e.a.i.c_2<Header>() {
      @Override
      public Header parsePartialFrom(
          c.e.a.i.g_2 input,
          p extensionRegistry)
          throws u {
        return new Header(input, extensionRegistry);
      }
    };

    @Override
    public i0<Header> getParserForType() {
      return PARSER;
    }

    @Override
    public Header getDefaultInstanceForType() {
      return DEFAULT_INSTANCE;
    }

  }

}
