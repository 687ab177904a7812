/*
 * Sets up the edit page for punch card pairs. System-preset records get a read-only description
 * and only a close button; other records show cancel and save instead. A newly created record is
 * pre-filled from a number generator with a number, a name, an index and two entry rows: the first
 * holds the punch-in prefix and name, the second the punch-out ones.
 */
package kd.wtc.wtbd.fromplugin.web.shift.punch;

import java.util.EventObject;

import kd.bos.bill.OperationStatus;
import kd.hr.hbp.formplugin.web.HRDataBaseEdit;
import kd.wtc.wtbs.business.punch.GeneratorNumberService;

public class PunchEdit extends HRDataBaseEdit {


    private static final String CANCEL = "buttoncancel";
    private static final String CLOSE = "buttoncancel1";
    private static final String SAVE = "buttonsave";

    @Override
    public void afterBindData(EventObject object) {
        super.afterBindData(object);
        // The two button sets are exclusive: either close alone, or cancel and save together, is
        // visible.
        if (this.getModel().getDataEntity().getBoolean("issyspreset")) {
            this.getView().setEnable(Boolean.FALSE, "description");
            this.getView().setVisible(Boolean.TRUE, CLOSE);
            this.getView().setVisible(Boolean.FALSE, CANCEL, SAVE);
        } else {
            this.getView().setVisible(Boolean.FALSE, CLOSE);
            this.getView().setVisible(Boolean.TRUE, CANCEL, SAVE);
        }
    }

    @Override
    public void afterCreateNewData(EventObject e) {
        fillPage();
    }

    private void fillPage() {
        OperationStatus status = this.getView().getFormShowParameter().getStatus();
        // Only the add-new status is filled; in any other status the new data is left as it is.
        if (status == OperationStatus.ADDNEW) {
            GeneratorNumberService generatorNumber = new GeneratorNumberService();
            this.getModel().setValue("number", generatorNumber.getNumberPrefix());
            this.getModel().setValue("name", generatorNumber.getNamePrefix());
            // Row indexes 0 and 1 assume the new record already has at least two entry rows.
            this.getModel().setValue("numberentry", generatorNumber.getPunchInPrefix(), 0);
            this.getModel().setValue("punch", generatorNumber.getPunchInNamePrefix(), 0);
            this.getModel().setValue("numberentry", generatorNumber.getPunchOutPrefix(), 1);
            this.getModel().setValue("punch", generatorNumber.getPunchOutNamePrefix(), 1);
            this.getModel().setValue("index", generatorNumber.getNum());
        }
    }
}
