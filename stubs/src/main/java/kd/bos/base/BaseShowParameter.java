/* Stand-in for the host platform: a plain replacement with only the members this project calls. */
package kd.bos.base;

import kd.bos.bill.BillShowParameter;

public class BaseShowParameter extends BillShowParameter {
}
