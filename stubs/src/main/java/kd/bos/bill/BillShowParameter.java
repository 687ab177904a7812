/* Stand-in for the host platform: a plain replacement with only the members this project calls. */
package kd.bos.bill;

import kd.bos.form.FormShowParameter;

public class BillShowParameter extends FormShowParameter {
    private Object pkId;
    private BillOperationStatus billStatus;

    public Object getPkId() {
        return pkId;
    }

    public void setPkId(Object pkId) {
        this.pkId = pkId;
    }

    public BillOperationStatus getBillStatus() {
        return billStatus;
    }

    public void setBillStatus(BillOperationStatus billStatus) {
        this.billStatus = billStatus;
        if (getStatus() == null && billStatus != null) {
            setStatus(billStatus == BillOperationStatus.ADDNEW ? OperationStatus.ADDNEW
                    : billStatus == BillOperationStatus.EDIT ? OperationStatus.EDIT : OperationStatus.VIEW);
        }
    }
}
