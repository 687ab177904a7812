/*
 * Key strings and small values for the work-schedule pages, gathered in one interface so that form
 * code, operations and caches use the same spelling. The interface holds entity names, field and
 * control keys, operation keys, page-callback ids, cache keys, option codes and date patterns.
 * Most members are literals. PAGE_VIEWNAME is the exception because it is built through
 * ResManager. No member holds state that changes after the interface is initialized.
 */
package kd.wtc.wtbd.common.constants;

import kd.bos.dataentity.resource.ResManager;

/**
 * Fields of an interface are implicitly public static final. The int and String literals here are
 * compile-time constants, so callers get their values copied in when they compile, and changing a
 * value means recompiling every class that reads it.
 */
public interface WorkScheduleConstants {

	/**
	 * Each int constant is worth the number its name spells, for example FORTY_TWO is 42.
	 */
	int ZERO = 0;
	int ONE = 1;
	int TWO = 2;
	int THREE = 3;
	int FOUR = 4;
	int FIVE = 5;
	int SIX = 6;
	int SEVEN = 7;
	int TEN = 10;
	int FORTY_TWO = 42;
	int THIRTY = 30;
	/**
	 * These are the string forms of 1, 0 and 7. String comparison uses equals, so STR_ONE matches
	 * "1" and never the int ONE.
	 */
	String STR_ONE = "1";

	String STR_ZERO = "0";
	String STR_SEVEN = "7";
	String STR_A = "A";
	String STR_B = "B";
	String STR_C = "C";
	String STR_EMPTY = "";
	String FIELD_NAME = "name";
	String FIELD_CREATEORG = "createorg";
	String FIELD_CHANGEDESCRIPTION = "changedescription";
	String FIELD_TIMEZONEID = "timezoneid";
	String FIELD_CTRLSTRATEGY = "ctrlstrategy";
	String FIELD_SHIFTMODE = "shiftmode";
	String FIELD_HOLIDAYPORTFOLIOS = "holidayportfolios";
	String FIELD_GENSTARTTIME = "genstarttime";
	String FIELD_GENENDTIME = "genendtime";
	String FIELD_GEN = "gen";

	String FIELD_NUMBER = "number";
	String FIELD_ADDSCHEDULE = "addschedule";
	String FIELD_DELSCHEDULE = "delschedule";
	String FIELD_DESCRIPTION = "description";
	String FIELD_RESOLVE_CONFLICT = "resolveconflict";
	String FIELD_GENSTATUS = "genstatus";
	String FIELD_DATASTATUS = "datastatus";
	String FIELD_BASE_DATE = "basedate";
	String FIELD_FLOOR_GEN_DATE = "floorgendate";
	String FIELD_CEILING_GEN_DATE = "ceilinggendate";
	String FIELD_FLOOR_GEN_DATE_PREVIEW = "previewfloorgendate";
	String FIELD_CEILING_GEN_DATE_PREVIEW = "previewceilinggendate";
	String FIELD_DATE_PROPERTY = "dateproperty";
	String FIELD_DATE_PROPERTY_ID = "datepropertyid";
	String FIELD_ORI_DATE_PROPERTY_ID = "oridatepropertyid";
	String FIELD_SHOW_MONTH = "showmonth";
	String LABEL_CREATED_RANGE = "createdrange";
	/**
	 * The button key and the operation key share one value, so a check against either one matches
	 * an event for both.
	 */
	String BUTTON_EDIT_GEN_CONDITION = "editgencondition";
	String OP_EDIT_GEN_CONDITION = "editgencondition";
	/**
	 * The append-mode codes are the same letters as STR_A, STR_B and STR_C, so a value that equals
	 * FIELD_APPEND_MODE_INCR_AD also equals STR_B.
	 */
	String FIELD_APPEND_MODE = "appendmode";
	String FIELD_APPEND_MODE_INCR = "A";
	String FIELD_APPEND_MODE_INCR_AD = "B";
	String FIELD_APPEND_MODE_INCR_REPLACE = "C";
	String FIELD_COVER_EXIST = "coverexist";
	String OP_BATCH_NEW = "batchnew";
	String FIRST_TIME_TRIGGER = "first_time_trigger";
	String WTBD_WORKSCHEDULE = "wtbd_workschedule";
	String WTBD_WORKRESOLVE = "wtbd_workresolve";
	String PAGE_CALL_BACK_FROM_RESOLVE = "page_call_back_from_resolve";
	String WTC_CONFLICT_HOLIDAY = "wtcconflictholiday";
	String SELECTED_HOLIDAY = "selectedHoliday";
	String PAGE_FROM_BOS_LISTF7 = "bos_listf7";
	String CLOSE_CONFLICT = "closeConflict";
	String WTBD_HOLIDAYPORTFOLIO = "wtbd_holidayportfolio";

	/**
	 * This is not a compile-time constant. It is resolved once when the interface is initialized,
	 * so the text keeps the language that was active at that moment for the life of the JVM.
	 */
	String PAGE_VIEWNAME = ResManager.loadKDString("查看工作日程表", "WorkScheduleConstants_0", "wtc-wtbd-common");

	String FIELD_RESOLVE = "resolve";
	String FIELD_SELECTHOLIDAYID = "selectholidayid";
	String BTN_OK = "btnok";
	String BTN_CANCEL = "btncancel";
	String CLICK_FROM_WHERE = "clickFromWhere";
	String CLICK_FROM_LINK = "clickFomLink";
	String EVENT_RESET = "reset";
	String WEEK = "week";
	String WTBD_WORKSCHEDULEENTRY = "wtbd_workscheduleentry";
	String WTBD_WORKSCHEDULEENTRYQ = "wtbd_workscheduleentryq";
	String ENT_SHIFTMODEENTRY = "wtbd_shiftmodeentry";
	String CACHE_WTBD_WORKSCHEDULEENTRY = "cache_wtbd_workscheduleentry";
	String WORK_SCHEDULE_CURR_PAGE = "WORK_SCHEDULE_CURR_PAGE";
	String WORK_SCHEDULE_GEN = "WORK_SCHEDULE_GEN";
	String SEARCH_SCHEDULE = "searchschedule";
	String SEARCH_START_TIME = "searchstarttime";
	String CONFLICTWARN = "conflictwarn";
	String SEARCH_END_TIME = "searchendtime";
	String WS_CALENDAR = "wscalendar";
	String YEAR_MONTH = "yearmonth";
	String PAGE_BUTTON = "changePage";
	/**
	 * SHIFTMODE and HOLIDAYPORTFOLIOS have the same values as FIELD_SHIFTMODE and
	 * FIELD_HOLIDAYPORTFOLIOS.
	 */
	String SHIFTMODE = "shiftmode";
	String HOLIDAYPORTFOLIOS = "holidayportfolios";
	String WS_CACHE_SELECTED_CELLS = "ws_selected_cells_data";

	/**
	 * ADD_DUTY and ADD_DUTY_LOWER_CASE differ only in case. String.equals is case-sensitive, so
	 * "addDuty" does not match "addduty".
	 */
	String ADD_DUTY = "addDuty";
	String ADD_DUTY_LOWER_CASE = "addduty";
	String DEL_DUTY = "delDuty";
	String NWEEK = "nweek";
	String ID = "id";
	String FID = "fid";
	String WEEKDAY = "weekday";
	String SHIFTID = "shiftid";
	String ETIMEZONEID = "etimezoneid";
	String HOLIDAYID = "holidayid";
	String WORKDATE = "workdate";
	String SELFSET = "selfset";
	String SEQ = "seq";
	String ECREATETIME = "ecreatetime";
	String ECREATORID = "ecreatorid";
	String EMODIFYTIME = "emodifytime";
	String EMODIFIERID = "emodifierid";
	String EMODIFIERNAME = "emodifiername";
	/**
	 * These repeat the values of FIELD_GENSTARTTIME, FIELD_GENENDTIME and FIELD_TIMEZONEID, so
	 * either name reads the same field.
	 */
	String GENSTARTTIME = "genstarttime";
	String GENENDTIME = "genendtime";
	String TIMEZONEID = "timezoneid";
	String STATUS = "status";
	String SAVE = "save";
	/**
	 * Date patterns. yyyyMM gives six digits with no separator, and yyyy-MM gives seven characters
	 * with a hyphen after the year.
	 */
	String DATE_FORMAT_YYYYMM = "yyyyMM";
	String DATE_FORMAT_YYYY_MM = "yyyy-MM";
	String FIELD_DATE_TYPE = "datetype";
	String FIELD_ORI_DATE_TYPE = "oridatetype";
	String FIELD_DATE_TYPE_ID = "datetype";
	String FIELD_SYNC = "sync";
	String FIELD_CHANGE = "change";
	String FIELD_RECORDS = "records";
	String WTBD_RELWORKSCHEDULESYNC = "wtbd_relworkschedulesync";
	String WTBD_CHANGEMODEL = "wtbd_changemodel";
	String WTC_USEROPERATE = "wtbs_useroperate";
	String WTC_CONFIRMTIPS = "wtc_confirmtips";
	String WTBD_CALMODRECORD = "wtbd_calmodrecord";
	String WTBD_CALENDARMODEL = "wtbd_calendarmodel";

	String PAGE_CALL_BACK_FROM_SYNCMODAL = "PAGE_CALL_BACK_FROM_SYNCMODAL";
	String PAGE_CALL_BACK_FROM_CHANGEMODAL = "PAGE_CALL_BACK_FROM_CHANGEMODAL";
	String PAGE_CALL_BACK_FROM_CONFIRMTIPS = "PAGE_CALL_BACK_FROM_CONFIRMTIPS";
	// 工作日程同步表
	String WTBD_CALSYNCRECORD = "wtbd_calsyncrecord";
	String FIELD_SYNCDATE = "syncdate";
	String FIELD_SYNCTYPE = "synctype";
	/**
	 * The sync type codes are the single letters A to E. Values compare as strings, so the
	 * lowercase "a" matches none of them.
	 */
	String FIELD_SYNCTYPE_A = "A";
	String FIELD_SYNCTYPE_B = "B";
	String FIELD_SYNCTYPE_C = "C";
	String FIELD_SYNCTYPE_D = "D";
	String FIELD_SYNCTYPE_E = "E";
	String FIELD_SYNCBEFORE = "syncbefore";
	String FIELD_syncafter = "syncafter";

	String WTBD_CALCHANGERECORD = "wtbd_calchangerecord";
	/**
	 * Each _NAME key is the base key plus "_name", for example "precalrmodel" + "_name" gives
	 * "precalrmodel_name". Changing a base key without its _NAME partner leaves the two out of
	 * step.
	 */
	String FIELD_PRE_CALRMODEL = "precalrmodel";
	String FIELD_PRE_CALMODEL_FID = "precalmodelfid";
	String FIELD_PRE_CALRMODEL_NAME = "precalrmodel_name";
	String FIELD_AFTER_CALRMODEL = "aftercalrmodel";
	String FIELD_AFTER_CALRMODEL_FID = "aftercalrmodelfid";
	String FIELD_AFTER_CALRMODEL_NAME = "aftercalrmodel_name";
	String FIELD_IDS = "ids";
	String FIELD_START_DATE = "startdate";
	String FIELD_END_DATE = "enddate";
	String FIELD_SYNC_ALL_DATE = "syncalldate";
	String CLOSE_TIPS = "closetips";
	String AGAIN_TIPS = "againtips";
	String FIELD_TIPS_FLEX = "tipsflex";
	String FIELD_TIPS_FLEXON = "tipsflexon";
	String FIELD_WORKSCHEDULE = "workschedule";
	String FIELD_CALENDARMODEL = "calendarmodel";
	String FIELD_CALENDARMODEL_FID = "calendarmodelfid";
	String OPERATE_CONFIRM = "confirmsync";
	String FIELD_OPERATE_TYPE = "1";


	/**
	 * These follow the same pattern: "calendarmodel" + "_name" and "workschedule" + "_number".
	 */
	String FIELD_CALENDARMODEL_NAME = "calendarmodel_name";
	String FIELD_WORKSCHEDULE_NUMBER = "workschedule_number";

	/**
	 * This is a dotted property path rather than a single field name. It reaches the id of
	 * fbasedataid.
	 */
	String  FIELD_FBASEDATAIDID = "fbasedataid.id";

	String MAP_HOLIDAYPORT = "holidayPort";
	String MAP_HOLIDAY = "holiday";

	String WTBD_DATEPROPERTY = "wtbd_dateproperty";

	String OP_KEY_PRE_MONTH = "premonth";
	String OP_KEY_NEXT_MONTH = "nextmonth";
	String OP_KEY_BATCH_SAVE = "batch_save";
	String OP_KEY_BATCH_SUBMIT = "batch_submit";
	String OP_KEY_PREVIEW = "preview";
	String OP_KEY_BATCH_SUBMITANDAUDIT = "batch_submitandaudit";
	String PAGE_WTBD_BATCHWORKSCHEDULE = "wtbd_batchworkschedule";

	String FILE_WORKNAME = "workname";
	String FILE_WORKNUMBER = "worknumber";
	String FILE_CALNAME = "calname";
	String FILE_PRECALNAME = "precalname";
	String FILE_AFTERCALNAME = "aftercalname";

	String PAGE_WTBD_WORKSCHHPREVISE = "wtbd_workschhprevise";
	String FIELD_CONFLICTDATE = "conflictdate";
	/**
	 * This has the same value as WEEKDAY above.
	 */
	String FIELD_WEEKDAY = "weekday";
	String FIELD_SHIFT = "shift";
	String FIELD_SHIFTTIME = "shifttime";
	String FIELD_HOLIDAY = "holiday";
	String COL_REVISEOP = "reviseop";
	String FIELD_REVISEDATA = "revisedata";
	String FIELD_REVISESOURCE = "revisesource";

}
