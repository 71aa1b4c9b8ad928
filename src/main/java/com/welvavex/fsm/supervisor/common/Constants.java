/*
 * Gathers the app's shared constants as static fields of one class with no logic: environment
 * server URLs, intent action strings, task-status codes with their display labels, keys and URL
 * pieces for geocoding and place lookups, screen tags, delimiters and unit factors. Final fields
 * with constant initialisers are compile-time constants that get copied into callers. The
 * non-final public fields are shared mutable state: any class can overwrite them, and every later
 * reader sees the new value.
 */
package com.welvavex.fsm.supervisor.common;

public class Constants {

	// Server base URLs
	public static String gq1 = "https://qa1.service.example";
	/**
	 * None of these base URLs ends with a slash, so a path that starts with '/' can be appended
	 * directly.
	 */
	public static String gq3 = "https://qa3.service.example";
	public static String gd1 = "https://dev1.service.example";
	public static String gd2 = "https://dev2.service.example";
	public static String staging = "https://stage.service.example";

	public static String ASSETS_FILE_PATH = "file:///android_asset/";
	public static final String EDIT = "edit";
	
	/**
	 * Non-final flag, true by default; any class may flip it at run time.
	 */
	public static boolean isLogger = true;
	// For EUGM release server
	public static String stGM_release = "https://eu-rel.service.example";
	

	// For NAGM release server
	public static String nagm_release_tid = " https://gateway-stage.vendor.example/t/tenant/gm";
	public static String stNA_Release = "https://na-rel.service.example";


	// For NAGM QA server
	public static String nagm_qa_tid = " https://gateway-stage.vendor.example/t/tenant/gm/qa";
	
	// For EUGM production server
	public static String eugm_production_tid = "https://gateway.vendor.example/t/tenant/gm/eu";
	public static String stGM_production = "https://eu-prod.service.example";

	
	
	// For NAGM production server
	public static String nagm_production_tid = "https://gateway.vendor.example/t/tenant/gm";
	public static String stNA_Production = "https://na-prod.service.example";
	public static String stNA_Release2 = "https://na-rel2.service.example";

	// For GM production2 server
	public static String stGM_production2 = "https://eu-prod2.service.example";

	public static String stVG2_Server = "https://vg2.internal.example";
	public static String stVG4_External = "https://203.0.113.10";
	public static String stVG4_Internal = "https://vg4.internal.example";

	/**
	 * Starts with '/' so it joins directly onto a base URL above.
	 */
	public static String streset_pwd_url = "/wsclientadmin/authentication/recover";

	public static final int VIEW_TASKS_FROM_TEAM_DET = 0;
	public static final int VIEW_TASKS_FROM_LAUNCHER = 1;
	public static final String AT_RISK_TASKS_TAB = "at_risk_tasks_tab";
	public static final String REJECTED_TASKS_TAB = "rejected_tasks_tab";
	public static final String UNASSIGNED_TASKS_TAB = "unassigned_tasks_tab";
	/**
	 * Each action follows com.welvavex.<feature>.ActionResult and all are distinct, so a filter on
	 * one never matches another.
	 */
	public static final String EMP_TASK_RETURN_ACTION = "com.welvavex.emptask.ActionResult";
	public static final String LOGIN_RETURN_ACTION = "com.welvavex.authentication.ActionResult";
	public static final String LOCATE_RETURN_ACTION = "com.welvavex.locatenearby.ActionResult";
	public static final String BULK_AUTHORIZATION_RETURN_ACTION = "com.welvavex.authorization.ActionResult";
	public static final String REPORT_ISSUE_RETURN_ACTION = "com.welvavex.reportissue.ActionResult";
	public static final String AUDIT_RETURN_ACTION = "com.welvavex.audit.ActionResult";
	public static final String SEND_AUDIT_RETURN_ACTION = "com.welvavex.sendaudit.ActionResult";
	public static final String TEAM_CONTACTS_RETURN_ACTION = "com.welvavex.teamcontacts.ActionResult";
	public static final String LOCATION = "location";
	public static final String TIMESHEET_RETURN_ACTION = "com.welvavex.timesheet.ActionResult";
	public static final String TASK_RETURN_ACTION = "com.welvavex.task.ActionResult";
	public static final String EXCEPTION_RETURN_ACTION = "com.welvavex.exception.ActionResult";
	public static final String MOBILE_PATH_RETURN_ACTION = "com.welvavex.mobilepath.ActionResult";
	public static final float DISPLAY_ZOOM_LEVEL = 16;
	/**
	 * Three-letter task status codes; each has a display label below, named with the same code
	 * plus _VALUE.
	 */
	public static final String INC = "INC";
	public static final String DIS = "DIS";
	public static final String RET = "RET";
	public static final String ASS = "ASS";
	public static final String NAS = "NAS";
	public static final String COM = "COM";
	public static final String CAN = "CAN";
	public static final String FDS = "FDS";
	public static final String ONR = "ONR";
	public static final String INP = "INP";

	/**
	 * Labels pair by code, not by wording: DIS shows Accepted and FDS shows Dispatched, so always
	 * read the code's own _VALUE field.
	 */
	public static final String ONR_VALUE = "En Route";
	public static final String INC_VALUE = "Incomplete";
	public static final String DIS_VALUE = "Accepted";
	public static final String ASS_VALUE = "Assigned";
	public static final String NAS_VALUE = "Not Assigned";
	public static final String RET_VALUE = "Rejected";
	public static final String COM_VALUE = "Completed";
	public static final String CAN_VALUE = "Cancelled";
	public static final String FDS_VALUE = "Dispatched";
	public static final String INP_VALUE = "In Progress";

	public static final String ACTION = "action";
	public static final String RESULT = "result";
	public static final String TASK_PATH = "task_path";
	public static final String MOBILE_PATH = "mobile_path";

	public static final long SPEED_ALERT_ID = 1;

	/**
	 * Fence name and numeric id come in pairs, Circle 1 and Rectangle 2; the fields are not final,
	 * so keep a pair in step if either changes.
	 */
	public static String CIRCLE_FENCE_TYPE = "Circle";
	public static int CIRCLE_FENCE_TYPE_ID = 1;

	public static String RECTANLE_FENCE_TYPE = "Rectangle";
	public static int RECTANLE_FENCE_TYPE_ID = 2;

	/**
	 * The default radius is kept as text, so parse it before any arithmetic.
	 */
	public static final String RADIUS_DEF_VALUE = "200";

	// Landmark types constants
	public static final String GEOMETRY = "geometry";
	/**
	 * Keys for geocoding replies, whose top-level results array holds entries with lat and lng
	 * values under geometry.
	 */
	public static final String LAT = "lat";
	public static final String LNG = "lng";
	public static final String RESULTS_KEY = "results";

	/**
	 * Each address_components entry lists type names such as locality or postal_code under types,
	 * with its text in long_name and short_name, e.g. a full state name against its abbreviation.
	 */
	public static final String LOCALITY_JSON_KEY = "locality";
	public static final String SUBLOCALITY_JSON_KEY = "sublocality";
	public static final String COUNTRY_JSON_KEY = "country";
	public static final String LONGNAME_JSON_KEY = "long_name";
	public static final String SHORT_NAME_JSON = "short_name";
	public static final String ADMINISTRATIVE_LEVEL_JSON = "administrative_area_level_1";
	public static final String POSTAL_CODE_JSON = "postal_code";
	public static final String ADDRESS_KEY = "address";
	public static final String DESCRIPTION_KEY = "description";
	public static final String REFERENCE_KEY = "reference";
	public static final String PHOTO_ID = "photoId";
	public static final String PHOTO_KEY = "photo";
	public static final String ID = "id";
	public static final String INDEX = "index";
	public static final String PREDICTIONS_KEY = "predictions";

	public static final String ADDRESS_COMPONENT = "address_components";
	public static final String TYPES_JSON_KEY = "types";
	public static final String FORMATTED_ADDRESS = "formatted_address";
	public static final String LM_STREETADD = "landmark_street";
	/**
	 * Indices run street 0, city 1, state 2, country 3, country code 4, code 5, so the last two
	 * pairs are declared out of index order.
	 */
	public static final int LM_STREETADD_INDEX = 0;
	public static final String LM_CITY = "landmark_city";
	public static final int LM_CITY_INDEX = 1;
	public static final String LM_STATE = "landmark_state";
	public static final int LM_STATE_INDEX = 2;
	public static final String LM_COUNTRY = "landmark_country";
	public static final int LM_COUNTRY_INDEX = 3;
	public static final String LM_CODE = "landmark_code";
	public static final int LM_CODE_INDEX = 5;
	public static final String LM_COUNTRYCODE = "landmark_Countrycode";
	public static final int LM_COUNTRYCODE_INDEX = 4;
	public static final int AUTH_TKT_INDEX = 0;
	public static final int LOGIN_TIMESTAMP_INDEX = 1;
	public static final int NOTIFY_ID = 1000;

	// Query string parts
	public static final String INPUT_VAR = "input=";
	/**
	 * Query parts join with AMPERSAND_DELIMITER after each value, e.g. INPUT_VAR + "abc" + "&" +
	 * SENSOR_VAR gives input=abc&sensor=false; values should be URL-encoded with the UTF8 charset
	 * name first.
	 */
	public static final String SENSOR_VAR = "sensor=false";
	public static final String UTF8 = "utf-8";
	public static final String AMPERSAND_DELIMITER = "&";
	public static final String REFERENCE_VAR = "reference=";

	// Intent names
	public static final String LANDMARK_TYPE_RETURN_ACTION = "com.welvavex.landmarktypechoose.ActionResult";
	public static final String CREATE_LANDMARK_RETURN_ACTION = "com.welvavex.createlandmark.ActionResult";

	// Image constants
	public static final String JPG = ".jpg";

	// URLS
	public static final String GOOGLE_GEOCODE_URL = "http://maps.google.com/maps/api/geocode/json?address=";
	/**
	 * Both geocode URLs end at an open parameter, so the caller appends an address, or a "lat,lng"
	 * pair for the reverse one, and gets a JSON reply.
	 */
	public static final String GGOGLE_REVERESE_GEOCODE_URL = "http://maps.google.com/maps/api/geocode/json?latlng=";
	/**
	 * The places URLs end in '/', so JSON_KEY is appended next, then '?' and parameters such as
	 * INPUT_VAR or REFERENCE_VAR joined with AMPERSAND_DELIMITER.
	 */
	public static final String GOOGLE_AUTOCOMPLETE_URL = "https://maps.googleapis.com/maps/api/place/autocomplete/";
	public static final String COPYRIGHTS_URL = "http://www.vendor.example/FSM";

	// Google places constants
	public static final String GEOCODE_VAR = "types=geocode";
	public static final String JSON_KEY = "json";
	public static final String GOOGLE_PLACES_URL = "https://maps.googleapis.com/maps/api/place/details/";
	/**
	 * Has no initialiser, so it stays null until some code assigns it; string concatenation before
	 * then inserts the text null into a URL.
	 */
	public static String GOOGLE_API_PLACES_KEY;

	// Metre to feet conversion
	public static double METER_TO_FEET_CONVERSION = 0.305;

	// Metre to miles conversion
	public static double METERS_TO_MILES_CONVERSION = 0.00062137;

	/**
	 * These repeat the codes above, e.g. ACCEPTED_TASK_STATUS equals DIS and
	 * DISPATCHED_TASK_STATUS equals FDS, so comparisons with equals() work across both sets.
	 */
	public static final String UN_ASSIGNED_TASK_STATUS = "NAS";
	public static final String DISPATCHED_TASK_STATUS = "FDS";
	public static final String ASSIGNED_TASK_STATUS = "ASS";
	public static final String ACCEPTED_TASK_STATUS = "DIS";
	public static final String ENROUTE_TASK_STATUS = "ONR";
	public static final String REJECTED_TASK_STATUS = "RET";

	/**
	 * One day in milliseconds: 24 × 60 × 60 × 1000 = 86,400,000. It is computed in int arithmetic
	 * and stays below Integer.MAX_VALUE, so nothing overflows before it widens to long.
	 */
	public static long AUTHORIZATION_STALE_TIME = 24 * 60 * 60 * 1000;

	/**
	 * All tag and tab strings here are distinct from each other, so each can key a lookup without
	 * clashing.
	 */
	public static final String MAP_FRAGMENT_TAG = "map_fragment_tab";
	public static final String ALERT_LIST_TAB = "alert_list_tab";
	public static final String ALERT_MAP_TAB = "alert_map_tab";
	public static final String ALERT_DETAIL_TAB = "alert_detail_tab";
	public static final String NEAR_BY_TEAMS_MAP_TAB = "near_by_teams_map_tab";
	public static final String NEARBY_TEAMS_LIST_TAB = "nearby_teams_list_tab";
	public static final String ALL_TEAMS_LIST_TAB = "all_teams_list_tab";
	public static final String ALL_TEAMS_MAP_TAB = "all_teams_map_tab";
	public static final String VEHICLE_LOCATE_LIST_TAB = "vehicle_locate_list_tab";
	public static final String VEHICLE_LOCATE_MAP_TAB = "vehicle_locate_map_tab";
	public static final String EMP_DETAIL_FRAG_TAG = "emp_details_frag_tab";
	public static final String ALL_LOCATE_MAP_TAB = "all_locate_map_tab";
	public static final String ALL_LOCATE_LIST_TAB = "all_locate_list_tab";
	public static final String LANDMARK_LOCATE_LIST_TAB = "landmark_locate_list_tab";
	public static final String LANDMARK_LOCATE_MAP_TAB = "landmark_locate_map_tab";
	public static final String TEAM_LOCATE_LIST_TAB = "team_locate_list_tab";
	public static final String TEAM_LOCATE_MAP_TAB = "team_locate_map_tab";
	public static final String LANDMARK_DETAIL_FRAG_TAG = "landmark_details_frag_tab";
	public static final String VEHICLE_DETAIL_FRAG_TAG = "vehicle_details_frag_tab";
	public static final String ALARM_RECEIVER = "com.welvavex.alaramReceiver";
	public static final String AUDIT_VIEW_PICTURE_TAB = "audit_view_picture_tab";
	public static final String AUDIT_SIGNATURE_TAB = "audit_signature_tab";
	public static final String AUDIT_DETAIL_TAB = "audit_detail_tab";
	public static final String NEW_AUDIT_TAB = "new_audit_tab";
	public static final String AUDIT_LIST_TAB = "audit_list_tab";
	public static final String STORE_AUDIT_DETAILS_IN_PREFS = "store_audit_details_in_prefs";
	public static final int DIALOG_SHOW_GPS_SETTINGS = 0;
	
	public static final String COMMA_DELIMETER = ",";
	public static final String SEMICOLON_DELIMITER = ";";
	public static final String UNDERSCORE_DELIMITER = "_";
    public static final String MANDATORY_FIELD_DELIMITER = "(*)";
	public static final int DEFAULT_MARKER_HEIGHT = 39;
	/**
	 * These employee status strings are non-final, unlike the task codes above.
	 */
	public static String EMPLOYEE_STATUS_TRAVELLING =  "TRAVELLING";
	public static String EMPLOYEE_STATUS_BREAK =  "BREAK";
	public static String EMPLOYEE_STATUS_WORKING = "WORKING";
	public static String EMPLOYEE_STATUS_NOT_AVAILABLE = "NOT_AVAILABLE";
	public static String EMPLOYEE_STATUS_NO_DEVICE = "NO_DEVICE";
	/**
	 * SimpleDateFormat-style pattern: two-digit day, abbreviated month name in the active locale,
	 * four-digit year, separated by spaces.
	 */
	public static final String AUDIT_DATE_FORMAT = "dd MMM yyyy";
	public static final int LANDMARK_PROXIMITY = 4;
	/**
	 * Each name joins onto ASSETS_FILE_PATH to address that file in the app's assets folder.
	 */
	public static final String EULA_FILE_NAME = "eula.html";
	public static final String LEGAL_FILE_NAME = "Legal.html";
	public static final String TERMS_OF_USE_FILE_NAME = "TermsOfUse.html";
	

}
