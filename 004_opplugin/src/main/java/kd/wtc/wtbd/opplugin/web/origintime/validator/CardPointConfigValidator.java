/*
 * After the common checks, rejects an entity whose entry rows repeat the same pair of shifttbprop
 * and tbpcrelid values.
 */
package kd.wtc.wtbd.opplugin.web.origintime.validator;

import com.google.common.collect.Sets;

import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;

/**
 * 卡点时段保存校验
 */
public class CardPointConfigValidator extends AbstractOriginTimeValidator {


    @Override
    public void validate() {
        super.validate();

        for (ExtendedDataEntity dataEntity : getDataEntities()) {
            DynamicObject dataObject = dataEntity.getDataEntity();
            DynamicObjectCollection timesStageEntryColl = dataObject.getDynamicObjectCollection("entryentity");
            // Entities without rows pass this check.
            if (timesStageEntryColl == null || timesStageEntryColl.size() == 0) {
                continue;
            }
            Set<String> timeGroupSet = Sets.newHashSet();
            for (DynamicObject timesStageEntryObj : timesStageEntryColl) {
                //拿到分录的时段属性和卡点打卡
                String timeProperty = timesStageEntryObj.getString("shifttbprop");
                String timePointCard = timesStageEntryObj.getString("tbpcrelid");

                // A null field becomes the text "null" through string concatenation, so two rows
                // both missing the same value still collide.
                String combinationID = timeProperty + ":" + timePointCard;

                timeGroupSet.add(combinationID);

            }

            // A set smaller than the row count means a repeat. For example, rows (1,x), (1,x),
            // (2,y) give a set of 2 against 3 rows. Only one error is added per entity, however
            // many repeats there are.
            if (timeGroupSet.size() != timesStageEntryColl.size()) {
                addErrorMessage(dataEntity, ResManager.loadKDString("时段属性与卡点时段关系组合重复", "CardPointConfigValidator_0", "wtc-wtbd-opplugin"));
            }

        }
    }
}
