/* Stand-in for the host platform: a plain replacement with only the members this project calls. */
package kd.bos.form;

/** Asks that the plug-ins of the opening form get closedCallBack with this action id when the form closes. */
public class CloseCallBack {
    private final Object plugin;
    private final String actionId;

    public CloseCallBack(Object plugin, String actionId) {
        this.plugin = plugin;
        this.actionId = actionId;
    }

    public Object getPlugin() {
        return plugin;
    }

    public String getActionId() {
        return actionId;
    }
}
