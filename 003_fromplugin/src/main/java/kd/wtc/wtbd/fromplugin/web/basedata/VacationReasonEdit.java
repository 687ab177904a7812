/*
 * Binds the shared duplicate check and copy-suffix handling to the vacation reason page.
 */
package kd.wtc.wtbd.fromplugin.web.basedata;

/**
 * 休假事由基础数据编辑插件
 */
public class VacationReasonEdit extends AbstractVacationBaseDataEdit {
    public VacationReasonEdit() {
        super(VacationBaseDataConstants.PAGE_VACATIONREASON);
    }
}
