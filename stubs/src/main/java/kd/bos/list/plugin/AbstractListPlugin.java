/* Stand-in for the host platform: a plain replacement with only the members this project calls. */
package kd.bos.list.plugin;

import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.form.events.BeforeCreateListDataProviderArgs;
import kd.bos.form.events.FilterContainerInitArgs;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.list.IListView;

public abstract class AbstractListPlugin extends AbstractFormPlugin {
    public ListSelectedRowCollection getSelectedRows() {
        return ((IListView) getView()).getSelectedRows();
    }

    public void filterContainerInit(FilterContainerInitArgs e) {
    }

    /** Before the list reads its rows: a plug-in may give it its own data provider. */
    public void beforeCreateListDataProvider(BeforeCreateListDataProviderArgs e) {
    }
}
