/*
 * Binds the shared duplicate check and copy-suffix handling to the vacation type page.
 */
package kd.wtc.wtbd.fromplugin.web.basedata;

/**
 *  休假类型基础数据编辑插件
 */
public class VacationTypeEdit extends AbstractVacationBaseDataEdit {
    public VacationTypeEdit() {
        super(VacationBaseDataConstants.PAGE_VACATIONTYPE);
    }

}
