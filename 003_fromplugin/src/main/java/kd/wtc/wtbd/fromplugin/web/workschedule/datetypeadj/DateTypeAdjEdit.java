/*
 * Form plugin for adjusting date types. Picking weekdays ("dayofweeks") or source date types
 * ("datetypes") rebuilds the entry grid with one row per weekday and type pair. Each row then gets
 * a "combination" label and a "busmeaning" text built from its weekday, its source type and its
 * chosen target type. The "todatetype" picker only lists work-day or off-day types other than the
 * row's own source type. Choosing the special-date rest type while no special date is filled in
 * raises an error notification.
 */
package kd.wtc.wtbd.fromplugin.web.workschedule.datetypeadj;

import com.google.common.collect.Lists;

import java.text.MessageFormat;
import java.util.Arrays;
import java.util.EventObject;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.entity.datamodel.AbstractFormDataModel;
import kd.bos.entity.datamodel.TableValueSetter;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.entity.property.ComboProp;
import kd.bos.form.events.PreOpenFormEventArgs;
import kd.bos.form.field.BasedataEdit;
import kd.bos.form.field.events.BeforeF7SelectEvent;
import kd.bos.form.field.events.BeforeF7SelectListener;
import kd.bos.list.ListShowParameter;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hbp.formplugin.web.HRDataBaseEdit;
import kd.wtc.wtbd.common.constants.workschedule.WorkSchKDString;
import kd.wtc.wtbs.common.enums.DateAttribute;
import kd.wtc.wtbs.common.enums.workschedule.DateTypeEnum;

/**
 * <p>
 * 调整日期类型的表单插件
 * </p>
 */
public class DateTypeAdjEdit extends HRDataBaseEdit implements BeforeF7SelectListener {

    private static final Log LOG = LogFactory.getLog(DateTypeAdjEdit.class);

    @Override
    public void preOpenForm(PreOpenFormEventArgs evt) {
        super.preOpenForm(evt);
        // Sets the app id before the form opens, so the form is shown under the "wtp" app.
        evt.getFormShowParameter().setAppId("wtp");
    }

    @Override
    public void registerListener(EventObject evt) {
        super.registerListener(evt);
        BasedataEdit toDateType = this.getControl("todatetype");
        // getControl yields null when the field is not on the layout, so the listener is added
        // only if it is.
        if (toDateType != null) {
            toDateType.addBeforeF7SelectListener(this);
        }
    }

    @Override
    public void beforeF7Select(BeforeF7SelectEvent beforeF7SelectEvent) {
        if ("todatetype".equals(beforeF7SelectEvent.getProperty().getName())) {
            DynamicObjectCollection entryEntity = getModel().getDataEntity(true).getDynamicObjectCollection("entryentity");
            // The event's row index picks the entry whose "todatetype" is being chosen;
            // getDataEntity(true) is used so that entry rows are loaded.
            DynamicObject currSelectedEntry = entryEntity.get(beforeF7SelectEvent.getRow());
            // Limits choices to types whose date property is OFFDAY or WORKDAY and excludes the
            // row's current "fromdatetype", so a row cannot be adjusted to its own type.
            QFilter qFilter = new QFilter("dateproperty.number", "in", Lists.newArrayList(DateAttribute.OFFDAY.getCode(), DateAttribute.WORKDAY.getCode()));
            qFilter.and("id", "!=", currSelectedEntry.getLong("fromdatetype.id"));
            beforeF7SelectEvent.getCustomQFilters().add(qFilter);

            ListShowParameter formShowParameter = (ListShowParameter) beforeF7SelectEvent.getFormShowParameter();
            // Single select, because each row holds exactly one target type.
            formShowParameter.setMultiSelect(false);
        }
    }

    @Override
    public void propertyChanged(PropertyChangedArgs args) {
        String name = args.getProperty().getName();
        switch (name) {
            case "dayofweeks":
            // Either multiselect change rebuilds every row through initEntry, which deletes
            // existing rows, so earlier "todatetype" picks are discarded.
            case "datetypes":
                // 初始化分录
                initEntry();
                break;
            case "todatetype":
                // 1.设置业务含义
                setBusinessMeaning(args.getChangeSet()[0].getRowIndex());
                // 2.调整后的日期类型为"休息日（特殊日期）"时，校验"选择特殊日期"是否已录入，未录入则提示
                validateInputSpecialDate(args);
                break;
            default:
        }
    }

    private void validateInputSpecialDate(PropertyChangedArgs args) {
        // A cleared field gives a non-DynamicObject new value, so no check runs when the target is
        // removed.
        if (args.getChangeSet()[0].getNewValue() instanceof DynamicObject) {
            DynamicObject newValue = (DynamicObject) args.getChangeSet()[0].getNewValue();
            if (DateTypeEnum.REST_SPECIAL.getId() == newValue.getLong("id")) {
                // An id of 0 means the header's "specialdate" reference is not filled in.
                if (getModel().getDataEntity().getLong("specialdate.id") == 0) {
                    getView().showErrorNotification(WorkSchKDString.getSpecialDateInputTip());
                }
            }
        }
    }

    @Override
    public void beforeBindData(EventObject evt) {
        // Fills the derived texts for rows loaded from storage before they are shown.
        setCombination();
    }

    /**
     * 组装业务含义
     */
    private void setBusinessMeaning(int index) {
        DynamicObjectCollection entryEntity = getModel().getDataEntity(true).getDynamicObjectCollection("entryentity");
        setBusinessMeaning(entryEntity, index);
    }

    /**
     * 组装业务含义
     */
    private void setBusinessMeaning() {
        DynamicObjectCollection entryEntity = getModel().getDataEntity(true).getDynamicObjectCollection("entryentity");
        for (int i = 0; i < entryEntity.size(); i++) {
            setBusinessMeaning(entryEntity, i);
        }
    }

    /**
     * Rows missing a weekday value or a source type name are left unchanged. getItemByName turns
     * the stored combo value into its display caption. With a target set, the four-argument "trim"
     * template is used, which also includes the target's date property name; otherwise the
     * two-argument "no trim" template is used.
     */
    private void setBusinessMeaning(DynamicObjectCollection entryEntity, int index) {
        DynamicObject entry = entryEntity.get(index);
        ComboProp comboProp = (ComboProp) entry.getDataEntityType().getProperties().get("dayofweek");
        String dayOfWeek = (String) comboProp.getValueFast(entry);
        String fromDateTypeName = entry.getString("fromdatetype.name");
        String toDateTypeName = entry.getString("todatetype.name");
        if (HRStringUtils.isNotEmpty(dayOfWeek) && HRStringUtils.isNotEmpty(fromDateTypeName)) {
            String dayOfWeekItem = comboProp.getItemByName(dayOfWeek);
            String busMeaning;
            if (HRStringUtils.isNotEmpty(toDateTypeName)) {
                String toDatePropName = entry.getString("todatetype.dateproperty.name");
                busMeaning = MessageFormat.format(WorkSchKDString.getDateTypeCombinationTrimDesc(), dayOfWeekItem, fromDateTypeName, toDateTypeName, toDatePropName);
            } else {
                busMeaning = MessageFormat.format(WorkSchKDString.getDateTypeCombinationNoTrimDesc(), dayOfWeekItem, fromDateTypeName);
            }
            getModel().setValue("busmeaning", busMeaning, index);
        }
    }


    /**
     * 组装组合，如：周五 + 法定假期
     */
    private void setCombination() {
        DynamicObject dataEntity = this.getModel().getDataEntity(true);
        DynamicObjectCollection entryEntity = dataEntity.getDynamicObjectCollection("entryentity");
        for (int i = 0; i < entryEntity.size(); i++) {
            DynamicObject entry = entryEntity.get(i);
            ComboProp comboProp = (ComboProp) entry.getDataEntityType().getProperties().get("dayofweek");
            String dayOfWeek = (String) comboProp.getValueFast(entry);
            String fromDateTypeName = entry.getString("fromdatetype.name");
            if (HRStringUtils.isNotEmpty(dayOfWeek) && HRStringUtils.isNotEmpty(fromDateTypeName)) {
                String dayOfWeekItem = comboProp.getItemByName(dayOfWeek);
                // For example, weekday caption "周五" and source type "法定假期" give "周五 + 法定假期".
                getModel().setValue("combination", MessageFormat.format("{0} + {1}", dayOfWeekItem, fromDateTypeName), i);
            }
        }
        // Runs after the combination loop, so business meaning is refreshed for every row whenever
        // combinations are rebuilt.
        setBusinessMeaning();
    }

    /**
     * 初始化分录
     */
    private void initEntry() {
        DynamicObject dataEntity = this.getModel().getDataEntity();
        // The weekday multiselect is stored as a comma-separated string. Splitting ",1,3," yields
        // an empty first item, which the filter removes, leaving ["1","3"].
        String dayOfWeeksVal = dataEntity.getString("dayofweeks");
        DynamicObjectCollection dateTypes = dataEntity.getDynamicObjectCollection("datetypes");
        // Both selections must be non-empty. Otherwise the existing rows stay as they are and only
        // their texts are refreshed below.
        if (HRStringUtils.isNotEmpty(dayOfWeeksVal) && !dateTypes.isEmpty()) {
            LOG.info("initEntry:{}", dayOfWeeksVal);
            String[] dayOfWeeks = Arrays.stream(dayOfWeeksVal.split(","))
                    .filter(HRStringUtils::isNotEmpty).toArray(String[]::new);
            TableValueSetter tableValueSetter = new TableValueSetter();
            tableValueSetter.addField("dayofweek");
            tableValueSetter.addField("fromdatetype");
            // Rows are laid out weekday by weekday. For example, 2 weekdays × 3 types gives rows
            // 0–5, and rows 0–2 belong to the first weekday.
            int index = 0;
            for (String dayOfWeek : dayOfWeeks) {
                for (DynamicObject dateType : dateTypes) {
                    tableValueSetter.set("dayofweek", dayOfWeek, index);
                    // Each "datetypes" item is a multi-basedata link row, and its "fbasedataid"
                    // holds the referenced date type.
                    tableValueSetter.set("fromdatetype", dateType.getDynamicObject("fbasedataid").getLong("id"), index++);
                }
            }
            AbstractFormDataModel model = (AbstractFormDataModel) this.getModel();
            // 先删除所有的行数据
            model.deleteEntryData("entryentity");
            model.batchCreateNewEntryRow("entryentity", tableValueSetter);
        }
        // Runs even when no rebuild happened, so the texts still match the current rows.
        setCombination();
    }
}
