package com.bt.btmapper;

public final class R {

	public static final class raw {
		public static final int bt_log_config = 2131165207;
		public static final int bt_log_config_schema = 2131165208;

		public raw() {
		}
	}

}
