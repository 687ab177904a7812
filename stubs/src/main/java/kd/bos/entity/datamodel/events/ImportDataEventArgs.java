/* Stand-in for the host platform: a plain replacement with only the members this project calls. */
package kd.bos.entity.datamodel.events;

import java.util.EventObject;
import java.util.Map;

public class ImportDataEventArgs extends EventObject {
    private static final long serialVersionUID = 1L;
    private final Map<String, Object> sourceData;
    private boolean cancel;
    private final java.util.List<String> cancelMessages = new java.util.ArrayList<>();

    public ImportDataEventArgs(Object source, Map<String, Object> sourceData) {
        super(source);
        this.sourceData = sourceData;
    }

    public Map<String, Object> getSourceData() {
        return sourceData;
    }

    public boolean isCancel() {
        return cancel;
    }

    public void setCancel(boolean cancel) {
        this.cancel = cancel;
    }

    /** A message for the import log on why the row is cancelled. */
    public void addCancelMessage(int entryIndex, int rowIndex, String message) {
        cancelMessages.add(message);
    }

    public java.util.List<String> getCancelMessages() {
        return cancelMessages;
    }
}
