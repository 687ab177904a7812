/*
 * Rejects changes to holiday records that a holiday portfolio still references, unless the only
 * business-changed property is the name. In the first pass it collects the primary keys of
 * entities whose set of changed properties is anything other than exactly {name}. It then runs one
 * query on wtbd_holidayportfolio for rows whose holidayentity.holiday.id is among those keys and
 * whose datastatus is not -2, and groups the result to distinct ids. Every entity whose bill id is
 * in that result gets the error message.
 */
package kd.wtc.wtbd.opplugin.web.holiday.validate;

import com.google.common.collect.Sets;

import java.util.Set;

import kd.bos.algo.DataSet;
import kd.bos.algo.GroupbyDataSet;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.opplugin.validator.HRDataBaseValidator;
import kd.wtc.wtbs.common.util.WTCStringUtils;

public class HolidayDeleteValidator extends HRDataBaseValidator {
    @Override
    public void validate() {
        // 判断是否能修改，如果被假期组合引用则不让修改（仅修改名称除外）
        Set<Long> needVerifyData = Sets.newHashSetWithExpectedSize(getDataEntities().length);
        for(ExtendedDataEntity dataEntity : getDataEntities()) {
            Iterable<IDataEntityProperty> bizChangedProperties = dataEntity.getDataEntity().getDataEntityState().getBizChangedProperties();

            Set<String> changeProperty = Sets.newHashSetWithExpectedSize(16);
            for(IDataEntityProperty dataEntityProperty : bizChangedProperties) {
                changeProperty.add(dataEntityProperty.getName());
            }
            // Only a change set of exactly {name} is skipped. {name, number} is checked, and so is
            // an entity with no business changes, because its set is empty.
            if(changeProperty.size() != 1 || !changeProperty.contains("name")) {
                needVerifyData.add((Long) dataEntity.getDataEntity().getPkValue());
            }
        }

        //判断修改的假期数据是否被引用
        Set<Long> usedInDataBase = Sets.newHashSetWithExpectedSize(16);
        String holidayIdPro = WTCStringUtils.joinOnDot("holidayentity", "holiday", "id");
        HRBaseServiceHelper hrBaseServiceHelper = new HRBaseServiceHelper("wtbd_holidayportfolio");
        QFilter qFilter = new QFilter(holidayIdPro, "in", needVerifyData);
        qFilter.and(new QFilter("datastatus", "!=", "-2"));
        DataSet dataSet = hrBaseServiceHelper.queryDataSet("HolidayDeleteValidator", holidayIdPro, qFilter.toArray());
        // Grouping by the holiday id turns several portfolio rows that reference the same holiday
        // into one distinct id.
        GroupbyDataSet groupbyDataSet = dataSet.groupBy(new String[]{ holidayIdPro });
        DataSet afterGroup = groupbyDataSet.finish();
        while(afterGroup.hasNext()) {
            usedInDataBase.add((Long) afterGroup.next().get(0));
        }
        afterGroup.close();
        dataSet.close();

        String tip = ResManager.loadKDString(
                "不允许编辑已被引用的假期数据。",
                "HolidayDeleteValidator_0",
                "wtc-wtbd-opplugin",
                new Object[0]);
        for(ExtendedDataEntity dataEntity : getDataEntities()) {
            if(usedInDataBase.contains(dataEntity.getBillPkId())) {
                addErrorMessage(dataEntity, tip);
            }
        }
    }
}
