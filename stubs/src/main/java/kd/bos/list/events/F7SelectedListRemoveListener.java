/* Stand-in for the host platform: a plain replacement with only the members this project calls. */
package kd.bos.list.events;

public interface F7SelectedListRemoveListener {
    void RemoveClick(F7SelectedListRemoveEvent e);
}
