/* Stand-in for the host platform: a plain replacement with only the members this project calls. */
package kd.bos.list;

import kd.bos.entity.datamodel.ListSelectedRow;
import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.form.IFormView;

public interface IListView extends IFormView {
    String getBillFormId();

    ListSelectedRow getCurrentSelectedRowInfo();

    ListSelectedRowCollection getSelectedRows();

    void refresh();
}
