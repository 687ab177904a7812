/*
 * Filters a log list down to records whose logid matches the "logid" custom parameter passed in
 * when the list was shown.
 */
package kd.wtc.wtbd.fromplugin.web.job.logplugin;

import kd.bos.form.events.SetFilterEvent;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.formplugin.web.HRDynamicListBasePlugin;

public class JobLogExPlugin extends HRDynamicListBasePlugin {
    @Override
    public void setFilter(SetFilterEvent e) {
        Long logId = (Long) this.getView().getFormShowParameter().getCustomParam("logid");
        e.addCustomQFilter(new QFilter("logid", "=", logId));
    }
}
