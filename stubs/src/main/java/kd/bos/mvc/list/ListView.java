/* Stand-in for the host platform: a plain replacement with only the members this project calls. */
package kd.bos.mvc.list;

import java.util.ArrayList;
import java.util.EventObject;
import java.util.List;
import java.util.function.Consumer;

import kd.bos.bill.BillShowParameter;
import kd.bos.bill.OperationStatus;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;
import kd.bos.entity.property.GroupProp;
import kd.bos.entity.tree.TreeNode;
import kd.bos.filter.FilterColumn;
import kd.bos.form.control.Control;
import kd.bos.form.control.TreeView;
import kd.bos.form.control.events.RefreshNodeEvent;
import kd.bos.form.control.events.TreeNodeEvent;
import kd.bos.form.events.BeforeCreateListDataProviderArgs;
import kd.bos.form.events.FilterContainerInitArgs;
import kd.bos.list.ITreeListView;
import kd.bos.list.events.BuildTreeListFilterEvent;
import kd.bos.list.plugin.AbstractListPlugin;
import kd.bos.list.plugin.AbstractTreeListPlugin;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.datamodel.ListSelectedRow;
import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.form.events.BeforeCreateListDataProviderArgs;
import kd.bos.form.events.BillListHyperLinkClickEvent;
import kd.bos.form.events.HyperLinkClickArgs;
import kd.bos.form.events.SetFilterEvent;
import kd.bos.list.BillList;
import kd.bos.list.ListShowParameter;
import kd.bos.list.events.ListRowClickEvent;
import kd.bos.list.plugin.AbstractListPlugin;
import kd.bos.mvc.base.BaseView;
import kd.bos.orm.DataStore;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.operation.OperationServiceHelper;

/**
 * A list of an entity's stored records with the entity's list plug-ins: the rows shown are those that
 * pass the parameter's filters and the filters the plug-ins set in setFilter, in their order. A list
 * form with its own metadata (form id) has its own list plug-ins. A list with a tree list plug-in
 * shows a tree; the node it follows filters its rows. A plug-in may give a data provider. Its
 * controls' state is shown as a form's is.
 */
public class ListView extends BaseView implements ITreeListView {
    private final ListShowParameter listParameter;
    private List<DynamicObject> rows = new ArrayList<>();
    private final ListSelectedRowCollection selected = new ListSelectedRowCollection();

    public ListView(ListShowParameter parameter, BaseView parent) {
        super(parameter, parent, EntityMetadataCache.getDataEntityType(parameter.getBillFormId()),
                EntityMetadataCache.exists(parameter.getFormId()) ? EntityMetadataCache.getDataEntityType(parameter.getFormId()).getListPlugins()
                        : EntityMetadataCache.getDataEntityType(parameter.getBillFormId()).getListPlugins());
        this.listParameter = parameter;
    }

    private TreeListModel treeModel;
    private final TreeView treeView = new TreeView();
    private List<QFilter> treeFilters = new ArrayList<>();
    private final List<FilterColumn> filterColumns = new ArrayList<>();
    private ListDataProvider provider;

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
        entityType.getControls().forEach((key, kind) -> {
            if ("filtercolumn".equals(kind)) {
                filterColumns.add(new FilterColumn(key));
            }
        });
        FilterContainerInitArgs init = new FilterContainerInitArgs(this, filterColumns);
        eachList(p -> p.filterContainerInit(init));
        if (plugins.stream().anyMatch(p -> p instanceof AbstractTreeListPlugin)) {
            super.loadData();
            DynamicProperty group = entityType.getProperty("group") != null ? entityType.getProperty("group") : entityType.getProperty("parent");
            treeModel = new TreeListModel(group == null ? null : new GroupProp(group.getName(), group.getRefEntity()));
            if (entityType.getTreeRoot() != null) {
                treeModel.getRoot().setId(entityType.getTreeRoot());
                treeModel.setCurrentNodeId(entityType.getTreeRoot());
            }
            treeView.setKey("treeview");
            getControls().put("treeview", treeView);
            eachTree(p -> p.initializeTree(new EventObject(this)));
            expandNode(treeModel.getRoot().getId());
            followNode(treeModel.getCurrentNodeId());
        }
        refresh();
    }

    private void eachList(Consumer<AbstractListPlugin> call) {
        each(p -> {
            if (p instanceof AbstractListPlugin) {
                call.accept((AbstractListPlugin) p);
            }
        });
    }

    private void eachTree(Consumer<AbstractTreeListPlugin> call) {
        each(p -> {
            if (p instanceof AbstractTreeListPlugin) {
                call.accept((AbstractTreeListPlugin) p);
            }
        });
    }

    @Override
    public TreeListModel getTreeModel() {
        return treeModel;
    }

    /** The user expands a tree node: the plug-ins give its children. */
    @SuppressWarnings("unchecked")
    public void expandNode(String nodeId) {
        RefreshNodeEvent e = new RefreshNodeEvent(treeView, nodeId);
        eachTree(p -> p.refreshNode(e));
        TreeNode node = treeModel.getRoot().getTreeNode(nodeId, 20);
        if (node != null && e.getChildNodes() != null) {
            node.setChildren((List<TreeNode>) (List<?>) e.getChildNodes());
        }
    }

    private void followNode(Object nodeId) {
        treeView.getTreeState().setFocusNodeId(nodeId == null ? null : nodeId.toString());
        BuildTreeListFilterEvent e = new BuildTreeListFilterEvent(this, nodeId);
        eachTree(p -> p.buildTreeListFilter(e));
        treeFilters = e.getQFilters();
        GroupProp group = treeModel.getGroupProp();
        if (group != null && nodeId != null && nodeId.toString().matches("\\d+")) {
            treeFilters.add(new QFilter(group.getName(), "=", Long.valueOf(nodeId.toString())));
        }
    }

    /** The user clicks a tree node: the list follows it and shows its rows again. */
    public void treeNodeClick(String nodeId) {
        treeView.getTreeState().setFocusNodeId(nodeId);
        TreeNodeEvent e = new TreeNodeEvent(treeView, nodeId);
        eachTree(p -> p.treeNodeClick(e));
        followNode(nodeId);
        refresh();
        each(p -> p.beforeBindData(new EventObject(this)));
        each(p -> p.afterBindData(new EventObject(this)));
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
        filters.addAll(treeFilters);
        for (FilterColumn c : filterColumns) {
            if (c.getDefaultValue() != null) {
                // A reference's name column holds the referenced id.
                String field = c.getFieldName().endsWith(".name") ? c.getFieldName().replaceFirst("\\.name$", ".id") : c.getFieldName();
                filters.add(new QFilter(field, "=", c.getDefaultValue()));
            }
        }
        SetFilterEvent e = new SetFilterEvent(this, filters);
        each(p -> p.setFilter(e));
        List<QFilter> all = new ArrayList<>(e.getQFilters());
        all.addAll(e.getCustomQFilters());
        if (provider == null) {
            BeforeCreateListDataProviderArgs args = new BeforeCreateListDataProviderArgs(this);
            eachList(p -> p.beforeCreateListDataProvider(args));
            provider = args.getListDataProvider() == null ? new ListDataProvider() : args.getListDataProvider();
        }
        provider.setQuery(getBillFormId(), all.toArray(new QFilter[0]), e.getOrderBy());
        // All rows that pass the filters are fetched in one call from start 0, unlike the
        // platform's list, which fetches and shows its rows a page at a time.
        rows = new ArrayList<>(provider.getData(0, Integer.MAX_VALUE));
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
        if ("new".equals(key)) {
            BillShowParameter p = new BillShowParameter();
            p.setFormId(getBillFormId());
            p.setStatus(OperationStatus.ADDNEW);
            Object node = treeModel == null ? null : treeView.getTreeState().getFocusNodeId();
            if (node != null && treeModel.getGroupProp() != null && node.toString().matches("\\d+")) {
                p.getInitValues().put(treeModel.getGroupProp().getName(), Long.valueOf(node.toString()));
            }
            showForm(p);
            return new OperationResult();
        }
        if ("copy".equals(key) && !selected.isEmpty()) {
            return copy(selected.get(0).getPrimaryKeyValue());
        }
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
        if (twice && !e.isCancel()) {
            BillShowParameter p = new BillShowParameter();
            p.setFormId(getBillFormId());
            p.setPkId(selected.get(0).getPrimaryKeyValue());
            p.setStatus(OperationStatus.EDIT);
            showForm(p);
        }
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
        if (treeModel != null) {
            sb.append("  tree (at ").append(treeView.getTreeState().getFocusNodeId()).append("):\n")
                    .append(treeModel.getRoot().describe("    "));
        }
        for (int i = 0; i < rows.size(); i++) {
            sb.append("  [").append(i).append("] ").append(rows.get(i)).append('\n');
        }
        for (Control c : getControls().values()) {
            String state = c.describe();
            if (!state.isEmpty()) {
                sb.append("  control ").append(c.getKey()).append(':').append(state).append('\n');
            }
        }
        return sb.toString();
    }
}
