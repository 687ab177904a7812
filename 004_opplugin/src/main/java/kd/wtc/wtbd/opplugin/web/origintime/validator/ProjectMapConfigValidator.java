/*
 * After the common checks, expands every entry row into combinations of attstsid, date attribute
 * and shifttbprop. The entity is flagged when any combination appears twice. The dateattr and
 * shifttbprop fields hold comma-separated values, which stringReplaceToList splits.
 */
package kd.wtc.wtbd.opplugin.web.origintime.validator;

import com.google.common.collect.Sets;

import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.orm.util.CollectionUtils;

/**
 * 考勤项目和考勤项目分录数据保存校验
 */
public class ProjectMapConfigValidator extends AbstractOriginTimeValidator {

    @Override
    public void validate() {
        super.validate();

        for (ExtendedDataEntity dataEntity : getDataEntities()) {
            DynamicObject dataObject = dataEntity.getDataEntity();
            DynamicObjectCollection projectEntryColl = dataObject.getDynamicObjectCollection("entryentity");

            if (CollectionUtils.isEmpty(projectEntryColl)) {
                continue;
            }

            //分录的所有组合
            Set<String> combinationGroupSet = Sets.newHashSet();

            // Counts every combination produced, repeats included. AtomicInteger is used because a
            // lambda cannot assign a local variable.
            AtomicInteger listSize = new AtomicInteger();
            for (DynamicObject projectEntryObject : projectEntryColl) {
                //拿到各个值
                String dateAttr = projectEntryObject.getString("dateattr");
                String timeAttr = projectEntryObject.getString("shifttbprop");
                String attStatusId = projectEntryObject.getString("attstsid");
                // Rows missing any of the three values are skipped without a message and add
                // nothing to the count.
                if (StringUtils.isBlank(dateAttr) || StringUtils.isBlank(timeAttr) || StringUtils.isBlank(attStatusId)) {
                   continue;
                }

                List<String> dateAttrIds = stringReplaceToList(dateAttr);
                List<String> timeAttrIds = stringReplaceToList(timeAttr);

                // After the blank check above, neither list can be null here.
                if (dateAttrIds == null) {
                    continue;
                }

                // Builds the cross product. Status 7 with dates "1,2" and period "a" gives "7:1:a"
                // and "7:2:a". A second row with status 7, dates "2,3" and period "a" repeats
                // "7:2:a". That makes a set of 3 against a count of 4, so an error is added.
                // Repeats inside one row, such as dateattr "1,1", also count.
                dateAttrIds.stream().forEach(dateAttrId -> timeAttrIds.stream().forEach(timeAttrId -> {
                    String combinationID = attStatusId + ":" + dateAttrId + ":" + timeAttrId;
                    combinationGroupSet.add(combinationID);
                    listSize.getAndIncrement();
                }));
            }

            if (combinationGroupSet.size() < listSize.intValue()) {
                addErrorMessage(dataEntity, ResManager.loadKDString("组合重复。", "ProjectMapConfigValidator_02", "wtc_wtbd_opplugin"));
            }
        }

    }

    /**
     * Returns null for blank input; otherwise splits on commas and drops blank pieces, so ",1,,2,"
     * gives [1, 2]. Pieces are not trimmed, so " 1" and "1" count as different values.
     */
    private List<String> stringReplaceToList(String strValue) {
        if (StringUtils.isBlank(strValue)) {
            return null;
        }
        String[] strings = strValue.split(",");
        return Arrays.asList(strings).stream().filter(strValueStr -> StringUtils.isNotBlank(strValueStr)).collect(Collectors.toList());
    }

}
