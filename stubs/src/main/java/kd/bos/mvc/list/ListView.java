/* Stand-in for the host platform: a plain replacement with only the members this project calls. */
package kd.bos.mvc.list;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.datamodel.ListSelectedRow;
import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.form.events.BillListHyperLinkClickEvent;
import kd.bos.form.events.HyperLinkClickArgs;
import kd.bos.form.events.SetFilterEvent;
import kd.bos.list.BillList;
import kd.bos.list.IListView;
import kd.bos.list.ListShowParameter;
import kd.bos.list.events.ListRowClickEvent;
import kd.bos.mvc.base.BaseView;
import kd.bos.orm.DataStore;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.operation.OperationServiceHelper;

/**
 * A list of an entity's stored records with the entity's list plug-ins: the rows shown are those that
 * pass the parameter's filters and the filters the plug-ins set in setFilter, in their order.
 */
public class ListView extends BaseView implements IListView {
    private final ListShowParameter listParameter;
    private List<DynamicObject> rows = new ArrayList<>();
    private final ListSelectedRowCollection selected = new ListSelectedRowCollection();

    public ListView(ListShowParameter parameter, BaseView parent) {
        super(parameter, parent, EntityMetadataCache.getDataEntityType(parameter.getBillFormId()),
                EntityMetadataCache.getDataEntityType(parameter.getBillFormId()).getListPlugins());
        this.listParameter = parameter;
    }

    @Override
    protected void open() {
        BillList grid = new BillList();
        grid.setKey("billlistap");
        getControls().put("billlistap", grid);
        grid.bind(this::refresh, selected::clear);
        super.open();
    }

    @Override
    protected void loadData() {
        refresh();
    }

    public ListModel getListModel() {
        return new ListModel(getBillFormId());
    }

    @Override
    public String getBillFormId() {
        return listParameter.getBillFormId();
    }

    /** Queries the rows again with the current filters. */
    @Override
    public void refresh() {
        List<QFilter> filters = new ArrayList<>();
        if (listParameter.getListFilterParameter().getFilter() != null) {
            filters.add(listParameter.getListFilterParameter().getFilter());
        }
        filters.addAll(listParameter.getListFilterParameter().getQFilters());
        SetFilterEvent e = new SetFilterEvent(this, filters);
        each(p -> p.setFilter(e));
        List<QFilter> all = new ArrayList<>(e.getQFilters());
        all.addAll(e.getCustomQFilters());
        rows = DataStore.query(getBillFormId(), all.toArray(new QFilter[0]), e.getOrderBy());
    }

    public List<DynamicObject> getRows() {
        return rows;
    }

    private ListSelectedRow toSelected(DynamicObject row) {
        return new ListSelectedRow(row.getPkValue(), row.containsProperty("number") ? row.get("number") : null,
                row.containsProperty("name") ? row.getString("name") : null);
    }

    /** The user selects these rows (by their place in the list). */
    public void select(int... indexes) {
        selected.clear();
        for (int i : indexes) {
            selected.add(toSelected(rows.get(i)));
        }
    }

    @Override
    public ListSelectedRowCollection getSelectedRows() {
        return selected;
    }

    public ListSelectedRowCollection getAllRows() {
        ListSelectedRowCollection all = new ListSelectedRowCollection();
        rows.forEach(r -> all.add(toSelected(r)));
        return all;
    }

    @Override
    public ListSelectedRow getCurrentSelectedRowInfo() {
        return selected.isEmpty() ? null : selected.get(selected.size() - 1);
    }

    @Override
    protected ListSelectedRowCollection selectedRows() {
        return selected;
    }

    @Override
    protected OperationResult runOperation(String key) {
        List<DynamicObject> entities = new ArrayList<>();
        for (ListSelectedRow row : selected) {
            entities.add(DataStore.load(getBillFormId(), row.getPrimaryKeyValue()));
        }
        OperationResult result = report(key, OperationServiceHelper.executeOperate(key, getBillFormId(), entities.toArray(new DynamicObject[0]), null));
        refresh();
        return result;
    }

    /** In a lookup, the user picks these rows: they go back to the form that opened it. */
    public void pick(int... indexes) {
        select(indexes);
        ListSelectedRowCollection picked = new ListSelectedRowCollection();
        picked.addAll(selected);
        returnDataToParent(picked);
        close();
    }

    /** The user clicks or double-clicks a row. */
    public void rowClick(int index, boolean twice) {
        select(index);
        ListRowClickEvent e = new ListRowClickEvent(this, selected.get(0));
        each(p -> {
            if (twice) {
                p.listRowDoubleClick(e);
            } else {
                p.listRowClick(e);
            }
        });
    }

    /** The user clicks the link of a field in a row. */
    public void hyperLink(String field, int index) {
        select(index);
        HyperLinkClickArgs args = new HyperLinkClickArgs(new BillListHyperLinkClickEvent(this, field, index, selected.get(0)));
        each(p -> p.billListHyperLinkClick(args));
    }

    @Override
    public String describe() {
        StringBuilder sb = new StringBuilder("list " + getBillFormId() + ": " + rows.size() + " rows\n");
        for (int i = 0; i < rows.size(); i++) {
            sb.append("  [").append(i).append("] ").append(rows.get(i)).append('\n');
        }
        return sb.toString();
    }
}
