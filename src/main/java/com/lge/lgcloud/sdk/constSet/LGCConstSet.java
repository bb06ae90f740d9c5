/*
 * Holds the SDK's shared string and number constants, grouped into nested static classes by use:
 * API version and server names, regional host URLs, command path segments, header and parameter
 * names, session preference names, broadcast actions and a permission, status and error codes, and
 * list, sort and resolution values. None of these classes has state or behavior. LGCConfig matches
 * its manifest server name against Server and takes its hosts from URLSet. The host URLs are
 * compile-time concatenations of CommonSet.API_VERSION, so changing the version updates every host
 * at once.
 */
package com.lge.lgcloud.sdk.constSet;

public class LGCConstSet {

	// LG Cloud API Version
	public static class CommonSet {
		/**
		 * Joined into every URLSet host and into the ServerUrl override in LGCConfig, so changing
		 * it moves every request path, e.g. from .../1/ to .../2/.
		 */
		public static final String				API_VERSION					= "1";
	}

	// Server Type
	public static class Server {
		/**
		 * LGCConfig compares the manifest's Server value to these ignoring case and then keeps the
		 * constant itself, so getServer and the web-host templates see exactly these upper-case
		 * values.
		 */
		public static final String	OP							= "OP";
		public static final String	ST							= "ST";
		public static final String	QA							= "QA";
		public static final String	DV							= "DV";
	}

	public static class MultiPartUploadSet {
		/**
		 * 6291456 equals 6 × 1024 × 1024.
		 */
		public static final long	PART_SIZE	= 6291456L;
	}

	public static class ParamNameSet {
		public static final String	DEVICE_DESCRIPTION	= "device_description";
	}

	public static class HeaderNameSet {
		/**
		 * Header names are lower case; HTTP header names are case-insensitive, so the case here
		 * only affects how they are written on the wire.
		 */
		public final static String	DATE				= "date";
		public final static String	SIGNATURE			= "lgcloud-x-signature";
		public final static String	APPLICATION_KEY		= "lgcloud-x-app-key";
		public final static String	COUNTRY_CODE		= "lgcloud-country";
	}

	public static class URLSet {
		/**
		 * Each host is a base followed by API_VERSION and a slash; the prefix names the server
		 * (DV, OP, QA, ST) and the suffix AIC, EIC or KIC is the slot LGCConfig.getServerUrl picks
		 * by country.
		 */
		public static final String	HOST_DV_AIC				= "https://ss-api-na.sync.example/" + CommonSet.API_VERSION + "/";
		public static final String	HOST_OP_AIC				= "https://api-na.sync.example/" + CommonSet.API_VERSION + "/";
		public static final String	HOST_QA_AIC				= "https://qa-api-na.sync.example/" + CommonSet.API_VERSION + "/";
		public static final String	HOST_ST_AIC				= "http://203.0.113.10/" + CommonSet.API_VERSION + "/";
		public static final String	HOST_DV_EIC				= "https://ss-api-eu.sync.example/" + CommonSet.API_VERSION + "/";
		public static final String	HOST_OP_EIC				= "https://api-eu.sync.example/" + CommonSet.API_VERSION + "/";
		public static final String	HOST_QA_EIC				= "https://qa-api-eu.sync.example/" + CommonSet.API_VERSION + "/";
		public static final String	HOST_ST_EIC				= "http://203.0.113.11/" + CommonSet.API_VERSION + "/";
		public static final String	HOST_DV_KIC				= "https://ss-api-as.sync.example/" + CommonSet.API_VERSION + "/";
		public static final String	HOST_OP_KIC				= "https://api-as.sync.example/" + CommonSet.API_VERSION + "/";
		public static final String	HOST_QA_KIC				= "https://qa-api-as.sync.example/" + CommonSet.API_VERSION + "/";
		public static final String	HOST_ST_KIC				= "http://203.0.113.12/" + CommonSet.API_VERSION + "/";
	}

	// LG Cloud API Send Command
	public static class CommandSet {

		// Id
		public static final String	REMIND_ID					= "remind_id/";

		/**
		 * Command values are relative path segments with no leading slash, so they join cleanly to
		 * a host that already ends in a slash.
		 */
		public static final String	REMIND_PASSWORD				= "remind_password/";

		public static final String	SERVICE_GET_SSP_TERMS		= "service_get_ssp_terms/";

		public static final String	SERVICE_GET_LG_CLOUD_TERMS	= "service_get_lg_cloud_terms/";

		public static final String	SERVICE_JOIN				= "service_join/";
		public static final String	SERVICE_JOIN_TV			= "service_join_tv/";
		/**
		 * Some values mix case (remind_emailID, changeToEmailID, update_EmailID); they are used as
		 * written, so lower-casing them changes the path.
		 */
		public static final String	REMIND_EMAIL_ID				= "remind_emailID/";

		public static final String	CHANGE_TO_EMAIL_ID			= "changeToEmailID/";

		public static final String	CHECK_DUPLICATE_LOGIN		= "check_duplicate_login/";

		public static final String	CHECK_DUPLICATE_EMAIL		= "check_duplicate_email/";

		public static final String	GET_TERM					= "get_term/";

		public static final String	CONFIRM_EMAIL				= "confirm_email/";

		public static final String	ADD_USER					= "add_user/";

		public static final String	DELETE_USER					= "delete_user/";

		public static final String	CHANGE_PASSWORD_MAIL		= "change_password_mail/";
		public static final String	CHANGE_PASSWORD				= "change_password/";

		public static final String	SEND_AUTH_MAIL				= "send_auth_mail/";

		public static final String	UPDATE_EMAIL_ID				= "update_EmailID/";

		public static final String	GET_COUNTRY_CODES			= "get_country_codes/";

		public static final String	GET_POPUP					= "get_popup/";

		public static final String	GET_NOTICE					= "get_notice/";

		public static final String	GET_FAQ_CATEGORY			= "get_faq_category/";

		public static final String	GET_FAQ						= "get_faq/";

		public static final String	GET_LANGUAGE				= "get_language/";

		public static final String	GET_APP						= "get_app/";

		public static final String	GET_APP_CATEGORY			= "get_appcategory/";

		public static final String	GET_VERSION					= "get_version/";

		public static final String	UPDATE_PROFILE				= "update_profile/";

		public static final String	GET_PROFILE					= "get_profile/";

		public static final String	GET_POPUP_MOBILE			= "get_popup_mobile/";

		public static final String	GET_LAST_PLAY_POSITION		= "get_last_play_position/";

		public static final String	SET_LAST_PLAY_POSITION		= "set_last_play_position/";

		public static final String	GET_FAVORITES				= "get_favorites/";
		public static final String	ADD_TO_FAVORITES			= "add_to_favorites/";
		public static final String	REMOVE_FROM_FAVORITES		= "remove_from_favorites/";

		public static final String	SERVICE_AGREE_SSP_TERMS		= "service_agree_ssp_terms/";

		public static final String	SERVICE_AGREE_LG_CLOUD_TERMS= "service_agree_lg_cloud_terms/";

		/**
		 * Listed after the terms commands, these two read account-level information rather than
		 * drive contents.
		 */
		public static final String LIST_USER_SERVICES	= "list_user_services/";
		
		public static final String GET_USER_LIMITS	= "get_user_limits";
		

		// Cloud Drive
		public static final String	GETTER							= "getter/";
		public static final String	LS								= "ls/";
		public static final String	VIEW_FILE_RTS					= "view_file_rts/";
		public static final String	RM								= "rm/";
		public static final String	MV								= "mv/";
		public static final String	MKDIR							= "mkdir/";
		public static final String	POSTER							= "poster/";
		public static final String	SEARCH							= "search/";
		public static final String	GET_STORAGE_INFO				= "get_storage_info/";
		public static final String	GET_PREVIEW						= "get_preview/";
		public static final String	GET_ALBUMCOVER					= "get_albumcover/";
		public static final String	FILE							= "file/";
		public static final String	UPLOAD_PART_SIGN				= "upload_part_sign/";
		public static final String	INITIATE_MULTIPART_UPLOAD		= "initiate_multipart_upload/";
		public static final String	COMPLETE_MULTIPART_UPLOAD_SIGN	= "complete_multipart_upload_sign/";
		public static final String	ABORT_MULTIPART_UPLOAD			= "abort_multipart_upload/";
		public static final String	LIST_PARTS						= "list_parts/";

		// Server Check
		public static final String	DATE_TIME	= "datetime/";

		public static final String	GET_SUBTITLE			= "get_subtitle/";
		public static final String	SET_SUBTITLE_PARAMS_RTS	= "set_subtitle_params_rts/";

		public static final String	GET_USER_ENCODING		= "get_user_encoding/";
		public static final String	SET_USER_ENCODING		= "set_user_encoding/";

		// Renew
		public static final String	RENEW			= "renew/";
		public static final String	EXTEND_PREMIUM	= "extend_premium/";
		public static final String	UPGRADE			= "upgrade/";
		public static final String	DU				= "du/";
		public static final String	CP				= "cp/";

	}

	// LG Cloud API Session Preference Name
		public static class SessionPrefNameSet {
			/**
			 * Each value equals its own field name, so the constant and the stored name read the
			 * same.
			 */
			public static final String	SESSION_KEY					= "SESSION_KEY";
			
			public static final String EMAIL						= "EMAIL";
			public static final String COUNTRY_CODE				= "COUNTRY_CODE";
			public static final String AGREE_CLOUD_TERMS			= "AGREE_CLOUD_TERMS";
			public static final String AGREE_ACCOUNT_TERMS			= "AGREE_ACCOUNT_TERMS";

			
			public static final String MEMBER_NUM				= "MEMBER_NUM";
			public static final String JOIN_DATE				= "JOIN_DATE";
			
			public static final String SERVICE_NAME			= "SERVICE_NAME";
			public static final String RENEW_TIME				= "RENEW_TIME";
			
			public static final String SERVICE_URL				= "SERVICE_URL";
			public static final String LOGIN_TIME				= "LOGIN_TIME";
					
		}

		// LG Cloud API Bundle Name
		public static class BundleSet {
			public static final String				BUNDLE_LONG_TIME		= "BUNDLE_LONG_TIME";
		}
	public static class ActionSet {
		/**
		 * The five actions share the prefix com.lge.lgcloud.sdk.action. followed by an upper-case
		 * name; PERMISSION_BROADCAST sits under a different prefix.
		 */
		public static final String				ACTION_SESSION_SET			= "com.lge.lgcloud.sdk.action.SESSION_SET";
		public static final String				ACTION_SESSION_CLEAR		= "com.lge.lgcloud.sdk.action.SESSION_CLEAR";
		public static final String				ACTION_FORCE_FINISH			= "com.lge.lgcloud.sdk.action.FORCE_FINISH";
		public static final String				ACTION_SERVER_CHECK			= "com.lge.lgcloud.sdk.action.SERVER_CHECK";
		public static final String				ACTION_TERMS_CHANGE			= "com.lge.lgcloud.sdk.action.TERMS_CHANGE";
		/** The app's receivers of its own broadcasts take them only from senders holding this signature permission. */
		public static final String				PERMISSION_BROADCAST		= "com.lge.lgcloud.nscreen.permission.BROADCAST";
	}

	// LG Cloud API Status
	public static class Status {
		/**
		 * Status codes are strings, so a response status is matched with equals, e.g.
		 * "1".equals(status), not by parsing or by reference.
		 */
		public static final String				SUCCESS						= "1";
		public static final String				GETTER_FILE_NOT_FOUND		= "2";
	}

	public static class ListType {
		/**
		 * Values are lower-case words; SHARED_FOLDER is the only one with a space, so it needs URL
		 * encoding if sent in a query.
		 */
		public static final String				IMAGE						= "image";
		public static final String				AUDIO						= "audio";
		public static final String				VIDEO						= "video";
		public static final String				DOCUMENT					= "document";
		public static final String				SUBTITLE					= "subtitle";
		public static final String				FOLDER						= "folder";
		public static final String				FILE						= "file";
		public static final String				SHARED_FOLDER				= "shared folder";
	}

	public static class SortOder {
		public static final String				ASC							= "asc";
		public static final String				DESC						= "desc";
	}

	public static class SortBy {
		/**
		 * SortBy names the field (name, created, modified) and SortOder the direction (asc, desc);
		 * both hold lower-case strings.
		 */
		public static final String				NAME						= "name";
		public static final String				CREATED						= "created";
		public static final String				MODIFIED					= "modified";
	}

	public static class PreviewResolution {
		/**
		 * Each value is width, a lower-case x, then height, matching the numbers in the field
		 * name, e.g. RESOLUTION_539_258 is "539x258"; the list is not sorted by size.
		 */
		public static final String				RESOLUTION_132_126			= "132x126";
		public static final String				RESOLUTION_150_150			= "150x150";
		public static final String				RESOLUTION_36_36			= "36x36";
		public static final String				RESOLUTION_48_48			= "48x48";
		public static final String				RESOLUTION_539_258			= "539x258";
		public static final String				RESOLUTION_700_400			= "700x400";
		public static final String				RESOLUTION_72_72			= "72x72";
		public static final String				RESOLUTION_1180_720			= "1180x720";
	}

	public static class CoverResolution {
		/**
		 * Cover sizes repeat two preview values (150x150, 72x72) and add 500x500, in the same
		 * width x height form.
		 */
		public static final String				RESOLUTION_150_150			= "150x150";
		public static final String				RESOLUTION_72_72			= "72x72";
		public static final String				RESOLUTION_500_500			= "500x500";
	}

	public static class LGCECErrorCode {

		//Please, do not modify.
		public static final String	LGCEC_ERROR_1011		= "LGCEC.1011";

		/**
		 * Each value is LGCEC. followed by the number in the field name, e.g. LGCEC_ERROR_3007 is
		 * "LGCEC.3007".
		 */
		public static final String	LGCEC_ERROR_2001		= "LGCEC.2001";

		public static final String	LGCEC_ERROR_2009		= "LGCEC.2009";

		public static final String	LGCEC_ERROR_3007		= "LGCEC.3007";

		public static final String	LGCEC_ERROR_3022		= "LGCEC.3022";

	}

	public static class SSPErrorCode {

		//Please, do not modify.
		// USR Domain
		public static final String	SSP_ERROR_1002 = "USR.1002";
		/**
		 * Field names keep only the number, while the value adds the domain prefix, so the number
		 * alone does not tell USR from CLS.
		 */
		public static final String	SSP_ERROR_1008 = "USR.1008";
		public static final String	SSP_ERROR_1012 = "USR.1012";

		public static final String	SSP_ERROR_2116 = "USR.2116";

		public static final String	SSP_ERROR_2210 = "USR.2210";

		public static final String	SSP_ERROR_2001 = "USR.2001";

		public static final String	SSP_ERROR_2124 = "USR.2124";

		public static final String	SSP_ERROR_2135 = "USR.2135";

		// CLS Domain
		public static final String	SSP_ERROR_4003 = "CLS.4003";

		public static final String	SSP_ERROR_4006 = "CLS.4006";

		public static final String	SSP_ERROR_4001 = "CLS.4001";

		/**
		 * 2111 and 2410 sit under the CLS heading yet carry the USR prefix, so read the domain
		 * from the value, not from the grouping.
		 */
		public static final String	SSP_ERROR_2111 = "USR.2111";

		public static final String	SSP_ERROR_2410 = "USR.2410";

		public static final String	SSP_ERROR_4008 = "CLS.4008";

	}
}
