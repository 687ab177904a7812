/*
 * Page, field, button and label keys shared by the rounding rule form, its trial page and the
 * summary preview.
 */
package kd.wtc.wtbd.common.constants;

/**
 * @Description: 舍入规则常量
 */
public interface RoundConstants {

	/**
	 * The rule page and the trial page are separate forms, but they read the same entry fields
	 * below.
	 */
	String PAGE_WTBD_ROUNDRULE = "wtbd_roundrule";
	String PAGE_WTBD_ROUNDRULETRIAL = "wtbd_roundruletrial";

	// wtbd_roundrule、wtbd_roundruletrial共用的 entry field
	String ROUND_LOWERLIMITVALUE = "lowerlimitvalue";
	/**
	 * Together with the lower limit, these make up the columns of one range row in entryentity.
	 */
	String ROUND_UPPERLIMITVALUE = "upperlimitvalue";
	String ROUND_CIRCULATE = "circulate";

	// 公共字段field
	String ROUND_ID = "id";
	/**
	 * ROUND_ID, ROUND_NAME and ROUND_NUMBER are the common id, name and number keys.
	 */
	String ROUND_NAME = "name";
	String ROUND_NUMBER = "number";

	// button key
	String BTN_SAVE = "save";
	/**
	 * Lifecycle button keys; trial runs the trial calculation on the trial page.
	 */
	String BTN_SUBMIT = "submit";
	String BTN_UNSUBMIT = "unsubmit";
	String BTN_AUDIT = "audit";
	String BTN_UNAUDIT = "unaudit";
	String BTN_SUBMITANDEFFECT = "submitandeffect";
	String BTN_TRIAL = "trial";// 试算

	// 分录名称
	String ENTRY_ENTRYENTITY = "entryentity";

	// 试算页面返回result 字段
	String ROUND_RESULTVALUE = "resultValue";
	/**
	 * Keys of the trial result: resultValue carries the rounded value, with resultStatus and
	 * resultMsg alongside it.
	 */
	String ROUND_RESULTSTATUS = "resultStatus";
	String ROUND_RESULTMSG = "resultMsg";

	// 试算页面wtbd_roundruletrial的独有的字段
	String ROUND_INITVALUE = "initvalue";
	/**
	 * Fields only on the trial page: the starting value, the inclusion flags for the lower and
	 * upper bound, and the target value.
	 */
	String ROUND_CONTAINLOWER = "containlower";
	String ROUND_CONTAINUPPER = "containupper";
	String ROUND_TARGETVALUE = "targetvalue";

	// 是否原始值
	String FIELD_ISORIGINVALUE = "isoriginvalue";
	/**
	 * NAME and NUMBER repeat ROUND_NAME and ROUND_NUMBER with the same strings.
	 */
	String NAME = "name";
	String NUMBER = "number";

	/**
	 * A dotted key that reads the name through the creator reference.
	 */
	String CREATOR_POINT_NAME = "creator.name";
	String CREATEDATE = "createdate";

	String STATUS = "status";
	String ENABLE = "enable";

	// 预览页面值汇总明细
	String SUMMARY = "basesummary";
	String PAGE_SUMMARY_DETAIL = "wtbd_roundsummary";

	String PARAM_TAG_TYPE = "param_tag_type";
	String LAB_STATUS = "lab_status";
	String LAB_ENABLE = "lab_enable";
	String LAB_DATA_STATUS = "lab_datastatus";
	/**
	 * A three-dot suffix for shortened text.
	 */
	String ELLIPSIS = "...";
}
