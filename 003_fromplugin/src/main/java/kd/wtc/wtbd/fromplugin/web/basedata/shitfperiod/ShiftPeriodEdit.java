/*
 * Prefills the number and name of a new shift period from the number of periods its parent already
 * has, using the shift period service.
 */
package kd.wtc.wtbd.fromplugin.web.basedata.shitfperiod;

import java.util.Collections;
import java.util.EventObject;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.ILocaleString;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.hr.hbp.formplugin.web.HRDataBaseEdit;
import kd.wtc.wtbd.business.basedata.shiftperiod.ShiftPeriodService;

/**
 * 班次时段编辑插件操作
 */
public class ShiftPeriodEdit extends HRDataBaseEdit {
    private static final Log LOG = LogFactory.getLog(ShiftPeriodEdit.class);

    @Override
    public void afterCreateNewData(EventObject evt) {
        super.afterCreateNewData(evt);
        DynamicObject entity = this.getModel().getDataEntity();
        Long parentId = entity.getLong("parent.id");
        LOG.info("ShiftPeriodEdit.afterCreateNewData.parentId:{}", parentId);
        ILocaleString parentName = entity.getLocaleString("parent.name");
        // The service returns index lists keyed by parent id; if the parent has no entry, both
        // fields stay blank. With three existing periods, nextIndex is 4, and the number and name
        // are built from the parent's id or name and 4.
        List<Integer> indexes = ShiftPeriodService.getInstance().getIndexesOfPeriodByParentId(Collections.singletonList(parentId)).get(parentId);
        if (indexes != null) {
            final int nextIndex = indexes.size()+1;
            this.getModel().setValue("number", ShiftPeriodService.getInstance().getNumber(parentId, nextIndex));
            this.getModel().setValue("name", ShiftPeriodService.getInstance().getName(parentName, nextIndex));
        }
    }
}
