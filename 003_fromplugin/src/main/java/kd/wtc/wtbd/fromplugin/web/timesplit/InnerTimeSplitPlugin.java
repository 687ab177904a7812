/*
 * Edits a time-split bill in which shift start, end and rest checkboxes each hide their own panel
 * while checked. The panel state is set after data binding and kept in step on each change of
 * those checkboxes. Save, submit and submit-and-audit are cancelled with an error when none of
 * four checkboxes is ticked. The fourth, shiftofftime, has no panel. Listener registration and
 * clicks only delegate to the base class.
 */
package kd.wtc.wtbd.fromplugin.web.timesplit;

import java.util.Arrays;
import java.util.EventObject;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.form.IFormView;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.operate.FormOperate;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hbp.formplugin.web.HRCoreBaseBillEdit;

public class InnerTimeSplitPlugin extends HRCoreBaseBillEdit {
    private static final String SHIFT_START_TIME = "shiftstarttime";
    private static final String SHIFT_END_TIME = "shiftendtime";
    private static final String SHIFT_REST_TIME = "shiftresttime";
    private static final String FLEXPANELAP6 = "flexpanelap6";
    private static final String FLEXPANELAP7 = "flexpanelap7";
    private static final String FLEXPANELAP8 = "flexpanelap8";

    @Override
    public void registerListener(EventObject e) {
        super.registerListener(e);
    }

    @Override
    public void click(EventObject evt) {
        super.click(evt);
    }


    @Override
    public void afterBindData(EventObject e) {
        super.afterBindData(e);
        //判断基本信息中是否需要再拆分维度是否勾选三个时间点
        if (getModel().getValue("shiftstarttime").equals(true)) {
            this.getView().setVisible(false, FLEXPANELAP6);
        } else {
            this.getView().setVisible(true, FLEXPANELAP6);
        }
        if (getModel().getValue("shiftendtime").equals(true)) {
            this.getView().setVisible(false, FLEXPANELAP7);
        } else {
            this.getView().setVisible(true, FLEXPANELAP7);
        }
        if (getModel().getValue("shiftresttime").equals(true)) {
            this.getView().setVisible(false, FLEXPANELAP8);
        } else {
            this.getView().setVisible(true, FLEXPANELAP8);
        }
    }

    @Override
    public void propertyChanged(PropertyChangedArgs args) {
        super.propertyChanged(args);
        //判断基本信息中是否需要再拆分维度是否勾选三个时间点
        if (HRStringUtils.equals(args.getProperty().getName(), SHIFT_START_TIME)) {
            // Uses the same mapping as afterBindData, so each panel's visibility matches its
            // checkbox both after loading and after edits.
            this.getView().setVisible(!getModel().getValue("shiftstarttime").equals(true), FLEXPANELAP6);
        }
        if (HRStringUtils.equals(args.getProperty().getName(), SHIFT_END_TIME)) {
            this.getView().setVisible(!getModel().getValue("shiftendtime").equals(true), FLEXPANELAP7);
        }
        if (HRStringUtils.equals(args.getProperty().getName(), SHIFT_REST_TIME)) {
            this.getView().setVisible(!getModel().getValue("shiftresttime").equals(true), FLEXPANELAP8);
        }
    }

    @Override
    public void beforeDoOperation(BeforeDoOperationEventArgs args) {
        super.beforeDoOperation(args);
        FormOperate formOperate = (FormOperate) args.getSource();
        String operateKey = formOperate.getOperateKey();
        IFormView view = this.getView();
        IDataModel model = view.getModel();
        // Only these three operation keys are checked; any other operation passes regardless of
        // the checkboxes.
        String[] checkedOps = new String[]{
                "save",
                "submit",
                "submitandaudit"
        };
        // The operation is blocked only when all four flags are false. Ticking any one of them,
        // shiftofftime included, lets it proceed.
        if (Arrays.asList(checkedOps).contains(operateKey) && !(Boolean) model.getValue("shiftstarttime") && !(Boolean) model.getValue("shiftresttime") && !(Boolean) model.getValue("shiftendtime") && !(Boolean) model.getValue("shiftofftime")) {
            this.getView().showErrorNotification(ResManager.loadKDString("请至少勾选一个时段选项。", "InnerTimeSplitPlugin_0", "wtc-wtbd-formplugin", new Object[0]));
            // Cancelling stops the operation after the error is shown, so nothing is saved or
            // submitted.
            args.setCancel(true);
        }
    }

}
