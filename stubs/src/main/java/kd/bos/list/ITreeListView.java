/* Stand-in for the host platform: a plain replacement with only the members this project calls. */
package kd.bos.list;

public interface ITreeListView extends IListView {
    ITreeModel getTreeModel();
}
