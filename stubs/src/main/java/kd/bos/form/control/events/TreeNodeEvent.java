/* Stand-in for the host platform: a plain replacement with only the members this project calls. */
package kd.bos.form.control.events;

import java.util.EventObject;

/** A tree node is clicked. */
public class TreeNodeEvent extends EventObject {
    private static final long serialVersionUID = 1L;
    private final Object nodeId;

    public TreeNodeEvent(Object source, Object nodeId) {
        super(source);
        this.nodeId = nodeId;
    }

    public Object getNodeId() {
        return nodeId;
    }
}
