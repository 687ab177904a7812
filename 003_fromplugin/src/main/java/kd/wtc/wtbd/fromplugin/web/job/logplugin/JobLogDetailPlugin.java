/*
 * Limits a log list to records whose logid equals the "logid" custom parameter the list was opened
 * with.
 */
package kd.wtc.wtbd.fromplugin.web.job.logplugin;

import kd.bos.form.events.SetFilterEvent;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.formplugin.web.HRDynamicListBasePlugin;

public class JobLogDetailPlugin extends HRDynamicListBasePlugin {
    @Override
    public void setFilter(SetFilterEvent e) {
        Long logId = (Long) this.getView().getFormShowParameter().getCustomParam("logid");
        e.addCustomQFilter(new QFilter("logid", "=", logId));
    }
}
