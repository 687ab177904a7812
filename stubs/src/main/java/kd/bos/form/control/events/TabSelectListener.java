/* Stand-in for the host platform: a plain replacement with only the members this project calls. */
package kd.bos.form.control.events;

public interface TabSelectListener {
    void tabSelected(TabSelectEvent event);
}
