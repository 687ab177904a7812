/* Stand-in for the host platform: a plain replacement with only the members this project calls. */
package kd.bos.mvc.list;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.entity.property.GroupProp;
import kd.bos.entity.tree.TreeNode;
import kd.bos.list.ITreeModel;
import kd.bos.orm.query.QFilter;

/** The tree of a tree list; its root starts as one node with the id "root". */
public class TreeListModel implements ITreeModel {
    private TreeNode root = new TreeNode("", "root", "");
    private Object currentNodeId = "root";
    private final GroupProp groupProp;
    private Map<String, Object> queryParas = new HashMap<>();
    private final List<QFilter> treeFilter = new ArrayList<>();

    public TreeListModel(GroupProp groupProp) {
        this.groupProp = groupProp;
    }

    @Override
    public TreeNode getRoot() {
        return root;
    }

    @Override
    public void setRoot(TreeNode root) {
        this.root = root;
    }

    @Override
    public Object getCurrentNodeId() {
        return currentNodeId;
    }

    @Override
    public void setCurrentNodeId(Object nodeId) {
        this.currentNodeId = nodeId;
    }

    public GroupProp getGroupProp() {
        return groupProp;
    }

    public Map<String, Object> getQueryParas() {
        return queryParas;
    }

    public void setQueryParas(Map<String, Object> queryParas) {
        this.queryParas = queryParas;
    }

    public Object getTextFormat() {
        return "name";
    }

    /** A fresh list of the filters on the group tree. */
    public List<QFilter> getTreeFilter() {
        return new ArrayList<>(treeFilter);
    }
}
