/* Stand-in for the host platform: a plain replacement with only the members this project calls. */
package kd.bos.list.plugin;

import kd.bos.list.ITreeModel;

public class StandardTreeListPlugin extends AbstractTreeListPlugin {
    public ITreeModel getTreeModel() {
        return getTreeListView().getTreeModel();
    }
}
