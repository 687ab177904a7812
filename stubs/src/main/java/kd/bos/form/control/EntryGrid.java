/* Stand-in for the host platform: a plain replacement with only the members this project calls. */
package kd.bos.form.control;

import kd.bos.form.events.HyperLinkClickListener;

public class EntryGrid extends kd.bos.form.control.Control {
    public void addHyperClickListener(HyperLinkClickListener listener) {
        addListener(listener);
    }
}
