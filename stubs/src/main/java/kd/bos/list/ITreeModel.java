/* Stand-in for the host platform: a plain replacement with only the members this project calls. */
package kd.bos.list;

import kd.bos.entity.tree.TreeNode;

/** The tree of a tree list: its root and the node the list follows. */
public interface ITreeModel {
    TreeNode getRoot();

    void setRoot(TreeNode root);

    Object getCurrentNodeId();

    void setCurrentNodeId(Object nodeId);
}
