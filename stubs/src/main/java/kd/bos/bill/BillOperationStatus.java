/* Stand-in for the host platform: a plain replacement with only the members this project calls. */
package kd.bos.bill;

public enum BillOperationStatus {
    ADDNEW, EDIT, VIEW, SUBMIT, AUDIT
}
