/*
 * Backs a selection list whose OK button (btnok) returns the primary key of the first selected row
 * to the parent view and then closes. If nothing is selected, a message is shown and the list
 * stays open. Any other click that reaches beforeClick is cancelled and closes the view.
 */
package kd.wtc.wtbd.fromplugin.web.countmsg;

import java.util.EventObject;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.form.control.Button;
import kd.bos.form.control.Control;
import kd.bos.form.control.events.BeforeClickEvent;
import kd.bos.list.events.F7SelectedListRemoveEvent;
import kd.bos.list.events.F7SelectedListRemoveListener;
import kd.hr.hbp.formplugin.web.HRDataBaseList;

public class CountMsgDataBaseList extends HRDataBaseList implements F7SelectedListRemoveListener {


    @Override
    public void registerListener(EventObject eventObject) {
        super.registerListener(eventObject);
        Button btnok = getControl("btnok");
        btnok.addClickListener(this);
    }

    @Override
    public void beforeClick(BeforeClickEvent evt) {
        super.beforeClick(evt);
        Control source = (Control) evt.getSource();
        String key = source.getKey();

        if ("btnok".equals(key)) {
            // The early return skips the cancel and close below, so the user can still pick a row.
            if (this.getSelectedRows().size() == 0){
                this.getView().showMessage(ResManager.loadKDString("没有选中行","CountMsgDataBaseList_0","wtc-wtbd-formplugin",
                        new Object[0]));
                return;
            }
            //按单选返回第一行
            this.getView().returnDataToParent(this.getSelectedRows().get(0).getPrimaryKeyValue());
        }
        // Cancelling stops the default click handling from running after the result has already
        // been returned.
        evt.setCancel(true);
        this.getView().close();
    }

    /**
     * Removing an item from the F7 selected list triggers no extra action here.
     */
    @Override
    public void RemoveClick(F7SelectedListRemoveEvent f7SelectedListRemoveEvent) {
    }
}
