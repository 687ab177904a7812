/* Stand-in for the host platform: a plain replacement with only the members this project calls. */
package kd.bos.form;

public class FormConfig {
    private Object caption;

    public Object getCaption() {
        return caption;
    }

    public void setCaption(Object caption) {
        this.caption = caption;
    }
}
