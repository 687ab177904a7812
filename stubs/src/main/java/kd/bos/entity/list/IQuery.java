/* Stand-in for the host platform: a plain replacement with only the members this project calls. */
package kd.bos.entity.list;

import java.util.List;

import kd.bos.entity.property.GroupProp;
import kd.bos.entity.tree.TreeNode;
import kd.bos.orm.query.QFilter;

public interface IQuery {
    /** The group entity's records that pass the filters, as a forest of nodes. */
    List<TreeNode> getGroupNodes(GroupProp group, List<QFilter> filters, Object textFormat, Object arg4, Object arg5, Object queryParas);
}
