/* Stand-in for the host platform: a plain replacement with only the members this project calls. */
package kd.hr.hbp.formplugin.web;

import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.mvc.list.ListView;

public class HRDataBaseList extends HRCoreBaseBillList {
    /** Every row the list shows. */
    public ListSelectedRowCollection getCurrentListAllRowCollection() {
        return ((ListView) getView()).getAllRows();
    }
}
