/*
 * Builds the request URLs that the pupil client sends to its servers, and holds a set of shared
 * status flags. Almost every method joins a prefix read from a static field of UrlTool (mostly
 * BASE_URL, sometimes INFO_BASE_URL, BASE_URLS or COMPOSITION_UPLOAD_IMG) to a fixed path name.
 * The prefix is read each time the method is called. Some public String fields hold only a bare
 * path name, and a few hold full addresses that are built once, when the class loads. The public
 * boolean fields are plain mutable statics that any code can read or write, and cleanFlag puts a
 * subset of them back to set values.
 */
package com.brivetro.PupilClient.entity;

/**
 * Everything here is static and nothing is instance state. The inherited UrlTool prefixes are
 * always named with the class qualifier, so where a prefix comes from is visible at each use.
 */
public class UrlString extends UrlTool {

	/**
	 * These public constants hold only a path name and no prefix, so any caller that uses them
	 * must add a base itself. Two of them already end in ".html" (GET_SENIOR_TRAIL_COURSE_MSG here
	 * and UPLOAD_COMPETITION_VIDEO further down), so the caller must not add a suffix of its own.
	 */
	public static final String EDIT_COMPETITION_USER = "editCompetitionUser";
	public static final String GET_COM_HOMEWORK_PRACTICE_LIST = "getComHomeworkPracticeList";
	public static final String GET_ORIGIN_CLASSID = "getOriginClassId";
	public static final String GET_PRACTICE_WEIKES = "getPracticeWeikes";
	public static final String GET_SENIOR_TRAIL_COURSE_MSG = "getSeniorTrailCourseMsg.html";
	public static final String GET_USER_DETAL_INFO = "getUserDetailInfo";
	public static final String GET_USER_PRACTICE_DETAIL = "getUserPracticeDetail";
	public static final String GET_USER_STATUS = "getUserStatus";
	public static final String GET_WYT_HOMEWORK_LIST = "getWytHomeworkList";
	public static final String GET_WYT_PAPERR_LIST = "getWytPaperList";
	/**
	 * NEW_SUBMIT_HOMEWORK is the bare name "new_submitHomework", which is a different path from
	 * the one SUBMIT_HOMEWORK() builds ("submitHomework"). Keep the two apart when changing either
	 * one.
	 */
	public static final String NEW_SUBMIT_HOMEWORK = "new_submitHomework";
	/**
	 * This holds the same text as the private UPLOAD_PRACTICE_RECORD further down, which
	 * UPLOAD_PRACTICE_RECORD() uses. Editing one value does not change the other.
	 */
	public static final String UPLOAD_WORD_PRACTICE_RECORD = "uploadPracticeRecord";

	/**
	 * Each call joins the two strings directly and puts no slash between them, so any separator
	 * has to be at the end of UrlTool.BASE_URL. For example, a base of "h/api/" gives
	 * "h/api/addCompositionCourseOrder". Because the base is read on every call, the result always
	 * uses the prefix UrlTool holds at that moment.
	 */
	public static String ADD_COMPOSITION_COURSE_ORDER() {
		return UrlTool.BASE_URL + "addCompositionCourseOrder";
	}

	public static String CANCEL_OUTSIDE_CLASS_APPLY() {
		return UrlTool.BASE_URL + "cancelOutsideClassApply";
	}

	public static String GET_COURSE_CITY_ALIAS() {
		return UrlTool.BASE_URL + "getCourseCityAlias";
	}

	public static String IS_HAVED_TEACHING() {
		return UrlTool.BASE_URL + "isHavedTeaching";
	}

	public static String GET_STATIC_CLASSES() {
		return UrlTool.BASE_URL + "getStaticClasses";
	}

	public static String GET_COMPOSITION_COURSE() {
		return UrlTool.BASE_URL + "getCompositionCourse";
	}
	
	
	/**
	 * This differs from GET_COMPOSITION_COURSE() only in the path, "getCompositionCourse2.html",
	 * which keeps its ".html" ending.
	 */
	public static String GET_COMPOSITION_COURSE2() {
		return UrlTool.BASE_URL + "getCompositionCourse2.html";
	}

	public static String LOGIN() {
		return UrlTool.BASE_URL + "login";
	}

	/**
	 * The path is "auth", not a login path, so look for this endpoint by that string.
	 */
	public static String LOGIN_FOR_AUTH() {
		return UrlTool.BASE_URL + "auth";
	}

	/**
	 * This builds exactly the same URL as TEST() at the end of the class, but from its own
	 * literal. Changing the path in one place leaves the other method on the old path.
	 */
	public static String OFFLINE() {
		return UrlTool.BASE_URL + "conncetionTest";
	}

	public static String LOGOUT() {
		return UrlTool.BASE_URL + "logout";
	}

	public static String CHECK_VERSION() {
		return UrlTool.BASE_URL + "checkVersion";
	}

	public static String EDIT_USER() {
		return UrlTool.BASE_URL + "editUser";
	}

	public static String EDIT_ANSWER() {
		return UrlTool.BASE_URL + "editAnwser";
	}

	/**
	 * This method has the same name as the public field at the top of the class. Java keeps field
	 * and method names apart, so both can exist. The method uses its own literal, not the field,
	 * so the path must be edited in both places.
	 */
	public static String EDIT_COMPETITION_USER() {
		return UrlTool.BASE_URL + "editCompetitionUser";
	}

	public static String GET_TEACHING_LIST() {
		return UrlTool.BASE_URL + "getTeachingList";
	}

	public static String GET_HOMEWORK_LIST_OUTSIDE() {
		return UrlTool.BASE_URL + "getHomeworkListOutSide";
	}

	public static String SUBMIT_ANSWER() {
		return UrlTool.BASE_URL + "submitAnswer";
	}

	public static String PAPER_RECORD_OUTSIDE() {
		return UrlTool.BASE_URL + "paperRecordOutside";
	}

	public static String GET_PRACTICE_LIST_OUTSIDE() {
		return UrlTool.BASE_URL + "getPracticeListOutside";
	}

	/**
	 * The method name says MAICTYPE, but the path it builds says "MainType". Search for callers by
	 * the method name and for the server route by the path.
	 */
	public static String GET_PRACTICE_MAICTYPE_BY_ID_AND_TYPE() {
		return UrlTool.BASE_URL + "getPracticeMainTypeByIdAndType";
	}

	public static String GET_PRACTICE_MAINTYPE_BY_BOOK_AND_TYPE() {
		return UrlTool.BASE_URL + "getPracticeMainTypeByBookAndType";
	}

	public static String GET_MESSAGE_LIST() {
		return UrlTool.BASE_URL + "getMessage";
	}

	public static String GET_MESSAGE_TYPE_LIST() {
		return UrlTool.BASE_URL + "getMessageTypeList";
	}

	public static String READ_MESSAGE() {
		return UrlTool.BASE_URL + "readMessage";
	}

	public static String REMOVE_MESSAGE() {
		return UrlTool.BASE_URL + "removeMessage";
	}

	public static String JOIN_OUTSIDE_CLASS() {
		return UrlTool.BASE_URL + "joinOutsideClass";
	}

	/**
	 * This returns the same URL as REVOKE_JOIN_CLASS() below, since both use the path
	 * "revokeClass". Callers may use either one.
	 */
	public static String GET_REVOKE_JOIN_CLASS() {
		return UrlTool.BASE_URL + "revokeClass";
	}

	public static String JOIN_CLASS() {
		return UrlTool.BASE_URL + "joinClass";
	}
	
	public static String JOIN_CLASS_FOR_REGISTER() {
		return UrlTool.BASE_URL + "joinClassForRegister";
	}

	public static String LEAVE_CLASS() {
		return UrlTool.BASE_URL + "leaveClass";
	}

	public static String CHANGE_DEFAULT_BOOK() {
		return UrlTool.BASE_URL + "changeDefaultBook";
	}

	public static String REVOKE_JOIN_CLASS() {
		return UrlTool.BASE_URL + "revokeClass";
	}

	public static String LEAVE_OUTSIDE_CLASS() {
		return UrlTool.BASE_URL + "leaveOutsideClass";
	}

	public static String CHANGE_PASSWORD() {
		return UrlTool.BASE_URL + "changePassword";
	}

	/**
	 * The private field and the public method have the same name. Inside the method, the
	 * unqualified name refers to the field, so the method returns the base joined with
	 * "submitLog.html".
	 */
	private static final String GET_SUBMITLOG_MENUS = "submitLog.html";

	public static String GET_SUBMITLOG_MENUS() {
		return UrlTool.BASE_URL + GET_SUBMITLOG_MENUS;
	}

	public static String GENERAL_BASIC_OCR() {
		return UrlTool.BASE_URL + "GeneralBasicOCR";
	}

	public static String ENGLISH_OCR() {
		return UrlTool.BASE_URL + "EnglishOCR";
	}

	public static String ENGLISH_OCR_BY_URL() {
		return UrlTool.BASE_URL + "EnglishOcrByUrl";
	}

	public static String GET_REG_PHONE_CODE() {
		return UrlTool.BASE_URL + "getRegPhoneCode";
	}

	public static String VERIFY_PHONE_REGISTER_CODE() {
		return UrlTool.BASE_URL + "verifyPhoneRegisterCode";
	}

	public static String NEW_PHONE_REGISTER() {
		return UrlTool.BASE_URL + "newPhoneRegister";
	}

	public static String PHONE_REGISTER() {
		return UrlTool.BASE_URL + "phoneRegister";
	}

	public static String UPDATE_BASE_INFO() {
		return UrlTool.BASE_URL + "updateBaseInfo";
	}
	
	
	public static String GET_USER_MOBILE() {
		return UrlTool.BASE_URL + "getUserMobile";
	}

	/**
	 * From here on, the path is usually kept in a private constant next to its getter. The
	 * getter's name does not always match the field (GET_CANCEL_USER reads CANCEL_USER), so change
	 * the path in the field, not in the method.
	 */
	private static final String CANCEL_USER = "cancelUser";// 注销账号

	public static String GET_CANCEL_USER() {
		return UrlTool.BASE_URL + CANCEL_USER;
	}

	private static final String IS_READ_RULE = "isReadRule";

	public static String IS_READ_RULE() {
		return UrlTool.BASE_URL + IS_READ_RULE;
	}

	/**
	 * The bind and unbind mobile routes are the short paths "bound" and "unBound". They differ
	 * only by the prefix and the letter case.
	 */
	private static final String UN_BOUND_MOBILE = "unBound";

	public static String GET_REMOVE_BOUND_MOBILE() {
		return UrlTool.BASE_URL + UN_BOUND_MOBILE;
	}

	private static final String BOUND_MOBILE = "bound";

	public static String GET_BOUND_MOBILE() {
		return UrlTool.BASE_URL + BOUND_MOBILE;
	}

	private static final String GET_UNBOUNDCODE = "getUnBoundCode";

	public static String GET_UNBOUD_CODE() {
		return UrlTool.BASE_URL + GET_UNBOUNDCODE;
	}

	private static final String CHANGE_AVATAR = "changeAvatar";

	public static String GET_CHANGE_AVATAR() {
		return UrlTool.BASE_URL + CHANGE_AVATAR;
	}

	/**
	 * This field is public and holds only the path, while the method of the same name returns the
	 * full URL. A caller that uses the field gets "getPracticeTests" with no base.
	 */
	public static final String GET_PRACTICE_TESTS = "getPracticeTests";

	public static String GET_PRACTICE_TESTS() {
		return UrlTool.BASE_URL + GET_PRACTICE_TESTS;
	}

	/**
	 * TEST_RESOURCE_URL is not final, so code can reassign it. TEST_RESOURCE_BOOK_URL is computed
	 * only once, while the class initialises, so a later reassignment leaves the book URL on the
	 * old prefix. Static initialisers run in the order they are written. If the next line were
	 * moved above this one, the qualified name would still compile, but the field would become
	 * "nullbook/".
	 */
	public static String TEST_RESOURCE_URL = "https://static.lingoschool.example/";
	public static String TEST_RESOURCE_BOOK_URL = UrlString.TEST_RESOURCE_URL + "book/";

	private static final String GET_DISTRICT_VERSIONS = "getDistrictVersions";

	public static String GET_DISTRICT_VERSIONS() {
		return UrlTool.BASE_URL + GET_DISTRICT_VERSIONS;
	}

	private static final String GET_SCHOOL_BY_ID = "getSchoolById";

	public static String GET_SCHOOL_BY_ID() {
		return UrlTool.BASE_URL + GET_SCHOOL_BY_ID;
	}

	public static String GET_SCHOOL_TYPES_AND_VERSIONS() {
		return UrlTool.BASE_URL + "getSchoolTypesAndVersions";
	}

	private static final String GET_RESOURCE_LIST = "getResourceList";

	public static String GET_RESOURCE_LIST() {
		return UrlTool.BASE_URL + GET_RESOURCE_LIST;
	}

	/**
	 * This uses the same path as GET_RESOURCE_LIST() but joins it to UrlTool.BASE_URLS instead of
	 * BASE_URL. The two methods differ only in which prefix they use.
	 */
	private static final String GET_RESOURCE_LISTS = "getResourceList";

	public static String GET_RESOURCE_LISTS() {
		return UrlTool.BASE_URLS + GET_RESOURCE_LISTS;
	}

	private static final String INSERT_PRACTICE_ALL_TESTS = "insertPracticeAlltests";

	public static String INSERT_PRACTICE_ALL_TESTS() {
		return UrlTool.BASE_URL + INSERT_PRACTICE_ALL_TESTS;
	}

	private static final String GET_PRACTICE_ALL_SUBJECT = "getPracticeAllSubject";

	public static String GET_PRACTICE_ALL_SUBJECT() {
		return UrlTool.BASE_URL + GET_PRACTICE_ALL_SUBJECT;
	}

	/**
	 * The public and private constants hold identical text. Only the private one feeds the method,
	 * so a caller that joins the public field to a base itself must be kept in step by hand.
	 */
	public static final String GET_TESTS_RECORD_BY_PRACTICE_IDS = "getTestsRecordByPracticeids";

	private static final String GET_TESTS_RESORD_BY_PRACTICEIDS = "getTestsRecordByPracticeids";

	public static String GET_TESTS_RESORD_BY_PRACTICEIDS() {
		return UrlTool.BASE_URL + GET_TESTS_RESORD_BY_PRACTICEIDS;
	}

	private static final String PAPER_RECORD_ALL_SUBJECT = "paperRecordAllSubject";

	public static String PAPER_RECORD_ALL_SUBJECT() {
		return UrlTool.BASE_URL + PAPER_RECORD_ALL_SUBJECT;
	}

	private static final String SAVE_ANSWER_OUTSIDE = "saveAnswerOutside";

	public static String SAVE_ANSWER_OUTSIDE() {
		return UrlTool.BASE_URL + SAVE_ANSWER_OUTSIDE;
	}

	private static final String SAVE_ANSWER_ALL_SUBJECT = "saveAnswerAllSubject";

	public static String SAVE_ANSWER_ALL_SUBJECT() {
		return UrlTool.BASE_URL + SAVE_ANSWER_ALL_SUBJECT;
	}

	private static final String SUBMIT_HOMEWORK_OUTSIDE = "submitHomeworkOutside";

	public static String SUBMIT_HOMEWORK_OUTSIDE() {
		return UrlTool.BASE_URL + SUBMIT_HOMEWORK_OUTSIDE;
	}

	private static final String SUBMIT_HOMEWORK_ALL_SUBJECT = "submitHomeworkAllSubject";

	public static String SUBMIT_HOMEWORK_ALL_SUBJECT() {
		return UrlTool.BASE_URL + SUBMIT_HOMEWORK_ALL_SUBJECT;
	}

	private static final String GET_HOMEWORK_LIST_ALL_SUBJECT = "getHomeworkListAllSubject";

	public static String GET_HOMEWORK_LIST_ALL_SUBJECT() {
		return UrlTool.BASE_URL + GET_HOMEWORK_LIST_ALL_SUBJECT;
	}

	private static final String GET_PRACTICE_LIST_ALL_SUBJECT = "getPracticeListAllSubject";

	public static String GET_PRACTICE_LIST_ALL_SUBJECT() {
		return UrlTool.BASE_URL + GET_PRACTICE_LIST_ALL_SUBJECT;
	}

	private static final String GET_USER_AGREEMENT = "getUserAgreement";

	public static String GET_USER_AGREEMENT() {
		return UrlTool.BASE_URL + GET_USER_AGREEMENT;
	}

	private static final String GET_PAY_PARAMS = "getPayParams";

	public static String GET_PAY_PARAMS() {
		return UrlTool.BASE_URL + GET_PAY_PARAMS;
	}

	private static final String GET_USER_CLASS_APPLY_QRCODE = "getUserClassApplyQrcode";

	public static String GET_USER_CLASS_APPLY_QRCODE() {
		return UrlTool.BASE_URL + GET_USER_CLASS_APPLY_QRCODE;
	}

	private static final String IS_PRACTICE_AND_BUY_COURSE = "isPracticeAndBuyCourse";

	public static String IS_PRACTICE_AND_BUY_COURSE() {
		return UrlTool.BASE_URL + IS_PRACTICE_AND_BUY_COURSE;
	}

	private static final String IF_ORDER_PAYED = "ifOrderPayed";

	public static String IF_ORDER_PAYED() {
		return UrlTool.BASE_URL + IF_ORDER_PAYED;
	}

	private static final String BOUND_WECHAT = "boundWeixin";

	public static String BOUND_WECHAT() {
		return UrlTool.BASE_URL + BOUND_WECHAT;
	}

	/**
	 * Addresses built on UrlTool.INFO_BASE_URL point at ".html" pages and already carry the query
	 * "?mode=app". Extra parameters must therefore be added with "&", for example GET_PROVINCE() +
	 * "&id=3". A second "?" would become part of the mode value.
	 */
	private static final String REGISTER = "User/registerBySn.html?mode=app";

	public static String GET_REGISTER() {
		return UrlTool.INFO_BASE_URL + REGISTER;
	}

	private static final String SCHOOL = "District/schools.html?mode=app";

	public static String GET_SCHOOL() {
		return UrlTool.INFO_BASE_URL + SCHOOL;
	}

	/**
	 * These build the district lookups (province, city, zone, classes) inline, using the same
	 * INFO_BASE_URL prefix and the same "?mode=app" query as GET_SCHOOL() above.
	 */
	public static String GET_PROVINCE() {
		return UrlTool.INFO_BASE_URL + "District/province.html?mode=app";
	}

	public static String GET_CITY() {
		return UrlTool.INFO_BASE_URL + "District/city.html?mode=app";
	}

	public static String GET_ZONE() {
		return UrlTool.INFO_BASE_URL + "District/zone.html?mode=app";
	}

	public static String GET_CLASS() {
		return UrlTool.INFO_BASE_URL + "District/classes.html?mode=app";
	}

	private static final String GET_PRACTICE_OUTSIDE = "getPracticeOutside";

	public static String GET_PRACTICE_OUTSIDE() {

		return UrlTool.BASE_URL + GET_PRACTICE_OUTSIDE;
	}

	private static final String FIND_ACCOUNT_RECORD_MOBILE = "findAccountRecordMobile";

	public static String FIND_ACCOUNT_RECORD_MOBILE() {
		return UrlTool.BASE_URL + FIND_ACCOUNT_RECORD_MOBILE;
	}
	
	/**
	 * The getter name says GET_ and USERINFO, but the path sent is "sendModifyUserInfoCode". The
	 * verify step that follows pairs with it on the path "verifyModifyUserInfoCode".
	 */
	private static final String GET_MODIFY_USERINFO_CODE = "sendModifyUserInfoCode";
	public static String GET_MODIFY_USERINFO_CODE() {
		return UrlTool.BASE_URL + GET_MODIFY_USERINFO_CODE;
	}
	
	private static final String GET_VERIFY_MODIFY_USERINFO_SUBMIT = "verifyModifyUserInfoCode";
	public static String GET_VERIFY_MODIFY_USERINFO_SUBMIT() {
		return UrlTool.BASE_URL + GET_VERIFY_MODIFY_USERINFO_SUBMIT;
	}

	/**
	 * The findAccount routes below all share the path stem "findAccount" and each has its own
	 * private constant. Renaming one route does not affect the others.
	 */
	private static final String FIND_ACCOUNT_GET_MOBILE_CODE = "findAccountGetMobileCode";

	public static String FIND_ACCOUNT_GET_MOBILE_CODE() {
		return UrlTool.BASE_URL + FIND_ACCOUNT_GET_MOBILE_CODE;
	}

	private static final String FIND_ACCOUNT_CONFIRM_LOGIN = "findAccountConfirmLogin";

	public static String FIND_ACCOUNT_CONFIRM_LOGIN() {
		return UrlTool.BASE_URL + FIND_ACCOUNT_CONFIRM_LOGIN;
	}

	private static final String FIND_ACCOUNT_CONFIRM_OUTSIDE = "findAccountConfirmOutside";

	public static String FIND_ACCOUNT_CONFIRM_OUTSIDE() {
		return UrlTool.BASE_URL + FIND_ACCOUNT_CONFIRM_OUTSIDE;
	}

	private static final String FIND_ACCOUNT_CONFIRM_ORDER = "findAccountConfirmOrder";

	public static String FIND_ACCOUNT_CONFIRM_ORDER() {
		return UrlTool.BASE_URL + FIND_ACCOUNT_CONFIRM_ORDER;
	}

	private static final String FIND_ACCOUNT_GET_LOGIN = "findAccountGetLogin";

	public static String FIND_ACCOUNT_GET_LOGIN() {
		return UrlTool.BASE_URL + FIND_ACCOUNT_GET_LOGIN;
	}

	private static final String FIND_ACCOUNT_GET_OUTSIDE = "findAccountGetOutside";

	public static String FIND_ACCOUNT_GET_OUTSIDE() {
		return UrlTool.BASE_URL + FIND_ACCOUNT_GET_OUTSIDE;
	}

	private static final String FIND_ACCOUNT_GET_ORDER = "findAccountGetOrder";

	public static String FIND_ACCOUNT_GET_ORDER() {
		return UrlTool.BASE_URL + FIND_ACCOUNT_GET_ORDER;
	}

	private static final String FIND_ACCOUNT_GET_INFO = "findAccountGetInfo";

	public static String FIND_ACCOUNT_GET_INFO() {
		return UrlTool.BASE_URL + FIND_ACCOUNT_GET_INFO;
	}

	private static final String FIND_ACCOUNT_SEARCH_EXPAND = "findAccountSearchExpand";

	public static String FIND_ACCOUNT_SEARCH_EXPAND() {
		return UrlTool.BASE_URL + FIND_ACCOUNT_SEARCH_EXPAND;
	}

	private static final String FIND_ACCOUNT_MATCH_NAME = "findAccountMatchName";

	public static String FIND_ACCOUNT_MATCH_NAME() {
		return UrlTool.BASE_URL + FIND_ACCOUNT_MATCH_NAME;
	}

	private static final String FIND_ACCOUNT_RESET_PWD = "findAccountResetPassword";

	public static String FIND_ACCOUNT_RESET_PWD() {
		return UrlTool.BASE_URL + FIND_ACCOUNT_RESET_PWD;
	}

	/**
	 * Like the register and school pages, these two checks use INFO_BASE_URL and carry
	 * "?mode=app", so the rule about appending parameters with "&" applies here too.
	 */
	private static final String GET_USERNAME = "User/checkUsername.html?mode=app";

	public static String GET_USERNAME() {
		return UrlTool.INFO_BASE_URL + GET_USERNAME;
	}

	private static final String GET_SN = "User/snValidate.html?mode=app";

	public static String GET_SN() {
		return UrlTool.INFO_BASE_URL + GET_SN;
	}

	private static final String GET_DYNAMIC_LOGIN = "dynamicLogin";

	public static String GET_DYNAMIC_LOGIN() {
		return UrlTool.BASE_URL + GET_DYNAMIC_LOGIN;
	}

	private static final String GET_DYNAMIC_PASSWORD_CODE = "getDynamicPasswordCode";

	public static String GET_DYNAMIC_PASSWORD_CODE() {
		return UrlTool.BASE_URL + GET_DYNAMIC_PASSWORD_CODE;
	}

	private static final String GET_RESET_PASSWORD_CODE = "getResetPasswordCode";

	public static String GET_RESET_PASSWORD_CODE() {
		return UrlTool.BASE_URL + GET_RESET_PASSWORD_CODE;
	}

	/**
	 * The getter is named GET_RESET_PASSWORD_SUBMIT but sends the plain path "resetPassword". The
	 * verify call uses a separate path, "verifyResetPasswordCode".
	 */
	private static final String GET_RESET_PASSWORD_SUBMIT = "resetPassword";

	public static String GET_RESET_PASSWORD_SUBMIT() {
		return UrlTool.BASE_URL + GET_RESET_PASSWORD_SUBMIT;
	}

	private static final String GET_VERIFY_RESET_PASSWORD_SUBMIT = "verifyResetPasswordCode";

	public static String GET_VERIFY_RESET_PASSWORD_SUBMIT() {
		return UrlTool.BASE_URL + GET_VERIFY_RESET_PASSWORD_SUBMIT;
	}

	private static final String GET_BOUND_CODE = "getBoundCode";

	public static String GET_BOUND_CODE() {
		return UrlTool.BASE_URL + GET_BOUND_CODE;
	}

	private static final String GET_CLASS_ICLLDDWS = "getClassicLddws";

	public static String GET_CLASS_ICLLDDWS() {
		return UrlTool.BASE_URL + GET_CLASS_ICLLDDWS;
	}

	/**
	 * The path "getGeneralPracticeLddwOrigins" does not follow this field's name, so the name
	 * cannot be used to predict the route.
	 */
	private static final String GET_GENERAL_ICLLDDWS = "getGeneralPracticeLddwOrigins";

	public static String GET_GENERAL_ICLLDDWS() {
		return UrlTool.BASE_URL + GET_GENERAL_ICLLDDWS;
	}

	private static final String GET_CLASS_ICLLDDW_TEST = "getClassicLddwTest";

	public static String GET_CLASS_ICLLDDW_TEST() {
		return UrlTool.BASE_URL + GET_CLASS_ICLLDDW_TEST;
	}

	public static String GET_JUMP_ICON() {
		return UrlTool.BASE_URL + "getJumpIcon";
	}

	private static final String GET_TRAIL_COURSE = "getTrailCourses";

	public static String GET_TRAIL_COURSE() {
		return UrlTool.BASE_URL + GET_TRAIL_COURSE;
	}

	private static final String STORE_TRAIL_COURSE = "storeTrailCourse";

	public static String STORE_TRAIL_COURSE() {
		return UrlTool.BASE_URL + STORE_TRAIL_COURSE;
	}

	public static String TRAIL_COURSE_SUBMIT() {
		return UrlTool.BASE_URL + "trailCourseSubmit";
	}

	/**
	 * These public constants are bare path names with no getter. Callers must add the base prefix
	 * themselves.
	 */
	public static final String GET_USER_ONLINE_INFO = "getUserOnlineInfo";

	public static final String GET_USER_WORD_PART_LEVELS = "getUserWordpartLevels";

	public static final String GET_USER_UNIT_LEVELS = "getUserUnitLevels";

	public static final String GET_UNIT_SINGLE_ITEM_TESTS = "getUnitSingleItemTests";

	private static final String GET_COMPETITION_SCORE = "competitionScore";

	public static String GET_COMPETITION_SCORE() {
		return UrlTool.BASE_URL + GET_COMPETITION_SCORE;
	}

	private final static String BOUND_SN_FOR_APP = "boundSnForApp";

	public static String BOUND_SN_FOR_APP() {// 绑定授权
		return UrlTool.BASE_URL + BOUND_SN_FOR_APP;
	}

	private final static String GET_OUTSIDE_TEACHER_INFO = "getOutsideTeacherInfo";

	public static String GET_OUTSIDE_TEACHER_INFO() {
		return UrlTool.BASE_URL + GET_OUTSIDE_TEACHER_INFO;
	}

	public static String GET_OUTSIDE_CLASS_APPLY() {
		return UrlTool.BASE_URL + "getOutsideClassApply";
	}

	private final static String FILL_BASE = "fillBase";

	public static String FILL_BASE() {
		return UrlTool.BASE_URL + FILL_BASE;
	}

	private final static String NEED_MODIFY_PASSWORD = "needModifyPassword";

	public static String NEED_MODIFY_PASSWORD() {
		return UrlTool.BASE_URL + NEED_MODIFY_PASSWORD;
	}

	private final static String MODIFY_USERNAME = "modifyUsername";

	public static String MODIFY_USERNAME() {
		return UrlTool.BASE_URL + MODIFY_USERNAME;
	}

	private final static String GET_IS_CHECK_CODE = "isCodeExit";

	public static String GET_IS_CHECK_CODE() {
		return UrlTool.BASE_URL + GET_IS_CHECK_CODE;
	}

	private final static String SELF_SUBMIT_CHECK = "selfSubmitCheck";

	public static String SELF_SUBMIT_CHECK() {
		return UrlTool.BASE_URL + SELF_SUBMIT_CHECK;
	}

	private final static String SELF_SUBMIT = "selfSubmit";

	public static String SELF_SUBMIT() {
		return UrlTool.BASE_URL + SELF_SUBMIT;
	}

	private final static String SELF_APPLY_LIST = "selfApplyList";

	public static String SELF_APPLY_LIST() {
		return UrlTool.BASE_URL + SELF_APPLY_LIST;
	}

	private final static String SELF_APPLY_DEL = "selfApplyDel";

	public static String SELF_APPLY_DEL() {
		return UrlTool.BASE_URL + SELF_APPLY_DEL;
	}

	private final static String GET_COMPETITION_LIST = "competitionList";

	public static String GET_COMPETITION_LIST() {
		return UrlTool.BASE_URL + GET_COMPETITION_LIST;
	}

	private final static String UPLOAD_COMPETITION_PHOTO = "uploadCompetitionPhoto";

	public static String UPLOAD_COMPETITION_PHOTO() {
		return UrlTool.BASE_URL + UPLOAD_COMPETITION_PHOTO;
	}

	private final static String GET_COMPETITION_BANNER = "getCompetitionBanner";

	public static String GET_COMPETITION_BANNER() {
		return UrlTool.BASE_URL + GET_COMPETITION_BANNER;
	}

	private final static String AUTH_BOUND = "authBound";

	public static String AUTH_BOUND() {
		return UrlTool.BASE_URL + AUTH_BOUND;
	}

	private final static String GET_WX_BOUND_URL = "getWxBoundUrl";

	public static String GET_WX_BOUND_URL() {
		return UrlTool.BASE_URL + GET_WX_BOUND_URL;
	}

	public static String GET_TESTIS_BOUND_WEIXIN() {
		return UrlTool.BASE_URL + "testIsBindWeixin";
	}

	private final static String ADD_TEST_BANK = "addTestToBank";

	public static String ADD_TEST_BANK() {
		return UrlTool.BASE_URL + ADD_TEST_BANK;
	}

	private final static String CHECK_COMPETITION_TIME = "checkCompetitionTime";

	public static String CHECK_COMPETITION_TIME() {
		return UrlTool.BASE_URL + CHECK_COMPETITION_TIME;
	}

	private final static String GET_TESTIS_FAMILY_CHILD = "testIsFamilyChild";

	public static String GET_TESTIS_FAMILY_CHILD() {
		return UrlTool.BASE_URL + GET_TESTIS_FAMILY_CHILD;
	}

	private final static String REMOVE_TEST_BANK = "removeTestFromBank";

	public static String REMOVE_TEST_BANK() {
		return UrlTool.BASE_URL + REMOVE_TEST_BANK;
	}

	private final static String CAN_GET_TRAIL_COURSE = "canGetTrailCourse";

	public static String CAN_GET_TRAIL_COURSE() {
		return UrlTool.BASE_URL + CAN_GET_TRAIL_COURSE;
	}

	private final static String GET_JOIN_COMPETITION = "joinCompetition";

	public static String GET_JOIN_COMPETITION() {
		return UrlTool.BASE_URL + GET_JOIN_COMPETITION;
	}

	/**
	 * The path carries the "new_" prefix, the same as NEW_SUBMIT_HOMEWORK at the top.
	 */
	private final static String GET_START_COMPETITION = "new_startCompetition";

	public static String GET_START_COMPETITION() {
		return UrlTool.BASE_URL + GET_START_COMPETITION;
	}

	private final static String GET_TEACHERS = "getTeachers";

	public static String GET_TEACHERS() {
		return UrlTool.BASE_URL + GET_TEACHERS;
	}

	private final static String GET_MY_COMPETITION_LIST = "myCompetition";

	public static String GET_MY_COMPETITION_LIST() {
		return UrlTool.BASE_URL + GET_MY_COMPETITION_LIST;
	}

	/**
	 * This is a public mutable flag that any code may read or set. It starts false, and cleanFlag
	 * sets it back to false.
	 */
	public static boolean ZUOYE_IS_UPDATA = false;

	private final static String NEED_WX_TEMPLATE_SETTING = "needWeixinTemplateSetting";// 判断是否需要配置微信模板消息的参数

	public static String NEED_WX_TEMPLATE_SETTING() {
		return UrlTool.BASE_URL + NEED_WX_TEMPLATE_SETTING;
	}

	private final static String SYNC_COURSE_ALIAS = "syncCourseAlias";

	public static String SYNC_COURSE_ALIAS() {
		return UrlTool.BASE_URL + SYNC_COURSE_ALIAS;
	}

	private final static String SYNC_VERSION_ALIAS = "syncVersionAlias";

	public static String SYNC_VERSION_ALIAS() {
		return UrlTool.BASE_URL + SYNC_VERSION_ALIAS;
	}

	private final static String GET_COMPOSITION_LIST = "getCompositionList";

	public static String GET_COMPOSITION_LIST() {
		return UrlTool.BASE_URL + GET_COMPOSITION_LIST;
	}
	
	private final static String GET_COMPOSITION_TEST_INFO = "getCompositionTestInfo";

	public static String GET_COMPOSITION_TEST_INFO() {
		return UrlTool.BASE_URL + GET_COMPOSITION_TEST_INFO;
	}
	
	private final static String ADD_SAVE_COMPOSITION_TEST = "addSaveCompositionTest";

	public static String ADD_SAVE_COMPOSITION_TEST() {
		return UrlTool.BASE_URL + ADD_SAVE_COMPOSITION_TEST;
	}

	private final static String UPLOAD_WORD_LEVEL = "uploadWordLevel";

	public static String UPLOAD_WORD_LEVEL() {
		return UrlTool.BASE_URL + UPLOAD_WORD_LEVEL;
	}

	/**
	 * These are also bare path names without getters. GET_PRACTICE_KNOWLEDGES_FRO_APP below
	 * follows the same pattern.
	 */
	public final static String GET_SINGLE_ITEMS = "getSingleItems";

	public final static String GET_ITEM_TEST_LIST = "getItemTestList";

	private final static String UPLOAD_PRACTICE_RECORD = "uploadPracticeRecord";

	public static String UPLOAD_PRACTICE_RECORD() {
		return UrlTool.BASE_URL + UPLOAD_PRACTICE_RECORD;
	}

	public final static String GET_PRACTICE_KNOWLEDGES_FRO_APP = "getPracticeKnowledgesForApp";

	private final static String GET_COM_HOMEWORK_INFO = "getComHomeworkInfo";

	public static String GET_COM_HOMEWORK_INFO() {
		return UrlTool.BASE_URL + GET_COM_HOMEWORK_INFO;
	}

	private final static String SUBMIT_HOMEWORK = "submitHomework";

	public static String SUBMIT_HOMEWORK() {
		return UrlTool.BASE_URL + SUBMIT_HOMEWORK;
	}

	public static String GET_UNSUBMIT_HOMEWORK_NUM() {
		return UrlTool.BASE_URL + "getUnsubmitHomeworkNum";
	}

	/**
	 * The method name and the path differ. The route requested is "getHomeworkTimeRemaining".
	 */
	public static String GET_TEST_WORK_TIME() {
		return UrlTool.BASE_URL + "getHomeworkTimeRemaining";
	}

	private final static String GET_GENERAL_PRACTICES = "getGeneralPractices";

	public static String GET_GENERAL_PRACTICES() {
		return UrlTool.BASE_URL + GET_GENERAL_PRACTICES;
	}

	private final static String GET_GENERAL_KNOWLEDGES = "getGeneralKnowledges";

	public static String GET_GENERAL_KNOWLEDGES() {
		return UrlTool.BASE_URL + GET_GENERAL_KNOWLEDGES;
	}

	private final static String GET_GENERAL_LISTS = "getGeneralLists";

	public static String GET_GENERAL_LISTS() {
		return UrlTool.BASE_URL + GET_GENERAL_LISTS;
	}

	private final static String GET_KNOWLEDGE_CLASS_AND_GRADELEVEL = "getKnowledgeClassAndGradeLevel";

	public static String GET_KNOWLEDGE_CLASS_AND_GRADELEVEL() {
		return UrlTool.BASE_URL + GET_KNOWLEDGE_CLASS_AND_GRADELEVEL;
	}

	private final static String GET_BOOKCLASS_AND_GRADERANK = "getBookClassAndGradeRank";

	public static String GET_BOOKCLASS_AND_GRADERANK() {
		return UrlTool.BASE_URL + GET_BOOKCLASS_AND_GRADERANK;
	}

	private final static String GET_USERCLASS_AND_KEFU_QRCODE = "getUserClassAndKefuQrcode";

	public static String GET_USERCLASS_AND_KEFU_QRCODE() {
		return UrlTool.BASE_URL + GET_USERCLASS_AND_KEFU_QRCODE;
	}

	public static String GET_GROUP_QRCODE() {
		return UrlTool.BASE_URL + "getGroupQrcode";
	}

	private final static String GET_DATA_BY_UID_AND_HID_AND_CID = "getDatasByUidAndHidAndCid";

	public static String GET_DATA_BY_UID_AND_HID_AND_CID() {
		return UrlTool.BASE_URL + GET_DATA_BY_UID_AND_HID_AND_CID;
	}

	private final static String QUERY_TEACHER = "getTeacherInfo";

	public static String QUERY_TEACHER() {
		return UrlTool.BASE_URL + QUERY_TEACHER;
	}

	public static String GET_PAPER_PACKAGE() {
		return UrlTool.BASE_URL + "getPaperPackage";
	}

	public static String GET_PAPER_BY_PACKAGE() {
		return UrlTool.BASE_URL + "getPaperByPackage";
	}

	public static String GET_PROFILE_COURSE_LIST() {
		return UrlTool.BASE_URL + "getProfileCourseList";
	}

	/**
	 * This method requests "getUserTypeAndInfo", and the next one requests
	 * "getUserCourseInfoByUserId". Neither path matches its method name.
	 */
	public static String GET_USER_BUY_INFO() {
		return UrlTool.BASE_URL + "getUserTypeAndInfo";
	}

	public static String GET_USER_COURSE_INFO() {
		return UrlTool.BASE_URL + "getUserCourseInfoByUserId";
	}

	public static String GET_ALL_ADVERTISING_IN_USE() {
		return UrlTool.BASE_URL + "getAdvertisingMainInUse";
	}

	/**
	 * These two use UrlTool.COMPOSITION_UPLOAD_IMG as the prefix instead of BASE_URL. Their paths
	 * include a leading segment ("Practice/" or "Composition/"), so that prefix has to end at the
	 * level above those segments.
	 */
	public static String COMPOSITION_UPLOAD_IMG() {
		return UrlTool.COMPOSITION_UPLOAD_IMG + "Practice/compositionUploadImg";
	}

	public static String UPLOAD_TEST_IMG() {
		return UrlTool.COMPOSITION_UPLOAD_IMG + "Composition/uploadTestImg";
	}

	private final static String GET_COMPOSITION_BUY_RULE_INFO = "getCompositionBuyRuleInfo";

	public static String GET_COMPOSITION_BUY_RULE_INFO() {
		return UrlTool.BASE_URL + GET_COMPOSITION_BUY_RULE_INFO;
	}

	private final static String GET_COMPOSITION_SCORE_DETAIL = "getCompositionScoreDetail";

	public static String GET_COMPOSITION_SCORE_DETAIL() {
		return UrlTool.BASE_URL + GET_COMPOSITION_SCORE_DETAIL;
	}

	private final static String GET_COMPOSITION_IMAGE_INFO = "getCompositionImageInfo";

	public static String GET_COMPOSITION_IMAGE_INFO() {
		return UrlTool.BASE_URL + GET_COMPOSITION_IMAGE_INFO;
	}

	/**
	 * This is a bare path name that already ends in ".html" and has no getter.
	 */
	public final static String UPLOAD_COMPETITION_VIDEO = "uploadCompetitionVideo.html";

	private final static String SYNC_TO_TC = "syncToTc";

	public static String SYNC_TO_TC() {
		return UrlTool.BASE_URL + SYNC_TO_TC;
	}

	/**
	 * This field is public and shares its name with its getter. It gives the bare
	 * "receiveGaotuGift", while the method gives the full URL. GET_GAO_TU_GIFT_LOG follows the
	 * same pattern.
	 */
	public final static String RECEIVE_GAO_TU_GIFT = "receiveGaotuGift";

	public static String RECEIVE_GAO_TU_GIFT() {
		return UrlTool.BASE_URL + RECEIVE_GAO_TU_GIFT;
	}

	private final static String SUBMIT_COMPOSITION_CHECK = "submitCompositionCheck";

	public static String SUBMIT_COMPOSITION_CHECK() {
		return UrlTool.BASE_URL + SUBMIT_COMPOSITION_CHECK;
	}

	private final static String GET_COMPOSITION_STATUS = "getCompositionStatus";

	public static String GET_COMPOSITION_STATUS() {
		return UrlTool.BASE_URL + GET_COMPOSITION_STATUS;
	}

	public final static String GET_GAO_TU_GIFT_LOG = "getGaotuGiftLog";

	public static String GET_GAO_TU_GIFT_LOG() {
		return UrlTool.BASE_URL + GET_GAO_TU_GIFT_LOG;
	}

	public final static String GET_CIHUI_DETAIL = "getCiHuiDetail";

	public final static String GET_CIHUI_LISTS = "getCiHuiLists";

	/**
	 * The private field is named CHECK_VERSION_DATE, but its getter is GET_APP_DATA_UPDATE_RECORD
	 * and its path is "getAppDataUpdateRecord". It is a different route from CHECK_VERSION(),
	 * which uses "checkVersion".
	 */
	private final static String CHECK_VERSION_DATE = "getAppDataUpdateRecord";

	public static String GET_APP_DATA_UPDATE_RECORD() {
		return UrlTool.BASE_URL + CHECK_VERSION_DATE;
	}

	private final static String GET_APP_UPDATE_PATCH = "getAppUpdatePatch";

	public static String GET_APP_UPDATE_PATCH() {
		return UrlTool.BASE_URL + GET_APP_UPDATE_PATCH;
	}

	/**
	 * SPOKE_BASE_URL is a separate host that does not come from UrlTool. NEW_ASR, UPLOAD_MP3 and
	 * RECOGNIZE_MP3 are each joined once, while the class initialises. Reassigning SPOKE_BASE_URL
	 * later therefore does not change those three addresses.
	 */
	public static String SPOKE_BASE_URL = "http://asr.lingoschool.example/Mp3/";

	public static String NEW_ASR = UrlString.SPOKE_BASE_URL + "newAsr";
	
	public static String UPLOAD_MP3 = UrlString.SPOKE_BASE_URL + "uploadMp3";
	
	/**
	 * This is an absolute address that is returned unchanged, with no UrlTool prefix. Changing a
	 * UrlTool base has no effect on where answer images are uploaded.
	 */
	private final static String UPLOAD_ANSWER_IMG = "https://student.lingoschool.example/Practice/uploadAnswerImg";
	public static String UPLOAD_ANSWER_IMG() {
		return UrlString.UPLOAD_ANSWER_IMG;
	}
	
	// speech recognition endpoint
	public static String RECOGNIZE_MP3 = UrlString.SPOKE_BASE_URL + "recognize";
	
	/**
	 * These are shared public flags with the initial values shown. Only some of them are reset by
	 * cleanFlag, so check that method when adding a flag that must be reset.
	 */
	public static boolean MINE_IS_UPDATE = false;
	public static boolean MINE_CLASS_UPDATE = false;
	public static boolean BASIC_KYXL_UPDATA = false;
	public static boolean BASIC_CHXL_UPDATA = false;
	public static boolean isComboVersionHint = true;
	public static boolean isComboPastDue = true;
	public static boolean FRAGMENTSTUDY = true;
	public static boolean FRAGMENTEXAM = true;
	public static boolean SAVE_PERSIONINFO = false;

	/**
	 * Six flags are written, in this order: ZUOYE_IS_UPDATA, MINE_IS_UPDATE, BASIC_KYXL_UPDATA and
	 * BASIC_CHXL_UPDATA become false, isComboVersionHint becomes true, and FRAGMENTSTUDY becomes
	 * false. FRAGMENTSTUDY starts true when the class loads, so after this call it differs from
	 * its first value. MINE_CLASS_UPDATE, isComboPastDue, FRAGMENTEXAM and SAVE_PERSIONINFO keep
	 * whatever values they already had.
	 */
	public static void cleanFlag() {
		ZUOYE_IS_UPDATA = false;
		MINE_IS_UPDATE = false;
		BASIC_KYXL_UPDATA = false;
		BASIC_CHXL_UPDATA = false;
		isComboVersionHint = true;
		FRAGMENTSTUDY = false;
	}
	
	/**
	 * The route is "updatePersonalData", which is separate from UPDATE_BASE_INFO()
	 * ("updateBaseInfo") and EDIT_USER() ("editUser"). The getter's name, UP_DATA_USER, matches
	 * none of these paths.
	 */
	private final static String UPDATA_USER = "updatePersonalData";
	
	public static String UP_DATA_USER() {
		return UrlTool.BASE_URL + UPDATA_USER;
	}
	
	/**
	 * This has the same path text as the literal inside OFFLINE(). The two are defined
	 * independently, so each one has to be edited on its own.
	 */
	private final static String TEST = "conncetionTest";
	public static String TEST() {
		return UrlTool.BASE_URL + TEST;
	}

}
