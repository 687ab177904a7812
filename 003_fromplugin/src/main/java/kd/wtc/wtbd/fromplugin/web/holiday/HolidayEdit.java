/*
 * Drives a holiday form with two holiday types: holidaytype "A" (fixed) and "B" (flexible, with
 * dated rows in the unfixentry entry). A fixed holiday is either static (fixedtype "A": month,
 * day, starttime, endtime) or dynamic (fixedtype "B": dymonth, dyday, week, dystarttime,
 * dyendtime). propertyChanged runs in this order: copy a row's start date into its end date, clear
 * the data of the type not chosen, set the row use status, then update must-input marks and check
 * times. Saving a flexible holiday is cancelled when any dated row has a start time after its end
 * time. The bar_edit button reopens the record in edit mode and refreshes billlistap when that
 * form closes.
 */
package kd.wtc.wtbd.fromplugin.web.holiday;

import com.google.common.collect.Sets;

import java.util.Arrays;
import java.util.Date;
import java.util.EventObject;
import java.util.Set;

import kd.bos.bill.BillShowParameter;
import kd.bos.bill.OperationStatus;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.datamodel.events.ChangeData;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.form.CloseCallBack;
import kd.bos.form.ShowType;
import kd.bos.form.control.events.ItemClickEvent;
import kd.bos.form.events.BeforeClosedEvent;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.form.field.BasedataEdit;
import kd.bos.form.field.events.BeforeF7SelectEvent;
import kd.bos.form.field.events.BeforeF7SelectListener;
import kd.bos.form.operate.FormOperate;
import kd.bos.list.ListShowParameter;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hbp.formplugin.web.HRDataBaseEdit;
import kd.wtc.wtbd.common.utils.SetMustInputLogUtil;
import kd.wtc.wtbs.common.enums.DateAttribute;

import org.apache.commons.lang3.ObjectUtils;
import org.apache.commons.lang3.StringUtils;

public class HolidayEdit extends HRDataBaseEdit implements BeforeF7SelectListener {

    /**
     * Fields whose business-changed flag beforeClosed clears; the set is filled once by the static
     * block below.
     */
    private static final Set<String> NOCHECKCHANGEDFIELDS = Sets.newHashSetWithExpectedSize(4);

    static {
        NOCHECKCHANGEDFIELDS.add("starttime");
        NOCHECKCHANGEDFIELDS.add("endtime");
        NOCHECKCHANGEDFIELDS.add("dystarttime");
        NOCHECKCHANGEDFIELDS.add("dyendtime");
    }

    @Override
    public void registerListener(EventObject object) {

        super.registerListener(object);
        // The cast expects the datetype control to be a BasedataEdit; the listener is attached
        // unconditionally.
        BasedataEdit dateTypeEdit = (BasedataEdit) this.getView().getControl("datetype");
        dateTypeEdit.addBeforeF7SelectListener(this);

    }

    @Override
    public void beforeF7Select(BeforeF7SelectEvent beforeF7SelectEvent) {

        // The cast expects the lookup to open as a list; setFilter sets the list's filter rather
        // than adding a custom filter.
        ListShowParameter formShowParameter = (ListShowParameter) beforeF7SelectEvent.getFormShowParameter();
        if (HRStringUtils.equals(beforeF7SelectEvent.getProperty().getName(), "datetype")) {
            // Date types whose dateproperty number is the WORKDAY or OFFDAY code are hidden, so
            // only the remaining properties, such as holiday, can be chosen.
            QFilter qFilter = new QFilter("dateproperty.number", "not in", Arrays.asList(DateAttribute.WORKDAY.getCode(), DateAttribute.OFFDAY.getCode()));
            formShowParameter.getListFilterParameter().setFilter(qFilter);
        }
    }

    @Override
    public void beforeDoOperation(BeforeDoOperationEventArgs args) {
        super.beforeDoOperation(args);
        FormOperate source = (FormOperate) args.getSource();
        String operateKey = source.getOperateKey();
        // The match ignores case, so "Save" and "SAVE" are also validated.
        if ("save".equalsIgnoreCase(operateKey)) {
            String holidayType = this.getModel().getDataEntity().getString("holidaytype");
            //假期类型为灵活假期，判断灵活日期的开始时间和结束时间是否合理
            if (StringUtils.equalsIgnoreCase(holidayType, "B")) {
                DynamicObjectCollection entryEntity = this.getModel().getEntryEntity("unfixentry");
                for (DynamicObject dynamicObject : entryEntity) {
                    Date date = dynamicObject.getDate("ufstartdate");
                    // A row with an empty start date is skipped; the remaining rows are still checked.
                    if (date == null) {
                        continue;
                    }
                    Integer startTime = dynamicObject.getInt("ufstarttime");
                    Integer endTime = dynamicObject.getInt("ufendtime");
                    // Example: a row with ufstarttime 10 and ufendtime 5 cancels the save; equal
                    // values are allowed.
                    if (ObjectUtils.isNotEmpty(startTime) && ObjectUtils.isNotEmpty(endTime) && startTime > endTime) {
                        // 结束时间不能早于开始时间
                        args.setCancel(true);
                        String errMsg = ResManager.loadKDString("结束时间不能早于开始时间", "HolidayEdit_0", "wtc-wtbd-formplugin");
                        this.getView().showErrorNotification(errMsg);
                        return;
                    }
                }
            }

        }

    }

    /**
     * dysetMustInputLog may call setValue to clear fields. Resetting the changed flag afterwards
     * keeps those programmatic clears from marking a freshly loaded bill as modified.
     */
    @Override
    public void afterBindData(EventObject object) {

        // 未设置必填项之前，清除界面上必录项的勾号
        dysetMustInputLog();
        // 设置为未改变
        this.getModel().setDataChanged(false);

    }

    @Override
    public void propertyChanged(PropertyChangedArgs e) {

        String propertyName = e.getProperty().getName();
        // The end date is defaulted before the type cleanup runs, so a start-date change always
        // fills ufenddate on the same row first.
        putUfendateValue(e, propertyName);

        // 假期类型改变,清空灵活日期数据
        cleanUfix(propertyName);
        putUfendateStatus(e, propertyName);
        // "holidaytype" has no break: after adding or removing entry rows it falls through to
        // refresh the must-input marks. The time cases fall into default, which only breaks.
        switch (propertyName) {
            case "holidaytype":
                addRowForEntryEntity(propertyName);
            case "fixedtype":
                dysetMustInputLog();
                break;
            case "ufstartdate":
            case "ufstarttime":
            case "ufendtime":
                validNonFixedStartEndTime(e);
            default:
                break;
        }

    }

    @Override
    public void beforeClosed(BeforeClosedEvent evt) {

        super.beforeClosed(evt);
        // 绕过关闭时检测变化
        DynamicObject dataEntity = this.getModel().getDataEntity();
        for (String noCheckChangedField : NOCHECKCHANGEDFIELDS) {
            IDataEntityProperty noCheckChangedFieldProp =
                dataEntity.getDataEntityType().getProperties().get(noCheckChangedField);
            // Clears the changed flag of each listed field by its property ordinal, so edits to
            // these time fields alone do not count as unsaved changes when closing.
            dataEntity.getDataEntityState().setBizChanged(noCheckChangedFieldProp.getOrdinal(), false);
        }

    }

    /**
     * 新增假期录入表体行，或者清空表体行数
     *
     * @param propertyName 假期类型
     */
    private void addRowForEntryEntity(String propertyName) {
        // 假期类型
        String holidayType = this.getModel().getDataEntity().getString(propertyName);
        // Read before any deletion; it is only used for the empty check in the flexible branch.
        DynamicObjectCollection entryEntity = this.getModel().getEntryEntity("unfixentry");
        // 假期类型: 固定
        if ("A".equalsIgnoreCase(holidayType)) {
            getModel().deleteEntryData("unfixentry");
            // 假期类型: 灵活
        } else if ("B".equalsIgnoreCase(holidayType) && entryEntity.size() == 0) {
            getModel().createNewEntryRow("unfixentry");
        }
    }

    /**
     * ufstartdate-当前的结束开始时间不能早于开始时间
     */
    private void validNonFixedStartEndTime(PropertyChangedArgs propertyChangedArgs) {
        ChangeData[] changeSet = propertyChangedArgs.getChangeSet();
        // 变更集为空或第一行的行号为负数时不执行
        if (!ObjectUtils.isEmpty(changeSet) && changeSet[0].getRowIndex() >= 0) {
            for (ChangeData changeData : changeSet) {
                int rowIndex = changeData.getRowIndex();
                DynamicObjectCollection entryEntity = this.getModel().getEntryEntity("unfixentry");
                DynamicObject dynamicObject = entryEntity.get(rowIndex);
                Date date = dynamicObject.getDate("ufstartdate");
                if (date == null) {
                    // Unlike the save check, this returns instead of continuing, so later rows in
                    // the same change set are not checked once a row without a start date is met.
                    return;
                }
                Integer startTime = dynamicObject.getInt("ufstarttime");
                Integer endTime = dynamicObject.getInt("ufendtime");
                // 假期开始时间比结束时间大时，提示
                if (ObjectUtils.isNotEmpty(startTime) && ObjectUtils.isNotEmpty(endTime) && startTime > endTime) {
                    // 结束时间不能早于开始时间
                    String errMsg = ResManager.loadKDString("结束时间不能早于开始时间", "HolidayEdit_0", "wtc-wtbd-formplugin");
                    // Only a notification; the value stays as entered, and the save check is what
                    // blocks it.
                    this.getView().showErrorNotification(errMsg);
                }
            }

        }

    }

    /**
     * 假期类型变化，固定类型变化，控制字段的是否必填设置，以及图标的显示
     */
    private void dysetMustInputLog() {

        // 假期类型
        String holidayType = this.getModel().getDataEntity().getString("holidaytype");
        // 固定类型
        String fixType = this.getModel().getDataEntity().getString("fixedtype");
        // Must-input marks are set only for fixed holidays; for other types this method changes
        // nothing.
        if ("A".equals(holidayType)) {
            SetMustInputLogUtil.setMustInputByTime("fixedtype", this.getView());
            if ("A".equals(fixType)) {
                // 静态固定日期
                // 开始结束日，开始结束时间必填
                SetMustInputLogUtil.setMustInputByTime("month", this.getView());
                SetMustInputLogUtil.setMustInputByTime("day", this.getView());
                SetMustInputLogUtil.setMustInputByTime("starttime", this.getView());
                SetMustInputLogUtil.setMustInputByTime("endtime", this.getView());
                // Choosing static clears the dynamic fields, so only one kind of fixed date stays
                // filled.
                cleanFixDyData();
            } else if ("B".equals(fixType)) {
                // 动态固定日期
                SetMustInputLogUtil.setMustInputByTime("dymonth", this.getView());
                SetMustInputLogUtil.setMustInputByTime("dyday", this.getView());
                SetMustInputLogUtil.setMustInputByTime("week", this.getView());
                SetMustInputLogUtil.setMustInputByTime("dystarttime", this.getView());
                SetMustInputLogUtil.setMustInputByTime("dyendtime", this.getView());
                cleanFixStaticData();
            } else {
                // 清除动态和静态的相关信息
                cleanFixDyData();
                cleanFixStaticData();
            }
        }

    }

    /**
     * 如果假期类型是灵活类型，则清空两者固定日期为空
     *
     * @param propertyName
     */
    private void cleanUfix(String propertyName) {
        if (StringUtils.equals("holidaytype", propertyName)) {
            String holidayType = this.getModel().getDataEntity().getString("holidaytype");
            //如果假期类型是固定类型，清空灵活日期分录
            if ("A".equals(holidayType)) {
                this.getModel().deleteEntryData("unfixentry");

                String fixType = this.getModel().getDataEntity().getString("fixedtype");
                // Example: switching to fixed with fixedtype "A" keeps the static fields and
                // clears the dynamic ones; any other fixedtype clears the static ones.
                if (!"A".equals(fixType)) {
                    // 清除固定类型的时间内容
                    cleanFixStaticData();
                } else {
                    // 清除固定类型的动态日期内容
                    cleanFixDyData();
                }
            } else {
                // Any holiday type other than "A", including null, resets fixedtype and clears
                // both groups of fixed-date fields.
                this.getModel().setValue("fixedtype", null);
                // 清除固定类型
                cleanFixStaticData();
                // 清除动态
                cleanFixDyData();

            }

        }

    }

    /**
     * 清除固定的动态数据
     */
    private void cleanFixDyData() {
        //动态固定日期
        this.getModel().setValue("dymonth", null);
        this.getModel().setValue("dyday", null);
        this.getModel().setValue("week", null);
        // The time fields are reset to 0 while the date parts become null; cleanFixStaticData does
        // the same for its fields.
        this.getModel().setValue("dystarttime", 0);
        this.getModel().setValue("dyendtime", 0);

    }

    /**
     * 清除固定类型的时间内容
     */
    private void cleanFixStaticData() {
        // 静态固定日期
        this.getModel().setValue("month", null);
        this.getModel().setValue("day", null);
        this.getModel().setValue("starttime", 0);
        this.getModel().setValue("endtime", 0);

    }

    /**
     * 如果表体结束时间比当前时间早，设置状态为无效(1)
     *
     * @param e            属性变化参数
     * @param propertyName 属性变化字段名称
     */
    private void putUfendateStatus(PropertyChangedArgs e, String propertyName) {
        if (StringUtils.equals("ufenddate", propertyName)) {
            ChangeData[] changeSet = e.getChangeSet();
            for (ChangeData changeData : changeSet) {
                int rowIndex = changeData.getRowIndex();
                DynamicObjectCollection entryEntity = this.getModel().getEntryEntity("unfixentry");
                DynamicObject dynamicObject = entryEntity.get(rowIndex);
                Date date = dynamicObject.getDate("ufenddate");
                // 结束日期为空，不处理
                if (date == null) {
                    continue;
                }
                // Compared with the current time only when ufenddate changes: an end date earlier
                // than now gives usestatus 1, anything else gives 0. The status is not recomputed
                // later as time passes.
                Date nowDate = new Date();
                if (date.before(nowDate)) {
                    this.getModel().setValue("usestatus", 1, rowIndex);
                } else {
                    this.getModel().setValue("usestatus", 0, rowIndex);
                }

            }

        }

    }

    /**
     * 如果非固定录入的开始时间变化，非固定结束时间默认为开始时间
     *
     * @param e            属性变化参数
     * @param propertyName 属性变化字段名称
     */
    private void putUfendateValue(PropertyChangedArgs e, String propertyName) {
        if (StringUtils.equals("ufstartdate", propertyName)) {
            ChangeData[] changeSet = e.getChangeSet();
            for (ChangeData changeData : changeSet) {
                int rowIndex = changeData.getRowIndex();

                DynamicObjectCollection entryEntity = this.getModel().getEntryEntity("unfixentry");
                DynamicObject dynamicObject = entryEntity.get(rowIndex);
                Date date = dynamicObject.getDate("ufstartdate");
                // 开始日期为空，不执行
                if (date == null) {
                    // A row without a start date ends the method, so remaining rows in the change
                    // set get no default end date.
                    return;
                } else {
                    // Overwrites any end date already on that row with the new start date.
                    this.getModel().setValue("ufenddate", date, rowIndex);
                }

            }
        }

    }

    @Override
    public void itemClick(ItemClickEvent evt) {

        String key = evt.getItemKey();

        if ("bar_edit".equals(key)) {
            long id = this.getModel().getDataEntity(false).getLong("id");
            BillShowParameter billShowParameter = new BillShowParameter();
            billShowParameter.setFormId("wtbd_holiday");
            String caption = String.format(ResManager.loadKDString("修改假期", "HolidayEdit_1",
                    "wtc-wtbd-formplugin"));
            billShowParameter.setCaption(caption);
            billShowParameter.getOpenStyle().setShowType(ShowType.InCurrentForm);
            if (this.getView().getParentView() != null) {
                billShowParameter.setParentPageId(this.getView().getParentView().getPageId());
            }
            billShowParameter.setStatus(OperationStatus.EDIT);
            // Opens the holiday form on the current record's id in edit mode, in the current form,
            // under the parent page when there is one.
            billShowParameter.setPkId(id);
            billShowParameter.setShowTitle(true);
            // The callback key is not inspected in closedCallBack, which refreshes on any
            // callback.
            billShowParameter.setCloseCallBack(new CloseCallBack(this, "bar_edit"));
            this.getView().showForm(billShowParameter);

        }

    }

    @Override
    public void closedCallBack(ClosedCallBackEvent closedCallBackEvent) {

        // Refreshes the billlistap control after the edit form closes, whether or not anything was
        // saved.
        this.getView().updateView("billlistap");

    }
}
