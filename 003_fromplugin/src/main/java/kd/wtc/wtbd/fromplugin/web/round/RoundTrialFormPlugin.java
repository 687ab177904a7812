/*
 * Backs the modal trial form for a rounding rule: it loads the rule named by the id custom
 * parameter, lets the user enter a number, and shows the rounded result when calculate is clicked.
 * The name, number and id are copied from the loaded rule into the model. On calculate, the
 * entered initial value and the stored id go to the rounding calculation service, and its result
 * map decides between showing an error and showing the result field. Editing the input again swaps
 * back to the alternate field, so a result stays on screen only until its input changes.
 */
package kd.wtc.wtbd.fromplugin.web.round;

import java.math.BigDecimal;
import java.util.EventObject;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.form.control.Control;
import kd.hr.hbp.formplugin.web.HRCoreBaseBillEdit;
import kd.wtc.wtbd.business.round.RoundHelper;
import kd.wtc.wtbs.business.round.RoundCalculateService;

/**
 * 舍入规则试算界面
 */
public class RoundTrialFormPlugin extends HRCoreBaseBillEdit {
    @Override
    public void registerListener(EventObject object) {
        // Without registering calculate as a click listener, the click handler below would never
        // receive that button's clicks.
        super.registerListener(object);
        // 加按钮的点击事件
        this.addClickListeners("calculate");
    }

    /**
     * 带出数据
     *
     * @param object event
     */
    public void afterCreateNewData(EventObject object) {
        // The id comes from the custom parameter set by the list page's trial operation; it is
        // stored in the model so calculate can later read it back from the data entity.
        Long id = (Long) this.getView().getFormShowParameter().getCustomParam("id");
        DynamicObject dynamicObject = RoundHelper.queryRoundDate(id);
        // 赋值
        IDataModel dataModel = getModel();
        dataModel.setValue("name", dynamicObject.get("name"));
        dataModel.setValue("number", dynamicObject.get("number"));
        dataModel.setValue("id", dynamicObject.get("id"));
    }

    @Override
    public void click(EventObject evt) {
        super.click(evt);
        // The control key is lowercased before comparison, so a key in any casing matches
        // calculate.
        String key = ((Control) evt.getSource()).getKey().toLowerCase();
        if ("calculate".equals(key)) {
            //获取界面填入值：舍入试算的数值
            DynamicObject dynamicObject = this.getModel().getDataEntity();
            BigDecimal initValue = dynamicObject.getBigDecimal("initvalue");
            // An empty input stops here with a tip, so the service is never called with a null
            // value.
            if (initValue == null) {
                this.getView().showTipNotification(ResManager.loadKDString("请填写需要做舍入试算的数值", "RoundTrialFormPlugin_0", "wtc-wtbd-formplugin"));
                return;
            }
            Long id = dynamicObject.getLong("id");
            // The map carries resultStatus, resultMsg when it fails, and resultValue when it
            // succeeds.
            Map<String, Object> resultMap = RoundCalculateService.roundCalculate(id, initValue);
            Boolean resultStatus = (Boolean) resultMap.get("resultStatus");
            if (!resultStatus) {
                this.getView().showErrorNotification(String.valueOf(resultMap.get("resultMsg")));
            } else {
                BigDecimal resultValue = (BigDecimal) resultMap.get("resultValue");
                this.getModel().setValue("resultvalue", resultValue);
                // The result field and the alternate field are toggled as a pair, the reverse of
                // what propertyChanged does below.
                this.getView().setVisible(Boolean.TRUE, "resultvalue");
                this.getView().setVisible(Boolean.FALSE, "resultvalue1");
            }
        }
    }

    @Override
    public void propertyChanged(PropertyChangedArgs args) {
        super.propertyChanged(args);
        String property = args.getProperty().getName();
        if ("initvalue".equals(property)) {
            this.getView().setVisible(Boolean.FALSE, "resultvalue");
            this.getView().setVisible(Boolean.TRUE, "resultvalue1");
        }
    }

}
