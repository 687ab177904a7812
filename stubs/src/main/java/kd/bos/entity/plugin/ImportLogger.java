/* Stand-in for the host platform: a plain replacement with only the members this project calls. */
package kd.bos.entity.plugin;

import java.util.ArrayList;
import java.util.List;

/** The import log: the messages of the rows that failed. */
public class ImportLogger {
    private final List<String> messages = new ArrayList<>();

    public ImportLogger log(Integer row, String message) {
        messages.add((row == null ? "" : "row " + row + ": ") + message);
        return this;
    }

    public List<String> getMessages() {
        return messages;
    }
}
