/*
 * Rejects saving a configuration whose countries or regions are already used by another
 * wtbd_confcombin record. For each entity it collects the selected country ids. It then loads
 * other records that share one of those ids, have a different id and a different boid, and whose
 * datastatus is neither -1 nor -2. If any exist, it reports a fatal error naming the first shared
 * country of the first such record and that record's number.
 */
package kd.wtc.wtbd.opplugin.web.util.validator;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.opplugin.validator.HRDataBaseValidator;

/**
 * 国家和地区重复校验
 */
public class ConfCountryValidator extends HRDataBaseValidator {

    /**
     * One helper for wtbd_confcombin is held statically and shared by every instance of this
     * validator.
     */
    private static HRBaseServiceHelper serviceHelper =
            new HRBaseServiceHelper("wtbd_confcombin");

    @Override
    public void validate() {
        List<String> dataStatus = new ArrayList<>();
        dataStatus.add("-1");
        dataStatus.add("-2");
        ExtendedDataEntity[] dataEntities = this.getDataEntities();
        Stream.of(dataEntities).forEach(
                dataEntity -> {
                    DynamicObjectCollection countries = dataEntity.getDataEntity().getDynamicObjectCollection("countryid");
                    List<Long> countryIds = countries.stream().filter(Objects::nonNull).map(country -> country.getLong("fbasedataid_id")).collect(Collectors.toList());
                    // Excluding the same boid keeps records that share this entity's boid from
                    // counting as duplicates, just as excluding the same id skips the entity
                    // itself.
                    QFilter[] qFilters = new QFilter[]{new QFilter("countryid.fbasedataid_id", "in", countryIds), new QFilter("id", "!=", dataEntity.getDataEntity().getPkValue()),
                            new QFilter("boid", "!=", dataEntity.getDataEntity().getLong("boid")),
                            new QFilter("datastatus", "not in", dataStatus)};
                    DynamicObject[] otherData = serviceHelper.loadDynamicObjectArray(qFilters);
                    if(otherData!=null&&otherData.length!=0) {
                        DynamicObjectCollection otherCountries = otherData[0].getDynamicObjectCollection("countryid");
                        // Only ids from the entity being saved count, so the country named in the
                        // message is one that both records have.
                        DynamicObject sharedCountry = otherCountries.stream().filter(item -> {
                            return countryIds.contains(item.get("fbasedataid_id"));
                        }).collect(Collectors.toList()).get(0);
                       String name= sharedCountry.getLocaleString("fbasedataid.name").getLocaleValue();
                        String number=otherData[0].getString("number");
                        //已存在相同国家的其他数据
                        this.addFatalErrorMessage(dataEntity, String.format(
                                ResManager.loadKDString("已存在相同国家{%1$s}的数据{%2$s}，请重新选择国家地区。", "ConfCountryValidator_0",
                                        "wtc-wtbd-opplugin", new Object[0]),name,number));
                    }

                });
    }
}
