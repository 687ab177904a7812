/*
 * Lets a user maintain a set of holidays in the holidayentity grid. The addholiday operation is
 * replaced by a lookup list of enabled holidays not yet in the grid, and the rows picked there
 * come back through closedCallBack, which appends one grid row per pick. Confirming a change first
 * runs checkTime, which checks each row's valid year range against the year of the bsed date and
 * cancels the operation on the first bad row. Clicking a hyperlink in the grid opens the holiday
 * record of that row.
 */
package kd.wtc.wtbd.fromplugin.web.hp;

import com.google.common.collect.Maps;

import java.util.ArrayList;
import java.util.Date;
import java.util.EventObject;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.form.CloseCallBack;
import kd.bos.form.ShowFormHelper;
import kd.bos.form.control.EntryGrid;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.form.events.HyperLinkClickEvent;
import kd.bos.form.events.HyperLinkClickListener;
import kd.bos.form.field.BasedataEdit;
import kd.bos.form.operate.FormOperate;
import kd.bos.list.ListFilterParameter;
import kd.bos.list.ListShowParameter;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.common.util.HRDateTimeUtils;
import kd.hr.hbp.formplugin.web.HRDataBaseEdit;

import org.apache.commons.lang3.StringUtils;

/**
 * @description 假期编辑界面插件
 */
public class HpEdit extends HRDataBaseEdit implements HyperLinkClickListener {
    private static final Log LOG = LogFactory.getLog(HpEdit.class);

    @Override
    public void registerListener(EventObject evt) {
        super.registerListener(evt);
        // Registering here makes hyperLinkClick receive link clicks from the holiday grid.
        EntryGrid entryGrid = this.getControl("holidayentity");
        entryGrid.addHyperClickListener(this);

    }

    @Override
    public void beforeDoOperation(BeforeDoOperationEventArgs args) {
        FormOperate formOperate = (FormOperate) args.getSource();
        String operateKey = formOperate.getOperateKey();
        LOG.info(ResManager.loadKDString("当前操作代码={}", "HpEdit_0", "wtc-wtbd-formplugin"), operateKey);
        if (StringUtils.equals("addholiday", operateKey)) {
            // Cancelling stops the platform from running addholiday itself; the list form opened
            // below takes its place.
            args.setCancel(true);
            ListShowParameter listShowParameter = ShowFormHelper.createShowListForm("wtbd_holiday", true);
            DynamicObjectCollection entryEntity = this.getModel().getEntryEntity("holidayentity");
            List<QFilter> qFilters = new ArrayList<>();

            ListFilterParameter listFilterParameter = new ListFilterParameter();
            // Only holidays whose enable field equals 1 are offered.
            qFilters.add(new QFilter("enable","=","1"));
            // With an empty grid no id filter is added, so every enabled holiday is listed; if the
            // grid holds holidays 11 and 12, the list gets id not in [11, 12], so those are not
            // offered again.
            if (!entryEntity.isEmpty()) {
                List<Long> ids = new ArrayList<>();
                for (DynamicObject dynamicObject : entryEntity) {
                    ids.add(dynamicObject.getLong("holiday.id"));
                }
                qFilters.add(new QFilter("id", "not in", ids));
            }
            listFilterParameter.setQFilters(qFilters);
            listShowParameter.setListFilterParameter(listFilterParameter);
            String caption = ResManager.loadKDString("请选择假期", "HpEdit_1", "wtc-wtbd-formplugin");
            listShowParameter.setCaption(caption);
            // The action id must match the one closedCallBack tests for, or the returned selection
            // is ignored.
            listShowParameter.setCloseCallBack(new CloseCallBack(this,"addholiday"));
            this.getView().showForm(listShowParameter);
        } else if ("confirmchangenoaudit".equals(operateKey) || "confirmchange".equals(operateKey)) {
            LOG.info(ResManager.loadKDString("确认变更={}", "HpEdit_2", "wtc-wtbd-formplugin"), operateKey);
            // A false result from checkTime cancels the confirm operation; a true one lets it run.
            args.setCancel(!checkTime());
        }
    }

    /**
     * Returns true only when every grid row has both years filled and a range that ends no earlier
     * than it starts and no earlier than the year of bsed. The first failing row shows one message
     * and stops the check, and an empty grid passes. Only years are compared, so with bsed
     * 2024-03-01 a row from 2023 to 2023 fails, while 2024 to 2024 passes.
     */
    private boolean checkTime() {
        LOG.info(ResManager.loadKDString("时间校验", "HpEdit_3", "wtc-wtbd-formplugin"));
        DynamicObject dataEntity = this.getModel().getDataEntity();
        Date startDate = dataEntity.getDate("bsed");
        int year = HRDateTimeUtils.getYear(startDate);
        DynamicObjectCollection entryEntity = this.getModel().getEntryEntity("holidayentity");
        for (DynamicObject entry : entryEntity) {
            Date startYear = entry.getDate("startyear");
            Date endYear = entry.getDate("endyear");
            if (startYear == null) {
                this.getView().showTipNotification(ResManager.loadKDString("请按要求填写“有效开始年份”。", "HpEdit_4", "wtc-wtbd-formplugin"));
                return false;
            }
            if (endYear == null) {
                this.getView().showTipNotification(ResManager.loadKDString("请按要求填写“有效结束年份”。", "HpEdit_5", "wtc-wtbd-formplugin"));
                return false;
            }
            int syear = HRDateTimeUtils.getYear(startYear);
            int eyear = HRDateTimeUtils.getYear(endYear);
            if (syear > eyear) {
                this.getView().showErrorNotification(ResManager.loadKDString("有效结束年份需大于等于有效开始年份。", "HpEdit_6", "wtc-wtbd-formplugin"));
                return false;
            }
            if (eyear < year) {
                this.getView().showErrorNotification(ResManager.loadKDString("有效结束年份需大于等于生效日期。", "HpEdit_7", "wtc-wtbd-formplugin"));
                return false;
            }
        }
        return true;
    }

    /**
     * 弹窗关闭时方法
     */
    @Override
    public void closedCallBack(ClosedCallBackEvent event) {
        String actionId = event.getActionId();
        if ("addholiday".equals(actionId)) {
            // Null return data means the list closed without returning a selection, so nothing is
            // added.
            if (event.getReturnData() == null) {
                return;
            }
            ListSelectedRowCollection selectedRows = (ListSelectedRowCollection) event.getReturnData();
            DynamicObjectCollection entryEntity = this.getModel().getEntryEntity("holidayentity");
            // size is the index written for each new row: with 3 rows already present and 2
            // holidays picked, the holidays are set on rows 3 and 4.
            int size = entryEntity.size();
            for (int i = 0; i < selectedRows.size(); i++) {
                // The cast expects the holiday list's primary key to be a Long.
                Long id = (Long) selectedRows.get(i).getPrimaryKeyValue();
                this.getModel().createNewEntryRow("holidayentity");
                this.getModel().setValue("holiday",id,size);
                size = size + 1;
            }
        }
    }

    @Override
    public void hyperLinkClick(HyperLinkClickEvent hyperLinkClickEvent) {
        Map<String, Object> paramMap = Maps.newHashMapWithExpectedSize(1);
        // The clicked row's index is passed as rowKey so viewDetail opens the holiday of that row.
        paramMap.put("rowKey", hyperLinkClickEvent.getRowIndex());
        BasedataEdit holiday = this.getControl("holiday");
        holiday.viewDetail(paramMap);
    }
}
