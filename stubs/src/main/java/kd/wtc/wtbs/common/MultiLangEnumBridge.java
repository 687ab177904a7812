/* Stand-in for the host platform: a small replacement written from its callers in this project. */
package kd.wtc.wtbs.common;

import kd.bos.dataentity.resource.ResManager;

/** An enum constant's text, loaded through ResManager when asked for. */
public class MultiLangEnumBridge {
    private final String text;
    private final String key;
    private final String project;

    public MultiLangEnumBridge(String text, String key, String project) {
        this.text = text;
        this.key = key;
        this.project = project;
    }

    public String loadKDString() {
        return ResManager.loadKDString(text, key, project);
    }
}
