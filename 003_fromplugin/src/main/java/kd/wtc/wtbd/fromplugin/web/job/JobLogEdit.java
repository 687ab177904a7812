/*
 * Shows an operation log record with two embedded lists, both opened in the wtbd_attper_nolinelist
 * list form and given the record id as the logid custom parameter. The log detail list
 * (wtbd_logdetail) loads into the logdetail container after data is bound, while the abnormal data
 * list (wtbd_logex) loads into the abnormaldata container only when that tab is selected.
 */
package kd.wtc.wtbd.fromplugin.web.job;

import java.util.EventObject;

import kd.bos.form.IFormView;
import kd.bos.form.ShowType;
import kd.bos.form.container.Tab;
import kd.bos.form.control.events.TabSelectEvent;
import kd.bos.form.control.events.TabSelectListener;
import kd.bos.list.ListShowParameter;
import kd.hr.hbp.formplugin.web.HRDataBaseEdit;

/**
 * @billName 任务操作日志
 **/
public class JobLogEdit extends HRDataBaseEdit implements TabSelectListener {

    @Override
    public void registerListener(EventObject object) {
        super.registerListener(object);
        Tab tab = this.getView().getControl("tabap");
        // Without this listener tabSelected never runs, so the abnormal data list is never loaded.
        tab.addTabSelectListener(this);
    }

    @Override
    public void tabSelected(TabSelectEvent event){
        String subTabKey = event.getTabKey();
        //异常数据
        if(KEY_ABNORMALDATA.equals(subTabKey)){
            IFormView view = this.getView();
            ListShowParameter param = new ListShowParameter();
            param.getOpenStyle().setShowType(ShowType.InContainer);
            // The same key names the selected tab and the container the list opens in.
            param.getOpenStyle().setTargetKey(KEY_ABNORMALDATA);
            param.setBillFormId("wtbd_logex");
            param.setCustomParam("logid", this.getModel().getValue("id"));
            param.setFormId("wtbd_attper_nolinelist");
            view.showForm(param);
        }
    }

    @Override
    public void afterBindData(EventObject object) {
        super.afterBindData(object);
        IFormView view = this.getView();
        ListShowParameter param = new ListShowParameter();
        param.getOpenStyle().setShowType(ShowType.InContainer);
        // This list opens on every data bind, unlike the abnormal data list, which waits for its
        // tab.
        param.getOpenStyle().setTargetKey(KEY_LOGDETAIL);
        param.setBillFormId("wtbd_logdetail");
        param.setFormId("wtbd_attper_nolinelist");
        param.setCustomParam("logid", this.getModel().getValue("id"));
        view.showForm(param);
    }

    private static String KEY_LOGDETAIL = "logdetail";
    private static String KEY_ABNORMALDATA = "abnormaldata";
}
