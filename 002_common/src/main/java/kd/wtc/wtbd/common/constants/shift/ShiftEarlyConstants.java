/*
 * Key strings for the shift parameter pages and the shift-history pages. Many of its names also
 * appear in ShiftConstants with the same values. If a class implements both interfaces, a bare
 * reference to a shared name such as NAME or WORKTIME does not compile because it is ambiguous, so
 * it must be qualified.
 */
package kd.wtc.wtbd.common.constants.shift;

/**
 * 班次参数
 */
public interface ShiftEarlyConstants {
	String BREAKTIMEID = "breaktimeid";

	String ORG_ENTITY = "bos_org_structure";
	String ID = "id";

	String REFFSTTIME = "reffsttime";
	String REFLASTTIME = "reflasttime";
	String FLXSTIME = "flxstime";
	String FLEXETIME = "flexetime";
	String EFFCTIME = "effctime";


	String REFSTARTDAY = "refstartday";
	String SHIFTSTARTDATE = "shiftstartdate";
	String SHIFTENDDATE = "shiftenddate";
	String OUTWORKTYPE = "outworktype";
	/**
	 * OUTWORKTYPE_W has the same value as ENUM_W.
	 */
	String OUTWORKTYPE_W = "W";
	String OUTWORKTYPE_B = "B";
	String WORKTIME = "worktime";
	String COLORVIWE="lab_color";
	String WTBS_SHIFT="wtbd_shift";
	String SHIFT_NUM="number";
	String SHIFT_TYPE="shifttype";
	String SHIFTCOLOR="shiftcolor";
	String WTBS_SHIFTHIS="wtbd_shifthis";
	String WTBS_SHIFTCOLOR="wtbd_shiftcolor";
	String WTBS_SHIFTEDIT="wtbd_shiftedit";
	String NAME="name";
	String BAR_VIEWHIS="bar_viewhis";
	String ISWORKTIMESTART="isworktimestart";

	String MODIFYHIS = "modifyhis";
	/**
	 * 实体 休息时段
	 */
	String ENTRY_ENTITY="entryentity";
	/**
	 * 查看班次
	 */
	String WTBS_SHIFTVIWE="wtbd_shiftviwe";


	/**
	 * 字段 参考日期其他
	 */
	String  REFENDDAY="refendday";
	/**
	 * 类型 参考日期其他
	 */
	String  REFENDDAY_C="C";

//	班次类型
	String ENUM_A="A";
	String ENUM_B="B";
	String ENUM_C="C";
	/**
	 * This is ENTRY_ENTITY + "." + BREAKTIMEID, a dotted path to breaktimeid inside the entry.
	 */
	String BREAKTIMEID_ENTRY="entryentity.breaktimeid";

	String NUMBER = "number";
	String SHIFTTYPE = "shifttype";

	String DATASTADATA_STATUS_SCHEDULEEFFECTTUS = "0";

	/** 更新班次的数据状态 **/
	String DATASTATUS = "datastatus";

	// 拷贝数据字段
    String LASTREFSTARTDAY = "lastrefstartday";
	String LASTREFENDDAY = "lastrefendday";
	String LASTSHIFTSTARTDATE = "lastshiftstartdate";
	String LASTSHIFTENDDATE = "lastshiftenddate";

	// 班次打卡连接需要的字段
	String SHIFT_ENTRY = "entryentity";
	String IS_START = "isworktimestart";
	String IS_END = "isworktimeend";
	String TAKECARD = "clockrule";
	String TAKECARDCOUNT = "taketimes";
	String ENUM_W = "W";

}
