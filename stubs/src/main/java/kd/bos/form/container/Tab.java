/* Stand-in for the host platform: a plain replacement with only the members this project calls. */
package kd.bos.form.container;

import kd.bos.form.control.events.TabSelectListener;

public class Tab extends kd.bos.form.control.Control {
    public void addTabSelectListener(TabSelectListener listener) {
        addListener(listener);
    }
}
