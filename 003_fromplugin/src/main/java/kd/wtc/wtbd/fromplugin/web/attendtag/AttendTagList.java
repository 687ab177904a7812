package kd.wtc.wtbd.fromplugin.web.attendtag;

import kd.bos.form.events.SetFilterEvent;
import kd.hr.hbp.formplugin.web.HRDataBaseList;

public class AttendTagList extends HRDataBaseList {
    /**
     * Sorts the list by number.
     * @param event
     */
    @Override
    public void setFilter(SetFilterEvent event) {
        // Sets the order directly without calling super.setFilter.
        event.setOrderBy("number");
    }
}
