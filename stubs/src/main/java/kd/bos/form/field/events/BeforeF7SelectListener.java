/* Stand-in for the host platform: a plain replacement with only the members this project calls. */
package kd.bos.form.field.events;

public interface BeforeF7SelectListener {
    void beforeF7Select(BeforeF7SelectEvent event);
}
