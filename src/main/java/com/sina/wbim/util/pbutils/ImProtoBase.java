package com.sina.wbim.util.pbutils;

import c.e.a.i.c0;
import c.e.a.i.d0;
import c.e.a.i.f0;
import c.e.a.i.i0;
import c.e.a.i.n;
import c.e.a.i.p;
import c.e.a.i.s;
import c.e.a.i.s0;
import c.e.a.i.u;

import java.io.IOException;
import java.io.InputStream;

public final class ImProtoBase {

	private ImProtoBase() {}

	public static void registerAllExtensions(n registry) {
		registerAllExtensions(
				(p) registry);
	}

	public static void registerAllExtensions(
			p registry) {
	}


	public interface NopOrBuilder extends f0 {
	}

	/**
	 * Protobuf type {@code Nop}
	 */
	public  static final class Nop extends s
			implements NopOrBuilder {
		private static final long serialVersionUID = 0L;

		public static final c.e.a.i.j_2.b_2 getDescriptor() {
			return ImProtoBase.internal_static_Nop_descriptor;
		}

		@Override
		protected s.g_2 internalGetFieldAccessorTable() {
			s.g_2 table = ImProtoBase.internal_static_Nop_fieldAccessorTable;
			table.a(Nop.class, Builder.class);
			return table;
		}

		// Use Nop.newBuilder() to construct.
		private Nop(s.b_2<?> builder) {
			super(builder);
		}
		private Nop() {
		}

		// Reads and skips every field until the end of the input.
		private Nop(
				c.e.a.i.g_2 input,
				p extensionRegistry)
				throws u {
			this();
			try {
				boolean done = false;
				while (!done) {
					int tag = input.r();
					if (tag != 0 && input.e(tag)) {
						continue;
					}
					done = true;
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

		static boolean access$10200() {
			return s.alwaysUseFieldBuilders;
		}

		@Override
		public final s0 getUnknownFields() {
			return s0.c();
		}

		@Override
		public void writeTo(c.e.a.i.h_2 output)
				throws IOException {
		}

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

			memoizedIsInitialized = 1;
			return true;
		}

		@Override
		public int getSerializedSize() {
			int size = memoizedSize;
			if (size != -1) {
				return size;
			}

			size = 0;
			memoizedSize = size;
			return size;
		}

		@Override
		public boolean equals(final Object obj) {
			if (obj == this) {
				return true;
			}
			if (!(obj instanceof Nop)) {
				return super.equals(obj);
			}
			Nop other = (Nop) obj;

			return true;
		}

		@Override
		public int hashCode() {
			if (memoizedHashCode != 0) {
				return memoizedHashCode;
			}
			int hash = 41;
			hash = (19 * hash) + getDescriptor().hashCode();
			hash = (29 * hash) + unknownFields.hashCode();
			memoizedHashCode = hash;
			return hash;
		}

		public static Nop parseFrom(
				c.e.a.i.f_2 data)
				throws u {
			return PARSER.parseFrom(data);
		}
		public static Nop parseFrom(
				c.e.a.i.f_2 data,
				p extensionRegistry)
				throws u {
			return PARSER.parseFrom(data, extensionRegistry);
		}
		public static Nop parseFrom(byte[] data)
				throws u {
			return PARSER.parseFrom(data);
		}
		public static Nop parseFrom(
				byte[] data,
				p extensionRegistry)
				throws u {
			return PARSER.parseFrom(data, extensionRegistry);
		}
		public static Nop parseFrom(InputStream input)
				throws IOException {
			return s.parseWithIOException(PARSER, input);
		}
		public static Nop parseFrom(
				InputStream input,
				p extensionRegistry)
				throws IOException {
			return s.parseWithIOException(PARSER, input, extensionRegistry);
		}
		public static Nop parseDelimitedFrom(InputStream input)
				throws IOException {
			return s.parseDelimitedWithIOException(PARSER, input);
		}
		public static Nop parseDelimitedFrom(
				InputStream input,
				p extensionRegistry)
				throws IOException {
			return s.parseDelimitedWithIOException(PARSER, input, extensionRegistry);
		}
		public static Nop parseFrom(
				c.e.a.i.g_2 input)
				throws IOException {
			return s.parseWithIOException(PARSER, input);
		}
		public static Nop parseFrom(
				c.e.a.i.g_2 input,
				p extensionRegistry)
				throws IOException {
			return s.parseWithIOException(PARSER, input, extensionRegistry);
		}

		public static Builder newBuilder() {
			return DEFAULT_INSTANCE.toBuilder_2();
		}

		public Builder toBuilder_2() {
			return this == DEFAULT_INSTANCE
					? new Builder() : new Builder().mergeFrom(this);
		}

		public static Builder newBuilder(Nop prototype) {
			return DEFAULT_INSTANCE.toBuilder_2().mergeFrom(prototype);
		}

		/**
		 * Protobuf type {@code Nop}
		 */
		public static final class Builder extends
				s.b_2<
						Builder> implements
				NopOrBuilder {
			public static final c.e.a.i.j_2.b_2 getDescriptor() {
				return ImProtoBase.internal_static_Nop_descriptor;
			}

			@Override
			protected s.g_2 internalGetFieldAccessorTable() {
				s.g_2 table = ImProtoBase.internal_static_Nop_fieldAccessorTable;
				table.a(Nop.class, Builder.class);
				return table;
			}

			// Construct using Nop.newBuilder()
			private Builder() {
				maybeForceBuilderInitialization();
			}

			private Builder(
					s.c_2 parent) {
				super(parent);
				maybeForceBuilderInitialization();
			}
			private void maybeForceBuilderInitialization() {
				if (Nop.access$10200()) {
				}
			}
			@Override
			public Builder clear_3() {
				super.clear_3();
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
				return ImProtoBase.internal_static_Nop_descriptor;
			}

			@Override
			public Nop getDefaultInstanceForType() {
				return Nop.getDefaultInstance();
			}

			@Override
			public Nop build() {
				Nop result = buildPartial();
				if (!result.isInitialized()) {
					throw c.e.a.i.a_2.a_3.newUninitializedMessageException(result);
				}
				return result;
			}

			@Override
			public Nop buildPartial() {
				Nop result = new Nop(
						this);
				onBuilt();
				return result;
			}

			@Override
			public Builder clone_4() {
				return super.clone_4();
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
			public c0.a_2 clone() {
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
			}@Override
			public Builder mergeFrom(c0 other) {
				if (other instanceof Nop) {
					return mergeFrom((Nop)other);
				} else {
					super.mergeFrom(other);
					return this;
				}
			}

			public Builder mergeFrom(Nop other) {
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
			public Builder mergeFrom_14(
					c.e.a.i.g_2 input,
					p extensionRegistry)
					throws IOException {
				Nop parsedMessage = null;
				try {
					parsedMessage = (Nop) PARSER.parsePartialFrom(input, extensionRegistry);
				} catch (u e) {
					parsedMessage = (Nop) e.a();
					throw e.b();
				} finally {
					if (parsedMessage != null) {
						mergeFrom(parsedMessage);
					}
				}
				return this;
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

		public c0.a_2 toBuilder() { return toBuilder_2(); }

		@Override
		protected Builder newBuilderForType(
				s.c_2 parent) {
			Builder builder = new Builder(parent);
			return builder;
		}
		@Override
		public Builder newBuilderForType() { return newBuilder(); }


		private static final Nop DEFAULT_INSTANCE;
		static {
			DEFAULT_INSTANCE = new Nop();
		}

		public static Nop getDefaultInstance() {
			return DEFAULT_INSTANCE;
		}

		private static final i0<Nop>
				PARSER = new c.e.a.i.c_2<Nop>() {
			@Override
			public Nop parsePartialFrom(
					c.e.a.i.g_2 input,
					p extensionRegistry)
					throws u {
				return new Nop(input, extensionRegistry);
			}
		};

		public static i0<Nop> parser() {
			return PARSER;
		}

		@Override
		public i0<Nop> getParserForType() {
			return PARSER;
		}

		@Override
		public Nop getDefaultInstanceForType() {
			return DEFAULT_INSTANCE;
		}
	}

	public static c.e.a.i.j_2.h_2
	getDescriptor() {
		return ImProtoBase.descriptor;
	}
	private static  c.e.a.i.j_2.h_2 descriptor;
	private static final c.e.a.i.j_2.b_2
			internal_static_Header_descriptor;
	private static final
	s.g_2 internal_static_Header_fieldAccessorTable;
	private static final c.e.a.i.j_2.b_2
			internal_static_Bind_descriptor;
	private static final
	s.g_2 internal_static_Bind_fieldAccessorTable;
	private static final c.e.a.i.j_2.b_2
			internal_static_BindResponse_descriptor;
	private static final
	s.g_2 internal_static_BindResponse_fieldAccessorTable;
	private static final c.e.a.i.j_2.b_2
			internal_static_Presence_descriptor;
	private static final
	s.g_2 internal_static_Presence_fieldAccessorTable;
	private static final c.e.a.i.j_2.b_2
			internal_static_HeartBeat_descriptor;
	private static final
	s.g_2 internal_static_HeartBeat_fieldAccessorTable;
	private static final c.e.a.i.j_2.b_2
			internal_static_Ack_descriptor;
	private static final
	s.g_2 internal_static_Ack_fieldAccessorTable;
	private static final c.e.a.i.j_2.b_2
			internal_static_Pipeline_descriptor;
	private static final
	s.g_2 internal_static_Pipeline_fieldAccessorTable;
	private static final c.e.a.i.j_2.b_2
			internal_static_Kickout_descriptor;
	private static final
	s.g_2 internal_static_Kickout_fieldAccessorTable;
	private static final c.e.a.i.j_2.b_2
			internal_static_Nop_descriptor;
	private static final
	s.g_2 internal_static_Nop_fieldAccessorTable;

	static {
		java.lang.String[] descriptorData = {
				"",
				"",
				"",
				""
		};
		c.e.a.i.j_2.h_2.a_2 assigner =
				new c.e.a.i.j_2.h_2.a_2() {
					@Override
					public n assignDescriptors(
							c.e.a.i.j_2.h_2 root) {
						ImProtoBase.descriptor = root;
						return null;
					}
				};
		c.e.a.i.j_2.h_2
				.a(descriptorData,
						new c.e.a.i.j_2.h_2[] {
						}, assigner);
 internal_static_Header_descriptor =
					(c.e.a.i.j_2.b_2) ImProtoBase.getDescriptor().i().get(0);
			 internal_static_Header_fieldAccessorTable = new
					s.g_2( internal_static_Header_descriptor,
					new java.lang.String[] { "ProtoType", "RequestType", "Flag", "CurVersion", "PreVersion", "ErrorCode", "ErrorMsg", "TraceId", });
			 internal_static_Bind_descriptor =
					(c.e.a.i.j_2.b_2) ImProtoBase.getDescriptor().i().get(1);
			 internal_static_Bind_fieldAccessorTable = new
					s.g_2( internal_static_Bind_descriptor,
					new java.lang.String[] { "AppId", "AccessToken", "TerminalType", "PhoneBrandType", "DeviceType", "DeviceId", "DeviceModel", "", "SdkVersion", });
			 internal_static_BindResponse_descriptor =
					(c.e.a.i.j_2.b_2) ImProtoBase.getDescriptor().i().get(2);
			 internal_static_BindResponse_fieldAccessorTable = new
					s.g_2( internal_static_BindResponse_descriptor,
					new java.lang.String[] { "HeartbeatTimeout", "ClientMaxVersion", });
			 internal_static_Presence_descriptor =
					(c.e.a.i.j_2.b_2) ImProtoBase.getDescriptor().i().get(3);
			 internal_static_Presence_fieldAccessorTable = new
					s.g_2( internal_static_Presence_descriptor,
					new java.lang.String[] { "SyncVersion", });
			 internal_static_HeartBeat_descriptor =
					(c.e.a.i.j_2.b_2) ImProtoBase.getDescriptor().i().get(4);
			 internal_static_HeartBeat_fieldAccessorTable = new
					s.g_2( internal_static_HeartBeat_descriptor,
					new java.lang.String[] { });
			 internal_static_Ack_descriptor =
					(c.e.a.i.j_2.b_2) ImProtoBase.getDescriptor().i().get(5);
			 internal_static_Ack_fieldAccessorTable = new
					s.g_2( internal_static_Ack_descriptor,
					new java.lang.String[] { "CurVersion", "ClientMaxVersion", });
			 internal_static_Pipeline_descriptor =
					(c.e.a.i.j_2.b_2) ImProtoBase.getDescriptor().i().get(6);
			 internal_static_Pipeline_fieldAccessorTable = new
					s.g_2( internal_static_Pipeline_descriptor,
					new java.lang.String[] { "Data", });
			 internal_static_Kickout_descriptor =
					(c.e.a.i.j_2.b_2) ImProtoBase.getDescriptor().i().get(7);
			 internal_static_Kickout_fieldAccessorTable = new
					s.g_2( internal_static_Kickout_descriptor,
					new java.lang.String[] { "Message", });
			 internal_static_Nop_descriptor =
					(c.e.a.i.j_2.b_2) ImProtoBase.getDescriptor().i().get(8);
			 internal_static_Nop_fieldAccessorTable = new
					s.g_2( internal_static_Nop_descriptor,
					new java.lang.String[] { });
	}
}
