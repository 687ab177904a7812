/*
 * Validates rounding-rule rows before save in three passes per entity. It first checks required
 * fields on each row in entry order, then sorts the rows in place by lower limit, then checks
 * ranges between each row and the row just before it. The first pass reports every problem it
 * finds, while the range pass stops at its first error, so an entity shows at most one range
 * message. Row numbers in the target-value message follow the order the rows had before sorting.
 */
package kd.wtc.wtbd.opplugin.web.round.validator;

import java.math.BigDecimal;
import java.util.Comparator;
import java.util.Locale;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.hr.hbp.opplugin.validator.HRDataBaseValidator;

public class RoundSaveValidator extends HRDataBaseValidator {

    @Override
    public void validate() {
        for (ExtendedDataEntity dataEntity : this.getDataEntities()) {
            this.checkSave(dataEntity);
        }
    }

    private void checkSave(ExtendedDataEntity dataEntity) {
        // The sort runs after checkLowerAndUpper so that its row numbers match the entered order,
        // and before verifyRound, which compares each row only with its neighbour and so relies on
        // ascending lower limits.
        DynamicObjectCollection roundDynamicObjectCollection = checkLowerAndUpper(dataEntity);
        sortRound(roundDynamicObjectCollection);
        //验证规则项是否合法
        this.verifyRound(roundDynamicObjectCollection,dataEntity);
    }

    /**
     * 根据明细进行循环验证校验
     * 必录项检查
     */
    private DynamicObjectCollection checkLowerAndUpper(final ExtendedDataEntity dataEntity) {
        DynamicObjectCollection entryDys = dataEntity.getDataEntity().getDynamicObjectCollection("entryentity");
        // An empty collection gets this error but still passes through the loop, the sort and the
        // range checks, which add nothing for it.
        if (entryDys.size() == 0) {
            addErrorMessage(dataEntity, ResManager.loadKDString("请录入至少一行舍入规则", "RoundSaveValidator_0",
                    "wtc-wtbd-opplugin", new Object[0]));
        }
        int size = entryDys.size();
        for (int i = 0; i < size; i++) {
            DynamicObject dynamicObject = entryDys.get(i);
            if(dynamicObject.getBoolean("containlower")
                    && dynamicObject.getBoolean("containupper") && dynamicObject.getBoolean("circulate")){
                addErrorMessage(dataEntity, ResManager.loadKDString("同一规则项中，包含上限值、包含下限值 " +
                        "、循环这3个选项不能同时勾选。", "RoundSaveValidator_1", "wtc-wtbd-opplugin",
                        new Object[0]));
            }
            // A row that keeps the original value needs no target, but any other row must have
            // one. For example, if the third row has isoriginvalue false and no targetvalue, the
            // message reports row 3.
            if (!dynamicObject.getBoolean("isoriginvalue") && dynamicObject.getBigDecimal("targetvalue") == null)
                addErrorMessage(dataEntity, String.format(Locale.ROOT, ResManager.loadKDString("请按要求填写舍入规则第 %s行目标值", "RoundSaveValidator_2", "wtc-wtbd-opplugin", new Object[0]), i + 1));
        }
        return entryDys;
    }

    /**
     * 验证合法性:
     * 1. 下限值和上限值不能相等，下限值不能大于上限值
     * 2. 下限值和上限值区间不能存在重叠 如【1,100】【45，55】
     * 3. 相邻规则项边界值相同时，不能同时包含该边界值 如【1，100】【100,1000】
     */
    private void verifyRound(DynamicObjectCollection dys, ExtendedDataEntity dataEntity) {
        for (int i = 0; i < dys.size(); i++) {
            DynamicObject dynamicObject = dys.get(i);
            //下限值
            BigDecimal lowerlimitvalue = dynamicObject.getBigDecimal("lowerlimitvalue");
            //上限值
            BigDecimal upperlimitvalue = dynamicObject.getBigDecimal("upperlimitvalue");
            // Rows with either limit empty skip every range check, and so does the next row's
            // comparison with a row that has no upper limit.
            if (lowerlimitvalue != null && upperlimitvalue != null) {
                if (lowerlimitvalue.compareTo(upperlimitvalue) == 0) {
                    this.addErrorMessage(dataEntity, ResManager.loadKDString("同一规则项中上限值与下限值不能相同。", "RoundSaveValidator_3", "wtc-wtbd-opplugin", new Object[0]));
                    return;
                }
                if (lowerlimitvalue.compareTo(upperlimitvalue) > 0) {
                    this.addErrorMessage(dataEntity, ResManager.loadKDString("上限值不得小于下限值。", "RoundSaveValidator_4", "wtc-wtbd-opplugin", new Object[0]));
                    return;
                }
                // Each row is compared only with the row directly before it in sorted order. For
                // example, [1,100] followed by [45,55] fails because 45 is below 100. [1,100]
                // followed by [100,1000] fails only if the second row includes its lower bound and
                // the first row includes its upper bound.
                DynamicObject lastDynamicObject = i != 0 ? dys.get(i - 1) : null;
                BigDecimal lastUpperValue = lastDynamicObject != null ? lastDynamicObject.getBigDecimal("upperlimitvalue") : null;
                if (lastUpperValue != null) {
                    if (lowerlimitvalue.compareTo(lastUpperValue) < 0) {
                        this.addErrorMessage(dataEntity, ResManager.loadKDString("规则项间下限值与上限值的数值区间不能存在重合，请检查", "RoundSaveValidator_5", "wtc-wtbd-opplugin", new Object[0]));
                        return;
                    }
                    if (lowerlimitvalue.compareTo(lastUpperValue) == 0) {
                        if (dynamicObject.getBoolean("containlower") && lastDynamicObject.getBoolean("containupper")) {
                            this.addErrorMessage(dataEntity, ResManager.loadKDString("不同规则项下限值或上限值相同时，不能同时开启包含。请检查", "RoundSaveValidator_6", "wtc-wtbd-opplugin", new Object[0]));
                            return;
                        }
                    }
                }
            }
        }
    }

    /**
     * Sorts by lower limit as a decimal; rows with no lower limit come first.
     */
    private static void sortRound(DynamicObjectCollection roundDynamicObjectCollection){
        // Using nullsFirst lets rows without a lower limit be ordered instead of making the
        // natural-order comparison fail on null.
        roundDynamicObjectCollection.sort(Comparator.comparing(dynamicObject ->
                dynamicObject.getBigDecimal("lowerlimitvalue"), Comparator.nullsFirst(Comparator.naturalOrder())));
    }
}
