/*
 * Each constant's toString override returns a fixed numeric code string, so using a constant where
 * text is needed yields its code.
 */
package cn.drarara.nfc.ecard.fzinfolk.util.task;

public enum EcardCodeEnum {

	 ECODE_CAP_M2 {
		
		@Override
		public String toString() {
			return "1001002";
		}
	},
	 ECODE_CAP_T {
			
			@Override
			public String toString() {
				return "1002001";
			}
		},
		 ECODE_CAP_E2 {
			
			@Override
			public String toString() {
				return "1003002";
			}
		},
	
	ECODE_DATALOOK {
		@Override
		public String toString() {
			return "2000001";
		}
	},
	ECODE_SUPWISDOM {
		@Override
		public String toString() {
			return "3000001";
		}
	};

	/**
	 * Declaring toString abstract makes every constant supply its own code string.
	 */
	@Override
	public abstract String toString();
}
