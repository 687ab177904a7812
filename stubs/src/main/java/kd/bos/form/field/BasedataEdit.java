/* Stand-in for the host platform: a plain replacement with only the members this project calls. */
package kd.bos.form.field;

import java.util.Map;

import kd.bos.bill.BillShowParameter;
import kd.bos.bill.OperationStatus;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;
import kd.bos.form.IFormView;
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

    private IFormView view;

    public void setView(IFormView view) {
        this.view = view;
    }

    /** Opens the referenced record of the field (in the row "rowKey" for an entry field) to view it. */
    public void viewDetail(Map<String, Object> params) {
        Object row = params.get("rowKey");
        Object value = row == null ? view.getModel().getValue(getKey()) : view.getModel().getValue(getKey(), (Integer) row);
        if (value instanceof DynamicObject) {
            BillShowParameter p = new BillShowParameter();
            p.setFormId(((DynamicProperty) view.getModel().getProperty(getKey())).getRefEntity());
            p.setPkId(((DynamicObject) value).getPkValue());
            p.setStatus(OperationStatus.VIEW);
            view.showForm(p);
        }
    }
}
