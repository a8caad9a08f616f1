/*
 * Defines protocol-buffer message and enum types for a client–server link: a header with type,
 * request kind, flag, versions and error details; a bind request with device details and its
 * reply; sync-version, acknowledgement, byte-payload and kick-out messages; and two messages with
 * no fields. A static block builds one shared file descriptor, and each nested type takes its own
 * descriptor from it by a fixed index. Each message pairs an immutable instance with a Builder and
 * a Parser. Parsing runs a stream constructor that attaches any partly read message to its
 * exception. Builders merge only non-default values, and writing leaves out default fields while
 * caching size and hash.
 */
package com.sina.wbim.util.pbutils;

import com.google.protobuf.*;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Every member is static. The class only groups the nested types with the descriptor state they
 * share: the file descriptor plus, for each message, a descriptor and a field accessor table. The
 * static block further down assigns all of these when the class is first initialized. Nested
 * classes read these fields directly, so their getDescriptor results and reflective accessors
 * depend on that block having completed.
 */
public final class ImProtoBase {

	/**
	 * Private and empty, so no instance can be made; callers use only the static members and
	 * nested types.
	 */
	private ImProtoBase() {}

	/**
	 * Casts the full registry to its lite supertype and delegates, so both overloads share one
	 * body. That body is empty, so a registry passed to either overload comes back unchanged.
	 */
	public static void registerAllExtensions(ExtensionRegistry registry) {
		registerAllExtensions(
				(ExtensionRegistryLite) registry);
	}

	/**
	 * No extension is added here, so any registry passed in is left as it was.
	 */
	public static void registerAllExtensions(
			ExtensionRegistryLite registry) {
	}

	/**
	 * Common read view of Nop and Nop.Builder. It adds no accessors because the message has no
	 * fields.
	 */
	public interface NopOrBuilder extends MessageOrBuilder {
	}

	/**
	 * Protobuf type {@code Nop}
	 */
	public  static final class Nop extends GeneratedMessageV3
			implements NopOrBuilder {
		private static final long serialVersionUID = 0L;

		/**
		 * Returns the descriptor that the outer static block took from position 8 of the file's
		 * message types. Nop and its Builder both return this same object.
		 */
		public static final Descriptors.Descriptor getDescriptor() {
			return ImProtoBase.internal_static_Nop_descriptor;
		}

		@Override
		protected GeneratedMessageV3.FieldAccessorTable internalGetFieldAccessorTable() {
			// One table is shared by every Nop and every Nop.Builder.
			// ensureFieldAccessorsInitialized binds the reflective accessors against the two
			// classes the first time it runs and returns early afterwards. The name list for Nop
			// is empty, so there are no field accessors to bind.
			GeneratedMessageV3.FieldAccessorTable table = ImProtoBase.internal_static_Nop_fieldAccessorTable;
			table.ensureFieldAccessorsInitialized(Nop.class, Builder.class);
			return table;
		}

		// Use Nop.newBuilder() to construct.
		private Nop(GeneratedMessageV3.Builder<?> builder) {
			// Hands the builder to the base class. Nop has no fields of its own, so buildPartial
			// has nothing further to copy.
			super(builder);
		}
		private Nop() {
		}

		// Reads and skips every field until the end of the input.
		private Nop(
				CodedInputStream input,
				ExtensionRegistryLite extensionRegistry)
				throws InvalidProtocolBufferException {
			// Runs the no-argument constructor first, so the instance is in its default state
			// before any bytes are read.
			this();
			try {
				boolean done = false;
				while (!done) {
					int tag = input.readTag();
					// A tag of 0 means the input ended, and skipField returns false on an
					// end-group tag. Every other tag is skipped, so all fields are discarded:
					// well-formed bytes of a Header, for example, parse as an empty Nop without
					// error.
					if (tag != 0 && input.skipField(tag)) {
						continue;
					}
					done = true;
				}
			} catch (InvalidProtocolBufferException e) {
				// Attaching the partial instance lets Builder.mergeFrom recover it through
				// getUnfinishedMessage before the exception propagates.
				e.setUnfinishedMessage(this);
				throw e;
			} catch (IOException e) {
				// Other IOExceptions are wrapped, so the constructor's only checked exception is
				// InvalidProtocolBufferException. The partial instance is attached to the wrapper
				// the same way.
				InvalidProtocolBufferException wrapped = new InvalidProtocolBufferException(e);
				wrapped.setUnfinishedMessage(this);
				throw wrapped;
			} finally {
				// Placed in finally so it runs after a normal parse and after a failed one.
				makeExtensionsImmutable();
			}
		}

		/**
		 * Exposes the base class's static flag to Builder.maybeForceBuilderInitialization. The
		 * other message builders in this class read GeneratedMessageV3.alwaysUseFieldBuilders
		 * directly instead.
		 */
		static boolean alwaysUseFieldBuilders() {
			return GeneratedMessageV3.alwaysUseFieldBuilders;
		}

		@Override
		public final UnknownFieldSet getUnknownFields() {
			// The parsing constructor skips unknown fields rather than storing them, so every Nop
			// reports the shared empty set.
			return UnknownFieldSet.getDefaultInstance();
		}

		/**
		 * The body is empty, so every Nop serializes to zero bytes, which matches the 0 from
		 * getSerializedSize.
		 */
		@Override
		public void writeTo(CodedOutputStream output)
				throws IOException {
		}

		/**
		 * Cache for isInitialized: -1 means not yet computed, 1 means initialized and 0 means not
		 * initialized.
		 */
		private byte memoizedIsInitialized = -1;
		@Override
		public final boolean isInitialized() {
			byte isInitialized = memoizedIsInitialized;
			if (isInitialized == 1) {
				return true;
			}
			if (isInitialized == 0) {
				return false;
			}

			// No field is required, so the first call stores 1 and later calls take the early
			// return.
			memoizedIsInitialized = 1;
			return true;
		}

		@Override
		public int getSerializedSize() {
			// The base class starts memoizedSize at -1. Any other value is a size cached by an
			// earlier call.
			int size = memoizedSize;
			if (size != -1) {
				return size;
			}

			// Nothing is written, so the size is 0, and that value is cached.
			size = 0;
			memoizedSize = size;
			return size;
		}

		@Override
		public boolean equals(final Object obj) {
			if (obj == this) {
				return true;
			}
			// Objects that are not Nop go to the base equals, which compares by descriptor and
			// field values.
			if (!(obj instanceof Nop)) {
				return super.equals(obj);
			}
			Nop other = (Nop) obj;

			// With no fields to compare, any two Nop instances are equal.
			return true;
		}

		@Override
		public int hashCode() {
			// 0 marks "not computed", so a hash that happened to come out as 0 would be computed
			// again on each call.
			if (memoizedHashCode != 0) {
				return memoizedHashCode;
			}
			// Same mixing scheme as the other messages. It starts at 41, so the next line gives 19
			// * 41 = 779 plus the descriptor hash. That result is then multiplied by 29 and the
			// unknown-field hash is added.
			int hash = 41;
			hash = (19 * hash) + getDescriptor().hashCode();
			hash = (29 * hash) + unknownFields.hashCode();
			memoizedHashCode = hash;
			return hash;
		}

		/**
		 * Every parseFrom and parseDelimitedFrom overload ends in PARSER, whose parsePartialFrom
		 * calls the stream constructor. The ByteString and byte-array forms throw
		 * InvalidProtocolBufferException directly.
		 */
		public static Nop parseFrom(
				ByteString data)
				throws InvalidProtocolBufferException {
			return PARSER.parseFrom(data);
		}
		public static Nop parseFrom(
				ByteString data,
				ExtensionRegistryLite extensionRegistry)
				throws InvalidProtocolBufferException {
			return PARSER.parseFrom(data, extensionRegistry);
		}
		public static Nop parseFrom(byte[] data)
				throws InvalidProtocolBufferException {
			return PARSER.parseFrom(data);
		}
		public static Nop parseFrom(
				byte[] data,
				ExtensionRegistryLite extensionRegistry)
				throws InvalidProtocolBufferException {
			return PARSER.parseFrom(data, extensionRegistry);
		}
		/**
		 * The stream forms go through parseWithIOException. It catches
		 * InvalidProtocolBufferException and rethrows e.unwrapIOException(), so a plain I/O
		 * failure reaches the caller as the original IOException.
		 */
		public static Nop parseFrom(InputStream input)
				throws IOException {
			return GeneratedMessageV3.parseWithIOException(PARSER, input);
		}
		public static Nop parseFrom(
				InputStream input,
				ExtensionRegistryLite extensionRegistry)
				throws IOException {
			return GeneratedMessageV3.parseWithIOException(PARSER, input, extensionRegistry);
		}
		/**
		 * Reads a varint length prefix first, then parses exactly that many bytes, so several Nops
		 * can follow one another on one stream.
		 */
		public static Nop parseDelimitedFrom(InputStream input)
				throws IOException {
			return GeneratedMessageV3.parseDelimitedWithIOException(PARSER, input);
		}
		public static Nop parseDelimitedFrom(
				InputStream input,
				ExtensionRegistryLite extensionRegistry)
				throws IOException {
			return GeneratedMessageV3.parseDelimitedWithIOException(PARSER, input, extensionRegistry);
		}
		public static Nop parseFrom(
				CodedInputStream input)
				throws IOException {
			return GeneratedMessageV3.parseWithIOException(PARSER, input);
		}
		public static Nop parseFrom(
				CodedInputStream input,
				ExtensionRegistryLite extensionRegistry)
				throws IOException {
			return GeneratedMessageV3.parseWithIOException(PARSER, input, extensionRegistry);
		}

		/**
		 * Starts from the shared default instance, for which toBuilder returns a fresh Builder
		 * without merging anything.
		 */
		public static Builder newBuilder() {
			return DEFAULT_INSTANCE.toBuilder();
		}

		public Builder toBuilder() {
			// The identity test skips a merge for the default instance. Any other Nop is merged
			// into a new Builder, which for this field-less type only marks the builder changed.
			return this == DEFAULT_INSTANCE
					? new Builder() : new Builder().mergeFrom(this);
		}

		/**
		 * A fresh builder with the prototype merged in, the same outcome as calling toBuilder on
		 * the prototype.
		 */
		public static Builder newBuilder(Nop prototype) {
			return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
		}

		/**
		 * Protobuf type {@code Nop}
		 */
		public static final class Builder extends
				GeneratedMessageV3.Builder<
						Builder> implements
				NopOrBuilder {
			/**
			 * The Builder holds no field state of its own, so every Nop it builds is equal to
			 * every other Nop. It reports the same descriptor as the message, position 8 of the
			 * file's message types.
			 */
			public static final Descriptors.Descriptor getDescriptor() {
				return ImProtoBase.internal_static_Nop_descriptor;
			}

			@Override
			protected GeneratedMessageV3.FieldAccessorTable internalGetFieldAccessorTable() {
				GeneratedMessageV3.FieldAccessorTable table = ImProtoBase.internal_static_Nop_fieldAccessorTable;
				table.ensureFieldAccessorsInitialized(Nop.class, Builder.class);
				return table;
			}

			// Construct using Nop.newBuilder()
			private Builder() {
				// Nop has no nested message fields, so the check in
				// maybeForceBuilderInitialization has nothing to create whichever way the flag is
				// set.
				maybeForceBuilderInitialization();
			}

			private Builder(
					GeneratedMessageV3.BuilderParent parent) {
				// A parent builder passed here receives change notices through onChanged. A
				// top-level builder made by newBuilder has no parent.
				super(parent);
				maybeForceBuilderInitialization();
			}
			private void maybeForceBuilderInitialization() {
				if (Nop.alwaysUseFieldBuilders()) {
				}
			}
			@Override
			public Builder clear() {
				super.clear();
				return this;
			}

			@Override
			public Descriptors.Descriptor
			getDescriptorForType() {
				return ImProtoBase.internal_static_Nop_descriptor;
			}

			@Override
			public Nop getDefaultInstanceForType() {
				return Nop.getDefaultInstance();
			}

			@Override
			public Nop build() {
				// build checks isInitialized on the result. Nop.isInitialized returns true on
				// every call, so the exception branch is not reached for this type.
				Nop result = buildPartial();
				if (!result.isInitialized()) {
					throw AbstractMessage.Builder.newUninitializedMessageException(result);
				}
				return result;
			}

			@Override
			public Nop buildPartial() {
				Nop result = new Nop(
						this);
				// onBuilt marks the builder clean, so the next change notifies a parent builder
				// again.
				onBuilt();
				return result;
			}

			@Override
			public Builder clone() {
				return super.clone();
			}
			@Override
			public Builder setField(
					Descriptors.FieldDescriptor field,
					Object value) {
				return super.setField(field, value);
			}
			@Override
			public Builder clearField(
					Descriptors.FieldDescriptor field) {
				return super.clearField(field);
			}
			@Override
			public Builder clearOneof(
					Descriptors.OneofDescriptor oneof) {
				return super.clearOneof(oneof);
			}
			@Override
			public Builder setRepeatedField(
					Descriptors.FieldDescriptor field,
					int index, Object value) {
				return super.setRepeatedField(field, index, value);
			}
			@Override
			public Builder addRepeatedField(
					Descriptors.FieldDescriptor field,
					Object value) {
				return super.addRepeatedField(field, value);
			}@Override
			public Builder mergeFrom(Message other) {
				// Nop arguments go to the typed overload. Any other Message goes to the base
				// implementation, which merges by descriptor.
				if (other instanceof Nop) {
					return mergeFrom((Nop)other);
				} else {
					super.mergeFrom(other);
					return this;
				}
			}

			public Builder mergeFrom(Nop other) {
				// Merging the default instance returns early without onChanged. Any other Nop has
				// no fields to copy but still marks the builder changed.
				if (other == Nop.getDefaultInstance()) {
					return this;
				}
				this.onChanged();
				return this;
			}

			@Override
			public final boolean isInitialized() {
				return true;
			}

			@Override
			public Builder mergeFrom(
					CodedInputStream input,
					ExtensionRegistryLite extensionRegistry)
					throws IOException {
				Nop parsedMessage = null;
				try {
					// Parses a whole Nop and merges it in finally. On failure, the partial
					// instance taken from the exception is merged first, and only then is the
					// unwrapped IOException thrown.
					parsedMessage = (Nop) PARSER.parsePartialFrom(input, extensionRegistry);
				} catch (InvalidProtocolBufferException e) {
					parsedMessage = (Nop) e.getUnfinishedMessage();
					throw e.unwrapIOException();
				} finally {
					if (parsedMessage != null) {
						mergeFrom(parsedMessage);
					}
				}
				return this;
			}

			@Override
			public final Builder setUnknownFields(
					final UnknownFieldSet unknownFields) {
				// Both unknown-field hooks return this without storing their argument, matching
				// getUnknownFields on the message.
				return this;
			}

			@Override
			public final Builder mergeUnknownFields(
					final UnknownFieldSet unknownFields) {
				return this;
			}

		}

		@Override
		protected Builder newBuilderForType(
				GeneratedMessageV3.BuilderParent parent) {
			// The base class calls this when a Nop builder has to live inside a parent builder;
			// the parent then receives change notices through onChanged.
			Builder builder = new Builder(parent);
			return builder;
		}
		@Override
		public Builder newBuilderForType() { return newBuilder(); }

		private static final Nop DEFAULT_INSTANCE;
		static {
			// Created once, in a static block, by the no-argument constructor. toBuilder,
			// newBuilder and Builder.mergeFrom compare against this exact object.
			DEFAULT_INSTANCE = new Nop();
		}

		public static Nop getDefaultInstance() {
			return DEFAULT_INSTANCE;
		}

		private static final Parser<Nop>
				PARSER = new AbstractParser<Nop>() {
			@Override
			public Nop parsePartialFrom(
					CodedInputStream input,
					ExtensionRegistryLite extensionRegistry)
					throws InvalidProtocolBufferException {
				return new Nop(input, extensionRegistry);
			}
		};

		public static Parser<Nop> parser() {
			return PARSER;
		}

		@Override
		public Parser<Nop> getParserForType() {
			return PARSER;
		}

		@Override
		public Nop getDefaultInstanceForType() {
			return DEFAULT_INSTANCE;
		}
	}

	/**
	 * Returns the file descriptor that the assigner callback in the static block stored. Every
	 * nested type calls it to fetch its message or enum descriptor.
	 */
	public static Descriptors.FileDescriptor
	getDescriptor() {
		return ImProtoBase.descriptor;
	}
	/**
	 * Not final, because it is assigned inside the assigner callback rather than directly by the
	 * static block.
	 */
	private static  Descriptors.FileDescriptor descriptor;
	/**
	 * Each message's descriptor and accessor table is final and set once in the static block. The
	 * nested classes read them directly; for example, Nop.getDescriptor returns
	 * internal_static_Nop_descriptor.
	 */
	private static final Descriptors.Descriptor
			internal_static_Header_descriptor;
	private static final
	GeneratedMessageV3.FieldAccessorTable internal_static_Header_fieldAccessorTable;
	private static final Descriptors.Descriptor
			internal_static_Bind_descriptor;
	private static final
	GeneratedMessageV3.FieldAccessorTable internal_static_Bind_fieldAccessorTable;
	private static final Descriptors.Descriptor
			internal_static_BindResponse_descriptor;
	private static final
	GeneratedMessageV3.FieldAccessorTable internal_static_BindResponse_fieldAccessorTable;
	private static final Descriptors.Descriptor
			internal_static_Presence_descriptor;
	private static final
	GeneratedMessageV3.FieldAccessorTable internal_static_Presence_fieldAccessorTable;
	private static final Descriptors.Descriptor
			internal_static_HeartBeat_descriptor;
	private static final
	GeneratedMessageV3.FieldAccessorTable internal_static_HeartBeat_fieldAccessorTable;
	private static final Descriptors.Descriptor
			internal_static_Ack_descriptor;
	private static final
	GeneratedMessageV3.FieldAccessorTable internal_static_Ack_fieldAccessorTable;
	private static final Descriptors.Descriptor
			internal_static_Pipeline_descriptor;
	private static final
	GeneratedMessageV3.FieldAccessorTable internal_static_Pipeline_fieldAccessorTable;
	private static final Descriptors.Descriptor
			internal_static_Kickout_descriptor;
	private static final
	GeneratedMessageV3.FieldAccessorTable internal_static_Kickout_fieldAccessorTable;
	private static final Descriptors.Descriptor
			internal_static_Nop_descriptor;
	private static final
	GeneratedMessageV3.FieldAccessorTable internal_static_Nop_fieldAccessorTable;

	static {
		// The whole array is passed to internalBuildGeneratedFileFrom below, which builds the file
		// descriptor from it. The message indexes 0 to 8 used after that call, and the enum
		// indexes used by each enum's getDescriptor, follow the order of the types it defines.
		java.lang.String[] descriptorData = {
				"",
				"",
				"",
				""
		};
		// The library calls assignDescriptors with the finished root once the file is built, and
		// storing root here is what makes ImProtoBase.getDescriptor return it. Returning null
		// tells the library that no extension registry has to be filled in.
		Descriptors.FileDescriptor.InternalDescriptorAssigner assigner =
				new Descriptors.FileDescriptor.InternalDescriptorAssigner() {
					@Override
					public ExtensionRegistry assignDescriptors(
							Descriptors.FileDescriptor root) {
						ImProtoBase.descriptor = root;
						return null;
					}
				};
		// The empty array means the file depends on no other descriptor files. This call has to
		// run the assigner before any of the getMessageTypes lookups below, which is why it comes
		// first.
		Descriptors.FileDescriptor
				.internalBuildGeneratedFileFrom(descriptorData,
						new Descriptors.FileDescriptor[] {
						}, assigner);
 // Position 0 of the file's message types is Header. The indexes from here to the end of the block
 // have to keep that order: Bind 1, BindResponse 2, Presence 3, HeartBeat 4, Ack 5, Pipeline 6,
 // Kickout 7, Nop 8.
 internal_static_Header_descriptor =
					(Descriptors.Descriptor) ImProtoBase.getDescriptor().getMessageTypes().get(0);
			 // The names follow field-number order. When ensureFieldAccessorsInitialized first
			 // runs, it resolves each name into reflective getters and setters on the message and
			 // builder classes, for example getProtoType for the first entry.
			 internal_static_Header_fieldAccessorTable = new
					GeneratedMessageV3.FieldAccessorTable( internal_static_Header_descriptor,
					new java.lang.String[] { "ProtoType", "RequestType", "Flag", "CurVersion", "PreVersion", "ErrorCode", "ErrorMsg", "TraceId", });
			 internal_static_Bind_descriptor =
					(Descriptors.Descriptor) ImProtoBase.getDescriptor().getMessageTypes().get(1);
			 // The same pairing for Bind: one entry per field in field-number order, resolved when
			 // Bind.internalGetFieldAccessorTable first calls ensureFieldAccessorsInitialized.
			 internal_static_Bind_fieldAccessorTable = new
					GeneratedMessageV3.FieldAccessorTable( internal_static_Bind_descriptor,
					new java.lang.String[] { "AppId", "AccessToken", "TerminalType", "PhoneBrandType", "DeviceType", "DeviceId", "DeviceModel", "", "SdkVersion", });
			 internal_static_BindResponse_descriptor =
					(Descriptors.Descriptor) ImProtoBase.getDescriptor().getMessageTypes().get(2);
			 // Two entries, for BindResponse fields 1 and 2, in that order.
			 internal_static_BindResponse_fieldAccessorTable = new
					GeneratedMessageV3.FieldAccessorTable( internal_static_BindResponse_descriptor,
					new java.lang.String[] { "HeartbeatTimeout", "ClientMaxVersion", });
			 internal_static_Presence_descriptor =
					(Descriptors.Descriptor) ImProtoBase.getDescriptor().getMessageTypes().get(3);
			 // A single entry, for Presence field 1.
			 internal_static_Presence_fieldAccessorTable = new
					GeneratedMessageV3.FieldAccessorTable( internal_static_Presence_descriptor,
					new java.lang.String[] { "SyncVersion", });
			 internal_static_HeartBeat_descriptor =
					(Descriptors.Descriptor) ImProtoBase.getDescriptor().getMessageTypes().get(4);
			 // HeartBeat has no fields, so its name list is empty, and there is nothing for the
			 // accessor table to bind.
			 internal_static_HeartBeat_fieldAccessorTable = new
					GeneratedMessageV3.FieldAccessorTable( internal_static_HeartBeat_descriptor,
					new java.lang.String[] { });
			 internal_static_Ack_descriptor =
					(Descriptors.Descriptor) ImProtoBase.getDescriptor().getMessageTypes().get(5);
			 // The first entry is Ack's repeated field 1 and the second is its single field 2.
			 internal_static_Ack_fieldAccessorTable = new
					GeneratedMessageV3.FieldAccessorTable( internal_static_Ack_descriptor,
					new java.lang.String[] { "CurVersion", "ClientMaxVersion", });
			 internal_static_Pipeline_descriptor =
					(Descriptors.Descriptor) ImProtoBase.getDescriptor().getMessageTypes().get(6);
			 // The single repeated bytes field of Pipeline, number 1.
			 internal_static_Pipeline_fieldAccessorTable = new
					GeneratedMessageV3.FieldAccessorTable( internal_static_Pipeline_descriptor,
					new java.lang.String[] { "Data", });
			 internal_static_Kickout_descriptor =
					(Descriptors.Descriptor) ImProtoBase.getDescriptor().getMessageTypes().get(7);
			 // The single string field of Kickout, number 1.
			 internal_static_Kickout_fieldAccessorTable = new
					GeneratedMessageV3.FieldAccessorTable( internal_static_Kickout_descriptor,
					new java.lang.String[] { "Message", });
			 internal_static_Nop_descriptor =
					(Descriptors.Descriptor) ImProtoBase.getDescriptor().getMessageTypes().get(8);
			 // Nop, like HeartBeat, has no fields, so its list is empty.
			 internal_static_Nop_fieldAccessorTable = new
					GeneratedMessageV3.FieldAccessorTable( internal_static_Nop_descriptor,
					new java.lang.String[] { });
	}

  /**
   * Read view shared by Kickout and Kickout.Builder. Field 1 is offered both as a decoded String
   * and as its UTF-8 bytes.
   */
  public interface KickoutOrBuilder extends
      // @@protoc_insertion_point(interface_extends:Kickout)
      MessageOrBuilder {

    /**
     * <code>optional string message = 1;</code>
     */
    String getMessage();
    /**
     * <code>optional string message = 1;</code>
     */
    ByteString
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
      GeneratedMessageV3 implements
      // @@protoc_insertion_point(message_implements:Kickout)
      KickoutOrBuilder {
    private static final long serialVersionUID = 0L;
    // Use Kickout.newBuilder() to construct.
    private Kickout(GeneratedMessageV3.Builder<?> builder) {
      super(builder);
    }
    /**
     * Field 1 starts as the empty String, so an unset message reads back as empty and writeTo
     * leaves it out.
     */
    private Kickout() {
      message_ = "";
    }

    /**
     * The stream constructor below skips unknown fields, so every Kickout reports the shared empty
     * set.
     */
    @Override
    public final UnknownFieldSet getUnknownFields() {
      return UnknownFieldSet.getDefaultInstance();
    }
    private Kickout(
        CodedInputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      this();
      try {
        boolean done = false;
        while (!done) {
          // A tag of 0 ends the input. So does a false result from input.skipField(tag) for any tag other
          // than 10.
          int tag = input.readTag();
          // Where default sits inside the switch does not change matching: case 0 and case 10 are
          // tested by value first, and default takes every other tag.
          switch (tag) {
            case 0:
              done = true;
              break;
            default: {
              if (!input.skipField(tag)) {
                done = true;
              }
              break;
            }
            case 10: {

              // readStringRequireUtf8 throws InvalidProtocolBufferException on invalid UTF-8. The
              // string read here replaces any earlier one, so when field 1 appears twice the last
              // value wins.
              message_ = input.readStringRequireUtf8();
              break;
            }
          }
        }
      } catch (InvalidProtocolBufferException e) {
        // The partly filled message is attached before rethrowing. mergeFrom casts e.getUnfinishedMessage() back
        // to Kickout and merges it.
        e.setUnfinishedMessage(this);
        throw e;
      } catch (IOException e) {
        // Other IOExceptions are wrapped in InvalidProtocolBufferException with the same partial
        // message attached, so this constructor only throws InvalidProtocolBufferException.
        InvalidProtocolBufferException wrapped = new InvalidProtocolBufferException(e);
        wrapped.setUnfinishedMessage(this);
        throw wrapped;
      } finally {
        // Runs whether parsing succeeded or threw, so the partial instance attached to an
        // exception goes through it too.
        makeExtensionsImmutable();
      }
    }
    public static final Descriptors.Descriptor
        getDescriptor() {
      // Position 7 of the file's message types, taken by the outer static block.
      return internal_static_Kickout_descriptor;
    }

    @Override
    protected GeneratedMessageV3.FieldAccessorTable
        internalGetFieldAccessorTable() {
      GeneratedMessageV3.FieldAccessorTable table = internal_static_Kickout_fieldAccessorTable;
      table.ensureFieldAccessorsInitialized(Kickout.class, Builder.class);
      return table;
    }

    /**
     * Also mixed into hashCode, so changing this number changes every Kickout hash.
     */
    public static final int MESSAGE_FIELD_NUMBER = 1;
    /**
     * Holds either a String or an ByteString and is never null. Each getter swaps in the form it returns.
     * It is volatile so a swap made on one thread is seen by others.
     */
    private volatile Object message_;
    /**
     * <code>optional string message = 1;</code>
     */
    @Override
    public String getMessage() {
      // A ByteString is decoded once and replaced by its String, so later calls take the first
      // branch and return the cached value.
      Object ref = message_;
      if (ref instanceof String) {
        return (String) ref;
      } else {
        ByteString bs =
            (ByteString) ref;
        String s = bs.toStringUtf8();
        message_ = s;
        return s;
      }
    }
    /**
     * <code>optional string message = 1;</code>
     */
    @Override
    public ByteString
        getMessageBytes() {
      Object ref = message_;
      if (ref instanceof String) {
        // The reverse swap: a String is encoded once and the ByteString cached. writeTo and
        // getSerializedSize call this in their emptiness checks, so the bytes they measure and
        // write are this cached form.
        ByteString b =
            ByteString.copyFromUtf8(
                (String) ref);
        message_ = b;
        return b;
      } else {
        return (ByteString) ref;
      }
    }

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
    public void writeTo(CodedOutputStream output)
                        throws IOException {
      // An empty message is not written at all, so the default instance serializes to zero bytes
      // and reads back as "". The getMessageBytes call may also switch message_ to its ByteString form
      // before it is written.
      if (!getMessageBytes().isEmpty()) {
        GeneratedMessageV3.writeString(output, 1, message_);
      }
    }

    @Override
    public int getSerializedSize() {
      int size = memoizedSize;
      if (size != -1) return size;

      size = 0;
      // Example: for the message "hi" the size is 4, made of one tag byte, one length byte and two
      // UTF-8 bytes. The result stays cached in memoizedSize, so later calls return it at once.
      if (!getMessageBytes().isEmpty()) {
        size += GeneratedMessageV3.computeStringSize(1, message_);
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
      // Compares decoded Strings, so a Kickout holding bytes and one holding the same text as a
      // String compare equal. Either call may swap the stored form in its instance.
      result = result && getMessage()
          .equals(other.getMessage());
      return result;
    }

    @Override
    public int hashCode() {
      if (memoizedHashCode != 0) {
        return memoizedHashCode;
      }
      // The scheme is 41, then 19 times that plus the descriptor hash, 37 times plus field number
      // 1, and 53 times plus the String hash. Equal messages therefore hash alike whichever form
      // message_ holds.
      int hash = 41;
      hash = (19 * hash) + getDescriptor().hashCode();
      hash = (37 * hash) + MESSAGE_FIELD_NUMBER;
      hash = (53 * hash) + getMessage().hashCode();
      hash = (29 * hash) + unknownFields.hashCode();
      memoizedHashCode = hash;
      return hash;
    }

    /**
     * Every overload funnels into PARSER. The InputStream and CodedInputStream forms go through
     * parseWithIOException, so plain IOExceptions reach the caller unwrapped.
     */
    public static Kickout parseFrom(
        ByteString data)
        throws InvalidProtocolBufferException {
      return PARSER.parseFrom(data);
    }
    public static Kickout parseFrom(
        ByteString data,
        ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      return PARSER.parseFrom(data, extensionRegistry);
    }
    public static Kickout parseFrom(byte[] data)
        throws InvalidProtocolBufferException {
      return PARSER.parseFrom(data);
    }
    public static Kickout parseFrom(
        byte[] data,
        ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      return PARSER.parseFrom(data, extensionRegistry);
    }
    public static Kickout parseFrom(InputStream input)
        throws IOException {
      return GeneratedMessageV3.parseWithIOException(PARSER, input);
    }
    public static Kickout parseFrom(
        InputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws IOException {
      return GeneratedMessageV3.parseWithIOException(PARSER, input, extensionRegistry);
    }
    public static Kickout parseDelimitedFrom(InputStream input)
        throws IOException {
      return GeneratedMessageV3.parseDelimitedWithIOException(PARSER, input);
    }
    public static Kickout parseDelimitedFrom(
        InputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws IOException {
      return GeneratedMessageV3.parseDelimitedWithIOException(PARSER, input, extensionRegistry);
    }
    public static Kickout parseFrom(
        CodedInputStream input)
        throws IOException {
      return GeneratedMessageV3.parseWithIOException(PARSER, input);
    }
    public static Kickout parseFrom(
        CodedInputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws IOException {
      return GeneratedMessageV3.parseWithIOException(PARSER, input, extensionRegistry);
    }

    @Override
    public Builder newBuilderForType() { return newBuilder(); }
    /**
     * toBuilder on the default instance returns a plain new Builder, whose field already starts
     * empty.
     */
    public static Builder newBuilder() {
      return DEFAULT_INSTANCE.toBuilder();
    }
    public static Builder newBuilder(Kickout prototype) {
      return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
    }
    public Builder toBuilder() {
      // Any instance other than the default is merged into a new Builder, which copies message_
      // only when it is non-empty.
      return this == DEFAULT_INSTANCE
          ? new Builder() : new Builder().mergeFrom(this);
    }

    @Override
    protected Builder newBuilderForType(
        GeneratedMessageV3.BuilderParent parent) {
      // Builder nested under a parent builder; the parent is told of changes through onChanged.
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
        GeneratedMessageV3.Builder<
          Builder> implements
        // @@protoc_insertion_point(builder_implements:Kickout)
        KickoutOrBuilder {
      public static final Descriptors.Descriptor
          getDescriptor() {
        return internal_static_Kickout_descriptor;
      }

      @Override
      protected GeneratedMessageV3.FieldAccessorTable
          internalGetFieldAccessorTable() {
        GeneratedMessageV3.FieldAccessorTable table = internal_static_Kickout_fieldAccessorTable;
        table.ensureFieldAccessorsInitialized(Kickout.class, Builder.class);
        return table;
      }

      // Construct using Kickout.newBuilder()
      private Builder() {
        // Kickout has no nested message fields, so maybeForceBuilderInitialization has nothing to
        // build.
        maybeForceBuilderInitialization();
      }

      private Builder(
          GeneratedMessageV3.BuilderParent parent) {
        super(parent);
        maybeForceBuilderInitialization();
      }
      private void maybeForceBuilderInitialization() {
        if (GeneratedMessageV3.alwaysUseFieldBuilders) {
        }
      }

      @Override
      public Builder clear() {
        super.clear();
        // Puts field 1 back to the same empty default the no-argument Kickout constructor uses,
        // after super.clear has reset the base state.
        message_ = "";

        return this;
      }

      @Override
      public Descriptors.Descriptor
          getDescriptorForType() {
        return internal_static_Kickout_descriptor;
      }

      @Override
      public Kickout getDefaultInstanceForType() {
        return Kickout.getDefaultInstance();
      }

      @Override
      public Kickout build() {
        // Kickout.isInitialized returns true for every instance, so build does not throw here.
        Kickout result = buildPartial();
        if (!result.isInitialized()) {
          throw AbstractMessage.Builder.newUninitializedMessageException(result);
        }
        return result;
      }

      @Override
      public Kickout buildPartial() {
        // The new instance takes message_ by reference, in whatever form the builder holds, so
        // nothing is decoded or copied.
        Kickout result = new Kickout(this);
        result.message_ = message_;
        onBuilt();
        return result;
      }

      @Override
      public Builder clone() {
        return super.clone();
      }
      @Override
      public Builder setField(
          Descriptors.FieldDescriptor field,
          Object value) {
        return super.setField(field, value);
      }
      @Override
      public Builder clearField(
          Descriptors.FieldDescriptor field) {
        return super.clearField(field);
      }
      @Override
      public Builder clearOneof(
          Descriptors.OneofDescriptor oneof) {
        return super.clearOneof(oneof);
      }
      @Override
      public Builder setRepeatedField(
          Descriptors.FieldDescriptor field,
          int index, Object value) {
        return super.setRepeatedField(field, index, value);
      }
      @Override
      public Builder addRepeatedField(
          Descriptors.FieldDescriptor field,
          Object value) {
        return super.addRepeatedField(field, value);
      }
      @Override
      public Builder mergeFrom(Message other) {
        // Kickout arguments use the typed merge. Any other Message goes to the base merge.
        if (other instanceof Kickout) {
          return mergeFrom((Kickout)other);
        } else {
          super.mergeFrom(other);
          return this;
        }
      }

      public Builder mergeFrom(Kickout other) {
        // Merging the default instance returns early without marking the builder changed.
        if (other == Kickout.getDefaultInstance()) return this;
        if (!other.getMessage().isEmpty()) {
          // The raw field is copied in whichever form, String or ByteString, it currently holds.
          message_ = other.message_;
          onChanged();
        }
        // Runs even when other held an empty message, so merging any non-default instance marks
        // the builder changed.
        onChanged();
        return this;
      }

      @Override
      public final boolean isInitialized() {
        return true;
      }

      @Override
      public Builder mergeFrom(
          CodedInputStream input,
          ExtensionRegistryLite extensionRegistry)
          throws IOException {
        Kickout parsedMessage = null;
        try {
          // The finally block merges whatever was read before a failure, so the builder keeps the
          // fields parsed up to the error. Only then is e.unwrapIOException() thrown.
          parsedMessage = PARSER.parsePartialFrom(input, extensionRegistry);
        } catch (InvalidProtocolBufferException e) {
          parsedMessage = (Kickout) e.getUnfinishedMessage();
          throw e.unwrapIOException();
        } finally {
          if (parsedMessage != null) {
            mergeFrom(parsedMessage);
          }
        }
        return this;
      }

      /**
       * Builder copy of field 1, using the same String-or-ByteString convention as the message.
       * Unlike the message's field it is not volatile.
       */
      private Object message_ = "";
      /**
       * <code>optional string message = 1;</code>
       */
      @Override
      public String getMessage() {
        // Same caching as Kickout.getMessage with the test reversed: a ByteString is decoded once
        // and replaced by its String.
        Object ref = message_;
        if (!(ref instanceof String)) {
          ByteString bs =
              (ByteString) ref;
          String s = bs.toStringUtf8();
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
      public ByteString
          getMessageBytes() {
        Object ref = message_;
        if (ref instanceof String) {
          ByteString b =
              ByteString.copyFromUtf8(
                  (String) ref);
          message_ = b;
          return b;
        } else {
          return (ByteString) ref;
        }
      }
      /**
       * <code>optional string message = 1;</code>
       */
      public Builder setMessage(
          String value) {
        // Null is rejected. An empty String is accepted and, because writeTo skips empty values,
        // behaves like an unset field.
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
        
        // Takes the value the default instance's constructor set, and marks the builder changed.
        message_ = Kickout.getDefaultInstance().getMessage();
        onChanged();
        return this;
      }
      /**
       * <code>optional string message = 1;</code>
       */
      public Builder setMessageBytes(
          ByteString value) {
        if (value == null) {
    throw new NullPointerException();
  }
        // checkByteStringIsUtf8 throws IllegalArgumentException for bytes that are not valid
        // UTF-8, so anything this setter stores can be decoded by getMessage.
        checkByteStringIsUtf8(value);
        
        message_ = value;
        onChanged();
        return this;
      }
      @Override
      public final Builder setUnknownFields(
          final UnknownFieldSet unknownFields) {
        // Ignores the argument and returns this, so unknown fields handed to a Kickout builder are
        // dropped.
        return this;
      }

      @Override
      public final Builder mergeUnknownFields(
          final UnknownFieldSet unknownFields) {
        return this;
      }

      // @@protoc_insertion_point(builder_scope:Kickout)
    }

    // @@protoc_insertion_point(class_scope:Kickout)
    private static final Kickout DEFAULT_INSTANCE;
    static {
      // Built with an empty message. newBuilder, toBuilder and mergeFrom compare against this
      // exact object.
      DEFAULT_INSTANCE = new Kickout();
    }

    /**
     * The shared empty Kickout. toBuilder, newBuilder and Builder.mergeFrom test for it by
     * identity.
     */
    public static Kickout getDefaultInstance() {
      return DEFAULT_INSTANCE;
    }

    /**
     * parsePartialFrom runs the stream constructor. AbstractParser's parseFrom variants call it
     * and then check isInitialized.
     */
    private static final Parser<Kickout>
        PARSER = new AbstractParser<Kickout>() {
      @Override
      public Kickout parsePartialFrom(
          CodedInputStream input,
          ExtensionRegistryLite extensionRegistry)
          throws InvalidProtocolBufferException {
        return new Kickout(input, extensionRegistry);
      }
    };

    public static Parser<Kickout> parser() {
      return PARSER;
    }

    @Override
    public Parser<Kickout> getParserForType() {
      return PARSER;
    }

    @Override
    public Kickout getDefaultInstanceForType() {
      return DEFAULT_INSTANCE;
    }

  }

    /**
     * Message with one repeated bytes field, number 1. Its list is never null: it starts as the
     * shared empty list, the parser fills a private ArrayList and wraps it read-only, and the
     * builder copies a list before first changing it.
     */
    public static final class Pipeline extends GeneratedMessageV3 implements PipelineOrBuilder {
        private Pipeline(GeneratedMessageV3.Builder<?> builder) {
            super(builder);
        }

        private Pipeline() {
            // Starts as the shared immutable empty list. The parser and the builder replace it
            // instead of adding to it.
            data_ = Collections.emptyList();
        }

        private Pipeline(CodedInputStream input,
                        ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            this();
            // Bit 0 records whether data_ already points to a fresh ArrayList owned by this parse.
            // The first tag-10 field creates that list and later ones reuse it.
            int mutable_bitField0_ = 0;
            try {
                boolean done = false;
                while (!done) {
                    int tag = input.readTag();
                    switch (tag) {
                        case 0:
                            done = true;
                            break;
                        default: {
                            if (!input.skipField(tag)) {
                                done = true;
                            }
                            break;
                        }
                        // Each occurrence of field 1 adds one element in input order. Three such
                        // fields holding "a", an empty value and "b" give a list of size 3, with
                        // the empty element kept.
                        case 10: {
                            if ((mutable_bitField0_ & 0x00000001) != 0x00000001) {
                                data_ = new ArrayList<ByteString>();
                                mutable_bitField0_ |= 0x00000001;
                            }
                            // readBytes returns that single element's bytes as a ByteString.
                            data_.add(input.readBytes());
                            break;
                        }
                    }
                }
            } catch (InvalidProtocolBufferException e) {
                e.setUnfinishedMessage(this);
                throw e;
            } catch (IOException e) {
                InvalidProtocolBufferException wrapped = new InvalidProtocolBufferException(e);
                wrapped.setUnfinishedMessage(this);
                throw wrapped;
            } finally {
                // Done in finally, so the partial instance attached to an exception also holds a
                // read-only list. If no element was read, data_ stays the shared empty list.
                if ((mutable_bitField0_ & 0x00000001) == 0x00000001) {
                    data_ = Collections.unmodifiableList(data_);
                }
                makeExtensionsImmutable();
            }
        }
        /**
         * Position 6 of the file's message types.
         */
        public static final Descriptors.Descriptor
        getDescriptor() {
            return ImProtoBase.internal_static_Pipeline_descriptor;
        }

        protected GeneratedMessageV3.FieldAccessorTable
        internalGetFieldAccessorTable() {
            GeneratedMessageV3.FieldAccessorTable table = ImProtoBase.internal_static_Pipeline_fieldAccessorTable;
            table.ensureFieldAccessorsInitialized(Pipeline.class, Builder.class);
            return table;
        }

        public static final int DATA_FIELD_NUMBER = 1;
        /**
         * Elements in wire order. Once construction finishes, this is a read-only wrapper or the
         * shared empty list.
         */
        private List<ByteString> data_;
        /**
         * <code>repeated bytes data = 1;</code>
         */
        public List<ByteString>
        getDataList() {
            // Returned without copying. The instance was finished with a read-only list, so
            // callers cannot change the message through this reference.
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
        public ByteString getData(int index) {
            // Throws IndexOutOfBoundsException for an index outside 0 to getDataCount() - 1.
            return data_.get(index);
        }

        public final UnknownFieldSet getUnknownFields() {
            return UnknownFieldSet.getDefaultInstance();
        }

        private byte memoizedIsInitialized = -1;
        public final boolean isInitialized() {
            byte isInitialized = memoizedIsInitialized;
            if (isInitialized == 1) return true;
            if (isInitialized == 0) return false;

            memoizedIsInitialized = 1;
            return true;
        }

        public void writeTo(CodedOutputStream output)
                throws IOException {
            // Each element is written as its own tag-10 entry, empty ones included. An empty list
            // writes nothing at all.
            for (int i = 0; i < data_.size(); i++) {
                output.writeBytes(1, data_.get(i));
            }
        }

        public int getSerializedSize() {
            int size = memoizedSize;
            if (size != -1) return size;

            size = 0;
            {
                // Example: elements of 3 and 200 bytes take 1 + 3 and 2 + 200 bytes with their
                // length prefixes, 206 in all. The two one-byte tags added below bring the total
                // to 208.
                int dataSize = 0;
                for (int i = 0; i < data_.size(); i++) {
                    dataSize += CodedOutputStream
                            .computeBytesSizeNoTag(data_.get(i));
                }
                size += dataSize;
                // Adds one tag byte per element, since tag 10 fits in a single varint byte.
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

            boolean result = true;
            // List.equals compares element by element in order, so the same byte strings in
            // another order are unequal.
            result = result && getDataList()
                    .equals(other.getDataList());
            return result;
        }

        @Override
        public int hashCode() {
            if (memoizedHashCode != 0) {
                return memoizedHashCode;
            }
            int hash = 41;
            hash = (19 * hash) + getDescriptor().hashCode();
            // The field is mixed in only when the list is non-empty, so an empty Pipeline hashes
            // like the default instance.
            if (getDataCount() > 0) {
                hash = (37 * hash) + DATA_FIELD_NUMBER;
                hash = (53 * hash) + getDataList().hashCode();
            }
            hash = (29 * hash) + unknownFields.hashCode();
            memoizedHashCode = hash;
            return hash;
        }
        /**
         * Every parse overload goes through PARSER. The stream forms use parseWithIOException, so
         * I/O failures arrive unwrapped.
         */
        public static Pipeline parseFrom(ByteString data)
                throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }
        public static Pipeline parseFrom(
                ByteString data,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }
        public static Pipeline parseFrom(byte[] data)
                throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }
        public static Pipeline parseFrom(
                byte[] data,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }
        public static Pipeline parseFrom(InputStream input)
                throws IOException {
            return GeneratedMessageV3.parseWithIOException(PARSER, input);
        }
        public static Pipeline parseFrom(
                InputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return GeneratedMessageV3.parseWithIOException(PARSER, input, extensionRegistry);
        }
        public static Pipeline parseDelimitedFrom(InputStream input)
                throws IOException {
            return GeneratedMessageV3.parseDelimitedWithIOException(PARSER, input);
        }
        public static Pipeline parseDelimitedFrom(
                InputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return GeneratedMessageV3.parseDelimitedWithIOException(PARSER, input, extensionRegistry);
        }
        public static Pipeline parseFrom(CodedInputStream input)
                throws IOException {
            return GeneratedMessageV3.parseWithIOException(PARSER, input);
        }
        public static Pipeline parseFrom(
                CodedInputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return GeneratedMessageV3.parseWithIOException(PARSER, input, extensionRegistry);
        }

        public Builder newBuilderForType() { return newBuilder(); }
        public static Builder newBuilder() {
            return DEFAULT_INSTANCE.toBuilder();
        }
        public static Builder newBuilder(Pipeline prototype) {
            return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
        }
        public Builder toBuilder() {
            // The default instance maps to a plain new Builder. Any other instance is merged, and
            // the builder shares its list until it first changes it.
            return this == DEFAULT_INSTANCE
                    ? new Builder() : new Builder().mergeFrom(this);
        }

        @Override
        protected Builder newBuilderForType(
                GeneratedMessageV3.BuilderParent parent) {
            Builder builder = new Builder(parent);
            return builder;
        }
        /**
         * The Builder keeps its own list plus bit 0 of bitField0_, which says whether data_ is a
         * private ArrayList that may be changed in place.
         */
        public static final class Builder extends
                GeneratedMessageV3.Builder<Builder> implements PipelineOrBuilder {
            public static final Descriptors.Descriptor
            getDescriptor() {
                return ImProtoBase.internal_static_Pipeline_descriptor;
            }

            protected GeneratedMessageV3.FieldAccessorTable
            internalGetFieldAccessorTable() {
                GeneratedMessageV3.FieldAccessorTable table = ImProtoBase.internal_static_Pipeline_fieldAccessorTable;
                table.ensureFieldAccessorsInitialized(Pipeline.class, Builder.class);
                return table;
            }

            // Construct using com.sina.wbim.util.pbutils.ImProtoBase.Pipeline.newBuilder()
            private Builder() {
                maybeForceBuilderInitialization();
            }

            private Builder(
                    GeneratedMessageV3.BuilderParent parent) {
                super(parent);
                maybeForceBuilderInitialization();
            }

            private void maybeForceBuilderInitialization() {
                if (GeneratedMessageV3.alwaysUseFieldBuilders) {
                }
            }

            public Builder clear() {
                super.clear();
                // The bit is cleared together with the list because the shared empty list must not
                // be changed in place. The next add copies it first.
                data_ = Collections.emptyList();
                bitField0_ = (bitField0_ & ~0x00000001);
                return this;
            }

            public Descriptors.Descriptor
            getDescriptorForType() {
                return ImProtoBase.internal_static_Pipeline_descriptor;
            }

            public Pipeline getDefaultInstanceForType() {
                return Pipeline.getDefaultInstance();
            }

            public Pipeline build() {
                Pipeline result = buildPartial();
                if (!result.isInitialized()) {
                    throw AbstractMessage.Builder.newUninitializedMessageException(result);
                }
                return result;
            }

            public Pipeline buildPartial() {
                Pipeline result = new Pipeline(this);
                // If the builder owns a mutable list, that list is wrapped read-only and the bit
                // cleared. A later builder change then copies the list instead of altering the one
                // now inside the built message.
                if (((bitField0_ & 0x00000001) == 0x00000001)) {
                    data_ = Collections.unmodifiableList(data_);
                    bitField0_ = (bitField0_ & ~0x00000001);
                }
                // Shared by reference. With the bit clear, the list is either the empty list or a
                // list taken from another message, and both are read-only.
                result.data_ = data_;
                onBuilt();
                return result;
            }

            public Builder clone() {
                return super.clone();
            }
            public Builder setField(
                    Descriptors.FieldDescriptor field,
                    Object value) {
                return super.setField(field, value);
            }
            public Builder clearField(
                    Descriptors.FieldDescriptor field) {
                return super.clearField(field);
            }
            public Builder clearOneof(
                    Descriptors.OneofDescriptor oneof) {
                return super.clearOneof(oneof);
            }
            public Builder setRepeatedField(
                    Descriptors.FieldDescriptor field,
                    int index, Object value) {
                return super.setRepeatedField(field, index, value);
            }
            public Builder addRepeatedField(
                    Descriptors.FieldDescriptor field,
                    Object value) {
                return super.addRepeatedField(field, value);
            }
            public Builder mergeFrom(Message other) {
                if (other instanceof Pipeline) {
                    return mergeFrom((Pipeline)other);
                } else {
                    super.mergeFrom(other);
                    return this;
                }
            }

            public Builder mergeFrom(Pipeline other) {
                if (other == Pipeline.getDefaultInstance()) return this;
                // An empty list in other changes nothing. If this builder's list is empty, it
                // takes other's read-only list and clears the bit; otherwise it makes its own list
                // mutable and appends. Merging [a] into a builder holding [b] gives [b, a].
                if (!other.data_.isEmpty()) {
                    if (data_.isEmpty()) {
                        data_ = other.data_;
                        bitField0_ = (bitField0_ & ~0x00000001);
                    } else {
                        ensureDataIsMutable();
                        data_.addAll(other.data_);
                    }
                    onChanged();
                }
                // Marks the builder changed even when nothing was copied, as long as other is not
                // the default instance.
                onChanged();
                return this;
            }

            public final boolean isInitialized() {
                return true;
            }

            public Builder mergeFrom(
                    CodedInputStream input,
                    ExtensionRegistryLite extensionRegistry)
                    throws IOException {
                // Parses a complete Pipeline and merges it. If parsing fails, the elements read
                // before the error are merged in finally before the unwrapped IOException is
                // thrown.
                Pipeline parsedMessage = null;
                try {
                    parsedMessage = (Pipeline) PARSER.parsePartialFrom(input, extensionRegistry);
                } catch (InvalidProtocolBufferException e) {
                    parsedMessage = (Pipeline) e.getUnfinishedMessage();
                    throw e.unwrapIOException();
                } finally {
                    if (parsedMessage != null) {
                        mergeFrom(parsedMessage);
                    }
                }
                return this;
            }
            /**
             * Only bit 0 is used. When it is set, data_ is an ArrayList owned by this builder.
             */
            private int bitField0_;

            private List<ByteString> data_ = Collections.emptyList();
            /**
             * Copy-on-write. The first change after build, clear or a sharing merge copies the
             * current elements into a new ArrayList; later changes find the bit set and skip the
             * copy.
             */
            private void ensureDataIsMutable() {
                if (!((bitField0_ & 0x00000001) == 0x00000001)) {
                    data_ = new ArrayList<ByteString>(data_);
                    bitField0_ |= 0x00000001;
                }
            }
            /**
             * <code>repeated bytes data = 1;</code>
             */
            public List<ByteString>
            getDataList() {
                // Returns a fresh read-only view on each call. The view follows later changes only
                // while data_ is still the same list object.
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
            public ByteString getData(int index) {
                return data_.get(index);
            }
            /**
             * <code>repeated bytes data = 1;</code>
             */
            public Builder setData(
                    int index, ByteString value) {
                // Null is rejected before any copy. An index outside the list makes data_.set
                // throw IndexOutOfBoundsException, after the list has already been made private.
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
            public Builder addData(ByteString value) {
                // Null is rejected. An empty ByteString is accepted and written as its own entry.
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
                    Iterable<? extends ByteString> values) {
                ensureDataIsMutable();
                // Appends every value, in iteration order, to the now private list.
                AbstractMessageLite.Builder.addAll(
                        values, data_);
                onChanged();
                return this;
            }
            /**
             * <code>repeated bytes data = 1;</code>
             */
            public Builder clearData() {
                // Puts back the shared empty list and clears the bit, so no copy happens until the
                // next add.
                data_ = Collections.emptyList();
                bitField0_ = (bitField0_ & ~0x00000001);
                onChanged();
                return this;
            }
            public final Builder setUnknownFields(
                    final UnknownFieldSet unknownFields) {
                return this;
            }

            public final Builder mergeUnknownFields(
                    final UnknownFieldSet unknownFields) {
                return this;
            }
        }

        /**
         * The empty Pipeline shared by every caller. Identity checks against it skip merges.
         */
        private static final Pipeline
                DEFAULT_INSTANCE = new Pipeline();

        public static Pipeline getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        private static final long serialVersionUID = 0L;
        private static final Parser<Pipeline>
                PARSER = new AbstractParser<Pipeline>() {
            public Pipeline parsePartialFrom(
                    CodedInputStream input,
                    ExtensionRegistryLite extensionRegistry)
                    throws InvalidProtocolBufferException {
                return new Pipeline(input, extensionRegistry);
            }
        };

        public static Parser<Pipeline> parser() {
            return PARSER;
        }

        public Parser<Pipeline> getParserForType() {
            return PARSER;
        }

        public Pipeline getDefaultInstanceForType() {
            return DEFAULT_INSTANCE;
        }

    }

    /**
     * Read view shared by Pipeline and its Builder. The message returns its stored list, and the
     * builder returns a read-only view.
     */
    public interface PipelineOrBuilder extends
            MessageOrBuilder {

        /**
         * <code>repeated bytes data = 1;</code>
         */
        List<ByteString> getDataList();
        /**
         * <code>repeated bytes data = 1;</code>
         */
        int getDataCount();
        /**
         * <code>repeated bytes data = 1;</code>
         */
        ByteString getData(int index);
    }

    /**
     * Read view shared by Ack and its Builder: a repeated 64-bit version list as field 1 and a
     * single 64-bit value as field 2.
     */
    public interface AckOrBuilder extends MessageOrBuilder {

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
    public static final class Ack extends GeneratedMessageV3 implements AckOrBuilder {
        private static final long serialVersionUID = 0L;

        private Ack(GeneratedMessageV3.Builder<?> builder) {
            super(builder);
        }

        /**
         * Defaults are the shared empty list and 0, and writeTo leaves out both.
         */
        private Ack() {
            curVersion_ = java.util.Collections.emptyList();
            clientMaxVersion_ = 0L;
        }

        public Ack getDefaultInstanceForType() {
            return DEFAULT_INSTANCE;
        }

        /**
         * Field 1 is accepted both as one value per tag and packed in a length-delimited run, and
         * both forms append. Mixed encodings in one input therefore yield one list in wire order.
         */
        private Ack(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            this();
            // Bit 0 is set once curVersion_ points to a fresh ArrayList owned by this parse.
            int mutable_bitField0_ = 0;
            try {
                boolean done = false;
                while (!done) {
                    int tag = input.readTag();
                    switch (tag) {
                        case 0:
                            done = true;
                            break;
                        default:
                            if (!input.skipField(tag)) {
                                done = true;
                            }
                            break;
                        // Tag 8 is field 1 as a single varint, one element per tag.
                        case 8:
                            if ((mutable_bitField0_ & 0x00000001) != 0x00000001) {
                                curVersion_ = new java.util.ArrayList<Long>();
                                mutable_bitField0_ |= 0x00000001;
                            }
                            curVersion_.add(input.readInt64());
                            break;
                        // Tag 10 is field 1 in its packed, length-delimited form. Example: a run
                        // of length 3 holding 1 (one byte) and 300 (two bytes) appends 1 and then
                        // 300.
                        case 10: {
                            int length = input.readRawVarint32();
                            // pushLimit stops reads at the end of the run so the loop below cannot
                            // run into the next field. popLimit restores the outer limit.
                            int limit = input.pushLimit(length);
                            // The list is created only for a non-empty run, so a zero-length run
                            // leaves the shared empty list in place.
                            if (!((mutable_bitField0_ & 0x00000001) == 0x00000001) && input.getBytesUntilLimit() > 0) {
                                curVersion_ = new java.util.ArrayList<Long>();
                                mutable_bitField0_ |= 0x00000001;
                            }
                            while (input.getBytesUntilLimit() > 0) {
                                curVersion_.add(input.readInt64());
                            }
                            input.popLimit(limit);
                            break;
                        }
                        // Tag 16 is field 2 as a varint. A repeated field 2 keeps the last value
                        // read.
                        case 16:
                            clientMaxVersion_ = input.readInt64();
                            break;
                    }
                }
            } catch (InvalidProtocolBufferException e) {
                // The exception carries this partly built instance; mergeFrom recovers it and
                // merges what was read before rethrowing.
                e.setUnfinishedMessage(this);
                throw e;
            } catch (java.io.IOException e) {
                InvalidProtocolBufferException wrapped = new InvalidProtocolBufferException(e);
                wrapped.setUnfinishedMessage(this);
                throw wrapped;
            } finally {
                // The list is wrapped read-only even when parsing failed, so the partial instance
                // attached to the exception cannot be changed through it.
                if (((mutable_bitField0_ & 0x00000001) == 0x00000001)) {
                    curVersion_ = java.util.Collections.unmodifiableList(curVersion_);
                }
                this.makeExtensionsImmutable();
            }
        }

        /**
         * Position 5 of the file's message types.
         */
        public static final Descriptors.Descriptor getDescriptor() {
            return ImProtoBase.internal_static_Ack_descriptor;
        }

        protected GeneratedMessageV3.FieldAccessorTable internalGetFieldAccessorTable() {
            GeneratedMessageV3.FieldAccessorTable table = ImProtoBase.internal_static_Ack_fieldAccessorTable;
            table.ensureFieldAccessorsInitialized(Ack.class, Builder.class);
            return table;
        }

        private int bitField0_;

        public static final int CUR_VERSION_FIELD_NUMBER = 1;

        private java.util.List<Long> curVersion_;

        /**
         * Repeated field {@code cur_version}, number 1.
         */
        public java.util.List<Long> getCurVersionList() {
            // Returned without copying. After construction or buildPartial the list is read-only
            // or the shared empty list.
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
            // Unboxes the stored Long. An index outside the list throws IndexOutOfBoundsException.
            return curVersion_.get(index);
        }

        /**
         * Byte length of the packed run, not counting its tag and length prefix. It stays -1 until
         * getSerializedSize sets it, and writeTo writes it as the run's length.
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

        public final boolean isInitialized() {
            byte isInitialized = memoizedIsInitialized;
            if (isInitialized == 1)
                return true;
            if (isInitialized == 0)
                return false;

            memoizedIsInitialized = 1;
            return true;
        }

        public void writeTo(CodedOutputStream output) throws java.io.IOException {
            // Called first so that curVersionMemoizedSerializedSize holds the payload length
            // before the prefix below is written. The returned total is not needed here.
            getSerializedSize();
            if (getCurVersionList().size() > 0) {
                // 10 is the tag for field 1 with the length-delimited wire type, written by hand
                // because the packed run has one tag followed by the payload length.
                output.writeUInt32NoTag(10);
                output.writeUInt32NoTag(curVersionMemoizedSerializedSize);
            }
            // The values follow with no tags of their own. For an empty list the loop writes
            // nothing, and the prefix above was skipped as well.
            for (int i = 0; i < curVersion_.size(); i++) {
                output.writeInt64NoTag(curVersion_.get(i));
            }
            // Field 2 is written only when non-zero, so 0 reads back as the default.
            if (clientMaxVersion_ != 0L) {
                output.writeInt64(2, clientMaxVersion_);
            }
        }

        public int getSerializedSize() {
            int size = memoizedSize;
            if (size != -1)
                return size;

            size = 0;
            {
                // Example: [1, 300] gives a payload of 1 + 2 = 3 bytes. With the tag byte and a
                // one-byte length the field takes 5 bytes, and a clientMaxVersion of 7 adds 2
                // more, for 7 in all.
                int dataSize = 0;
                for (int i = 0; i < curVersion_.size(); i++) {
                    dataSize += CodedOutputStream.computeInt64SizeNoTag(curVersion_.get(i));
                }
                size += dataSize;
                if (!getCurVersionList().isEmpty()) {
                    size += 1;
                    size += CodedOutputStream.computeUInt32SizeNoTag(dataSize);
                }
                // Stored even for an empty list, where it is 0. writeTo reads it only when the
                // list is non-empty.
                curVersionMemoizedSerializedSize = dataSize;
            }
            if (clientMaxVersion_ != 0L) {
                size += CodedOutputStream.computeInt64Size(2, clientMaxVersion_);
            }
            memoizedSize = size;
            return size;
        }

        @java.lang.Override
        public boolean equals(final Object obj) {
            if (obj == this) {
                return true;
            }
            if (!(obj instanceof Ack)) {
                return super.equals(obj);
            }
            Ack other = (Ack) obj;

            boolean result = true;
            // List.equals compares the boxed values in order. Field 2 is compared by value on the
            // next line.
            result = result && getCurVersionList().equals(other.getCurVersionList());
            result = result && (getClientMaxVersion() == other.getClientMaxVersion());
            return result;
        }

        @java.lang.Override
        public int hashCode() {
            if (memoizedHashCode != 0) {
                return memoizedHashCode;
            }
            int hash = 41;
            hash = (19 * hash) + getDescriptor().hashCode();
            if (getCurVersionCount() > 0) {
                hash = (37 * hash) + CUR_VERSION_FIELD_NUMBER;
                hash = (53 * hash) + getCurVersionList().hashCode();
            }
            // Unlike the list, field 2 is mixed in every time, zero included. Internal.hashLong
            // folds the long as (int)(v ^ (v >>> 32)), so 5 folds to 5 and -1 folds to 0.
            hash = (37 * hash) + CLIENT_MAX_VERSION_FIELD_NUMBER;
            hash = (53 * hash) + Internal.hashLong(getClientMaxVersion());
            hash = (29 * hash) + unknownFields.hashCode();
            memoizedHashCode = hash;
            return hash;
        }

        /**
         * Every parse overload goes through PARSER, so all of them accept field 1 packed or
         * unpacked.
         */
        public static Ack parseFrom(
                ByteString data)
                throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static Ack parseFrom(
                ByteString data,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        public static Ack parseFrom(byte[] data)
                throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static Ack parseFrom(
                byte[] data,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        public static Ack parseFrom(java.io.InputStream input)
                throws java.io.IOException {
            return GeneratedMessageV3.parseWithIOException(PARSER, input);
        }

        public static Ack parseFrom(
                java.io.InputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws java.io.IOException {
            return GeneratedMessageV3.parseWithIOException(PARSER, input, extensionRegistry);
        }

        public static Ack parseDelimitedFrom(java.io.InputStream input)
                throws java.io.IOException {
            return GeneratedMessageV3.parseDelimitedWithIOException(PARSER, input);
        }

        public static Ack parseDelimitedFrom(
                java.io.InputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws java.io.IOException {
            return GeneratedMessageV3.parseDelimitedWithIOException(PARSER, input, extensionRegistry);
        }

        public static Ack parseFrom(CodedInputStream input)
                throws java.io.IOException {
            return GeneratedMessageV3.parseWithIOException(PARSER, input);
        }

        public static Ack parseFrom(
                CodedInputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws java.io.IOException {
            return GeneratedMessageV3.parseWithIOException(PARSER, input, extensionRegistry);
        }

        public Builder newBuilderForType() {
            return newBuilder();
        }

        public static Builder newBuilder() {
            return DEFAULT_INSTANCE.toBuilder();
        }

        public static Builder newBuilder(Ack prototype) {
            return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
        }

        /**
         * The default instance maps to a plain new Builder. Others are merged, and the builder
         * shares their list until it first changes it.
         */
        public Builder toBuilder() {
            return this == DEFAULT_INSTANCE ? new Builder() : new Builder().mergeFrom(this);
        }

        @java.lang.Override
        protected Builder newBuilderForType(GeneratedMessageV3.BuilderParent parent) {
            Builder builder = new Builder(parent);
            return builder;
        }

        /**
         * Protobuf type {@code Ack}
         */
        public static final class Builder extends GeneratedMessageV3.Builder<Builder>
                implements AckOrBuilder {

            public static final Descriptors.Descriptor getDescriptor() {
                return ImProtoBase.internal_static_Ack_descriptor;
            }

            protected GeneratedMessageV3.FieldAccessorTable internalGetFieldAccessorTable() {
                GeneratedMessageV3.FieldAccessorTable table = ImProtoBase.internal_static_Ack_fieldAccessorTable;
                table.ensureFieldAccessorsInitialized(Ack.class, Builder.class);
                return table;
            }

            private Builder() {
                maybeForceBuilderInitialization();
            }

            private Builder(GeneratedMessageV3.BuilderParent parent) {
                super(parent);
                maybeForceBuilderInitialization();
            }

            private void maybeForceBuilderInitialization() {
                if (GeneratedMessageV3.alwaysUseFieldBuilders) {
                }
            }

            /**
             * Puts back the shared empty list, clears the ownership bit and zeroes field 2.
             */
            public Builder clear() {
                super.clear();
                curVersion_ = java.util.Collections.emptyList();
                bitField0_ = (bitField0_ & ~0x00000001);
                clientMaxVersion_ = 0L;
                return this;
            }

            public Descriptors.Descriptor getDescriptorForType() {
                return ImProtoBase.internal_static_Ack_descriptor;
            }

            public Ack getDefaultInstanceForType() {
                return Ack.getDefaultInstance();
            }

            public Ack build() {
                Ack result = buildPartial();
                if (!result.isInitialized()) {
                    throw AbstractMessage.Builder.newUninitializedMessageException(result);
                }
                return result;
            }

            public Ack buildPartial() {
                Ack result = new Ack(this);
                int to_bitField0_ = 0;
                // If the builder owns a mutable list, that list is wrapped read-only and the bit
                // cleared, so later builder changes copy the list instead of altering the built
                // message.
                if (((bitField0_ & 0x00000001) == 0x00000001)) {
                    curVersion_ = java.util.Collections.unmodifiableList(curVersion_);
                    bitField0_ = (bitField0_ & ~0x00000001);
                }
                // The list is shared by reference and is read-only at this point. Field 2 is
                // copied by value.
                result.curVersion_ = curVersion_;
                result.clientMaxVersion_ = clientMaxVersion_;
                result.bitField0_ = to_bitField0_;
                onBuilt();
                return result;
            }

            public Builder clone() {
                return super.clone();
            }

            public Builder setField(
                    Descriptors.FieldDescriptor field,
                    Object value) {
                return super.setField(field, value);
            }

            public Builder clearField(
                    Descriptors.FieldDescriptor field) {
                return super.clearField(field);
            }

            public Builder clearOneof(
                    Descriptors.OneofDescriptor oneof) {
                return super.clearOneof(oneof);
            }

            public Builder setRepeatedField(
                    Descriptors.FieldDescriptor field,
                    int index, Object value) {
                return super.setRepeatedField(field, index, value);
            }

            public Builder addRepeatedField(
                    Descriptors.FieldDescriptor field,
                    Object value) {
                return super.addRepeatedField(field, value);
            }

            public Builder mergeFrom(Message other) {
                if (other instanceof Ack) {
                    return mergeFrom((Ack) other);
                } else {
                    super.mergeFrom(other);
                    return this;
                }
            }

            public Builder mergeFrom(Ack other) {
                if (other == Ack.getDefaultInstance())
                    return this;
                // When the builder's list is empty it takes other's list directly and clears the
                // bit. Otherwise it makes its own list private once and appends, so merging [3]
                // into a builder holding [1, 2] gives [1, 2, 3].
                if (!other.curVersion_.isEmpty()) {
                    if (curVersion_.isEmpty()) {
                        curVersion_ = other.curVersion_;
                        bitField0_ = (bitField0_ & ~0x00000001);
                    } else {
                        ensureCurVersionIsMutable();
                        curVersion_.addAll(other.curVersion_);
                    }
                    onChanged();
                }
                // A zero in other leaves field 2 alone: merging an Ack holding 0 into a builder
                // holding 9 keeps 9.
                if (other.getClientMaxVersion() != 0L) {
                    setClientMaxVersion(other.getClientMaxVersion());
                }
                onChanged();
                return this;
            }

            public final boolean isInitialized() {
                return true;
            }

            public Builder mergeFrom(
                    CodedInputStream input,
                    ExtensionRegistryLite extensionRegistry)
                    throws java.io.IOException {
                // Parses and merges a full Ack. After a failure, the values read so far are merged
                // in finally, and then the unwrapped IOException is thrown.
                Ack parsedMessage = null;
                try {
                    parsedMessage = PARSER.parsePartialFrom(input, extensionRegistry);
                } catch (InvalidProtocolBufferException e) {
                    parsedMessage = (Ack) e.getUnfinishedMessage();
                    throw e.unwrapIOException();
                } finally {
                    if (parsedMessage != null) {
                        mergeFrom(parsedMessage);
                    }
                }
                return this;
            }

            /**
             * When bit 0 is set, curVersion_ is an ArrayList this builder owns and may change in
             * place.
             */
            private int bitField0_;

            private java.util.List<Long> curVersion_ = java.util.Collections.emptyList();

            /**
             * Copy-on-write. The first change after build, clear or a sharing merge copies the
             * elements into a new ArrayList; later changes skip the copy.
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
                // A fresh read-only view over the current list object on each call.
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
                // The list is made private first. An index outside it then throws
                // IndexOutOfBoundsException from set.
                ensureCurVersionIsMutable();
                curVersion_.set(index, value);
                onChanged();
                return this;
            }

            /**
             * Repeated field {@code cur_version}, number 1.
             */
            public Builder addCurVersion(long value) {
                // The long is boxed to Long when it is added.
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
                // Iterates the values once and appends each one to the private list.
                ensureCurVersionIsMutable();
                AbstractMessageLite.Builder.addAll(
                        values, curVersion_);
                onChanged();
                return this;
            }

            /**
             * Repeated field {@code cur_version}, number 1.
             */
            public Builder clearCurVersion() {
                // Restores the shared empty list and clears the bit, so the next add copies before
                // changing.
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

                // No range check: any long is stored, and a stored 0 is then left out when
                // serialized.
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
                    final UnknownFieldSet unknownFields) {
                return this;
            }

            public final Builder mergeUnknownFields(
                    final UnknownFieldSet unknownFields) {
                return this;
            }

        }

        private static final Ack DEFAULT_INSTANCE;
        static {
            // The empty Ack, with 0 in field 2. Identity comparisons against it skip merges.
            DEFAULT_INSTANCE = new Ack();
        }

        public static Ack getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        /**
         * parsePartialFrom runs the stream constructor, which accepts field 1 packed and unpacked.
         */
        private static final Parser<Ack> PARSER = new AbstractParser<Ack>() {
            public Ack parsePartialFrom(
                    CodedInputStream input,
                    ExtensionRegistryLite extensionRegistry)
                    throws InvalidProtocolBufferException {
                return new Ack(input, extensionRegistry);
            }
        };

        public static Parser<Ack> parser() {
            return PARSER;
        }

        @java.lang.Override
        public Parser<Ack> getParserForType() {
            return PARSER;
        }

        /**
         * The parser skips unknown fields, so the shared empty set is returned.
         */
        public final UnknownFieldSet getUnknownFields() {
            return UnknownFieldSet.getDefaultInstance();
        }

    }

  /**
   * Read view for HeartBeat and its Builder. It declares nothing because the message has no
   * fields.
   */
  public interface HeartBeatOrBuilder extends
      MessageOrBuilder {
  }

  /**
   * Field-less message. Every instance serializes to zero bytes, parsing skips every field in the
   * input, and any two instances are equal.
   */
  public static final class HeartBeat extends
      GeneratedMessageV3 implements HeartBeatOrBuilder {
    private static final long serialVersionUID = 0L;
    private HeartBeat(GeneratedMessageV3.Builder<?> builder) {
      super(builder);
    }
    private HeartBeat() {
    }

    /**
     * This returns UnknownFieldSet.getDefaultInstance() on every call. Parsed input does not change what it returns.
     */
    @Override
    public final UnknownFieldSet
    getUnknownFields() {
      return UnknownFieldSet.getDefaultInstance();
    }

    /**
     * Like Nop's stream constructor: it reads tags until 0 or a false result from skipField, and
     * keeps nothing.
     */
    private HeartBeat(
        CodedInputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      this();
      boolean done = false;
      try {
        while (!done) {
          int tag = input.readTag();
          switch (tag) {
            case 0:
              done = true;
              break;
            default: {
              // skips the field; false ends the message
              if (!input.skipField(tag)) {
                done = true;
              }
              break;
            }
          }
        }
      } catch (InvalidProtocolBufferException e) {
        // The exception keeps this partly filled message for Builder.mergeFrom to read back.
        e.setUnfinishedMessage(this);
        throw e;
      } catch (IOException e) {
        InvalidProtocolBufferException ex = new InvalidProtocolBufferException(e);
        ex.setUnfinishedMessage(this);
        throw ex;
      } finally {
        makeExtensionsImmutable();
      }
    }
    /**
     * Position 4 of the file's message types.
     */
    public static final Descriptors.Descriptor
        getDescriptor() {
      return ImProtoBase.internal_static_HeartBeat_descriptor;
    }

    @Override
    protected GeneratedMessageV3.FieldAccessorTable
        internalGetFieldAccessorTable() {
      GeneratedMessageV3.FieldAccessorTable table = ImProtoBase.internal_static_HeartBeat_fieldAccessorTable;
      // The name list behind this table is empty, so no field accessors are bound.
      table.ensureFieldAccessorsInitialized(
          ImProtoBase.HeartBeat.class, ImProtoBase.HeartBeat.Builder.class);
      return table;
    }

    private byte memoizedIsInitialized = -1;
    @Override
    public final boolean isInitialized() {
      byte isInitialized = memoizedIsInitialized;
      if (isInitialized == 1) return true;
      if (isInitialized == 0) return false;

      // No field is required, so the first call stores 1 and later calls return early.
      memoizedIsInitialized = 1;
      return true;
    }

    /**
     * The body is empty, so the serialized form is zero bytes, matching getSerializedSize.
     */
    @Override
    public void writeTo(CodedOutputStream output)
                        throws IOException {
    }

    @Override
    public int getSerializedSize() {
      int size = memoizedSize;
      if (size != -1) return size;

      // No field contributes, so the size is 0.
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

      // With no fields, every HeartBeat compares equal. Other types were handed to the base equals
      // above.
      boolean result = true;
      return result;
    }

    @Override
    public int hashCode() {
      if (memoizedHashCode != 0) {
        return memoizedHashCode;
      }
      // 41 becomes 779 plus the descriptor hash, then 29 times that plus the unknown-field hash.
      // There are no field terms.
      int hash = 41;
      hash = (19 * hash) + getDescriptor().hashCode();
      hash = (29 * hash) + unknownFields.hashCode();
      memoizedHashCode = hash;
      return hash;
    }

    /**
     * Every overload routes to PARSER. The stream forms unwrap IOExceptions through
     * parseWithIOException.
     */
    public static ImProtoBase.HeartBeat parseFrom(
        ByteString data)
        throws InvalidProtocolBufferException {
      return PARSER.parseFrom(data);
    }
    public static ImProtoBase.HeartBeat parseFrom(
        ByteString data,
        ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      return PARSER.parseFrom(data, extensionRegistry);
    }
    public static ImProtoBase.HeartBeat parseFrom(byte[] data)
        throws InvalidProtocolBufferException {
      return PARSER.parseFrom(data);
    }
    public static ImProtoBase.HeartBeat parseFrom(
        byte[] data,
        ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      return PARSER.parseFrom(data, extensionRegistry);
    }
    public static ImProtoBase.HeartBeat parseFrom(InputStream input)
        throws IOException {
      return GeneratedMessageV3.parseWithIOException(PARSER, input);
    }
    public static ImProtoBase.HeartBeat parseFrom(
        InputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws IOException {
      return GeneratedMessageV3.parseWithIOException(PARSER, input, extensionRegistry);
    }
    public static ImProtoBase.HeartBeat parseDelimitedFrom(InputStream input)
        throws IOException {
      return GeneratedMessageV3.parseDelimitedWithIOException(PARSER, input);
    }
    public static ImProtoBase.HeartBeat parseDelimitedFrom(
        InputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws IOException {
      return GeneratedMessageV3.parseDelimitedWithIOException(PARSER, input, extensionRegistry);
    }
    public static ImProtoBase.HeartBeat parseFrom(CodedInputStream input)
        throws IOException {
      return GeneratedMessageV3.parseWithIOException(PARSER, input);
    }
    public static ImProtoBase.HeartBeat parseFrom(
        CodedInputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws IOException {
      return GeneratedMessageV3.parseWithIOException(PARSER, input, extensionRegistry);
    }

    @Override
    public Builder newBuilderForType() { return newBuilder(); }
    public static Builder newBuilder() {
      return DEFAULT_INSTANCE.toBuilder();
    }
    public static Builder newBuilder(ImProtoBase.HeartBeat prototype) {
      return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
    }
    public Builder toBuilder() {
      // The default instance gives a fresh Builder. Any other is merged, which for this type only
      // marks the builder changed.
      return this == DEFAULT_INSTANCE
          ? new Builder() : new Builder().mergeFrom(this);
    }

    @Override
    protected Builder newBuilderForType(
        GeneratedMessageV3.BuilderParent parent) {
      Builder builder = new Builder(parent);
      return builder;
    }
    /**
     * The Builder has no field state, so build returns a new instance equal to every other
     * HeartBeat.
     */
    public static final class Builder extends
        GeneratedMessageV3.Builder<Builder> implements
        ImProtoBase.HeartBeatOrBuilder {
      public static final Descriptors.Descriptor
          getDescriptor() {
        return ImProtoBase.internal_static_HeartBeat_descriptor;
      }

      @Override
      protected GeneratedMessageV3.FieldAccessorTable
          internalGetFieldAccessorTable() {
        GeneratedMessageV3.FieldAccessorTable table = ImProtoBase.internal_static_HeartBeat_fieldAccessorTable;
        table.ensureFieldAccessorsInitialized(
            ImProtoBase.HeartBeat.class, ImProtoBase.HeartBeat.Builder.class);
        return table;
      }

      // Construct using ImProtoBase.HeartBeat.newBuilder()
      private Builder() {
        maybeForceBuilderInitialization();
      }

      private Builder(
          GeneratedMessageV3.BuilderParent parent) {
        super(parent);
        maybeForceBuilderInitialization();
      }
      private void maybeForceBuilderInitialization() {
        // no nested field builders to set up
        if (GeneratedMessageV3.alwaysUseFieldBuilders) {
        }
      }

      @Override
      public Builder addRepeatedField(
          Descriptors.FieldDescriptor field, Object value) {
        return super.addRepeatedField(field, value);
      }

      @Override
      public Builder clearField(
          Descriptors.FieldDescriptor field) {
        return super.clearField(field);
      }

      @Override
      public Builder setField(
          Descriptors.FieldDescriptor field, Object value) {
        return super.setField(field, value);
      }

      @Override
      public Builder setRepeatedField(
          Descriptors.FieldDescriptor field, int index, Object value) {
        return super.setRepeatedField(field, index, value);
      }

      @Override
      public Builder clearOneof(
          Descriptors.OneofDescriptor oneof) {
        return super.clearOneof(oneof);
      }

      @Override
      public Builder clear() {
        // Only base-class state exists to reset.
        super.clear();
        return this;
      }

      @Override
      public Builder clone() {
        return super.clone();
      }

      @Override
      public Descriptors.Descriptor
          getDescriptorForType() {
        return ImProtoBase.internal_static_HeartBeat_descriptor;
      }

      @Override
      public ImProtoBase.HeartBeat getDefaultInstanceForType() {
        return ImProtoBase.HeartBeat.getDefaultInstance();
      }

      @Override
      public ImProtoBase.HeartBeat build() {
        // HeartBeat.isInitialized returns true, so this exception is not thrown for this type.
        ImProtoBase.HeartBeat result = buildPartial();
        if (!result.isInitialized()) {
          throw AbstractMessage.Builder.newUninitializedMessageException(result);
        }
        return result;
      }

      @Override
      public ImProtoBase.HeartBeat buildPartial() {
        // Nothing to copy beyond what the base constructor takes from the builder.
        ImProtoBase.HeartBeat result = new ImProtoBase.HeartBeat(this);
        onBuilt();
        return result;
      }

      @Override
      public Builder mergeFrom(Message other) {
        if (other instanceof ImProtoBase.HeartBeat) {
          return mergeFrom((ImProtoBase.HeartBeat)other);
        } else {
          super.mergeFrom(other);
          return this;
        }
      }

      public Builder mergeFrom(ImProtoBase.HeartBeat other) {
        // The default instance returns early. Any other instance only triggers onChanged.
        if (other == ImProtoBase.HeartBeat.getDefaultInstance()) return this;
        onChanged();
        return this;
      }

      @Override
      public final boolean isInitialized() {
        return true;
      }

      @Override
      public Builder mergeFrom(
          CodedInputStream input,
          ExtensionRegistryLite extensionRegistry)
          throws IOException {
        ImProtoBase.HeartBeat parsedMessage = null;
        try {
          // Whatever was parsed, partial or complete, is merged in finally before the unwrapped
          // exception is rethrown.
          parsedMessage = HeartBeat.PARSER.parsePartialFrom(input, extensionRegistry);
        } catch (InvalidProtocolBufferException e) {
          parsedMessage = (ImProtoBase.HeartBeat) e.getUnfinishedMessage();
          throw e.unwrapIOException();
        } finally {
          if (parsedMessage != null) {
            mergeFrom(parsedMessage);
          }
        }
        return this;
      }

      @Override
      public final Builder setUnknownFields(
          final UnknownFieldSet unknownFields) {
        return this;
      }

      @Override
      public final Builder mergeUnknownFields(
          final UnknownFieldSet unknownFields) {
        return this;
      }
    }

    /**
     * The shared field-less instance. toBuilder and the builder's mergeFrom test for it by
     * identity.
     */
    private static final ImProtoBase.HeartBeat DEFAULT_INSTANCE
        = new ImProtoBase.HeartBeat();

    public static ImProtoBase.HeartBeat getDefaultInstance() {
      return DEFAULT_INSTANCE;
    }

    /**
     * parsePartialFrom runs the stream constructor, which keeps no field.
     */
    private static final Parser<HeartBeat>
        PARSER = new AbstractParser<HeartBeat>() {
      @Override
      public HeartBeat parsePartialFrom(
          CodedInputStream input,
          ExtensionRegistryLite extensionRegistry)
          throws InvalidProtocolBufferException {
        return new HeartBeat(input, extensionRegistry);
      }
    };

    public static Parser<HeartBeat> parser() {
      return PARSER;
    }

    @Override
    public Parser<HeartBeat> getParserForType() {
      return PARSER;
    }

    @Override
    public ImProtoBase.HeartBeat getDefaultInstanceForType() {
      return DEFAULT_INSTANCE;
    }

  }

  /**
   * Read view for Presence and its Builder: one 64-bit value, field 1.
   */
  public interface PresenceOrBuilder extends
      MessageOrBuilder {

    long getSyncVersion();
  }
  /**
   * Message with one int64 field, number 1. 0 is the default and is not written.
   */
  public static final class Presence extends
      GeneratedMessageV3 implements PresenceOrBuilder {
    private static final long serialVersionUID = 0L;
    private Presence(GeneratedMessageV3.Builder<?> builder) {
      super(builder);
    }
    private Presence() {
      // Defaults to 0, which writeTo leaves out and Builder.mergeFrom ignores.
      syncVersion_ = 0L;
    }

    /**
     * This returns UnknownFieldSet.getDefaultInstance() on every call. Parsed input does not change what it returns.
     */
    @Override
    public final UnknownFieldSet
    getUnknownFields() {
      return UnknownFieldSet.getDefaultInstance();
    }

    private Presence(
        CodedInputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      this();
      boolean done = false;
      try {
        while (!done) {
          int tag = input.readTag();
          switch (tag) {
            case 0:
              done = true;
              break;
            // Tag 8 is field 1 as a varint, (1 << 3) | 0. A repeated field 1 keeps the last value
            // read.
            case 8: {

              syncVersion_ = input.readInt64();
              break;
            }
            default: {
              // skips the field; false ends the message
              if (!input.skipField(tag)) {
                done = true;
              }
              break;
            }
          }
        }
      } catch (InvalidProtocolBufferException e) {
        // The exception keeps this partly filled message. Builder.mergeFrom reads it back with
        // e.getUnfinishedMessage(), so values parsed before the failure are not lost.
        e.setUnfinishedMessage(this);
        throw e;
      } catch (IOException e) {
        InvalidProtocolBufferException ex = new InvalidProtocolBufferException(e);
        ex.setUnfinishedMessage(this);
        throw ex;
      } finally {
        makeExtensionsImmutable();
      }
    }
    public static final Descriptors.Descriptor
        getDescriptor() {
      // Position 3 of the file's message types.
      return ImProtoBase.internal_static_Presence_descriptor;
    }

    @Override
    protected GeneratedMessageV3.FieldAccessorTable
        internalGetFieldAccessorTable() {
      GeneratedMessageV3.FieldAccessorTable table = ImProtoBase.internal_static_Presence_fieldAccessorTable;
      table.ensureFieldAccessorsInitialized(
          ImProtoBase.Presence.class, ImProtoBase.Presence.Builder.class);
      return table;
    }

    public static final int SYNC_VERSION_FIELD_NUMBER = 1;
    private long syncVersion_;
    @Override
    public long getSyncVersion() {
      return syncVersion_;
    }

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
    public void writeTo(CodedOutputStream output)
                        throws IOException {
      // Only a non-zero value is written, so a Presence holding 0 serializes to zero bytes and
      // reads back as 0.
      if (syncVersion_ != 0L) {
        output.writeInt64(1, syncVersion_);
      }
    }

    @Override
    public int getSerializedSize() {
      int size = memoizedSize;
      if (size != -1) return size;

      size = 0;
      // Example: a syncVersion of 1 takes 2 bytes (tag plus one varint byte), 300 takes 3, and any
      // negative value takes 11, because a negative int64 varint is always 10 bytes.
      if (syncVersion_ != 0L) {
        size += CodedOutputStream
            .computeInt64Size(1, syncVersion_);
      }
      memoizedSize = size;
      return size;
    }

    @Override
    public boolean equals(final Object obj) {
      if (obj == this) {
       return true;
      }
      if (!(obj instanceof ImProtoBase.Presence)) {
        return super.equals(obj);
      }
      ImProtoBase.Presence other = (ImProtoBase.Presence) obj;

      boolean result = true;
      // Compares the raw long values.
      result = result && (getSyncVersion()
          == other.getSyncVersion());
      return result;
    }

    @Override
    public int hashCode() {
      if (memoizedHashCode != 0) {
        return memoizedHashCode;
      }
      int hash = 41;
      hash = (19 * hash) + getDescriptor().hashCode();
      hash = (37 * hash) + SYNC_VERSION_FIELD_NUMBER;
      // Internal.hashLong folds the long as (int)(v ^ (v >>> 32)), so 5 folds to 5 and -1 folds to
      // 0.
      hash = (53 * hash) + Internal.hashLong(
          getSyncVersion());
      hash = (29 * hash) + unknownFields.hashCode();
      memoizedHashCode = hash;
      return hash;
    }

    /**
     * Every overload routes to PARSER; the stream forms unwrap IOExceptions.
     */
    public static ImProtoBase.Presence parseFrom(
        ByteString data)
        throws InvalidProtocolBufferException {
      return PARSER.parseFrom(data);
    }
    public static ImProtoBase.Presence parseFrom(
        ByteString data,
        ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      return PARSER.parseFrom(data, extensionRegistry);
    }
    public static ImProtoBase.Presence parseFrom(byte[] data)
        throws InvalidProtocolBufferException {
      return PARSER.parseFrom(data);
    }
    public static ImProtoBase.Presence parseFrom(
        byte[] data,
        ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      return PARSER.parseFrom(data, extensionRegistry);
    }
    public static ImProtoBase.Presence parseFrom(InputStream input)
        throws IOException {
      return GeneratedMessageV3.parseWithIOException(PARSER, input);
    }
    public static ImProtoBase.Presence parseFrom(
        InputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws IOException {
      return GeneratedMessageV3.parseWithIOException(PARSER, input, extensionRegistry);
    }
    public static ImProtoBase.Presence parseDelimitedFrom(InputStream input)
        throws IOException {
      return GeneratedMessageV3.parseDelimitedWithIOException(PARSER, input);
    }
    public static ImProtoBase.Presence parseDelimitedFrom(
        InputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws IOException {
      return GeneratedMessageV3.parseDelimitedWithIOException(PARSER, input, extensionRegistry);
    }
    public static ImProtoBase.Presence parseFrom(CodedInputStream input)
        throws IOException {
      return GeneratedMessageV3.parseWithIOException(PARSER, input);
    }
    public static ImProtoBase.Presence parseFrom(
        CodedInputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws IOException {
      return GeneratedMessageV3.parseWithIOException(PARSER, input, extensionRegistry);
    }

    @Override
    public Builder newBuilderForType() { return newBuilder(); }
    public static Builder newBuilder() {
      return DEFAULT_INSTANCE.toBuilder();
    }
    public static Builder newBuilder(ImProtoBase.Presence prototype) {
      return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
    }
    public Builder toBuilder() {
      // The default instance gives a plain new Builder. Others are merged, which copies field 1
      // only when non-zero.
      return this == DEFAULT_INSTANCE
          ? new Builder() : new Builder().mergeFrom(this);
    }

    @Override
    protected Builder newBuilderForType(
        GeneratedMessageV3.BuilderParent parent) {
      Builder builder = new Builder(parent);
      return builder;
    }
    public static final class Builder extends
        GeneratedMessageV3.Builder<Builder> implements
        ImProtoBase.PresenceOrBuilder {
      public static final Descriptors.Descriptor
          getDescriptor() {
        return ImProtoBase.internal_static_Presence_descriptor;
      }

      @Override
      protected GeneratedMessageV3.FieldAccessorTable
          internalGetFieldAccessorTable() {
        GeneratedMessageV3.FieldAccessorTable table = ImProtoBase.internal_static_Presence_fieldAccessorTable;
        table.ensureFieldAccessorsInitialized(
            ImProtoBase.Presence.class, ImProtoBase.Presence.Builder.class);
        return table;
      }

      // Construct using ImProtoBase.Presence.newBuilder()
      private Builder() {
        maybeForceBuilderInitialization();
      }

      private Builder(
          GeneratedMessageV3.BuilderParent parent) {
        super(parent);
        maybeForceBuilderInitialization();
      }
      private void maybeForceBuilderInitialization() {
        // no nested field builders to set up
        if (GeneratedMessageV3.alwaysUseFieldBuilders) {
        }
      }

      @Override
      public Builder addRepeatedField(
          Descriptors.FieldDescriptor field, Object value) {
        return super.addRepeatedField(field, value);
      }

      @Override
      public Builder clearField(
          Descriptors.FieldDescriptor field) {
        return super.clearField(field);
      }

      @Override
      public Builder setField(
          Descriptors.FieldDescriptor field, Object value) {
        return super.setField(field, value);
      }

      @Override
      public Builder setRepeatedField(
          Descriptors.FieldDescriptor field, int index, Object value) {
        return super.setRepeatedField(field, index, value);
      }

      @Override
      public Builder clearOneof(
          Descriptors.OneofDescriptor oneof) {
        return super.clearOneof(oneof);
      }

      @Override
      public Builder clear() {
        super.clear();
        // Resets the single field after super.clear has reset the base state.
        syncVersion_ = 0L;

        return this;
      }

      @Override
      public Builder clone() {
        return super.clone();
      }

      @Override
      public Descriptors.Descriptor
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
        if (!result.isInitialized()) {
          throw AbstractMessage.Builder.newUninitializedMessageException(result);
        }
        return result;
      }

      @Override
      public ImProtoBase.Presence buildPartial() {
        // Copies the value into the new instance.
        ImProtoBase.Presence result = new ImProtoBase.Presence(this);
        result.syncVersion_ = syncVersion_;
        onBuilt();
        return result;
      }

      @Override
      public Builder mergeFrom(Message other) {
        if (other instanceof ImProtoBase.Presence) {
          return mergeFrom((ImProtoBase.Presence)other);
        } else {
          super.mergeFrom(other);
          return this;
        }
      }

      public Builder mergeFrom(ImProtoBase.Presence other) {
        if (other == ImProtoBase.Presence.getDefaultInstance()) return this;
        // A 0 in other leaves the builder's value alone: merging 0 into a builder holding 42 keeps
        // 42.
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
      public Builder mergeFrom(
          CodedInputStream input,
          ExtensionRegistryLite extensionRegistry)
          throws IOException {
        ImProtoBase.Presence parsedMessage = null;
        try {
          // Parses and merges; on failure the value read so far is merged in finally before the
          // unwrapped IOException is thrown.
          parsedMessage = Presence.PARSER.parsePartialFrom(input, extensionRegistry);
        } catch (InvalidProtocolBufferException e) {
          parsedMessage = (ImProtoBase.Presence) e.getUnfinishedMessage();
          throw e.unwrapIOException();
        } finally {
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
       * No range check: any long is stored, 0 included, and a stored 0 is not written.
       */
      public Builder setSyncVersion(long value) {
        
        syncVersion_ = value;
        onChanged();
        return this;
      }

      public Builder clearSyncVersion() {
        
        // Restores the default 0 and marks the builder changed.
        syncVersion_ = 0L;
        onChanged();
        return this;
      }

      @Override
      public final Builder setUnknownFields(
          final UnknownFieldSet unknownFields) {
        return this;
      }

      @Override
      public final Builder mergeUnknownFields(
          final UnknownFieldSet unknownFields) {
        return this;
      }
    }

    /**
     * The shared Presence holding 0. toBuilder and Builder.mergeFrom compare against it by
     * identity.
     */
    private static final ImProtoBase.Presence DEFAULT_INSTANCE
        = new ImProtoBase.Presence();

    public static ImProtoBase.Presence getDefaultInstance() {
      return DEFAULT_INSTANCE;
    }

    private static final Parser<Presence>
        PARSER = new AbstractParser<Presence>() {
      @Override
      public Presence parsePartialFrom(
          CodedInputStream input,
          ExtensionRegistryLite extensionRegistry)
          throws InvalidProtocolBufferException {
        return new Presence(input, extensionRegistry);
      }
    };

    public static Parser<Presence> parser() {
      return PARSER;
    }

    @Override
    public Parser<Presence> getParserForType() {
      return PARSER;
    }

    @Override
    public ImProtoBase.Presence getDefaultInstanceForType() {
      return DEFAULT_INSTANCE;
    }

  }

    /**
     * Read view shared by Bind and its Builder. It offers six string fields, each as a String and
     * as UTF-8 bytes, and three enum fields, each as a raw int and as a constant.
     */
    public interface BindOrBuilder extends
            MessageOrBuilder {
        String getAppId();
        ByteString
        getAppIdBytes();

        int getTerminalTypeValue();
        TerminalType getTerminalType();

        int getPhoneBrandTypeValue();
        PhoneBrandType getPhoneBrandType();

        int getDeviceTypeValue();
        DeviceType getDeviceType();

        String getDeviceId();
        ByteString
        getDeviceIdBytes();

        String getDeviceModel();
        ByteString
        getDeviceModelBytes();

        String getExt();
        ByteString
        getExtBytes();

        String getSdkVersion();
        ByteString
        getSdkVersionBytes();

        String getAccessToken();
        ByteString
        getAccessTokenBytes();

    }

    /**
     * Read view for BindResponse and its Builder: an int32 field 1 and an int64 field 2.
     */
    public interface BindResponseOrBuilder extends
            MessageOrBuilder {
        int getHeartbeatTimeout();

        long getClientMaxVersion();
    }

    /**
     * Bind message: six strings and three enum values, each left out when empty or 0. Strings hold
     * a String or a ByteString and swap form lazily. Enums are stored as raw ints, so numbers that
     * have no constant survive a parse and a rewrite.
     */
    public static final class Bind extends
            GeneratedMessageV3 implements
            BindOrBuilder {
        private static final long serialVersionUID = 0L;
        /**
         * Created as the class initializes. Its no-argument constructor sets every field to its
         * default.
         */
        private static final Bind DEFAULT_INSTANCE = new Bind();
        private static final Parser<Bind> PARSER = new AbstractParser<Bind>() {
            @Override
            public Bind parsePartialFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
                return new Bind(input, extensionRegistry);
            }
        };
        /**
         * -1 means not computed; both constructors below set it back to -1.
         */
        private byte memoizedIsInitialized = -1;

        /**
         * Position 1 of the file's message types.
         */
        public static final Descriptors.Descriptor
        getDescriptor() {
            return internal_static_Bind_descriptor;
        }

        public static Bind getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        /**
         * Starts from the default instance, whose toBuilder returns a plain new Builder.
         */
        public static Builder newBuilder() {
            return DEFAULT_INSTANCE.toBuilder();
        }

        public static Bind parseDelimitedFrom(InputStream input) throws IOException {
            return GeneratedMessageV3.parseDelimitedWithIOException(PARSER, input);
        }

        public static Bind parseFrom(ByteString data) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static Parser<Bind> parser() {
            return PARSER;
        }

        @Override
        public boolean equals(Object obj) {
            if (obj == this) {
                return true;
            }
            if (!(obj instanceof Bind)) {
                return super.equals(obj);
            }
            Bind other = (Bind) obj;
            // Strings compare as decoded text. The enum fields compare by raw int, so terminal
            // types 9 and 10 differ even though both read as UNRECOGNIZED.
            boolean result = getAppId().equals(other.getAppId());
            result = result && getAccessToken().equals(other.getAccessToken());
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
         * Field 1. It holds a String or a ByteString, and getAppId and getAppIdBytes swap it to
         * the form they return.
         */
        private volatile Object appId_;
        /**
         * <code>string app_id = 1;</code>
         */
        public String getAppId() {
            // A ByteString is decoded once and replaced by its String, so later calls return the
            // cached String.
            Object ref = appId_;
            if (ref instanceof String) {
                return (String) ref;
            } else {
                ByteString bs =
                        (ByteString) ref;
                String s = bs.toStringUtf8();
                appId_ = s;
                return s;
            }
        }
        /**
         * <code>string app_id = 1;</code>
         */
        public ByteString
        getAppIdBytes() {
            // Encodes once and caches the bytes. writeTo calls this before writing, so the cached
            // bytes are what gets written.
            Object ref = appId_;
            if (ref instanceof String) {
                ByteString b =
                        ByteString.copyFromUtf8((String) ref);
                appId_ = b;
                return b;
            } else {
                return (ByteString) ref;
            }
        }

        public static final int TERMINAL_TYPE_FIELD_NUMBER = 3;
        /**
         * Raw enum number for field 3, returned unchanged by getTerminalTypeValue.
         */
        private int terminalType_;

        public static final int PHONE_BRAND_TYPE_FIELD_NUMBER = 4;
        /**
         * Raw enum number for field 4.
         */
        private int phoneBrandType_;

        public static final int DEVICE_TYPE_FIELD_NUMBER = 5;
        /**
         * Raw enum number for field 5.
         */
        private int deviceType_;
        public int getDeviceTypeValue() {
            return deviceType_;
        }
        public DeviceType getDeviceType() {
            // valueOf(int) is the deprecated alias of forNumber, which returns null for numbers
            // with no constant; that null becomes UNRECOGNIZED. So 1 maps to its constant and 7
            // maps to UNRECOGNIZED.
            DeviceType result = DeviceType.valueOf(deviceType_);
            return result == null ? DeviceType.UNRECOGNIZED : result;
        }

        public static final int DEVICE_ID_FIELD_NUMBER = 6;
        /**
         * Field 6, with the same String-or-ByteString convention as appId_.
         */
        private volatile Object deviceId_;
        /**
         * <code>string device_id = 6;</code>
         */
        public String getDeviceId() {
            Object ref = deviceId_;
            if (ref instanceof String) {
                return (String) ref;
            } else {
                ByteString bs =
                        (ByteString) ref;
                String s = bs.toStringUtf8();
                deviceId_ = s;
                return s;
            }
        }
        /**
         * <code>string device_id = 6;</code>
         */
        public ByteString
        getDeviceIdBytes() {
            Object ref = deviceId_;
            if (ref instanceof String) {
                ByteString b = 
                        ByteString.copyFromUtf8((String) ref);
                deviceId_ = b;
                return b;
            } else {
                return (ByteString) ref;
            }
        }

        public static final int DEVICE_MODEL_FIELD_NUMBER = 7;
        /**
         * Field 7, with the same convention.
         */
        private volatile Object deviceModel_;
        /**
         * <code>string device_model = 7;</code>
         */
        public String getDeviceModel() {
            Object ref = deviceModel_;
            if (ref instanceof String) {
                return (String) ref;
            } else {
                ByteString bs =
                        (ByteString) ref;
                String s = bs.toStringUtf8();
                deviceModel_ = s;
                return s;
            }
        }
        /**
         * <code>string device_model = 7;</code>
         */
        public ByteString
        getDeviceModelBytes() {
            Object ref = deviceModel_;
            if (ref instanceof String) {
                ByteString b = 
                        ByteString.copyFromUtf8((String) ref);
                deviceModel_ = b;
                return b;
            } else {
                return (ByteString) ref;
            }
        }

        public static final int EXT_FIELD_NUMBER = 8;
        /**
         * Field 8, with the same convention. getExtBytes further down is its encoding side.
         */
        private volatile Object ext_;
        public String getExt() {
            Object ref = ext_;
            if (ref instanceof String) {
                return (String) ref;
            } else {
                ByteString bs =
                        (ByteString) ref;
                String s = bs.toStringUtf8();
                ext_ = s;
                return s;
            }
        }

        public static final int SDK_VERSION_FIELD_NUMBER = 9;
        /**
         * Field 9. Its two getters come after the parsing constructor.
         */
        private volatile Object sdkVersion_;

        public static final int ACCESS_TOKEN_FIELD_NUMBER = 2;
        /**
         * Field number 2, though it is declared after fields 3 to 9. Tag 18 in the parser and
         * second place in writeTo follow the number, not where the field is declared.
         */
        private volatile Object accessToken_;
        public String getAccessToken() {
            Object ref = accessToken_;
            if (ref instanceof String) {
                return (String) ref;
            } else {
                ByteString bs =
                        (ByteString) ref;
                String s = bs.toStringUtf8();
                accessToken_ = s;
                return s;
            }
        }
        /**
         * <code>string access_token = 2;</code>
         */
        public ByteString
        getAccessTokenBytes() {
            Object ref = accessToken_;
            if (ref instanceof String) {
                ByteString b = 
                        ByteString.copyFromUtf8((String) ref);
                accessToken_ = b;
                return b;
            } else {
                return (ByteString) ref;
            }
        }

        private Bind(GeneratedMessageV3.Builder<?> builder) {
            super(builder);
            // Resets the initialization cache. The builder's values are copied in by buildPartial
            // after this returns.
            this.memoizedIsInitialized = -1;
        }

        private Bind() {
            // Every field starts at its default: "" for the six strings and 0 for the three enums.
            // DEFAULT_INSTANCE is built this way.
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
        private Bind(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            this();
            try {
                boolean done = false;
                while (!done) {
                    int tag = input.readTag();
                    // Case by case: 10, 18, 50, 58, 66 and 74 are fields 1, 2, 6, 7, 8 and 9 with
                    // the length-delimited wire type, and 24, 32 and 40 are fields 3, 4 and 5 as
                    // varints. A field seen twice keeps its last value.
                    switch (tag) {
                        case 0:
                            done = true;
                            break;
                        case 10:
                            // readStringRequireUtf8 throws InvalidProtocolBufferException on
                            // invalid UTF-8, which ends the parse with the fields read so far
                            // attached to the exception.
                            this.appId_ = input.readStringRequireUtf8();
                            break;
                        case 18:
                            this.accessToken_ = input.readStringRequireUtf8();
                            break;
                        case 24:
                            // readEnum returns the raw number without checking it against
                            // TerminalType. Unknown numbers are kept and later read as
                            // UNRECOGNIZED.
                            this.terminalType_ = input.readEnum();
                            break;
                        case 32:
                            this.phoneBrandType_ = input.readEnum();
                            break;
                        case 40:
                            this.deviceType_ = input.readEnum();
                            break;
                        case 50:
                            this.deviceId_ = input.readStringRequireUtf8();
                            break;
                        case 58:
                            this.deviceModel_ = input.readStringRequireUtf8();
                            break;
                        case 66:
                            this.ext_ = input.readStringRequireUtf8();
                            break;
                        case 74:
                            this.sdkVersion_ = input.readStringRequireUtf8();
                            break;
                        // Unlisted tags are skipped. A false result from skipField ends the loop,
                        // just as tag 0 does.
                        default:
                            if (!input.skipField(tag)) {
                                done = true;
                            }
                            break;
                    }
                }
            } catch (InvalidProtocolBufferException e) {
                // Lets Builder.mergeFrom recover the fields read before the failure.
                e.setUnfinishedMessage(this);
                throw e;
            } catch (IOException e) {
                // Any other IOException becomes an InvalidProtocolBufferException carrying the
                // same partial message.
                InvalidProtocolBufferException exception = new InvalidProtocolBufferException(e);
                exception.setUnfinishedMessage(this);
                throw exception;
            } finally {
                makeExtensionsImmutable();
            }
        }

        /**
         * Unknown fields are skipped while parsing, so the shared empty set is returned.
         */
        public final UnknownFieldSet getUnknownFields() {
            return UnknownFieldSet.getDefaultInstance();
        }

        /* access modifiers changed from: protected */
        public GeneratedMessageV3.FieldAccessorTable internalGetFieldAccessorTable() {
            // Shared table. ensureFieldAccessorsInitialized binds the reflective accessors on its
            // first call.
            GeneratedMessageV3.FieldAccessorTable table = ImProtoBase.internal_static_Bind_fieldAccessorTable;
            table.ensureFieldAccessorsInitialized(Bind.class, Builder.class);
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
            // No field is required, so the first call stores 1.
            this.memoizedIsInitialized = 1;
            return true;
        }

        public int getTerminalTypeValue() {
            return this.terminalType_;
        }

        public TerminalType getTerminalType() {
            // The forNumber result, or UNRECOGNIZED when the raw number has no constant. For 9
            // this gives UNRECOGNIZED, while getTerminalTypeValue still returns 9.
            TerminalType forNumber = TerminalType.valueOf(this.terminalType_);
            return forNumber == null ? TerminalType.UNRECOGNIZED : forNumber;
        }

        public int getPhoneBrandTypeValue() {
            return this.phoneBrandType_;
        }

        public PhoneBrandType getPhoneBrandType() {
            // The same mapping for field 4: numbers 0 to 6 have constants, and anything else reads
            // as UNRECOGNIZED.
            PhoneBrandType forNumber = PhoneBrandType.valueOf(this.phoneBrandType_);
            return forNumber == null ? PhoneBrandType.UNRECOGNIZED : forNumber;
        }

        /**
         * Encoding side of field 8: a String is encoded once and replaced by its bytes.
         */
        public ByteString getExtBytes() {
            Object obj = this.ext_;
            if (!(obj instanceof String)) {
                return (ByteString) this.ext_;
            }
            ByteString bytes = ByteString.copyFromUtf8((String) obj);
            this.ext_ = bytes;
            return bytes;
        }

        /**
         * Decoding side of field 9, cached the same way as the other strings.
         */
        public String getSdkVersion() {
            Object obj = this.sdkVersion_;
            if (obj instanceof String) {
                return (String) obj;
            }
            String value = ((ByteString) obj).toStringUtf8();
            this.sdkVersion_ = value;
            return value;
        }

        public ByteString getSdkVersionBytes() {
            Object obj = this.sdkVersion_;
            if (!(obj instanceof String)) {
                return (ByteString) this.sdkVersion_;
            }
            ByteString bytes = ByteString.copyFromUtf8((String) obj);
            this.sdkVersion_ = bytes;
            return bytes;
        }

        /**
         * Fields are written in field-number order, each only when non-default. Every string check
         * calls its bytes getter first, which leaves the ByteString form in the field for
         * writeString.
         */
        public void writeTo(CodedOutputStream output) throws IOException {
            if (!getAppIdBytes().isEmpty()) {
                GeneratedMessageV3.writeString(output, 1, this.appId_);
            }
            if (!getAccessTokenBytes().isEmpty()) {
                GeneratedMessageV3.writeString(output, 2, this.accessToken_);
            }
            // DEVICETYPE_UNSPECIFIED.getNumber() is 0, so every non-zero raw number is written,
            // including numbers that have no constant.
            if (this.terminalType_ != TerminalType.DEVICETYPE_UNSPECIFIED.getNumber()) {
                output.writeEnum(3, this.terminalType_);
            }
            // The unspecified phone-brand constant is also 0, so only the default is skipped.
            if (this.phoneBrandType_ != PhoneBrandType.PHONEBRANDTYPEUNDEFINED.getNumber()) {
                output.writeEnum(4, this.phoneBrandType_);
            }
            // The unspecified device-type constant is 0 as well.
            if (this.deviceType_ != DeviceType.PHONETYPE_UNSPECIFIED.getNumber()) {
                output.writeEnum(5, this.deviceType_);
            }
            if (!getDeviceIdBytes().isEmpty()) {
                GeneratedMessageV3.writeString(output, 6, this.deviceId_);
            }
            if (!getDeviceModelBytes().isEmpty()) {
                GeneratedMessageV3.writeString(output, 7, this.deviceModel_);
            }
            if (!getExtBytes().isEmpty()) {
                GeneratedMessageV3.writeString(output, 8, this.ext_);
            }
            if (!getSdkVersionBytes().isEmpty()) {
                GeneratedMessageV3.writeString(output, 9, this.sdkVersion_);
            }
        }

        public int getSerializedSize() {
            int memoized = this.memoizedSize;
            if (memoized != -1) {
                return memoized;
            }
            int size = 0;
            // Example: an appId of "ab" and a terminalType of 1 give 4 + 2 = 6 bytes. The string
            // takes a tag, a length and two bytes; the enum takes a tag and one varint byte.
            if (!getAppIdBytes().isEmpty()) {
                // As the first term this assigns rather than adds; size was still 0.
                size = 0 + GeneratedMessageV3.computeStringSize(1, this.appId_);
            }
            if (!getAccessTokenBytes().isEmpty()) {
                size += GeneratedMessageV3.computeStringSize(2, this.accessToken_);
            }
            if (this.terminalType_ != TerminalType.DEVICETYPE_UNSPECIFIED.getNumber()) {
                size += CodedOutputStream.computeEnumSize(3, this.terminalType_);
            }
            if (this.phoneBrandType_ != PhoneBrandType.PHONEBRANDTYPEUNDEFINED.getNumber()) {
                size += CodedOutputStream.computeEnumSize(4, this.phoneBrandType_);
            }
            if (this.deviceType_ != DeviceType.PHONETYPE_UNSPECIFIED.getNumber()) {
                size += CodedOutputStream.computeEnumSize(5, this.deviceType_);
            }
            if (!getDeviceIdBytes().isEmpty()) {
                size += GeneratedMessageV3.computeStringSize(6, this.deviceId_);
            }
            if (!getDeviceModelBytes().isEmpty()) {
                size += GeneratedMessageV3.computeStringSize(7, this.deviceModel_);
            }
            if (!getExtBytes().isEmpty()) {
                size += GeneratedMessageV3.computeStringSize(8, this.ext_);
            }
            if (!getSdkVersionBytes().isEmpty()) {
                size += GeneratedMessageV3.computeStringSize(9, this.sdkVersion_);
            }
            // Cached, so later calls return at once.
            this.memoizedSize = size;
            return size;
        }

        public int hashCode() {
            int memoized = this.memoizedHashCode;
            if (memoized != 0) {
                return memoized;
            }
            // The same scheme as the other messages, written out in one line. 41 * 19 = 779 plus
            // the descriptor hash; then, for fields 1 to 9 in order, 37 times plus the field
            // number and 53 times plus the value's hash; finally 29 times plus the unknown-field
            // hash.
            int hashCode = ((((((((((((((((((((((((((((((((((((((779 + getDescriptor().hashCode()) * 37) + 1) * 53) + getAppId().hashCode()) * 37) + 2) * 53) + getAccessToken().hashCode()) * 37) + 3) * 53) + this.terminalType_) * 37) + 4) * 53) + this.phoneBrandType_) * 37) + 5) * 53) + this.deviceType_) * 37) + 6) * 53) + getDeviceId().hashCode()) * 37) + 7) * 53) + getDeviceModel().hashCode()) * 37) + 8) * 53) + getExt().hashCode()) * 37) + 9) * 53) + getSdkVersion().hashCode()) * 29) + this.unknownFields.hashCode();
            this.memoizedHashCode = hashCode;
            return hashCode;
        }

        public Parser<Bind> getParserForType() {
            return PARSER;
        }

        public Bind getDefaultInstanceForType() {
            return DEFAULT_INSTANCE;
        }

        /**
         * The default instance gives a plain new Builder. Others are merged field by field.
         */
        public Builder toBuilder() {
            return this == DEFAULT_INSTANCE ? new Builder() : new Builder().mergeFrom(this);
        }

        public Builder newBuilderForType() {
            return newBuilder();
        }

        /* access modifiers changed from: protected */
        protected Builder newBuilderForType(GeneratedMessageV3.BuilderParent parent) {
            // Builder nested under a parent builder, which receives change notices.
            return new Builder(parent);
        }

        public static Builder newBuilder(Bind prototype) {
            return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
        }

        /**
         * Every overload routes to PARSER. The stream forms unwrap IOExceptions through
         * parseWithIOException.
         */
        public static Bind parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        public static Bind parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static Bind parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        public static Bind parseFrom(InputStream stream) throws IOException {
            return GeneratedMessageV3.parseWithIOException(PARSER, stream);
        }

        public static Bind parseFrom(InputStream stream, ExtensionRegistryLite extensionRegistry) throws IOException {
            return GeneratedMessageV3.parseWithIOException(PARSER, stream, extensionRegistry);
        }

        /**
         * Delimited form: a varint length prefix, then exactly that many bytes.
         */
        public static Bind parseDelimitedFrom(InputStream stream, ExtensionRegistryLite extensionRegistry) throws IOException {
            return GeneratedMessageV3.parseDelimitedWithIOException(PARSER, stream, extensionRegistry);
        }

        public static Bind parseFrom(CodedInputStream input) throws IOException {
            return GeneratedMessageV3.parseWithIOException(PARSER, input);
        }

        public static Bind parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return GeneratedMessageV3.parseWithIOException(PARSER, input, extensionRegistry);
        }

        /**
         * 请求绑定
         *
         * Protobuf type {@code Bind}
         */
        public static final class Builder extends
                GeneratedMessageV3.Builder<Builder> implements
                BindOrBuilder {
            public static final Descriptors.Descriptor
            getDescriptor() {
                // Same descriptor object as Bind.getDescriptor.
                return ImProtoBase.internal_static_Bind_descriptor;
            }

            @Override
            protected GeneratedMessageV3.FieldAccessorTable
            internalGetFieldAccessorTable() {
                GeneratedMessageV3.FieldAccessorTable table = ImProtoBase.internal_static_Bind_fieldAccessorTable;
                table.ensureFieldAccessorsInitialized(Bind.class, Builder.class);
                return table;
            }

            private Builder() {
                maybeForceBuilderInitialization();
            }

            private Builder(
                    GeneratedMessageV3.BuilderParent parent) {
                super(parent);
                maybeForceBuilderInitialization();
            }

            private void maybeForceBuilderInitialization() {
                // Bind has no nested message fields, so maybeForceBuilderInitialization creates
                // nothing.
                if (GeneratedMessageV3.alwaysUseFieldBuilders) {
                }
            }

            @Override
            public Builder clear() {
                super.clear();
                // Each field goes back to the same default the no-argument Bind constructor sets.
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
            
            public Descriptors.Descriptor
            getDescriptorForType() {
                return ImProtoBase.internal_static_Bind_descriptor;
            }

            @Override
            public Bind getDefaultInstanceForType() {
                return Bind.getDefaultInstance();
            }

            @Override
            public Bind build() {
                // Bind.isInitialized returns true, so build does not throw for this type.
                Bind result = buildPartial();
                if (!result.isInitialized()) {
                    throw AbstractMessage.Builder.newUninitializedMessageException(result);
                }
                return result;
            }

            /**
             * Each field is copied as it is stored, whether as a String or in encoded form, so no
             * decoding happens here. A field added to Bind must also be copied here, reset in
             * clear and handled in mergeFrom.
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
            public Builder clone() {
                return super.clone();
            }

            @Override
            public Builder setField(
                    Descriptors.FieldDescriptor field,
                    Object value) {
                return super.setField(field, value);
            }

            @Override
            public Builder clearField(
                    Descriptors.FieldDescriptor field) {
                return super.clearField(field);
            }

            @Override
            public Builder clearOneof(
                    Descriptors.OneofDescriptor oneof) {
                return super.clearOneof(oneof);
            }

            @Override
            public Builder setRepeatedField(
                    Descriptors.FieldDescriptor field,
                    int index, Object value) {
                return super.setRepeatedField(field, index, value);
            }

            @Override
            public Builder addRepeatedField(
                    Descriptors.FieldDescriptor field,
                    Object value) {
                return super.addRepeatedField(field, value);
            }

            @Override
            public Builder mergeFrom(Message other) {
                // Bind arguments take the typed merge. Other messages use the base merge, which
                // goes by descriptor.
                if (other instanceof Bind) {
                    return mergeFrom((Bind) other);
                } else {
                    super.mergeFrom(other);
                    return this;
                }
            }

            public Builder mergeFrom(Bind other) {
                // The default instance returns early without onChanged.
                if (other == Bind.getDefaultInstance()) return this;
                // Strings are copied only when non-empty, and in their stored form. An empty value
                // in other does not clear a value already set.
                if (!other.getAppId().isEmpty()) {
                    appId_ = other.appId_;
                    onChanged();
                }
                if (!other.getAccessToken().isEmpty()) {
                    accessToken_ = other.accessToken_;
                    onChanged();
                }
                // Enum values are copied as raw numbers through setTerminalTypeValue and its
                // siblings, so a number with no constant carries over unchanged. A builder holding
                // terminalType 2, merged with an instance holding 0, keeps 2.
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
                // Marks the builder changed once more, whether or not any field was copied.
                onChanged();
                return this;
            }

            @Override
            public final boolean isInitialized() {
                return true;
            }

            @Override
            public Builder mergeFrom(
                    CodedInputStream input,
                    ExtensionRegistryLite extensionRegistry)
                    throws IOException {
                Bind parsedMessage = null;
                try {
                    // Parses a full Bind and merges it in finally. On failure, the partial Bind
                    // from the exception is merged before the unwrapped IOException is thrown.
                    parsedMessage = PARSER.parsePartialFrom(input, extensionRegistry);
                } catch (InvalidProtocolBufferException e) {
                    // keep whatever was parsed before the failure
                    parsedMessage = (Bind) e.getUnfinishedMessage();
                    throw e.unwrapIOException();
                } finally {
                    if (parsedMessage != null) {
                        mergeFrom(parsedMessage);
                    }
                }
                return this;
            }

            /**
             * Builder copy of field 1. It starts empty, holds a String or a ByteString like the
             * message's field, but is not volatile.
             */
            private Object appId_ = "";

            @Override
            public String getAppId() {
                // Decoding side: a ByteString is replaced by its String on the first read.
                Object ref = appId_;
                if (!(ref instanceof String)) {
                    ByteString bs =
                            (ByteString) ref;
                    String s = bs.toStringUtf8();
                    appId_ = s;
                    return s;
                } else {
                    return (String) ref;
                }
            }

            @Override
            public ByteString
            getAppIdBytes() {
                // Encoding side: a String is replaced by its UTF-8 bytes on the first read.
                Object ref = appId_;
                if (ref instanceof String) {
                    ByteString b =
                            ByteString.copyFromUtf8(
                                    (String) ref);
                    appId_ = b;
                    return b;
                } else {
                    return (ByteString) ref;
                }
            }

            public Builder setAppId(
                    String value) {
                // Null is rejected with NullPointerException. An empty String is accepted and then
                // left out by writeTo.
                if (value == null) {
                    throw new NullPointerException();
                }

                appId_ = value;
                onChanged();
                return this;
            }

            public Builder clearAppId() {

                // Resets to the value the default instance holds and marks the builder changed.
                appId_ = Bind.getDefaultInstance().getAppId();
                onChanged();
                return this;
            }

            public Builder setAppIdBytes(
                    ByteString value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                // Throws IllegalArgumentException for bytes that are not valid UTF-8, before
                // anything is stored.
                checkByteStringIsUtf8(value);

                appId_ = value;
                onChanged();
                return this;
            }

            /**
             * Builder copy of field 2, with the same convention.
             */
            private Object accessToken_ = "";

            @Override
            public String getAccessToken() {
                Object ref = accessToken_;
                if (!(ref instanceof String)) {
                    ByteString bs =
                            (ByteString) ref;
                    String s = bs.toStringUtf8();
                    accessToken_ = s;
                    return s;
                } else {
                    return (String) ref;
                }
            }

            @Override
            public ByteString
            getAccessTokenBytes() {
                Object ref = accessToken_;
                if (ref instanceof String) {
                    ByteString b =
                            ByteString.copyFromUtf8(
                                    (String) ref);
                    accessToken_ = b;
                    return b;
                } else {
                    return (ByteString) ref;
                }
            }

            public Builder setAccessToken(
                    String value) {
                // Null is rejected before the field is touched.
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
                    ByteString value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                // Invalid UTF-8 is rejected before the bytes are stored.
                checkByteStringIsUtf8(value);

                accessToken_ = value;
                onChanged();
                return this;
            }

            /**
             * Raw number for field 3. setTerminalTypeValue stores any int without checking it.
             */
            private int terminalType_ = 0;

            @Override
            public int getTerminalTypeValue() {
                return terminalType_;
            }

            public Builder setTerminalTypeValue(int value) {
                // No range check: 9 is stored as is and then reads back as UNRECOGNIZED through
                // getTerminalType.
                terminalType_ = value;
                onChanged();
                return this;
            }

            @Override
            public TerminalType getTerminalType() {
                // Same mapping as the message getter: null from forNumber becomes UNRECOGNIZED.
                TerminalType result = TerminalType.valueOf(terminalType_);
                return result == null ? TerminalType.UNRECOGNIZED : result;
            }

            public Builder setTerminalType(TerminalType value) {
                // Null is rejected here. getNumber throws IllegalArgumentException for
                // UNRECOGNIZED, so that constant cannot be stored through this setter.
                if (value == null) {
                    throw new NullPointerException();
                }

                terminalType_ = value.getNumber();
                onChanged();
                return this;
            }

            public Builder clearTerminalType() {

                // 0 is the unspecified value, which writeTo leaves out.
                terminalType_ = 0;
                onChanged();
                return this;
            }

            private int phoneBrandType_ = 0;

            @Override
            public int getPhoneBrandTypeValue() {
                return phoneBrandType_;
            }

            /**
             * Stores any int unchecked; numbers outside 0 to 6 later read as UNRECOGNIZED.
             */
            public Builder setPhoneBrandTypeValue(int value) {
                phoneBrandType_ = value;
                onChanged();
                return this;
            }

            @Override
            public PhoneBrandType getPhoneBrandType() {
                PhoneBrandType result = PhoneBrandType.valueOf(phoneBrandType_);
                return result == null ? PhoneBrandType.UNRECOGNIZED : result;
            }

            public Builder setPhoneBrandType(PhoneBrandType value) {
                // As with the terminal type, UNRECOGNIZED makes getNumber throw, so it cannot be
                // set this way.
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

            /**
             * Stores any int unchecked; numbers outside 0 to 2 later read as UNRECOGNIZED.
             */
            public Builder setDeviceTypeValue(int value) {
                deviceType_ = value;
                onChanged();
                return this;
            }

            @Override
            public DeviceType getDeviceType() {
                DeviceType result = DeviceType.valueOf(deviceType_);
                return result == null ? DeviceType.UNRECOGNIZED : result;
            }

            public Builder setDeviceType(DeviceType value) {
                // Null is rejected, and UNRECOGNIZED fails in getNumber.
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

            /**
             * Builder copy of field 6.
             */
            private Object deviceId_ = "";

            @Override
            public String getDeviceId() {
                Object ref = deviceId_;
                if (!(ref instanceof String)) {
                    ByteString bs =
                            (ByteString) ref;
                    String s = bs.toStringUtf8();
                    deviceId_ = s;
                    return s;
                } else {
                    return (String) ref;
                }
            }

            @Override
            public ByteString
            getDeviceIdBytes() {
                Object ref = deviceId_;
                if (ref instanceof String) {
                    ByteString b =
                            ByteString.copyFromUtf8(
                                    (String) ref);
                    deviceId_ = b;
                    return b;
                } else {
                    return (ByteString) ref;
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

                // Resets to the default instance's value and marks the builder changed.
                deviceId_ = Bind.getDefaultInstance().getDeviceId();
                onChanged();
                return this;
            }

            public Builder setDeviceIdBytes(
                    ByteString value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                // Invalid UTF-8 is rejected before storing.
                checkByteStringIsUtf8(value);

                deviceId_ = value;
                onChanged();
                return this;
            }

            /**
             * Builder copy of field 7.
             */
            private Object deviceModel_ = "";

            @Override
            public String getDeviceModel() {
                Object ref = deviceModel_;
                if (!(ref instanceof String)) {
                    ByteString bs =
                            (ByteString) ref;
                    String s = bs.toStringUtf8();
                    deviceModel_ = s;
                    return s;
                } else {
                    return (String) ref;
                }
            }

            @Override
            public ByteString
            getDeviceModelBytes() {
                Object ref = deviceModel_;
                if (ref instanceof String) {
                    ByteString b =
                            ByteString.copyFromUtf8(
                                    (String) ref);
                    deviceModel_ = b;
                    return b;
                } else {
                    return (ByteString) ref;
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
                    ByteString value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                // Invalid UTF-8 is rejected before storing.
                checkByteStringIsUtf8(value);

                deviceModel_ = value;
                onChanged();
                return this;
            }

            /**
             * Builder copy of field 8.
             */
            private Object ext_ = "";

            @Override
            public String getExt() {
                Object ref = ext_;
                if (!(ref instanceof String)) {
                    ByteString bs =
                            (ByteString) ref;
                    String s = bs.toStringUtf8();
                    ext_ = s;
                    return s;
                } else {
                    return (String) ref;
                }
            }

            @Override
            public ByteString
            getExtBytes() {
                Object ref = ext_;
                if (ref instanceof String) {
                    ByteString b =
                            ByteString.copyFromUtf8(
                                    (String) ref);
                    ext_ = b;
                    return b;
                } else {
                    return (ByteString) ref;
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

                // Resets to the default instance's value.
                ext_ = Bind.getDefaultInstance().getExt();
                onChanged();
                return this;
            }

            public Builder setExtBytes(
                    ByteString value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                checkByteStringIsUtf8(value);

                ext_ = value;
                onChanged();
                return this;
            }

            /**
             * Builder copy of field 9.
             */
            private Object sdkVersion_ = "";

            @Override
            public String getSdkVersion() {
                Object ref = sdkVersion_;
                if (!(ref instanceof String)) {
                    ByteString bs =
                            (ByteString) ref;
                    String s = bs.toStringUtf8();
                    sdkVersion_ = s;
                    return s;
                } else {
                    return (String) ref;
                }
            }

            @Override
            public ByteString
            getSdkVersionBytes() {
                Object ref = sdkVersion_;
                if (ref instanceof String) {
                    ByteString b =
                            ByteString.copyFromUtf8(
                                    (String) ref);
                    sdkVersion_ = b;
                    return b;
                } else {
                    return (ByteString) ref;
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

                // Resets to the default instance's value.
                sdkVersion_ = Bind.getDefaultInstance().getSdkVersion();
                onChanged();
                return this;
            }

            public Builder setSdkVersionBytes(
                    ByteString value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                // Invalid UTF-8 is rejected before storing.
                checkByteStringIsUtf8(value);

                sdkVersion_ = value;
                onChanged();
                return this;
            }

            @Override
            public final Builder setUnknownFields(
                    final UnknownFieldSet unknownFields) {
                // Both unknown-field hooks return this without storing their argument.
                return this;
            }

            @Override
            public final Builder mergeUnknownFields(
                    final UnknownFieldSet unknownFields) {
                return this;
            }

            /**
             * Both stream-merge entry points lead to mergeFrom, so the parse-failure handling
             * there applies to them as well.
             */

        }
    }

    /**
     * Reply to a bind: an int32 field 1 and an int64 field 2, each left out when 0.
     */
    public static final class BindResponse extends
            GeneratedMessageV3 implements
            BindResponseOrBuilder {
        private static final long serialVersionUID = 0L;
        /**
         * Declared before PARSER and built by the no-argument constructor, with both fields at 0.
         */
        private static final BindResponse DEFAULT_INSTANCE = new BindResponse();
        /**
         * parsePartialFrom runs the stream constructor below.
         */
        private static final Parser<BindResponse> PARSER = new AbstractParser<BindResponse>() {
            @Override
            public BindResponse parsePartialFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
                return new BindResponse(input, extensionRegistry);
            }
        };
        private byte memoizedIsInitialized = -1;

        private BindResponse(GeneratedMessageV3.Builder<?> builder) {
            // The field values are filled in by buildPartial after this returns.
            super(builder);
        }

        private BindResponse() {
            // Both fields default to 0, which writeTo skips and Builder.mergeFrom ignores.
            heartbeatTimeout_ = 0;
            clientMaxVersion_ = 0L;
        }

        private BindResponse(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            this();
            try {
                boolean done = false;
                while (!done) {
                    int tag = input.readTag();
                    switch (tag) {
                        case 0:
                            done = true;
                            break;
                        default: {
                            if (!input.skipField(tag)) {
                                done = true;
                            }
                            break;
                        }
                        // Tag 8 is field 1 as a varint and tag 16 is field 2. A field seen twice
                        // keeps the last value read.
                        case 8: {

                            heartbeatTimeout_ = input.readInt32();
                            break;
                        }
                        case 16: {

                            clientMaxVersion_ = input.readInt64();
                            break;
                        }
                    }
                }
            } catch (InvalidProtocolBufferException e) {
                // The exception is handed this partly filled message. Builder.mergeFrom(CodedInputStream, ExtensionRegistryLite)
                // takes a BindResponse back out of it and merges it, so fields read before the
                // failure are kept.
                e.setUnfinishedMessage(this);
                throw e;
            } catch (IOException e) {
                // Any other IOException is wrapped in InvalidProtocolBufferException, with the same partial message attached,
                // so callers see one exception type.
                InvalidProtocolBufferException wrapped = new InvalidProtocolBufferException(e);
                wrapped.setUnfinishedMessage(this);
                throw wrapped;
            } finally {
                makeExtensionsImmutable();
            }
        }
        public static final Descriptors.Descriptor
        getDescriptor() {
            // Position 2 of the file's message types.
            return internal_static_BindResponse_descriptor;
        }

        @Override
        protected GeneratedMessageV3.FieldAccessorTable
        internalGetFieldAccessorTable() {
            GeneratedMessageV3.FieldAccessorTable table = internal_static_BindResponse_fieldAccessorTable;
            table.ensureFieldAccessorsInitialized(BindResponse.class, Builder.class);
            return table;
        }

        public static BindResponse getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        @Override
        public BindResponse getDefaultInstanceForType() {
            return DEFAULT_INSTANCE;
        }

        public static Parser<BindResponse> parser() {
            return PARSER;
        }

        @Override
        public Parser<BindResponse> getParserForType() {
            return PARSER;
        }

        /**
         * Every overload routes to PARSER. The stream forms unwrap IOExceptions through
         * parseWithIOException.
         */
        public static BindResponse parseFrom(ByteString data) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static BindResponse parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        public static BindResponse parseFrom(
                byte[] data)
                throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }
        public static BindResponse parseFrom(
                byte[] data,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }
        public static BindResponse parseFrom(java.io.InputStream input)
                throws IOException {
            return GeneratedMessageV3
                    .parseWithIOException(PARSER, input);
        }
        public static BindResponse parseFrom(
                java.io.InputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return GeneratedMessageV3
                    .parseWithIOException(PARSER, input, extensionRegistry);
        }

        public static BindResponse parseDelimitedFrom(InputStream input) throws IOException {
            return GeneratedMessageV3.parseDelimitedWithIOException(PARSER, input);
        }

        public static BindResponse parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return GeneratedMessageV3.parseDelimitedWithIOException(PARSER, input, extensionRegistry);
        }

        public static BindResponse parseFrom(CodedInputStream input) throws IOException {
            return GeneratedMessageV3.parseWithIOException(PARSER, input);
        }

        public static BindResponse parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return GeneratedMessageV3.parseWithIOException(PARSER, input, extensionRegistry);
        }

        public static final int HEARTBEAT_TIMEOUT_FIELD_NUMBER = 1;
        /**
         * Field 1. Any int is accepted, and 0 counts as unset on the wire.
         */
        private int heartbeatTimeout_;
        /**
         * <code>int32 heartbeat_timeout = 1;</code>
         */
        public int getHeartbeatTimeout() {
            return heartbeatTimeout_;
        }

        public static final int CLIENT_MAX_VERSION_FIELD_NUMBER = 2;
        /**
         * Field 2. Any long is accepted, and 0 counts as unset.
         */
        private long clientMaxVersion_;
        /**
         * <code>int64 client_max_version = 2;</code>
         */
        public long getClientMaxVersion() {
            return clientMaxVersion_;
        }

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
        public void writeTo(CodedOutputStream output) throws IOException {
            // Example: a heartbeatTimeout of 30 writes 2 bytes, tag 8 and one varint byte. A
            // negative value writes 11, because negative int32 values are encoded as 10-byte
            // varints.
            if (heartbeatTimeout_ != 0) {
                output.writeInt32(1, heartbeatTimeout_);
            }
            // Field 2 uses tag 16, and 0 is skipped.
            if (clientMaxVersion_ != 0L) {
                output.writeInt64(2, clientMaxVersion_);
            }
        }

        @Override
        public int getSerializedSize() {
            int size = memoizedSize;
            if (size != -1) {
                return size;
            }
            size = 0;
            // Mirrors writeTo: 30 and a clientMaxVersion of 300 give 2 + 3 = 5 bytes.
            if (heartbeatTimeout_ != 0) {
                size += CodedOutputStream.computeInt32Size(1, heartbeatTimeout_);
            }
            if (clientMaxVersion_ != 0L) {
                size += CodedOutputStream.computeInt64Size(2, clientMaxVersion_);
            }
            memoizedSize = size;
            return size;
        }

        @Override
        public final UnknownFieldSet getUnknownFields() {
            return UnknownFieldSet.getDefaultInstance();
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
            // Compares both values directly.
            boolean result = getHeartbeatTimeout() == other.getHeartbeatTimeout();
            return result && getClientMaxVersion() == other.getClientMaxVersion();
        }

        @Override
        public int hashCode() {
            if (memoizedHashCode != 0) {
                return memoizedHashCode;
            }
            // 41, then the descriptor hash, then 37 times plus each field number and 53 times plus
            // each value. Field 2 is folded with Internal.hashLong first.
            int hash = 41;
            hash = (19 * hash) + getDescriptor().hashCode();
            hash = (37 * hash) + HEARTBEAT_TIMEOUT_FIELD_NUMBER;
            hash = (53 * hash) + getHeartbeatTimeout();
            hash = (37 * hash) + CLIENT_MAX_VERSION_FIELD_NUMBER;
            hash = (53 * hash) + Internal.hashLong(getClientMaxVersion());
            hash = (29 * hash) + unknownFields.hashCode();
            memoizedHashCode = hash;
            return hash;
        }

        public static Builder newBuilder() {
            return DEFAULT_INSTANCE.toBuilder();
        }

        public static Builder newBuilder(BindResponse prototype) {
            return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
        }

        @Override
        public Builder newBuilderForType() {
            return newBuilder();
        }

        @Override
        public Builder toBuilder() {
            // The default instance gives a plain new Builder. Others are merged, which copies only
            // non-zero fields.
            return this == DEFAULT_INSTANCE ? new Builder() : new Builder().mergeFrom(this);
        }

        @Override
        protected Builder newBuilderForType(GeneratedMessageV3.BuilderParent parent) {
            return new Builder(parent);
        }

        /**
         * Holds the builder's own copies of the two fields, declared at the top and both starting
         * at 0.
         */
        public static final class Builder extends GeneratedMessageV3.Builder<Builder> implements BindResponseOrBuilder {
            private long clientMaxVersion_;
            private int heartbeatTimeout_;

            public static final Descriptors.Descriptor getDescriptor() {
                return internal_static_BindResponse_descriptor;
            }

            @Override
            protected GeneratedMessageV3.FieldAccessorTable internalGetFieldAccessorTable() {
                GeneratedMessageV3.FieldAccessorTable table = internal_static_BindResponse_fieldAccessorTable;
                table.ensureFieldAccessorsInitialized(BindResponse.class, Builder.class);
                return table;
            }

            private Builder() {
                maybeForceBuilderInitialization();
            }

            private Builder(GeneratedMessageV3.BuilderParent parent) {
                super(parent);
                maybeForceBuilderInitialization();
            }

            private void maybeForceBuilderInitialization() {
                // This message has no nested field builders to create.
                if (GeneratedMessageV3.alwaysUseFieldBuilders) {
                }
            }

            @Override
            public Builder clear() {
                // Both fields return to 0.
                super.clear();
                heartbeatTimeout_ = 0;
                clientMaxVersion_ = 0L;
                return this;
            }

            @Override
            public Descriptors.Descriptor getDescriptorForType() {
                return internal_static_BindResponse_descriptor;
            }

            @Override
            public BindResponse getDefaultInstanceForType() {
                return BindResponse.getDefaultInstance();
            }

            @Override
            public BindResponse build() {
                BindResponse result = buildPartial();
                if (!result.isInitialized()) {
                    throw AbstractMessage.Builder.newUninitializedMessageException(result);
                }
                return result;
            }

            @Override
            public BindResponse buildPartial() {
                // Copies both values into the new instance.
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
            public Builder setField(Descriptors.FieldDescriptor field, Object value) {
                return super.setField(field, value);
            }

            @Override
            public Builder clearField(Descriptors.FieldDescriptor field) {
                return super.clearField(field);
            }

            @Override
            public Builder clearOneof(Descriptors.OneofDescriptor oneof) {
                return super.clearOneof(oneof);
            }

            @Override
            public Builder setRepeatedField(Descriptors.FieldDescriptor field, int index, Object value) {
                return super.setRepeatedField(field, index, value);
            }

            @Override
            public Builder addRepeatedField(Descriptors.FieldDescriptor field, Object value) {
                return super.addRepeatedField(field, value);
            }

            @Override
            public Builder mergeFrom(Message other) {
                if (other instanceof BindResponse) {
                    return mergeFrom((BindResponse) other);
                }
                super.mergeFrom(other);
                return this;
            }

            public Builder mergeFrom(BindResponse other) {
                if (other == BindResponse.getDefaultInstance()) {
                    return this;
                }
                // Non-zero values in other overwrite, and zeros leave the builder's values alone.
                // Merging heartbeatTimeout 0 and clientMaxVersion 5 into a builder holding 30 and
                // 9 gives 30 and 5.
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
            public Builder mergeFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
                // Parses and merges. On failure the values read so far are merged in finally, then
                // the unwrapped IOException is thrown.
                BindResponse parsedMessage = null;
                try {
                    parsedMessage = BindResponse.PARSER.parsePartialFrom(input, extensionRegistry);
                } catch (InvalidProtocolBufferException e) {
                    parsedMessage = (BindResponse) e.getUnfinishedMessage();
                    throw e.unwrapIOException();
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

            /**
             * No range check: negative values are stored and later written as 10-byte varints.
             */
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

            /**
             * No range check; any long is stored.
             */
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

            @Override
            public final Builder setUnknownFields(UnknownFieldSet unknownFields) {
                return this;
            }

            @Override
            public final Builder mergeUnknownFields(UnknownFieldSet unknownFields) {
                return this;
            }
        }

    }

    /**
     * Read view shared by Header and its Builder: two enums, a flag, two versions, an error code
     * and two strings.
     */
    public interface HeaderOrBuilder extends
            MessageOrBuilder {

        int getProtoTypeValue();

        ProtoType getProtoType();

        int getRequestTypeValue();

        RequestType getRequestType();

        int getFlag();

        long getCurVersion();

        long getPreVersion();

        int getErrorCode();

        String getErrorMsg();

        ByteString
        getErrorMsgBytes();

        String getTraceId();

        ByteString
        getTraceIdBytes();
    }

    /**
     * Header message with eight fields, numbers 1 to 8. Enums are kept as raw ints and strings as
     * a String or a ByteString, and each field is left out of the output when 0 or empty.
     */
    public static final class Header extends GeneratedMessageV3 implements HeaderOrBuilder {
        /**
         * The constants are listed alphabetically, not by number: protoType is 1, requestType 2,
         * flag 3, curVersion 4, preVersion 5, errorCode 6, errorMsg 7 and traceId 8.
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
        /**
         * Built by the no-argument constructor as the class initializes.
         */
        private static final Header DEFAULT_INSTANCE = new Header();
        private static final Parser<Header> PARSER = new AbstractParser<Header>() {
            @Override
            public Header parsePartialFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
                return new Header(input, extensionRegistry);
            }
        };
        private byte memoizedIsInitialized = -1;
        /**
         * Raw numbers of the two enum fields. getProtoType and getRequestType map them to
         * constants.
         */
        private int protoType_;
        private int requestType_;
        private int flag_;
        private long curVersion_;
        private long preVersion_;
        private int errorCode_;
        /**
         * String fields 7 and 8. The getters below swap each one between String and ByteString.
         */
        private volatile Object errorMsg_;
        private volatile Object traceId_;

        public static Header getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        /**
         * Position 0 of the file's message types.
         */
        public static final Descriptors.Descriptor getDescriptor() {
            return ImProtoBase.internal_static_Header_descriptor;
        }

        public static Builder newBuilder() {
            return DEFAULT_INSTANCE.toBuilder();
        }

        public static Header parseDelimitedFrom(InputStream input) throws IOException {
            return GeneratedMessageV3.parseDelimitedWithIOException(PARSER, input);
        }

        public static Header parseFrom(ByteString data) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static Parser<Header> parser() {
            return PARSER;
        }

        @Override
        public boolean equals(final Object obj) {
            if (obj == this) {
                return true;
            }
            if (!(obj instanceof Header)) {
                return super.equals(obj);
            }
            Header other = (Header) obj;

            boolean result = true;
            // Enum fields compare by raw number and strings by decoded text. All eight fields must
            // match.
            result = result && protoType_ == other.protoType_;
            result = result && requestType_ == other.requestType_;
            result = result && getFlag() == other.getFlag();
            result = result && getCurVersion() == other.getCurVersion();
            result = result && getPreVersion() == other.getPreVersion();
            result = result && getErrorCode() == other.getErrorCode();
            result = result && getErrorMsg()
                    .equals(other.getErrorMsg());
            result = result && getTraceId()
                    .equals(other.getTraceId());
            return result;
        }
    // Use Header.newBuilder() to construct.
    private Header(GeneratedMessageV3.Builder<?> builder) {
      // Field values are copied in by Builder.buildPartial after this returns.
      super(builder);
    }
    private Header() {
      // Every field starts at its default: 0 for the numbers and enums, and "" for the two
      // strings.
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
    public final UnknownFieldSet
    getUnknownFields() {
      return UnknownFieldSet.getDefaultInstance();
    }
    private Header(
        CodedInputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      this();
      boolean done = false;
      try {
        // Each tag packs the field number and wire type as (number << 3) | type. So 8 is field 1
        // as a varint, and 58 is field 7 length-delimited (7 * 8 + 2). Tag 0 ends the loop. Any
        // other unlisted tag goes to input.skipField(tag), and a false result also ends the loop. A field
        // that appears twice keeps its last value.
        while (!done) {
          int tag = input.readTag();
          switch (tag) {
            case 0:
              done = true;
              break;
            default: {
              if (!input.skipField(tag)) {
                done = true;
              }
              break;
            }
            case 8: {
              // readEnum returns the raw number unchecked, so a value with no ProtoType constant
              // is kept and later reads as UNRECOGNIZED.
              int rawValue = input.readEnum();

              protoType_ = rawValue;
              break;
            }
            case 16: {
              // The same for requestType: the raw number is stored without being checked.
              int rawValue = input.readEnum();

              requestType_ = rawValue;
              break;
            }
            case 24: {
              // readInt32 reads field 3 as a signed varint.
              flag_ = input.readInt32();
              break;
            }
            case 32: {
              // The two version fields, 4 and 5, are read as int64 varints.
              curVersion_ = input.readInt64();
              break;
            }
            case 40: {
              preVersion_ = input.readInt64();
              break;
            }
            case 48: {
              errorCode_ = input.readInt32();
              break;
            }
            case 58: {
              // readStringRequireUtf8 throws on invalid UTF-8, which ends the parse with the
              // fields read so far attached to the exception.
              errorMsg_ = input.readStringRequireUtf8();
              break;
            }
            case 66: {
              traceId_ = input.readStringRequireUtf8();
              break;
            }
          }
        }
      } catch (InvalidProtocolBufferException e) {
        // The partial Header travels with the exception, so Builder.mergeFrom can recover it.
        e.setUnfinishedMessage(this);
        throw e;
      } catch (IOException e) {
        // Other IOExceptions are wrapped, with the same partial message attached.
        InvalidProtocolBufferException wrapped = new InvalidProtocolBufferException(e);
        wrapped.setUnfinishedMessage(this);
        throw wrapped;
      } finally {
        // Runs whether parsing succeeded or failed.
        makeExtensionsImmutable();
      }
    }

    @Override
    protected GeneratedMessageV3.FieldAccessorTable
        internalGetFieldAccessorTable() {
      // Runs table.ensureFieldAccessorsInitialized(Header.class, Builder.class) on every call before returning the shared table.
      // The builder's version does the same.
      GeneratedMessageV3.FieldAccessorTable table = ImProtoBase.internal_static_Header_fieldAccessorTable;
      table.ensureFieldAccessorsInitialized(Header.class, Builder.class);
      return table;
    }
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
      // forNumber covers 0 to 7, 10 and 11. Any other raw number, such as 8, reads as
      // UNRECOGNIZED, while getProtoTypeValue still returns 8.
      ProtoType result = ProtoType.valueOf(protoType_);
      return result == null ? ProtoType.UNRECOGNIZED : result;
    }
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
      // Numbers 0 to 3 have constants. Any other number reads as UNRECOGNIZED.
      RequestType result = RequestType.valueOf(requestType_);
      return result == null ? RequestType.UNRECOGNIZED : result;
    }
    /**
     * <code>flag = 3;</code>
     */
    @Override
    public int getFlag() {
      return flag_;
    }
    /**
     * <code>curVersion = 4;</code>
     */
    @Override
    public long getCurVersion() {
      return curVersion_;
    }
    /**
     * <code>preVersion = 5;</code>
     */
    @Override
    public long getPreVersion() {
      return preVersion_;
    }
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
     *<pre>
     *错误信息
     *</pre>
     *
     * <code>string errorMsg = 7;</code>
     */
    @Override
    public String getErrorMsg() {
      // Decoding side of field 7: a ByteString is replaced by its String on the first read.
      Object ref = errorMsg_;
      if (ref instanceof String) {
        return (String) ref;
      } else {
        ByteString bs =
            (ByteString) ref;
        String s = bs.toStringUtf8();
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
    public ByteString
        getErrorMsgBytes() {
      // Encoding side: a String is replaced by its bytes, which writeTo and getSerializedSize then
      // reuse.
      Object ref = errorMsg_;
      if (ref instanceof String) {
        ByteString b =
            ByteString.copyFromUtf8((String) ref);
        errorMsg_ = b;
        return b;
      } else {
        return (ByteString) ref;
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
    public String getTraceId() {
      // Decoding side of field 8, cached the same way.
      Object ref = traceId_;
      if (ref instanceof String) {
        return (String) ref;
      } else {
        ByteString bs =
            (ByteString) ref;
        String s = bs.toStringUtf8();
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
    public ByteString
        getTraceIdBytes() {
      // Encoding side of field 8; writeTo relies on this cached form.
      Object ref = traceId_;
      if (ref instanceof String) {
        ByteString b =
            ByteString.copyFromUtf8((String) ref);
        traceId_ = b;
        return b;
      } else {
        return (ByteString) ref;
      }
    }
    @Override
    public final boolean isInitialized() {
      byte isInitialized = memoizedIsInitialized;
      if (isInitialized == 1) return true;
      if (isInitialized == 0) return false;

      // No field is required, so the first call stores 1.
      memoizedIsInitialized = 1;
      return true;
    }

    @Override
    public void writeTo(CodedOutputStream output)
                        throws IOException {
      // WESYNCTYPE_UNSPECIFIED.getNumber() is 0, so every non-zero raw number is written,
      // including numbers with no constant. Fields follow in number order, 1 to 8.
      if (protoType_ != ProtoType.WESYNCTYPE_UNSPECIFIED.getNumber()) {
        output.writeEnum(1, protoType_);
      }
      // REQUESTTYPE_UNSPECIFIED is 0 too, so only the default is skipped.
      if (requestType_ != RequestType.REQUESTTYPE_UNSPECIFIED.getNumber()) {
        output.writeEnum(2, requestType_);
      }
      if (flag_ != 0) {
        output.writeInt32(3, flag_);
      }
      if (curVersion_ != 0L) {
        output.writeInt64(4, curVersion_);
      }
      if (preVersion_ != 0L) {
        output.writeInt64(5, preVersion_);
      }
      if (errorCode_ != 0) {
        output.writeInt32(6, errorCode_);
      }
      // Calling getErrorMsgBytes first leaves errorMsg_ in ByteString form, and that form is what gets
      // written.
      if (!getErrorMsgBytes().isEmpty()) {
        GeneratedMessageV3.writeString(output, 7, errorMsg_);
      }
      // Field 8 is written the same way as field 7, after its bytes getter has cached the encoded
      // form.
      if (!getTraceIdBytes().isEmpty()) {
        GeneratedMessageV3.writeString(output, 8, traceId_);
      }
    }

    @Override
    public int getSerializedSize() {
      int size = memoizedSize;
      if (size != -1) return size;

      size = 0;
      // Example: protoType 1, requestType 1 and curVersion 300 give 2 + 2 + 3 = 7 bytes, and a
      // traceId of "ab" adds 4 more, for 11. Each term mirrors one write in writeTo.
      if (protoType_ != ProtoType.WESYNCTYPE_UNSPECIFIED.getNumber()) {
        size += CodedOutputStream
          .computeEnumSize(1, protoType_);
      }
      if (requestType_ != RequestType.REQUESTTYPE_UNSPECIFIED.getNumber()) {
        size += CodedOutputStream
          .computeEnumSize(2, requestType_);
      }
      if (flag_ != 0) {
        size += CodedOutputStream
          .computeInt32Size(3, flag_);
      }
      if (curVersion_ != 0L) {
        size += CodedOutputStream
          .computeInt64Size(4, curVersion_);
      }
      if (preVersion_ != 0L) {
        size += CodedOutputStream
          .computeInt64Size(5, preVersion_);
      }
      if (errorCode_ != 0) {
        size += CodedOutputStream
          .computeInt32Size(6, errorCode_);
      }
      if (!getErrorMsgBytes().isEmpty()) {
        size += GeneratedMessageV3.computeStringSize(7, errorMsg_);
      }
      if (!getTraceIdBytes().isEmpty()) {
        size += GeneratedMessageV3.computeStringSize(8, traceId_);
      }
      // Cached, so later calls return at once.
      memoizedSize = size;
      return size;
    }

    @Override
    public int hashCode() {
      if (memoizedHashCode != 0) {
        return memoizedHashCode;
      }
      // 41, then 19 times that plus the descriptor hash. For each field in number order: 37 times
      // plus the number, then 53 times plus the value's hash. Every field is mixed in, defaults
      // included.
      int hash = 41;
      hash = (19 * hash) + getDescriptor().hashCode();
      hash = (37 * hash) + 1;
      hash = (53 * hash) + protoType_;
      hash = (37 * hash) + 2;
      hash = (53 * hash) + requestType_;
      hash = (37 * hash) + 3;
      hash = (53 * hash) + getFlag();
      hash = (37 * hash) + 4;
      // Internal.hashLong folds a long as (int)(v ^ (v >>> 32)), so a curVersion of -1 contributes
      // 0.
      hash = (53 * hash) + Internal.hashLong(
          getCurVersion());
      hash = (37 * hash) + 5;
      hash = (53 * hash) + Internal.hashLong(
          getPreVersion());
      hash = (37 * hash) + 6;
      hash = (53 * hash) + getErrorCode();
      hash = (37 * hash) + 7;
      hash = (53 * hash) + getErrorMsg().hashCode();
      hash = (37 * hash) + 8;
      hash = (53 * hash) + getTraceId().hashCode();
      // Ends with 29 times the running hash plus the unknown-field hash, then caches the result.
      hash = (29 * hash) + unknownFields.hashCode();
      memoizedHashCode = hash;
      return hash;
    }

    /**
     * Every overload routes to PARSER; the stream forms unwrap IOExceptions.
     */
    public static Header parseFrom(
        ByteString data,
        ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      return PARSER.parseFrom(data, extensionRegistry);
    }
    public static Header parseFrom(byte[] data)
        throws InvalidProtocolBufferException {
      return PARSER.parseFrom(data);
    }
    public static Header parseFrom(
        byte[] data,
        ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      return PARSER.parseFrom(data, extensionRegistry);
    }
    public static Header parseFrom(InputStream input)
        throws IOException {
      return GeneratedMessageV3.parseWithIOException(PARSER, input);
    }
    public static Header parseFrom(
        InputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws IOException {
      return GeneratedMessageV3.parseWithIOException(PARSER, input, extensionRegistry);
    }
    public static Header parseDelimitedFrom(
        InputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws IOException {
      return GeneratedMessageV3.parseDelimitedWithIOException(PARSER, input, extensionRegistry);
    }
    public static Header parseFrom(
        CodedInputStream input)
        throws IOException {
      return GeneratedMessageV3.parseWithIOException(PARSER, input);
    }
    public static Header parseFrom(
        CodedInputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws IOException {
      return GeneratedMessageV3.parseWithIOException(PARSER, input, extensionRegistry);
    }

    @Override
    public Builder newBuilderForType() { return newBuilder(); }
    public static Builder newBuilder(Header prototype) {
      return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
    }
    public Builder toBuilder() {
      // The default instance gives a plain new Builder. Others are merged, copying only
      // non-default fields.
      return this == DEFAULT_INSTANCE
          ? new Builder() : new Builder().mergeFrom(this);
    }

    @Override
    protected Builder newBuilderForType(
        GeneratedMessageV3.BuilderParent parent) {
      // Builder nested under a parent builder, which receives change notices.
      return new Builder(parent);
    }

    /**
     * Keeps its own copy of all eight fields. Setters mark the builder changed, and buildPartial
     * copies the fields into a new Header.
     */
    public static final class Builder extends
        GeneratedMessageV3.Builder<Builder> implements
        HeaderOrBuilder {
      public static final Descriptors.Descriptor
          getDescriptor() {
        return ImProtoBase.internal_static_Header_descriptor;
      }

      @Override
      protected GeneratedMessageV3.FieldAccessorTable
          internalGetFieldAccessorTable() {
        GeneratedMessageV3.FieldAccessorTable table = ImProtoBase.internal_static_Header_fieldAccessorTable;
        table.ensureFieldAccessorsInitialized(Header.class, Builder.class);
        return table;
      }

      private Builder() {
        maybeForceBuilderInitialization();
      }

      private Builder(
          GeneratedMessageV3.BuilderParent parent) {
        super(parent);
        maybeForceBuilderInitialization();
      }
      private void maybeForceBuilderInitialization() {
        // Header has no nested message fields, so nothing is created here.
        if (GeneratedMessageV3.alwaysUseFieldBuilders) {
        }
      }
      @Override
      public Builder clear() {
        super.clear();
        // Every field returns to the default the no-argument Header constructor uses.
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
      public Descriptors.Descriptor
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
        if (!result.isInitialized()) {
          // Header.isInitialized returns true, so this branch is not taken.
          throw newUninitializedMessageException(result);
        }
        return result;
      }

      @Override
      public Header buildPartial() {
        // Values are copied field by field. The string fields are shared as they stand, in String
        // or ByteString form.
        Header result = new Header(this);
        result.protoType_ = protoType_;
        result.requestType_ = requestType_;
        result.flag_ = flag_;
        result.curVersion_ = curVersion_;
        result.preVersion_ = preVersion_;
        result.errorCode_ = errorCode_;
        result.errorMsg_ = errorMsg_;
        result.traceId_ = traceId_;
        // Marks the builder clean, so the next change notifies a parent builder again.
        onBuilt();
        return result;
      }

      @Override
      public Builder clone() {
        return super.clone();
      }
      @Override
      public Builder setField(
          Descriptors.FieldDescriptor field,
          Object value) {
        return super.setField(field, value);
      }
      @Override
      public Builder clearField(
          Descriptors.FieldDescriptor field) {
        return super.clearField(field);
      }
      @Override
      public Builder clearOneof(
          Descriptors.OneofDescriptor oneof) {
        return super.clearOneof(oneof);
      }
      @Override
      public Builder setRepeatedField(
          Descriptors.FieldDescriptor field,
          int index, Object value) {
        return super.setRepeatedField(field, index, value);
      }
      @Override
      public Builder addRepeatedField(
          Descriptors.FieldDescriptor field,
          Object value) {
        return super.addRepeatedField(field, value);
      }
      @Override
      public Builder mergeFrom(Message other) {
        // Header arguments take the typed merge. Other messages use the base merge by descriptor.
        if (other instanceof Header) {
          return mergeFrom((Header)other);
        } else {
          super.mergeFrom(other);
          return this;
        }
      }

      public Builder mergeFrom(Header other) {
        // The default instance returns early without onChanged.
        if (other == Header.getDefaultInstance()) return this;
        // Enum numbers are copied raw through the value setters, so numbers without a constant
        // carry over. Zeros leave fields alone: merging curVersion 0 into a builder holding 12
        // keeps 12.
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
        // Strings are copied, in their stored form, only when non-empty.
        if (!other.getErrorMsg().isEmpty()) {
          errorMsg_ = other.errorMsg_;
          onChanged();
        }
        if (!other.getTraceId().isEmpty()) {
          traceId_ = other.traceId_;
          onChanged();
        }
        // Marks the builder changed once more, whether or not any field was copied.
        onChanged();
        return this;
      }

      @Override
      public final boolean isInitialized() {
        return true;
      }

      @Override
      public Builder mergeFrom(
          CodedInputStream input,
          ExtensionRegistryLite extensionRegistry)
          throws IOException {
        Header parsedMessage = null;
        try {
          // When parsing fails, the message taken from e.getUnfinishedMessage() is merged in the finally block before
          // the exception from e.unwrapIOException() propagates. This builder therefore keeps whatever that
          // message holds.
          parsedMessage = Header.PARSER.parsePartialFrom(input, extensionRegistry);
        } catch (InvalidProtocolBufferException e) {
          parsedMessage = (Header) e.getUnfinishedMessage();
          throw e.unwrapIOException();
        } finally {
          if (parsedMessage != null) {
            mergeFrom(parsedMessage);
          }
        }
        return this;
      }

      /**
       * Raw number of field 1, starting at 0.
       */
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
        // No range check: any int is stored and later written.
        protoType_ = value;
        onChanged();
        return this;
      }
      /**
       * <code>protoType = 1;</code>
       */
      public ProtoType getProtoType() {
        // null from forNumber becomes UNRECOGNIZED.
        ProtoType result = ProtoType.valueOf(protoType_);
        return result == null ? ProtoType.UNRECOGNIZED : result;
      }
      /**
       * <code>protoType = 1;</code>
       */
      public Builder setProtoType(ProtoType value) {
        // Null is rejected. getNumber throws IllegalArgumentException for UNRECOGNIZED, so that
        // constant cannot be stored this way.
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

        // 0 is the unspecified value, which writeTo leaves out.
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
        // No range check: numbers outside 0 to 3 are stored and later read as UNRECOGNIZED.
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
        // Null is rejected, and UNRECOGNIZED fails in getNumber.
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

      /**
       * Builder copy of field 3, starting at 0.
       */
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

        // Any int is accepted; 0 behaves as unset on the wire.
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

      /**
       * Builder copy of field 4, starting at 0.
       */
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

      /**
       * Builder copy of field 5, starting at 0.
       */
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

      /**
       * Builder copy of field 6, starting at 0.
       */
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

        // Stored as a plain int with no check against ErrorCode.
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

      /**
       * Builder copy of field 7, a String or ByteString starting empty.
       */
      private Object errorMsg_ = "";
      /**
       *<pre>
       *错误信息
       *</pre>
       *
       * <code>string errorMsg = 7;</code>
       */
      public String getErrorMsg() {
        // Decoding side: a ByteString is replaced by its String.
        Object ref = errorMsg_;
        if (!(ref instanceof String)) {
          ByteString bs =
              (ByteString) ref;
          String s = bs.toStringUtf8();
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
      public ByteString
          getErrorMsgBytes() {
        // Encoding side: a String is replaced by its UTF-8 bytes.
        Object ref = errorMsg_;
        if (ref instanceof String) {
          ByteString b =
              ByteString.copyFromUtf8((String) ref);
          errorMsg_ = b;
          return b;
        } else {
          return (ByteString) ref;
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
        // Null is rejected. An empty String is accepted and then left out by writeTo.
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

        // The default instance holds "", the same value clear assigns.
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
          ByteString value) {
        // Null is rejected before the bytes reach checkByteStringIsUtf8 and are stored.
        if (value == null) {
          throw new NullPointerException();
        }
        // Throws IllegalArgumentException for bytes that are not valid UTF-8.
        checkByteStringIsUtf8(value);

        errorMsg_ = value;
        onChanged();
        return this;
      }

      /**
       * Builder copy of field 8, a String or ByteString starting empty.
       */
      private Object traceId_ = "";
      /**
       *<pre>
       *追踪id
       *</pre>
       *
       * <code>string traceId = 8;</code>
       */
      public String getTraceId() {
        // Decoding side of field 8.
        Object ref = traceId_;
        if (!(ref instanceof String)) {
          ByteString bs =
              (ByteString) ref;
          String s = bs.toStringUtf8();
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
      public ByteString
          getTraceIdBytes() {
        Object ref = traceId_;
        if (ref instanceof String) {
          ByteString b =
              ByteString.copyFromUtf8((String) ref);
          traceId_ = b;
          return b;
        } else {
          return (ByteString) ref;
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
        // Null is rejected before storing.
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

        // The default instance holds "", the same value clear assigns.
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
          ByteString value) {
        if (value == null) {
          throw new NullPointerException();
        }
        // Invalid UTF-8 is rejected before storing.
        checkByteStringIsUtf8(value);

        traceId_ = value;
        onChanged();
        return this;
      }
      /**
       * Both unknown-field hooks discard their argument, and getUnknownFields returns UnknownFieldSet.getDefaultInstance()
       * whatever was parsed. Unknown fields are therefore not retained.
       */
      @Override
      public final Builder setUnknownFields(
          final UnknownFieldSet unknownFields) {
        return this;
      }

      @Override
      public final Builder mergeUnknownFields(
          final UnknownFieldSet unknownFields) {
        return this;
      }

    }

    /**
     * The same PARSER the static parser() methods return.
     */
    @Override
    public Parser<Header> getParserForType() {
      return PARSER;
    }

    /**
     * The shared empty Header that the identity checks compare against.
     */
    @Override
    public Header getDefaultInstanceForType() {
      return DEFAULT_INSTANCE;
    }
    }

    /**
     * Constants for numbers 0 to 7, 10 and 11, plus UNRECOGNIZED. Numbers and positions diverge
     * after KICKOUT: MSG has number 10 but ordinal 8, so the ordinal-based lookups below need this
     * declaration order kept.
     */
    public enum ProtoType
            implements ProtocolMessageEnum {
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
         * desc.getIndex() is -1.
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

        @Override
        public final int getNumber() {
            // UNRECOGNIZED has no wire number, so asking for it throws. Setters that call
            // getNumber therefore reject it.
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
            // Same result as forNumber, including null for numbers with no constant. The message
            // getters call this and turn null into UNRECOGNIZED.
            return forNumber(value);
        }

        /**
         * Returns null, not UNRECOGNIZED, for numbers without a constant: 8, 9 and -1 all give
         * null.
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

        public static Internal.EnumLiteMap<ProtoType>
        internalGetValueMap() {
            return internalValueMap;
        }

        /**
         * Adapter through which library code can look constants up by number via forNumber.
         */
        private static final Internal.EnumLiteMap<
                ProtoType> internalValueMap =
                new Internal.EnumLiteMap<ProtoType>() {
                    public ProtoType findValueByNumber(int number) {
                        return ProtoType.forNumber(number);
                    }
                };

        /**
         * Uses ordinal() as the index into the descriptor's values, so the declaration order must
         * match the descriptor's value order.
         */
        public final Descriptors.EnumValueDescriptor getValueDescriptor() {
            return getDescriptor().getValues().get(ordinal());
        }

        public final Descriptors.EnumDescriptor getDescriptorForType() {
            return getDescriptor();
        }

        public static final Descriptors.EnumDescriptor getDescriptor() {
            // Position 1 of the file's enum types.
            return ImProtoBase.getDescriptor().getEnumTypes().get(1);
        }

        /**
         * values() returns a new array on each call, so the result is cached once.
         */
        private static final ProtoType[] VALUES = values();

        public static ProtoType valueOf(
                Descriptors.EnumValueDescriptor desc) {
            // Descriptors of a different enum type are rejected.
            if (desc.getType() != getDescriptor()) {
                throw new IllegalArgumentException(
                        "EnumValueDescriptor is not for this type.");
            }
            if (desc.getIndex() == -1) {
                return UNRECOGNIZED;
            }
            // Maps by position, not by number: index 8 gives MSG, whose number is 10.
            return VALUES[desc.getIndex()];
        }

        /**
         * The wire number. For UNRECOGNIZED it is -1, which getNumber refuses to return.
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
            implements ProtocolMessageEnum {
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
         * Stands for numbers with no constant. forNumber does not return it; the message getters
         * return it instead of null, and so does valueOf when a descriptor's index is -1.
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

        @Override
        public final int getNumber() {
            // UNRECOGNIZED has no wire number, so asking for it throws.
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
            // Same result as forNumber, null included.
            return forNumber(value);
        }

        /**
         * Returns null for any number outside 0 to 4.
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

        public static Internal.EnumLiteMap<TerminalType>
        internalGetValueMap() {
            return internalValueMap;
        }

        /**
         * Adapter for lookups by number through forNumber.
         */
        private static final Internal.EnumLiteMap<
                TerminalType> internalValueMap =
                new Internal.EnumLiteMap<TerminalType>() {
                    public TerminalType findValueByNumber(int number) {
                        return TerminalType.forNumber(number);
                    }
                };

        public final Descriptors.EnumValueDescriptor getValueDescriptor() {
            // ordinal() indexes the descriptor's values, so the declaration order has to match
            // them.
            return getDescriptor().getValues().get(ordinal());
        }

        public final Descriptors.EnumDescriptor getDescriptorForType() {
            return getDescriptor();
        }

        /**
         * Fixed position 3 in ImProtoBase.getDescriptor().getEnumTypes().
         */
        public static final Descriptors.EnumDescriptor getDescriptor() {
            return ImProtoBase.getDescriptor().getEnumTypes().get(3);
        }

        /**
         * Cached copy of values(), indexed by descriptor position.
         */
        private static final TerminalType[] VALUES = values();

        public static TerminalType valueOf(
                Descriptors.EnumValueDescriptor desc) {
            // Descriptors of a different enum type are rejected.
            if (desc.getType() != getDescriptor()) {
                throw new IllegalArgumentException(
                        "EnumValueDescriptor is not for this type.");
            }
            if (desc.getIndex() == -1) {
                return UNRECOGNIZED;
            }
            // Here each ordinal equals its number, so index n gives the constant numbered n.
            return VALUES[desc.getIndex()];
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
            implements ProtocolMessageEnum {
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
         * Stands for numbers with no constant; getDeviceType returns it in place of null.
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

        @Override
        public final int getNumber() {
            // UNRECOGNIZED has no wire number, so asking for it throws.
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
            // Same result as forNumber, null included.
            return forNumber(value);
        }

        /**
         * Returns null for any number outside 0 to 2.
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

        public static Internal.EnumLiteMap<DeviceType>
        internalGetValueMap() {
            return internalValueMap;
        }

        /**
         * Adapter for lookups by number through forNumber.
         */
        private static final Internal.EnumLiteMap<
                DeviceType> internalValueMap =
                new Internal.EnumLiteMap<DeviceType>() {
                    public DeviceType findValueByNumber(int number) {
                        return DeviceType.forNumber(number);
                    }
                };

        public final Descriptors.EnumValueDescriptor getValueDescriptor() {
            // ordinal() indexes the descriptor's values.
            return getDescriptor().getValues().get(ordinal());
        }

        public final Descriptors.EnumDescriptor getDescriptorForType() {
            return getDescriptor();
        }

        /**
         * Fixed position 4 in ImProtoBase.getDescriptor().getEnumTypes().
         */
        public static final Descriptors.EnumDescriptor getDescriptor() {
            return ImProtoBase.getDescriptor().getEnumTypes().get(4);
        }

        /**
         * Cached copy of values().
         */
        private static final DeviceType[] VALUES = values();

        public static DeviceType valueOf(
                Descriptors.EnumValueDescriptor desc) {
            // Descriptors of a different enum type are rejected.
            if (desc.getType() != getDescriptor()) {
                throw new IllegalArgumentException(
                        "EnumValueDescriptor is not for this type.");
            }
            if (desc.getIndex() == -1) {
                return UNRECOGNIZED;
            }
            // Ordinals equal numbers here, so index n gives the constant numbered n.
            return VALUES[desc.getIndex()];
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
            implements ProtocolMessageEnum {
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
         * Stands for numbers with no constant; getPhoneBrandType returns it in place of null.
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

        @Override
        public final int getNumber() {
            // UNRECOGNIZED has no wire number, so asking for it throws.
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
            // Same result as forNumber, null included.
            return forNumber(value);
        }

        /**
         * Returns null for any number outside 0 to 6.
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

        public static Internal.EnumLiteMap<PhoneBrandType>
        internalGetValueMap() {
            return internalValueMap;
        }

        /**
         * Adapter for lookups by number through forNumber.
         */
        private static final Internal.EnumLiteMap<
                PhoneBrandType> internalValueMap =
                new Internal.EnumLiteMap<PhoneBrandType>() {
                    public PhoneBrandType findValueByNumber(int number) {
                        return PhoneBrandType.forNumber(number);
                    }
                };

        public final Descriptors.EnumValueDescriptor getValueDescriptor() {
            // ordinal() indexes the descriptor's values.
            return getDescriptor().getValues().get(ordinal());
        }

        public final Descriptors.EnumDescriptor getDescriptorForType() {
            return getDescriptor();
        }

        /**
         * Fixed position 5 in ImProtoBase.getDescriptor().getEnumTypes().
         */
        public static final Descriptors.EnumDescriptor getDescriptor() {
            return ImProtoBase.getDescriptor().getEnumTypes().get(5);
        }

        /**
         * Cached copy of values().
         */
        private static final PhoneBrandType[] VALUES = values();

        public static PhoneBrandType valueOf(
                Descriptors.EnumValueDescriptor desc) {
            // Descriptors of a different enum type are rejected.
            if (desc.getType() != getDescriptor()) {
                throw new IllegalArgumentException(
                        "EnumValueDescriptor is not for this type.");
            }
            if (desc.getIndex() == -1) {
                return UNRECOGNIZED;
            }
            // Ordinals equal numbers for the seven named constants, so index n gives the constant
            // numbered n.
            return VALUES[desc.getIndex()];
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
            implements ProtocolMessageEnum {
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
         * Reached only through valueOf(desc) when desc.getIndex() is -1.
         */
        UNRECOGNIZED(-1),
        /**
         * Ends the constant list; the _VALUE constants below give the same numbers as plain ints.
         */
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

        @Override
        public final int getNumber() {
            // UNRECOGNIZED has no wire number, so asking for it throws.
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
            // Same result as forNumber, null included.
            return forNumber(value);
        }

        /**
         * Returns null for any number outside 0 to 7.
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

        public static Internal.EnumLiteMap<ErrorCode>
        internalGetValueMap() {
            return internalValueMap;
        }

        /**
         * Adapter for lookups by number through forNumber.
         */
        private static final Internal.EnumLiteMap<
                ErrorCode> internalValueMap =
                new Internal.EnumLiteMap<ErrorCode>() {
                    public ErrorCode findValueByNumber(int number) {
                        return ErrorCode.forNumber(number);
                    }
                };

        public final Descriptors.EnumValueDescriptor getValueDescriptor() {
            // ordinal() indexes the descriptor's values.
            return getDescriptor().getValues().get(ordinal());
        }

        public final Descriptors.EnumDescriptor getDescriptorForType() {
            return getDescriptor();
        }

        /**
         * Fixed position 0 in ImProtoBase.getDescriptor().getEnumTypes().
         */
        public static final Descriptors.EnumDescriptor getDescriptor() {
            return ImProtoBase.getDescriptor().getEnumTypes().get(0);
        }

        /**
         * Cached copy of values().
         */
        private static final ErrorCode[] VALUES = values();

        public static ErrorCode valueOf(
                Descriptors.EnumValueDescriptor desc) {
            // Descriptors of a different enum type are rejected.
            if (desc.getType() != getDescriptor()) {
                throw new IllegalArgumentException(
                        "EnumValueDescriptor is not for this type.");
            }
            if (desc.getIndex() == -1) {
                return UNRECOGNIZED;
            }
            // Ordinals equal numbers for the eight named constants, so index n gives the constant
            // numbered n.
            return VALUES[desc.getIndex()];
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
            implements ProtocolMessageEnum {
        /**
         * <code>REQUESTTYPE_UNSPECIFIED = 0;</code>
         */
        REQUESTTYPE_UNSPECIFIED(0),
        /**
         * <pre>
         *  发送请求
         * </pre>
         * <ExtensionRegistryLite>
         * <code>REQUEST = 1;</code>
         */
        REQUEST(1),
        /**
         * <pre>
         *  收取请求的返回
         * </pre>
         * <ExtensionRegistryLite>
         * <code>RESPONSE = 2;</code>
         */
        RESPONSE(2),
        /**
         * <pre>
         *  主动PUSH消息
         * </pre>
         * <ExtensionRegistryLite>
         * <code>PUSH = 3;</code>
         */
        PUSH(3),
        /**
         * Stands for numbers with no constant; Header.getRequestType returns it in place of null.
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
         * <ExtensionRegistryLite>
         * <code>REQUEST = 1;</code>
         */
        public static final int REQUEST_VALUE = 1;
        /**
         * <pre>
         *  收取请求的返回
         * </pre>
         * <ExtensionRegistryLite>
         * <code>RESPONSE = 2;</code>
         */
        public static final int RESPONSE_VALUE = 2;
        /**
         * <pre>
         *  主动PUSH消息
         * </pre>
         * <ExtensionRegistryLite>
         * <code>PUSH = 3;</code>
         */
        public static final int PUSH_VALUE = 3;

        @Override
        public final int getNumber() {
            // UNRECOGNIZED has no wire number, so asking for it throws.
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
            // Same result as forNumber, null included.
            return forNumber(value);
        }

        /**
         * Returns null for any number outside 0 to 3.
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

        public static Internal.EnumLiteMap<RequestType>
        internalGetValueMap() {
            return internalValueMap;
        }

        /**
         * Adapter for lookups by number through forNumber.
         */
        private static final Internal.EnumLiteMap<
                RequestType> internalValueMap =
                new Internal.EnumLiteMap<RequestType>() {
                    public RequestType findValueByNumber(int number) {
                        return RequestType.forNumber(number);
                    }
                };

        public final Descriptors.EnumValueDescriptor getValueDescriptor() {
            // ordinal() indexes the descriptor's values.
            return getDescriptor().getValues().get(ordinal());
        }

        public final Descriptors.EnumDescriptor getDescriptorForType() {
            return getDescriptor();
        }

        /**
         * Fixed position 2 in ImProtoBase.getDescriptor().getEnumTypes().
         */
        public static final Descriptors.EnumDescriptor getDescriptor() {
            // Position 2 of the file's enum types.
            return ImProtoBase.getDescriptor().getEnumTypes().get(2);
        }

        /**
         * Cached copy of values().
         */
        private static final RequestType[] VALUES = values();

        public static RequestType valueOf(
                Descriptors.EnumValueDescriptor desc) {
            // Descriptors of a different enum type are rejected.
            if (desc.getType() != getDescriptor()) {
                throw new IllegalArgumentException(
                        "EnumValueDescriptor is not for this type.");
            }
            if (desc.getIndex() == -1) {
                return UNRECOGNIZED;
            }
            // Ordinals equal numbers for the four named constants, so index n gives the constant
            // numbered n.
            return VALUES[desc.getIndex()];
        }

        private final int value;

        /**
         * Each constant keeps its wire number in value. getNumber returns it for every constant
         * except UNRECOGNIZED.
         */
        RequestType(int value) {
            this.value = value;
        }
    }
}
