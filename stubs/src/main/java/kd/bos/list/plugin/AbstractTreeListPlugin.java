/* Stand-in for the host platform: a plain replacement with only the members this project calls. */
package kd.bos.list.plugin;

import java.util.EventObject;

import kd.bos.entity.property.GroupProp;
import kd.bos.entity.tree.TreeNode;
import kd.bos.form.IFormView;
import kd.bos.form.control.events.RefreshNodeEvent;
import kd.bos.form.control.events.TreeNodeEvent;
import kd.bos.list.ITreeListView;
import kd.bos.list.events.BuildTreeListFilterEvent;
import kd.bos.mvc.list.TreeListModel;
import kd.bos.orm.query.QFilter;

/** A plug-in of a tree list: the list calls these hooks when its tree is built, expanded and clicked. */
public abstract class AbstractTreeListPlugin extends AbstractListPlugin {
    protected ITreeListView treeListView;

    @Override
    public void setView(IFormView view) {
        super.setView(view);
        treeListView = (ITreeListView) view;
    }

    public ITreeListView getTreeListView() {
        return treeListView;
    }

    public void initializeTree(EventObject e) {
    }

    /** By default a node's children are those already in the tree. */
    public void refreshNode(RefreshNodeEvent e) {
        TreeNode node = treeListView.getTreeModel().getRoot().getTreeNode(e.getNodeId().toString(), 20);
        if (node != null && node.getChildren() != null) {
            e.setChildNodes(node.getChildren());
        }
    }

    /** By default a group node shows the rows of that group. */
    public void buildTreeListFilter(BuildTreeListFilterEvent e) {
        GroupProp group = treeListView.getTreeModel() instanceof TreeListModel
                ? ((TreeListModel) treeListView.getTreeModel()).getGroupProp() : null;
        String id = e.getNodeId().toString();
        if (group != null && id.matches("\\d+")) {
            e.addQFilter(new QFilter(group.getName(), "=", Long.valueOf(id)));
        }
    }

    public void treeNodeClick(TreeNodeEvent e) {
        treeListView.getTreeModel().setCurrentNodeId(e.getNodeId());
    }
}
