/* Stand-in for the host platform: a plain replacement with only the members this project calls. */
package kd.bos.list.events;

import java.util.EventObject;

public class F7SelectedListRemoveEvent extends EventObject {
    private static final long serialVersionUID = 1L;

    public F7SelectedListRemoveEvent(Object source) {
        super(source);
    }
}
