/*
 * Beans that write themselves to an OutputChannel and rebuild from an InputChannel in the same
 * field order, plus the tag numbers that mark each field's type.
 */
package com.dornemex.cheetah.core.io;

public interface Serializable {
	
	public static enum SerializeType {
		
		String {
			public int getDefaultLength() {
				return 0;
			}

			public int getTypeNumber() {
				return STRING_TYPE;
			}
		}, Integer {
			public int getDefaultLength() {
				return 4;
			}

			public int getTypeNumber() {
				return INTEGER_TYPE;
			}
		}, Boolean {
			public int getDefaultLength() {
				return 4;
			}

			public int getTypeNumber() {
				return BOOLEAN_TYPE;
			}
		}, Object {
			public int getDefaultLength() {
				return 0;
			}

			public int getTypeNumber() {
				return SERIALIZE_TYPE;
			}
		}, List { 
			public int getDefaultLength() {
				return 0;
			}

			public int getTypeNumber() {
				return LIST_TYPE;
			}
		}, Map {
			public int getDefaultLength() {
				return 0;
			}

			public int getTypeNumber() {
				return MAP_TYPE;
			}
		}, Bytes {
			public int getDefaultLength() {
				return 0;
			}

			public int getTypeNumber() {
				return BYTES_TYPE;
			}
		};
		
		/**
		 * Tags written before each field. LIST_TYPE and MAP_TYPE are compared with nested bean
		 * ids, not read as field tags.
		 */
		static final int 
		
		STRING_TYPE = 0X1, INTEGER_TYPE = 0X2, BOOLEAN_TYPE = 0X3, BYTES_TYPE = 0X4, SERIALIZE_TYPE = 0X0,
		LIST_TYPE = 99801,
		MAP_TYPE = 99809;
		
		/**
		 * Fixed payload width in bytes: 4 for Integer and Boolean, 0 where the size varies by
		 * value.
		 */
		public abstract int getDefaultLength();

		public abstract int getTypeNumber();
	}

	void deserialize(InputChannel inputChannel);

	void serialize(OutputChannel outputChannel);
}
