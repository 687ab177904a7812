/* Stand-in for the host platform: a plain replacement with only the members this project calls. */
package kd.bos.mvc.bill;

import java.util.EventObject;

import kd.bos.bill.BillOperationStatus;
import kd.bos.bill.BillShowParameter;
import kd.bos.bill.IBillView;
import kd.bos.bill.OperationStatus;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.entity.property.EntryProp;
import kd.bos.form.FormShowParameter;
import kd.bos.mvc.base.BaseView;
import kd.bos.orm.DataStore;

/** A bill or base-data form: new data, or the stored record its pkId names. */
public class BillView extends BaseView implements IBillView {
    private BillOperationStatus billStatus;

    public BillView(FormShowParameter parameter, BaseView parent, MainEntityType entityType) {
        super(parameter, parent, entityType, entityType.getPlugins());
    }

    private Object pkId() {
        Object pk = parameter instanceof BillShowParameter ? ((BillShowParameter) parameter).getPkId() : null;
        return pk == null || "0".equals(pk.toString()) ? null : pk;
    }

    @Override
    protected void open() {
        if (parameter.getStatus() == null) {
            parameter.setStatus(pkId() == null ? OperationStatus.ADDNEW : OperationStatus.EDIT);
        }
        super.open();
    }

    @Override
    protected void loadData() {
        DynamicObject source = DataStore.load(getEntityId(), parameter.getCustomParam("copyPkId"));
        if (source != null) {
            source.set("id", 0L);
            source.getDataEntityState().setFromDatabase(false);
            for (IDataEntityProperty p : entityType.getProperties().values()) {
                if (p instanceof EntryProp) {
                    source.getDynamicObjectCollection(p.getName()).forEach(row -> row.set("id", 0L));
                }
            }
            model.setDataEntity(source);
            each(p -> p.afterCopyData(new EventObject(this)));
            return;
        }
        Object pk = pkId();
        DynamicObject stored = pk == null ? null : DataStore.load(entityType.getDataEntity(), pk);
        if (stored == null) {
            super.loadData();
            return;
        }
        model.setDataEntity(stored);
        each(p -> p.afterLoadData(new EventObject(this)));
    }

    /** After a successful save of a new record the form shows the stored record in EDIT status, bound again. */
    @Override
    protected OperationResult runOperation(String key) {
        boolean isNew = parameter.getStatus() == OperationStatus.ADDNEW;
        OperationResult result = super.runOperation(key);
        Object pk = model.getDataEntity().getPkValue();
        if (isNew && "save".equals(key) && result.isSuccess() && parameter instanceof BillShowParameter
                && DataStore.load(entityType.getDataEntity(), pk) != null) {
            parameter.setStatus(OperationStatus.EDIT);
            ((BillShowParameter) parameter).setPkId(pk);
            ((BillShowParameter) parameter).setBillStatus(BillOperationStatus.EDIT);
            parameter.getCustomParams().remove("copyPkId");
            loadAndBind();
        }
        return result;
    }

    @Override
    public void setBillStatus(BillOperationStatus status) {
        this.billStatus = status;
        parameter.setStatus(status == BillOperationStatus.VIEW ? OperationStatus.VIEW
                : status == BillOperationStatus.ADDNEW ? OperationStatus.ADDNEW : OperationStatus.EDIT);
        record("status: " + status);
    }

    public BillOperationStatus getBillStatus() {
        return billStatus;
    }
}
