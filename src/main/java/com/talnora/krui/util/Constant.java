/*
 * Groups shared constants into nested static classes: integer activity result codes, fragment tag
 * strings, a database file name with its stored key names, and short platform identifiers.
 */
package com.talnora.krui.util;

public class Constant {
	
    public static final String PLAT_FORM = "android";

	/**
	 * The codes run from 1000 to 1004 and are all distinct, so a result handler can tell each case
	 * apart by value alone.
	 */
	public static class ActivityResult {
		public static final int PROTOCOL_FALSE = 1000;
		public static final int PROTOCOL_TRUE = 1001;
		public static final int COMMON_FACEBOOK_LOGIN = 1002;
		public static final int BIND_FACEBOOK_LOGIN = 1003;
		public static final int COMMON_NAVER_LOGIN = 1004;
	}

	public static class FragmentTags {
		public static final String STACK = "STACK";
		public static final String FORGET_PASSWORD = "FORGET_PASSWORD";
		public static final String LOGIN = "LOGIN";
		public static final String PROTOCOL = "PROTOCOL";
		public static final String REGISTER = "REGISTER";
		public static final String RESET_PASSWORD = "RESET_PASSWORD";
		public static final String BIND = "BIND";
	}

	public static class MetaData {
	}
	
	public static class DatabaseValue {
		/**
		 * Only the file name; the key constants below are separate entries inside it.
		 */
		public static final String EFUN_FILE= "Efun.db";
		public static final String LOGIN_USERNAME = "LOGIN_USERNAME";
		public static final String LOGIN_PASSWORD = "LOGIN_PASSWORD";
		public static final String LOGIN_TYPE = "LOGIN_TYPE";
		public static final String IS_FACEBOOK_LOGIN = "IS_FACEBOOK_LOGIN";
		/**
		 * The stored key string is "PROXY_READ", not the field's name, so code reading the raw key
		 * must use that value.
		 */
		public static final String PROXY_HASREADED = "PROXY_READ";
		public static final String ALLOW_FACEBOOK_SHARE = "ALLOW_FACEBOOK_SHARE";
		public static final String ADS_ADVERTISERS_NAME = "ADS_ADVERTISERS_NAME";
		public static final String ADS_PARTNER_NAME = "ADS_PARTNER_NAME";
		public static final String YAHOO_ID = "YAHOO_ID";
		public static final String THIRD_PLATFORM_EVATAR_NAME = "THIRD_PLATFORM_EVATAR_NAME";
		public static final String THIRD_PLATFORM_EVATAR_PASSWORD = "THIRD_PLATFORM_EVATAR_PASSWORD";
	}

	public static class Platform {
		/**
		 * Values are short lowercase identifiers rather than display names; for example
		 * GOOGLE_PLUS is "google".
		 */
		public static final String FACEBOOK = "fb";
		public static final String MAC = "mac";
		public static final String GOOGLE_PLUS = "google";
		public static final String KAKAO = "kakao";
		public static final String BAND = "band";

	}
	
	
}
