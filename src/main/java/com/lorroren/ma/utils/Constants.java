/*
 * App-wide constants: permission names, intent extra keys, custom URL schemes, server config keys
 * and integer codes for types and states, grouped in nested interfaces whose fields are implicitly
 * public static final. Other code matches these values exactly. MAWebViewClient compares the
 * Scheme strings against the whole navigated URL, and WebViewActivity reads its extras by the
 * ExtraKey names, so changing a value changes what those classes recognise.
 */
package com.lorroren.ma.utils;

public final class Constants {

	/**
	 * Standard Android permission strings, written as literals rather than taken from the platform
	 * Manifest constants.
	 */
	public interface Permission {
		public static final String CallPhone = "android.permission.CALL_PHONE";
		public final static String Camera = "android.permission.CAMERA";
		public final static String Location = "android.permission.ACCESS_FINE_LOCATION";
	}

	public static final String EASE_CHAT_SYSTEM = "SYSTEM";

	/**
	 * The charset name is lowercase, which Java charset lookup accepts because it ignores case.
	 */
	public static final String DEFAULT_CHARSET_NAME = "utf-8";

	public static final String DEFAULT_AVATAR = "default_avatar";

	public static final String HX_KEY = "hxid";

    public static final String SHARE_DEFAULT_IMAGE = "http://gohome-img-pro.qiniudn.com/ma_share_qrcode.png";

	/**
	 * Pattern that DateTimeUtils.strToDate(String) and FormatShow use to parse server timestamps.
	 */
	public static final String SERVER_DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";

	public static final String MA_SAFE_CLOUD_API_VER = "3.3.3";

	public static final int RADIUS_SIZE = 20;
	public static final int BORDER_SIZE = 2;

	public static final String MA_REST_API_VER = "1.1";

	public static final String MA_SERVER_TYPE = "MA_SERVER_TYPE";

	public static final String MA_LOG_STATUS = "MA_LOG_DEBUG";

	/**
	 * Evaluates to 3,600,000 ms, well within int range.
	 */
	public static final int ONE_HOUR_MILLISECOND = 60 * 60 * 1000;

	/**
	 * Page content must navigate to exactly these strings to trigger sharing or closing the web
	 * screen.
	 */
	public interface Scheme {
		String SCHEME_SHARE = "lorroren://ma/oneKeyShare";

		String SCHEME_CLOSE = "lorroren://ma/closeWindow";
	}

	/**
	 * Intent extra names. WebViewActivity reads LOAD_URL and LOAD_URL_TYPE, so a sender using any
	 * other key gets null or the default 0 on the receiving side.
	 */
	public interface ExtraKey {
        String LOAD_URL = "load_url";

        String LOAD_URL_TYPE = "load_url_type";

		String LOAD_OPT_ID = "load_opt_id";

        String MARKER_TYPE = "marker_type";

		String NEWS_ID = "news_id";

		String TASK_STATE = "task_state";

		String POI_INTERVAL = "poi_interval";

		String EVENT_ID = "event_id";

		String LIST_TYPE = "list_type";

		String COMMENT = "write_comment";

		String ADDRESS = "address";

		String LAT = "lat";

		String LNG = "lng";

		String IMG_URLS = "img_url";

		String IMG_POSITION = "img_position";

		String USER_ID = "user_id";

		String ITEM_POSITION = "item_position";

		String TASK_ID = "task_id";

		String OPT_ID = "opt_id";

		String IS_LINKMANE_GROUP = "is_linkmane_group";

		String NICKNAME = "nickname";

		String AVATAR = "avatar";

		String LOGIN_NAME = "login_name";

		String CITY_CODE = "city_code";

        String IS_LOAD_AVATAR = "is_load_avatar";

		String JOIN_STATUS = "is_join_task_status";

		String OPT_TYPE = "opt_type";

		String CHAT_TYPE = "chatType";

		String DOWNLOAD_STATUS = "download_status";

		String FORGOT_PWD = "forgot_pwd";

		String LINKMANE_ID = "linkman_id";
	}

	public interface TaskOptType {
		int JOIN = 1;
		int EXIT = 2;
	}

	/**
	 * The formats are mixed: some values are digits joined by an underscore and others are
	 * lowercase words, so compare them as strings, never as numbers.
	 */
	public interface SysMsgType {
		String SYSTEM_TASK_IS_OVER = "100_0";

		String SYSTEM_MSG = "10_0";

		String SYSTEM_USE_DATA_CHANGE = "20_1";

		String SYSTEM_TASK_LINKMAN_CHANGE = "100_1";

		String SYSTEM_TASK_RELATIONSHIP_CHANGE = "100_2";

		String MA_USER_JOIN_TASK = "ma_user_join_task";

		String MA_USER_EXIT_TASK = "ma_user_exit_task";

		String MA_USER_INFO_CHANGE = "ma_user_info_change";

		String MA_CHAT_UNREAD_NUM_CHANGE = "ma_msg_unread_changed";

		String MA_JOIN_TASK_CHANGE = "ma_join_task_change";

		String MA_USER_LOGOUT = "ma_user_logout";
	}

	public interface MarkerType {
		int LostPoint = 1;

		int ScoutsPoint = 2;

		int UserPoint = 3;

		int GoodsPoint = 4;
	}

	public interface ShareType {
		int TASK = 1;

		int EVENT = 2;

		int NEWS = 3;
	}

	public interface TagType {
		int TAG_ALL = 0;
		int TAG_HOBBY = 1;
		int TAG_ORG = 2;
		int TAG_TASK = 3;
		int TAG_EVENT = 4;
		int TAG_NEWS = 5;
		int TAG_SKILL = 6;
	}

	/**
	 * UNDEFINED is -999, outside the success and error codes, so it cannot be mistaken for either.
	 */
	public interface Status {
		int SUCCESS = 0;
		int ERROR = 1;
		int UNDEFINED = -999;
	}

	public interface Gender {
		int MALE = 1;
		int FEMALE = 2;
	}

	/**
	 * UNDEFINED here is -1, unlike the -999 used by Status and Code.
	 */
	public interface UserRegType {
		int UNDEFINED = -1;
		int GOODS_DEV = 1;// 蓝牙设备
		int APP_USER = 5;// APP里面的用户
	}

	public interface ServerType {
		int DEV = 1;
		int ALPHA = 2;
		int RELEASE = 3;
		int CUSTOM = 99;

		/**
		 * Lists every server type above in order; a newly added type has to be added here too for
		 * code that iterates this array to see it.
		 */
		final int[] _ServerArray = { DEV, ALPHA, RELEASE, CUSTOM };
	}

	public interface PhoneCodeType {
		int REGISTER = 1;
		int FORGOT_PWD = 2;
		int CHANGE_ACCOUNT = 3;
	}

	/**
	 * Booleans encoded as the ints 0 and 1.
	 */
	public interface Bool {
		int FALSE = 0;
		int TRUE = 1;
	}

	public interface UserType {
		int EVERYMAN = 1;
		int VOLUNTEER = 2;
		int COMMONWEAL_ORG = 3;
	}

	public interface TaskState {
		int ALL = 0;
		int NEW_CREATE = 1;
		int PUBLISHING = 2;
		int GOING = 3;
		int COMPLETED = 4;
	}

	public interface TaskType {
		int PLATE = 1;
		int POLICE = 2;
		int GENER = 3;
	}

	public interface Action {
		public final static String PHOTO_CROP = "com.android.camera.action.CROP";

		public static final String NEW_LOCATION = "com.lorroren.ma.new_location";
	}
	
	/**
	 * Three coordinate systems; LatLngUtils converts between WGS_84 and GCJ_02.
	 */
	public interface LocationType {
		final static int WGS_84 = 1;
		final static int GCJ_02 = 2;
		final static int BD_09 = 3;
	}

	public interface OfflineMapStatus {
		final static int START = 1;
		final static int PAUSE = 2;
		final static int STOP = 3;
		final static int REMOVE = 4;
	}
	
	public interface ChatType {
		final static int SINGLE = 1;
		final static int GROUP = 2;
		final static int CHATROOM = 3;
	}
	
	public interface TagStatus {
		final static int DISPLAY = 1;
		final static int NO_DISPLAY = 2;
	}
	
	public interface TagId {
		final static String FIND_PEOPLE_ID = "3_000000000000000000000000000000";
		final static String FIND_OBJECT_ID = "3_111111111111111111111111111111";
		final static String SCOUTS_ID = "3_222222222222222222222222222222";
		final static String RELIEF_ID = "3_333333333333333333333333333333";
	}
	
	public interface Code {
		int LOGIN_OUT = 100;
		int UNDEFINED = -999;
	}
	
	/**
	 * These keys are camelCase, unlike the snake_case intent extras, so copy them exactly.
	 */
	public interface ChatMsgCustomAttr {
		String MESSAGE_TYPE = "messageType";
		String MSG_ID = "msgId";
		String CONTENT = "content";
		String CONTENT_EN = "contentEn";
		String APPLY_ID = "applyId";
		String OPT_ID = "optId";
		String OPT_TYPE = "optType";
		String INCLUDE = "include";
        String EXCLUDE = "exclude";
	}
	
	public interface SharedPref {
		String APP_FIRST_TIME_RUN = "app_first_time_run";
	}
	
	/**
	 * KEYS holds three of the five constants; the background and normal sub-keys are not in it.
	 */
	public interface SysConfigKeys {
		String MAP_REFRESH_TIME = "MAP_REFRESH_INTERVAL_301";// 地图刷新时间
		String TASK_REPORT_POI_INTERVAL = "POSITION_INTERVAL_301";// 上报时间间隔
		String TASK_REPORT_POI_INTERVAL_BACKGROUND = "background";// 快速上报时间间隔
		String TASK_REPORT_POI_INTERVAL_NORMAL = "normal";// 正常上报时间间隔
		String JOIN_TASK_MAX_SIZE = "TASK_JOIN_MAX_COUNT_301";// 参与任务最大数
		final static String[] KEYS = {MAP_REFRESH_TIME, JOIN_TASK_MAX_SIZE, TASK_REPORT_POI_INTERVAL};
	}

}
