/*
 * Drives the attendance item edit form, keeping the unit drop-down in step with the data type and
 * locking fields on history-version pages. beforeBindData reads the history action from the show
 * parameter. Depending on that action it copies base fields and locks datatype, unit and, in some
 * cases, itemtype. afterBindData then builds the unit options from the bound datatype. Later edits
 * to datatype or issave reach their handlers through METHOD_MAP, and new or copied records get
 * their number set or cleared.
 */
package kd.wtc.wtbd.fromplugin.web.attitem;

import com.google.common.collect.ImmutableMap;

import java.util.ArrayList;
import java.util.EventObject;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.BiConsumer;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import kd.bos.bill.BillShowParameter;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.form.field.ComboEdit;
import kd.bos.form.field.ComboItem;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hbp.formplugin.web.HRDataBaseEdit;
import kd.wtc.wtbs.business.history.service.WTCHisService;

import org.apache.commons.lang3.BooleanUtils;
import org.apache.commons.lang3.StringUtils;

public class AttitemEdit extends HRDataBaseEdit {
    /**
     * The order of these five unit options matters: the unit methods offer only the last entry,
     * "time", for data type "0", and subList(0, 4), that is day, hour, minute and second, for any
     * other type.
     */
    private final List<ComboItem> comboItemList = Stream.of(
            new ComboItem(new LocaleString(ResManager.loadKDString("\u5929", "AttitemEdit_0", "wtc-wtbd-formplugin", new Object[0])), "day"),
            new ComboItem(new LocaleString(ResManager.loadKDString("\u5c0f\u65f6", "AttitemEdit_1", "wtc-wtbd-formplugin", new Object[0])), "hour"),
            new ComboItem(new LocaleString(ResManager.loadKDString("\u5206\u949f", "AttitemEdit_2", "wtc-wtbd-formplugin", new Object[0])), "minute"),
            new ComboItem(new LocaleString(ResManager.loadKDString("\u79d2", "AttitemEdit_3", "wtc-wtbd-formplugin", new Object[0])), "second"),
            new ComboItem(new LocaleString(ResManager.loadKDString("\u6b21", "AttitemEdit_4", "wtc-wtbd-formplugin", new Object[0])), "time")
    ).collect(Collectors.toList());

    /**
     * Maps a field name to its change handler; propertyChanged dispatches only these two fields,
     * casting the argument back to PropertyChangedArgs.
     */
    private final Map<String,BiConsumer<AttitemEdit,Object>> METHOD_MAP = ImmutableMap.of("datatype", (plugin,args)->plugin
            .renderUnitPullDown((PropertyChangedArgs)args),"issave",(plugin,args)->plugin.isSaveClearData((PropertyChangedArgs)args));

    @Override
    public void beforeBindData(EventObject e) {
        super.beforeBindData(e);
        BillShowParameter param = (BillShowParameter) this.getView().getFormShowParameter();
        String hisAction = WTCHisService.getHisAction(param);
        // The first case copies datatype, unit, issave and itemtype from the business object with
        // id boid and then falls through, so it also gets the locks applied by the later cases.
        switch (hisAction) {
            case "open_insert_new_data_page":
                DynamicObject bo = new HRBaseServiceHelper("wtbd_attitem").loadSingle(param.getCustomParam("boid"));
                getModel().setValue("datatype", bo.get("datatype"));
                getModel().setValue("unit", bo.get("unit"));
                getModel().setValue("issave", bo.get("issave"));
                getModel().setValue("itemtype", bo.get("itemtype"));
                // falls through
            case "open_insert_data_page":
            case "open_edit_data_page":
            case "open_data_page":
            case "revise":
                this.getView().setEnable(Boolean.FALSE, new String[]{"datatype","unit"});
                // Uses boid when present, otherwise currentDataId, as the id of the stored item
                // whose state decides the itemtype lock.
                Object pkId = param.getCustomParam("boid");
                if (pkId == null){
                    pkId = param.getCustomParam("currentDataId");
                }
                DynamicObject item = new HRBaseServiceHelper("wtbd_attitem").loadSingle(pkId);
                // itemtype is locked only when the stored item already has a type and its status
                // is "C".
                if (StringUtils.isNotBlank(item.getString("itemtype")) && "C".equals(item.getString("status")))
                    this.getView().setEnable(Boolean.FALSE, new String[]{"itemtype"});
                break;
            default:
                break;
        }
    }

    @Override
    public void afterBindData(EventObject e) {
        // Runs after data is bound, so the unit list reflects the loaded datatype rather than all
        // five options.
        String datatype = (String)getModel().getValue("datatype");
        loadUnitPulldown(datatype);
    }

    /**
     * Takes the number over from the business object when inserting a history version.
     * */
    @Override
    public void afterCreateNewData(EventObject object){
        BillShowParameter formShowParameter = (BillShowParameter)this.getView().getFormShowParameter();
        Map<String, Object> customParams = formShowParameter.getCustomParams();
        Object optionObj = customParams.get("option");
        if(optionObj != null){
            String option = (String)optionObj;
            // Only the insertdata_his option copies the number; any other option, or no option,
            // leaves the new record as created.
            if(HRStringUtils.equals(option, "insertdata_his")){
                Long boid = (Long)customParams.get("boid");
                HRBaseServiceHelper serviceHelper = new HRBaseServiceHelper("wtbd_attitem");
                DynamicObject bo = serviceHelper.queryOne("number", boid);
                this.getModel().setValue("number", bo.get("number"));
            }
        }
    }

    /**
     * Clears the number on a copied item.
     */
    public void afterCopyData(EventObject e){
        getModel().setValue("number", null);
    }

    @Override
    public void propertyChanged(PropertyChangedArgs args) {
        // Field names without an entry in METHOD_MAP are ignored through the empty Optional.
        Optional.ofNullable(METHOD_MAP.get(args.getProperty().getName())).ifPresent(con->con.accept(this,args));
    }


    /**
     * Rebuilds the unit options after the data type changed.
     */
    private void renderUnitPullDown(PropertyChangedArgs args){
        // Only the first entry of the change set is read.
        String newValue = (String) (args.getChangeSet()[0].getNewValue());
        ComboEdit comboEdit = this.getControl("unit");
        List<ComboItem> data = new ArrayList<>();
        if (HRStringUtils.isNotEmpty(newValue)) {
            // Data type "0" offers just "time" and sets unit to it. Any other non-empty type
            // offers the other four options and clears unit, so a unit chosen for the old type is
            // not kept. An empty type shows all five.
            if ("0".equals(newValue)){
                data.add(comboItemList.get(comboItemList.size()-1));
                getModel().setValue("unit","time");
            } else {
                data.addAll(comboItemList.subList(0, comboItemList.size()-1));
                getModel().setValue("unit",null);
            }
        } else {
            data.addAll(comboItemList);
        }
        comboEdit.setComboItems(data);
    }

    /**
     * Clears accuracy fields when issave becomes false.
     */
    private void isSaveClearData(PropertyChangedArgs args){
        Boolean newValue = (Boolean) (args.getChangeSet()[0].getNewValue());
        // BooleanUtils.isFalse returns false for null, so only an explicit false clears
        // dataaccuracy and precisiontail.
        if (BooleanUtils.isFalse(newValue)) {
            getModel().setValue("dataaccuracy",null);
            getModel().setValue("precisiontail",null);
            // itemtype is also cleared only when WTCHisService.isNonHisAddNewOrEdit reports true
            // for this view.
            if(WTCHisService.isNonHisAddNewOrEdit(getView())) {
                getModel().setValue("itemtype", null);
            }
        }
    }
    /**
     * Builds the unit options for the given data type.
     * */
    private void loadUnitPulldown(String dataType){
        ComboEdit comboEdit = this.getControl("unit");
        List<ComboItem> data = new ArrayList<>();
        if (HRStringUtils.isNotEmpty(dataType)) {
            if ("0".equals(dataType)){
                data.add(comboItemList.get(comboItemList.size()-1));
                getModel().setValue("unit","time");
            } else {
                // Same choice as renderUnitPullDown, except that a type other than "0" leaves the
                // stored unit in place, so binding does not wipe a saved value.
                data.addAll(comboItemList.subList(0, comboItemList.size()-1));
            }
        } else {
            data.addAll(comboItemList);
        }
        comboEdit.setComboItems(data);
    }
}
