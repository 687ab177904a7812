/* Stand-in for the host platform: a plain replacement with only the members this project calls. */
package kd.bos.bill;

import kd.bos.form.IFormView;

public interface IBillView extends IFormView {
    void setBillStatus(BillOperationStatus status);
}
