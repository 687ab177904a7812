/*
 * Dialog for dates on which several holidays collide. The caller passes Base64-serialized maps in
 * custom parameters: a source map from each date to its colliding holiday ids, and optionally
 * earlier choices. beforeBindData builds one row per source date. The lookup on each row is
 * narrowed to that date's holidays, and OK hands the choices back to the parent.
 */
package kd.wtc.wtbd.fromplugin.web.workschedule;

import com.google.common.collect.Lists;

import java.util.Collections;
import java.util.Date;
import java.util.EventObject;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.form.control.Control;
import kd.bos.form.field.BasedataEdit;
import kd.bos.form.field.events.BeforeF7SelectEvent;
import kd.bos.form.field.events.BeforeF7SelectListener;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hbp.formplugin.web.HRDataBaseEdit;
import kd.wtc.wtbd.business.holiday.HolidayServices;
import kd.wtc.wtbd.business.workschedule.WorkScheduleHelper;
import kd.wtc.wtbd.common.constants.WorkScheduleConstants;

/**
 * 批量工作日程表 节假日冲突修订弹窗：每个冲突日期一行，选择保留的节假日；
 * 确定时返回 Map<Date, List<Long>>（[所选节假日id, 其日期类型id]），取消时不返回
 */
public class WorkScheduleHpReviseEdit extends HRDataBaseEdit implements BeforeF7SelectListener {
    /**
     * Key of the entry grid that holds one row per conflict date.
     */
    private static final String ENTRY_ENTITY = "entryentity";

    @Override
    public void registerListener(EventObject evt) {
        super.registerListener(evt);
        // Registering here makes beforeF7Select fire for the holiday lookup; without it any
        // holiday could be picked.
        BasedataEdit selectHoliday = this.getControl(WorkScheduleConstants.FIELD_SELECTHOLIDAYID);
        selectHoliday.addBeforeF7SelectListener(this);
        // Both buttons must be registered so that click receives them.
        this.addClickListeners(WorkScheduleConstants.BTN_OK, WorkScheduleConstants.BTN_CANCEL);
    }

    @Override
    public void beforeBindData(EventObject e) {
        // Both maps may be empty; an empty source map produces no rows at all.
        Map<Date, List<Long>> reviseSource = getDateListMap(WorkScheduleConstants.FIELD_REVISESOURCE);
        Map<Date, List<Long>> reviseData = getDateListMap(WorkScheduleConstants.FIELD_REVISEDATA);
        // Names for every holiday on any date are fetched in one call; the set drops ids that
        // repeat across dates.
        Map<Long, String> holidayNameMap = HolidayServices.queryHolidayNameMap(reviseSource.values().stream()
                .flatMap(List::stream).collect(Collectors.toSet()));
        for (Map.Entry<Date, List<Long>> entry : reviseSource.entrySet()) {
            // Rows follow the iteration order of the source map, one per date.
            int row = this.getModel().createNewEntryRow(ENTRY_ENTITY);
            this.getModel().setValue(WorkScheduleConstants.FIELD_CONFLICTDATE, entry.getKey(), row);
            this.getModel().setValue(WorkScheduleConstants.FIELD_WEEKDAY, String.valueOf(WorkScheduleHelper.getDayOfWeek(entry.getKey())), row);
            // Shows the names of the date's holidays joined by commas, e.g. two holidays named A
            // and B show as "A,B".
            this.getModel().setValue(WorkScheduleConstants.FIELD_HOLIDAY, entry.getValue().stream().map(holidayNameMap::get)
                    .collect(Collectors.joining(",")), row);
            // 已修订过的日期回显所选节假日
            List<Long> chosen = reviseData.get(entry.getKey());
            if (chosen != null) {
                // Only the first element, the holiday id, is shown; the second element is its date
                // type id.
                this.getModel().setValue(WorkScheduleConstants.FIELD_SELECTHOLIDAYID, chosen.get(0), row);
            }
        }
    }

    @Override
    public void beforeF7Select(BeforeF7SelectEvent beforeF7SelectEvent) {
        if (WorkScheduleConstants.FIELD_SELECTHOLIDAYID.equals(beforeF7SelectEvent.getProperty().getName())) {
            // 只能选择该冲突日期上的节假日
            Date conflictDate = (Date) this.getModel().getValue(WorkScheduleConstants.FIELD_CONFLICTDATE, beforeF7SelectEvent.getRow());
            List<Long> holidayIds = getDateListMap(WorkScheduleConstants.FIELD_REVISESOURCE).get(conflictDate);
            // The "in" filter limits the choices to the holidays colliding on that date.
            beforeF7SelectEvent.getCustomQFilters().add(new QFilter("id", "in", holidayIds));
        }
    }

    @Override
    public void click(EventObject evt) {
        super.click(evt);
        // Cancel closes without returning data, so the parent receives no map.
        String key = ((Control) evt.getSource()).getKey();
        if (WorkScheduleConstants.BTN_OK.equals(key)) {
            // Data is handed to the parent before the view closes.
            this.getView().returnDataToParent(getReviseData());
            this.getView().close();
        } else if (WorkScheduleConstants.BTN_CANCEL.equals(key)) {
            this.getView().close();
        }
    }

    /**
     * 已选节假日的日期 -> [节假日id, 节假日的日期类型id]
     */
    private Map<Date, List<Long>> getReviseData() {
        // Insertion order follows the entry rows, which follow the source map.
        Map<Date, List<Long>> reviseData = new LinkedHashMap<>(16);
        for (DynamicObject row : this.getModel().getEntryEntity(ENTRY_ENTITY)) {
            DynamicObject holiday = row.getDynamicObject(WorkScheduleConstants.FIELD_SELECTHOLIDAYID);
            // Rows without a choice are left out, so a skipped date is absent from the result
            // rather than mapped to an empty list.
            if (holiday != null) {
                // e.g. choosing holiday 11, whose date type is 3, on a row gives that row's date
                // -> [11, 3].
                reviseData.put(row.getDate(WorkScheduleConstants.FIELD_CONFLICTDATE), Lists.newArrayList(holiday.getLong("id"), holiday.getLong("datetype.id")));
            }
        }
        return reviseData;
    }

    /**
     * 自定义参数中Base64序列化的 Map<Date, List<Long>>，为空时返回空map
     */
    @SuppressWarnings("unchecked")
    private Map<Date, List<Long>> getDateListMap(String paramKey) {
        String paramStr = (String) this.getView().getFormShowParameter().getCustomParam(paramKey);
        // A missing or empty parameter gives an immutable empty map.
        if (HRStringUtils.isEmpty(paramStr)) {
            return Collections.emptyMap();
        }
        // The cast is unchecked: a value of another shape is noticed only when its entries are
        // read.
        return (Map<Date, List<Long>>) SerializationUtils.deSerializeFromBase64(paramStr);
    }
}
