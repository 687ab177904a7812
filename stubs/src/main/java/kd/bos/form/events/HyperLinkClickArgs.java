/* Stand-in for the host platform: a plain replacement with only the members this project calls. */
package kd.bos.form.events;

public class HyperLinkClickArgs extends CancelEventArgs {
    private static final long serialVersionUID = 1L;
    private final HyperLinkClickEvent event;

    public HyperLinkClickArgs(HyperLinkClickEvent event) {
        super(event.getSource());
        this.event = event;
    }

    public String getFieldName() {
        return event.getFieldName();
    }

    public HyperLinkClickEvent getHyperLinkClickEvent() {
        return event;
    }
}
