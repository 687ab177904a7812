package kd.wtc.wtbd.fromplugin.web.job.busparamPlugin;

import com.google.common.collect.Maps;

import java.util.HashMap;

import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.form.IFormView;
import kd.bos.form.events.BeforeClosedEvent;
import kd.hr.hbp.formplugin.web.HRDynamicListBasePlugin;

public class TaskReturnDataListPlugin extends HRDynamicListBasePlugin {

    /**
     * Returns the id and name of the first selected row to the parent on close. Any further
     * selected rows are ignored. Closing without a selected row returns nothing.
     */
    @Override
    public void beforeClosed(BeforeClosedEvent event) {
        super.beforeClosed(event);
        ListSelectedRowCollection selectedRows = this.getSelectedRows();
        if (selectedRows.isEmpty()) {
            return;
        }
        HashMap<String, Object> returnData = Maps.newHashMapWithExpectedSize(2);
        returnData.put("id", selectedRows.get(0).getPrimaryKeyValue());
        returnData.put("name", selectedRows.get(0).getName());
        IFormView parentView = this.getView().getParentView();
        this.getView().returnDataToParent(returnData);
        this.getView().sendFormAction(parentView);
    }
}
