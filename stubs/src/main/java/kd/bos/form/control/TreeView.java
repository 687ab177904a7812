/* Stand-in for the host platform: a plain replacement with only the members this project calls. */
package kd.bos.form.control;

/** The tree of a tree list; its state keeps the focused node. */
public class TreeView extends Control {
    private final TreeState treeState = new TreeState();

    public TreeState getTreeState() {
        return treeState;
    }

    public static class TreeState {
        private String focusNodeId;

        public String getFocusNodeId() {
            return focusNodeId;
        }

        public void setFocusNodeId(String focusNodeId) {
            this.focusNodeId = focusNodeId;
        }
    }
}
