/* Stand-in for the host platform: a plain replacement with only the members this project calls. */
package kd.bos.form.control.events;

import java.util.ArrayList;
import java.util.Collection;
import java.util.EventObject;
import java.util.List;

/** A tree node is expanded: plug-ins give its children. */
public class RefreshNodeEvent extends EventObject {
    private static final long serialVersionUID = 1L;
    private final Object nodeId;
    private List<Object> childNodes;

    public RefreshNodeEvent(Object source, Object nodeId) {
        super(source);
        this.nodeId = nodeId;
    }

    public Object getNodeId() {
        return nodeId;
    }

    public List<Object> getChildNodes() {
        return childNodes;
    }

    public void setChildNodes(Collection<?> childNodes) {
        this.childNodes = childNodes == null ? null : new ArrayList<>(childNodes);
    }
}
