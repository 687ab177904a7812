/*
 * Form plugin for special dates. It limits the "todatetype" picker to single-select work-day or
 * off-day types, leaving out the special-date rest type. When a row's start or end date changes
 * and that row has both dates, SpecialDateService checks all entry rows for overlapping periods
 * and shows an error notification if any overlap.
 */
package kd.wtc.wtbd.fromplugin.web.workschedule.specialdate;

import com.google.common.collect.Lists;

import java.util.EventObject;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.form.field.BasedataEdit;
import kd.bos.form.field.events.BeforeF7SelectEvent;
import kd.bos.form.field.events.BeforeF7SelectListener;
import kd.bos.list.ListShowParameter;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.formplugin.web.HRDataBaseEdit;
import kd.wtc.wtbd.common.constants.workschedule.WorkSchKDString;
import kd.wtc.wtbs.business.workschedule.specialdate.SpecialDateService;
import kd.wtc.wtbs.common.enums.DateAttribute;
import kd.wtc.wtbs.common.enums.workschedule.DateTypeEnum;

/**
 * <p>
 * 特殊日期的表单插件
 * </p>
 */
public class SpecialDateEdit extends HRDataBaseEdit implements BeforeF7SelectListener {

    private static final Log LOG = LogFactory.getLog(SpecialDateEdit.class);

    @Override
    public void registerListener(EventObject evt) {
        super.registerListener(evt);
        BasedataEdit toDateType = this.getControl("todatetype");
        if (toDateType != null) {
            toDateType.addBeforeF7SelectListener(this);
        }
    }

    @Override
    public void beforeF7Select(BeforeF7SelectEvent beforeF7SelectEvent) {
        if ("todatetype".equals(beforeF7SelectEvent.getProperty().getName())) {
            QFilter qFilter = new QFilter("dateproperty.number", "in", Lists.newArrayList(DateAttribute.OFFDAY.getCode(), DateAttribute.WORKDAY.getCode()));
            // Leaves out REST_SPECIAL, so a special date cannot map to the type that itself refers
            // to special dates.
            qFilter.and("id", "!=", DateTypeEnum.REST_SPECIAL.getId());
            beforeF7SelectEvent.getCustomQFilters().add(qFilter);

            ListShowParameter formShowParameter = (ListShowParameter) beforeF7SelectEvent.getFormShowParameter();
            formShowParameter.setMultiSelect(false);
        }
    }

    @Override
    public void propertyChanged(PropertyChangedArgs evt) {
        String name = evt.getProperty().getName();
        if ("startdate".equals(name) || "enddate".equals(name)) {
            // 校验时间区间是否交叉
            DynamicObject entry = evt.getChangeSet()[0].getDataEntity();
            if (entry.get("startdate") == null || entry.get("enddate") == null) {
                return;
            }
            // The whole entry collection is passed, so overlaps are checked across all rows, not
            // only the edited one. An overlap only shows a notification; the entered dates are
            // kept.
            boolean isCross = SpecialDateService.getInstance().validateTimeCross(getModel().getDataEntity(true).getDynamicObjectCollection("entryentity"));
            LOG.info("validateTimeCross.isCross:{}", isCross);
            if (isCross) {
                getView().showErrorNotification(WorkSchKDString.getTimePeriodCrossErrTip());
            }
        }
    }
}
