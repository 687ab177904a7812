/* Stand-in for the host platform: a plain replacement with only the members this project calls. */
package kd.bos.entity.tree;

import java.util.ArrayList;
import java.util.List;

/** A node of a tree: id, parent id, text and children. */
public class TreeNode {
    private String parentid;
    private String id;
    private String text;
    private boolean isOpened;
    private boolean leaf;
    private List<TreeNode> children;

    public TreeNode() {
    }

    public TreeNode(String parentid, String id, String text) {
        this.parentid = parentid;
        this.id = id;
        this.text = text;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getParentid() {
        return parentid;
    }

    public void setParentid(String parentid) {
        this.parentid = parentid;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setIsOpened(boolean isOpened) {
        this.isOpened = isOpened;
    }

    public boolean isLeaf() {
        return leaf;
    }

    public void setLeaf(boolean leaf) {
        this.leaf = leaf;
    }

    public List<TreeNode> getChildren() {
        return children;
    }

    public void setChildren(List<TreeNode> children) {
        this.children = children;
    }

    public void addChildren(List<TreeNode> nodes) {
        if (children == null) {
            children = new ArrayList<>();
        }
        children.addAll(nodes);
    }

    /** This node or the descendant with the id, looked for down to the given depth; null when none. */
    public TreeNode getTreeNode(String nodeId, int depth) {
        if (nodeId.equals(id)) {
            return this;
        }
        if (depth <= 0 || children == null) {
            return null;
        }
        for (TreeNode child : children) {
            TreeNode found = child.getTreeNode(nodeId, depth - 1);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The subtree, one node a line, indented by depth. */
    public String describe(String indent) {
        StringBuilder sb = new StringBuilder(indent).append(id).append(' ').append(text).append('\n');
        if (children != null) {
            children.forEach(c -> sb.append(c.describe(indent + "  ")));
        }
        return sb.toString();
    }
}
