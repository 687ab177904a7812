/*
 * Shared keys for the time-attribute base-data forms: entity identifiers, button and operation
 * keys, field and control keys, preset numbers and three localized texts. Several FIELD_ and
 * CONTROL_ keys hold identical strings (tbpcrelid, shifttbprop, dateattr, attstsid,
 * exceptiontype). Keep each pair equal when editing, or a data field and its control will stop
 * matching.
 */
package kd.wtc.wtbd.common.constants;

import kd.bos.dataentity.resource.ResManager;

public interface OriginTime {

    String WTBD_ATTENDANCESTATUS = "wtbd_attsts";//考勤状态
    String WTBD_FREEPOINTMARK = "wtbd_pctag"; //免打卡标记
    String WTBD_TIMEFRAMEPROP = "wtbd_shiftperiod";//班次时间段属性
    String WTBD_TIMEFRAMEPOS = "wtbd_tbposition";//时间段位置
    String WTBD_DOCUTMENTIDENTITY = "wtbd_attbilltag";//单据标识
    String WTBD_TIMELABEL = "wtbd_tblabel";//时间标签
    String WTBD_CARDPOINTCONFIG = "wtbd_tbpcrelcnf";//时间卡点关系配置
    String WTBD_ATTECONF = "wtbd_attstsmap";//考勤状态对应项目设置表
    String WTBD_PROJECTMAP = "wtbd_attitemmap";//项目对应项目设置表
    String WTBD_ATTITEM = "wtbd_attitem";//项目
    String WTBD_DATEPROPERTY = "wtbd_dateproperty";//日期属性
    String BUTTON_CANCEL = "buttoncancel";
    String BUTTON_SAVE = "buttonsave";
    String BUTTON_CLOSE = "buttonclose";

    String FIELD_IS_SYS_PRESET = "issyspreset";
    String FIELD_NUMBER = "number";
    String FIELD_NAME = "name";
    String FIELD_EXCEPTIONTYPE = "exceptiontype";
    /**
     * FIELD_CARDPOINTRELATION and FIELD_TIME_CARD_POINT_ID both hold tbpcrelid, as does
     * CONTROL_TIME_CARD_POINT_ID below, so all three name the same field.
     */
    String FIELD_CARDPOINTRELATION = "tbpcrelid";
    String FIELD_TIMEPROPERTYID = "shifttbprop";
    String FIELD_TIME_CARD_POINT_ID = "tbpcrelid";
    String FIELD_DATE_ATTR = "dateattr";
    String FIELD_ATTENDANCE_STATUS_ID = "attstsid";
    String FIELD_PROJECT_ID = "projectid";

    /**
     * These texts are computed once, when the interface is initialized, by ResManager.loadKDString
     * with a resource key and the wtc-wtbd-common project. Because they are static fields, a later
     * change of language does not refresh them.
     */
    String DESC_WORK_DAY = ResManager.loadKDString("工作日", "OriginTime_0", "wtc-wtbd-common",
        new Object[0]);
    String MSG_REPEAT_OF_NUMBER = ResManager.loadKDString("已有相同编码，请更改",
        "OriginTime_1", "wtc-wtbd-common", new Object[0]);
    String MSG_REPEAT_OF_NAME = ResManager.loadKDString("已有相同名称，请更改",
        "OriginTime_2", "wtc-wtbd-common", new Object[0]);

    /**
     * NUMBER_ZERO is a boxed Integer, so compare it with equals rather than ==.
     */
    Integer NUMBER_ZERO = 0;
    /**
     * Exception type codes are the strings "1" to "4"; compare them as strings, not numbers.
     */
    String EXCEPTIONTYPE_ONE = "1";
    String EXCEPTIONTYPE_TWO = "2";
    String EXCEPTIONTYPE_THREE = "3";
    String EXCEPTIONTYPE_FOUR = "4";

    String BUTTON_TB_NEW = "tb_new";
    String OPERATORKEY_NEWENTRY = "newentry";
    String MARK_TYPE = "marktype";
    /**
     * The mark type codes "1" and "2" share values with the first two exception type codes, so
     * compare them only within the mark type field.
     */
    String MARK_TYPE_EXCEPTION = "1";
    String MARK_TYPE_BILL = "2";
    String MARK = "mark";
    String BUTTON_TBLDEL = "tbldel";
    String BUTTON_DELETE = "delete";
    String BUTTON_DISABLE = "disable";

    String CONTROL_FREEPOINTMARK = "pctag";
    String CONTROL_DOCUMENTMARK = "attbilltag";
    String CONTROL_ENTRY_ENTITY = "entryentity";
    String CONTROL_EXCEPTION_TYPE = "exceptiontype";
    String CONTROL_TIME_CARD_POINT_ID = "tbpcrelid";
    String CONTROL_TIME_PROPER_ID = "shifttbprop";
    String CONTROL_DATE_ATTR = "dateattr";
    String CONTROL_ATTENDANCE_STATUS_ID = "attstsid";

    /**
     * Preset numbers follow one pattern: a four-digit code stepping by ten from 1010 to 1080, plus
     * the _S suffix.
     */
    String NUMBER_1010_S = "1010_S";
    String NUMBER_1020_S = "1020_S";
    String NUMBER_1030_S = "1030_S";
    String NUMBER_1040_S = "1040_S";
    String NUMBER_1050_S = "1050_S";
    String NUMBER_1060_S = "1060_S";
    String NUMBER_1070_S = "1070_S";
    String NUMBER_1080_S = "1080_S";

    /**
     * Four keys, one each for the time bucket, punch-free tag, bill tag and date attribute, each
     * ending in idstr.
     */
    String TIMEBUCKET_ID_STR = "timebucketidstr";
    String PC_TAG_ID_STR = "pctagidstr";
    String ATTBILL_TAG_IDSTR = "attbilltagidstr";
    String DATE_ATTRID_STR = "dateattridstr";
}
