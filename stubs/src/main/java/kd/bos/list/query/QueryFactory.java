/* Stand-in for the host platform: a plain replacement with only the members this project calls. */
package kd.bos.list.query;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.list.IQuery;
import kd.bos.entity.tree.TreeNode;
import kd.bos.orm.DataStore;
import kd.bos.orm.query.QFilter;

/** Queries for lists; group nodes come from the group entity in the store, joined by their "parent". */
public class QueryFactory {
    public static IQuery createQuery() {
        return (group, filters, textFormat, arg4, arg5, queryParas) -> {
            Object order = queryParas instanceof Map ? ((Map<?, ?>) queryParas).get("order") : null;
            String text = textFormat == null ? "name" : textFormat.toString();
            Map<String, TreeNode> nodes = new LinkedHashMap<>();
            List<DynamicObject> rows = DataStore.query(group.getGroupEntity(), filters.toArray(new QFilter[0]),
                    order == null ? null : order.toString());
            for (DynamicObject row : rows) {
                Object parent = row.containsProperty("parent") ? row.get("parent") : null;
                String parentId = parent instanceof DynamicObject ? ((DynamicObject) parent).getPkValue().toString() : null;
                nodes.put(row.getPkValue().toString(), new TreeNode(parentId, row.getPkValue().toString(), row.getString(text)));
            }
            List<TreeNode> top = new ArrayList<>();
            for (TreeNode node : nodes.values()) {
                TreeNode parent = node.getParentid() == null ? null : nodes.get(node.getParentid());
                if (parent == null) {
                    top.add(node);
                } else {
                    List<TreeNode> one = new ArrayList<>();
                    one.add(node);
                    parent.addChildren(one);
                }
            }
            return top;
        };
    }
}
