/* Stand-in for the host platform: a plain replacement with only the members this project calls. */
package kd.bos.form.field;

import kd.bos.form.field.events.BeforeF7SelectListener;

public class BasedataEdit extends FieldEdit {
    private boolean f7MultipleSelect;

    public void addBeforeF7SelectListener(BeforeF7SelectListener listener) {
        addListener(listener);
    }

    public void setF7MultipleSelect(boolean f7MultipleSelect) {
        this.f7MultipleSelect = f7MultipleSelect;
    }

    public boolean isF7MultipleSelect() {
        return f7MultipleSelect;
    }
}
