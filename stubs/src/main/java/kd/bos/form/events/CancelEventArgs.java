/* Stand-in for the host platform: a plain replacement with only the members this project calls. */
package kd.bos.form.events;

import java.util.EventObject;

/** An event a plug-in may cancel. */
public class CancelEventArgs extends EventObject {
    private static final long serialVersionUID = 1L;
    private boolean cancel;

    public CancelEventArgs(Object source) {
        super(source == null ? "" : source);
    }

    public boolean isCancel() {
        return cancel;
    }

    public void setCancel(boolean cancel) {
        this.cancel = cancel;
    }
}
