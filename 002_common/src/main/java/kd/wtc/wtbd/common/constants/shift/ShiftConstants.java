/*
 * Key strings for the shift form, covering work and rest entries, reference days, operation keys
 * and punch-card fields. Several values repeat keys in BreaKConstants and ShiftEarlyConstants, so
 * a change here must be matched there for the keys to keep the same spelling.
 */
package kd.wtc.wtbd.common.constants.shift;

public interface ShiftConstants {
    String WORKSTARTDAY = "workstartday";
    String WORKSTARTTIME = "workstarttime";
    String WORKENDDAY = "workendday";
    String WORKENDTIME = "workendtime";
    String WORKENTRY = "workentry";
    String RESTTIMEID = "resttimeid";
    String RESTSTARTDAY = "reststartday";
    String RESTSTARTTIME = "reststarttime";
    String RESTENDDAY = "restendday";
    String RESTENDTIME = "restendtime";
    /**
     * RESTENTRY + "." + RESTTIMEID gives "restentry.resttimeid", which is the value of
     * BreaKConstants.BREAKTIMEID_ENTRY.
     */
    String RESTENTRY = "restentry";
    String NEWENTRY = "newentry";
    String NEWENTRY_2 = "newentry2";
    String GENSHIFT = "genshift";
    String SAVE = "save";
    String SUBMIT = "submit";
    String AUDIT = "audit";
    String DELETEENTRY = "deleteentry";
    String DELETEENTRY1 = "deleteentry1";
    String SUBMITANDAUDIT = "submitandaudit";
    String ENTRYENTITY = "entryentity";
    String OUTWORKTYPE = "outworktype";
    /**
     * These values are the same as those in BreaKConstants and ShiftEarlyConstants.
     */
    String BREAKTIMEID = "breaktimeid";
    String BRESTARTDATE = "brestartdate";
    String BREENDDATE = "breenddate";

    /** 班次完善 **/
	String REFSTARTDAY = "refstartday";
	String SHIFTSTARTDATE = "shiftstartdate";
	String ISWORKTIMESTART = "isworktimestart";
	String REFENDDAY = "refendday";
	String SHIFTENDDATE = "shiftenddate";
	String ISWORKTIMEEND = "isworktimeend";
    String WORKTIME = "worktime";
    String ALLDAY = "allday";
    String HALFDAY = "halfday";
    String ALLDAYHOUR = "alldayhour";
    String HALFDAYHOUR = "halfdayhour";
    String SHIFTATTRID= "shiftattrid";
    String ISOFF= "isoff";
    String OFFNONPLAN= "offnonplan";
    String  NAME ="name";


    String DATEPROPERTY = "dateproperty";
    String REFERENCESTARTDAY = "referencestartday";
    String SHIFTSTART = "shiftstart";
    String REFERENCEENDDAY = "referenceendday";
    String SHIFTEND = "shiftend";
    String SHIFTTYPE = "shifttype";
    String PUNCH = "punch";
    String PUNCH_FLEX = "punchflex";
    /**
     * Both values end in an underscore, so any key made by appending text to them keeps the
     * underscore as a separator.
     */
    String PUNCH_NAME = "punch_name_";
    String PUNCH_TIME = "punch_time_";

    String SHIFTPERIOD = "shiftperiod";
    String PUNCH_CARD = "punchcard";
    String CARDSNUM = "cardsnum";
    String EFFECTIVETIME = "effectivetime";
    String STANDARDTIME = "standardtime";
    String WORKINGSECTIONS = "workingsections";
    String CLOCKRULE = "clockrule";
    String PUNCH_CARD_PAIR_ID = "punchcardpairid";

    String ENTRYENTITY1 = "entryentity1";
    String OUTWORKTYPE_B = "B";



}
