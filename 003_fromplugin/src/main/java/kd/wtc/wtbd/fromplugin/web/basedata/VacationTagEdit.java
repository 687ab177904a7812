/*
 * Binds the shared duplicate check and copy-suffix handling to the vacation tag page.
 */
package kd.wtc.wtbd.fromplugin.web.basedata;

/**
 * 休假标签基础数据编辑插件
 */
public class VacationTagEdit extends AbstractVacationBaseDataEdit {
    public VacationTagEdit() {
        super(VacationBaseDataConstants.PAGE_VACATIONLOGO);
    }
}
