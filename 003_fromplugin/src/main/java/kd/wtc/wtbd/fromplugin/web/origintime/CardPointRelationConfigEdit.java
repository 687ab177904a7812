/*
 * Edit-form plugin for an entry grid in which each row links a shifttbprop combo value and an
 * exceptiontype to a tbpcrelid base-data pick. The shifttbprop combo is filled from level-2
 * wtbd_shiftperiod records, and their number-to-id map is cached as JSON under timebucketidstr.
 * Before save, submit, audit or confirmchange, that map turns each row's numbers into ids in the
 * timebucketidstr field. The tbpcrelid lookup list is filtered by the row's exceptiontype, and
 * changing exceptiontype clears the pick. A shifttbprop and tbpcrelid pair repeated on another row
 * raises an error notice.
 */
package kd.wtc.wtbd.fromplugin.web.origintime;

import com.alibaba.fastjson.JSON;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.EventObject;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.datamodel.events.ChangeData;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.form.IPageCache;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.field.BasedataEdit;
import kd.bos.form.field.ComboEdit;
import kd.bos.form.field.ComboItem;
import kd.bos.form.field.events.BeforeF7SelectEvent;
import kd.bos.form.field.events.BeforeF7SelectListener;
import kd.bos.form.operate.AbstractOperate;
import kd.bos.list.ListShowParameter;
import kd.bos.orm.query.QFilter;
import kd.bos.orm.util.CollectionUtils;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hbp.formplugin.web.HRDataBaseEdit;

public class CardPointRelationConfigEdit extends HRDataBaseEdit implements BeforeF7SelectListener {

    @Override
    public void registerListener(EventObject eventObject) {
        super.registerListener(eventObject);
        // Routes the tbpcrelid lookup's pre-open event to beforeF7Select, which narrows the list
        // by exception type.
        BasedataEdit fieldEdit = this.getView().getControl("tbpcrelid");
        fieldEdit.addBeforeF7SelectListener(this);
    }

    @Override
    public void propertyChanged(PropertyChangedArgs e) {
        super.propertyChanged(e);
        String controlKey = e.getProperty().getName();
        if (StringUtils.equals(controlKey, "tbpcrelid") || StringUtils.equals(controlKey, "shifttbprop")) {
            // 时基属性和打卡标识不可以重复
            forbiddenRepeat();
        }else if(StringUtils.equals(controlKey, "exceptiontype")){
            // Only the first change record is compared.
            ChangeData[] changeSet = e.getChangeSet();
            ChangeData changeData = changeSet[0];
            // 触发异常类型改变之后清空绑定的打卡标识
            if(!Objects.equals(changeData.getNewValue(), changeData.getOldValue()))
            {
                int currentRowIndex = getModel().getEntryCurrentRowIndex("entryentity");
                // A pick made under the old type may fall outside the list that beforeF7Select
                // allows for the new type, so it is dropped.
                getModel().setValue("tbpcrelid",null,currentRowIndex);
            }
        }

    }

    /**
     * Builds a "shifttbprop:tbpcrelid number" key for every other row and shows an error when the
     * current row's key is among them; the value is not cleared. Example: another row holding P1
     * and 1010_S gives "P1:1010_S", which matches a current row with the same pair.
     */
    private void forbiddenRepeat() {
        int currentRowIndex = getModel().getEntryCurrentRowIndex("entryentity");
        DynamicObjectCollection dynamicObjectCollection = getModel().getEntryEntity("entryentity");
        // With no rows or only one row there is nothing to compare against.
        if(dynamicObjectCollection == null || dynamicObjectCollection.size() == 0 || dynamicObjectCollection.size() == 1){
            return;
        }
        DynamicObject currentRowEntity = getModel().getEntryRowEntity("entryentity", currentRowIndex);
        String currentTimeProperty = currentRowEntity.getString("shifttbprop");
        String currentCardPointNumber = currentRowEntity.getString("tbpcrelid.number");
        // An incomplete current pair cannot clash, so the check waits until both parts are set.
        if (StringUtils.isBlank(currentTimeProperty) || StringUtils.isBlank(currentCardPointNumber)) {
            return;
        }
        // 把当前行元素移除掉之后不需要比较当前行元素
        List<DynamicObject> otherRows = new ArrayList<>(dynamicObjectCollection);
        // currentRowIndex is an int, so List.remove removes by position, not by value.
        otherRows.remove(currentRowIndex);
        Set<String> otherRowKeys = Sets.newHashSet();
        for (DynamicObject dynamicObject : otherRows) {
            String timeProperty = dynamicObject.getString("shifttbprop");
            String cardPointNumber = dynamicObject.getString("tbpcrelid.number");
            otherRowKeys.add(timeProperty + ":" + cardPointNumber);
        }
        if (otherRowKeys.contains(currentTimeProperty + ":" + currentCardPointNumber)) {
            this.getView().showErrorNotification(ResManager.loadResFormat(ResManager.loadKDString("该组合已定打卡标识，请重新选择。", "CardPointRelationConfigEdit_0", "wtc-wtbd-formplugin", new Object[0]),
                    "CardPointRelationConfigEdit_01", "wtc-wtbd-formplugin", new Object[0]));
        }
    }

    /**
     * Uses the same four operation keys as the tag form; only the time-bucket conversion runs
     * here.
     */
    @Override
    public void beforeDoOperation(BeforeDoOperationEventArgs args) {
        super.beforeDoOperation(args);
        AbstractOperate op = (AbstractOperate) args.getSource();
        String operateKey = op.getOperateKey();
        switch (operateKey) {
            case "save":
            case "submit":
            case "audit":
            case "confirmchange":
                setTimeBucketIdStr();
                break;
        }
    }

    /**
     * Same number-to-id conversion as for the tags: shifttbprop numbers are written as ids into
     * timebucketidstr on the same row. rowIndex stays aligned with row position.
     */
    private void setTimeBucketIdStr() {
        IPageCache pageCache = this.getPageCache();
        String json = pageCache.get("timebucketidstr");
        if (HRStringUtils.isEmpty(json)) {
            return;
        }
        Map<String, Object> timeBucketMap = JSON.parseObject(json, Map.class);
        DynamicObjectCollection dynamicObjectCollection = getModel().getDataEntity(true).getDynamicObjectCollection("entryentity");
        // An empty map occurs when setValueForCombo found no level-2 periods and cached "{}".
        if (CollectionUtils.isEmpty(timeBucketMap) || CollectionUtils.isEmpty(dynamicObjectCollection)) {
            return;
        }
        int rowIndex = 0;
        for (DynamicObject dynamicObject : dynamicObjectCollection) {
            String propNum = dynamicObject.getString("shifttbprop");
            if (HRStringUtils.isEmpty(propNum)) {
                rowIndex++;
                continue;
            }
            // The -1 limit keeps empty pieces, so join gives back the original layout with known
            // numbers swapped for ids.
            String[] numArr = propNum.split(",", -1);
            for (int i = 0; i < numArr.length; i++) {
                String number = numArr[i];
                if (HRStringUtils.isEmpty(number)) {
                    continue;
                }
                Object id = timeBucketMap.get(number);
                if (id == null) {
                    continue;
                }
                numArr[i] = String.valueOf(id);
            }
            propNum = String.join(",", numArr);
            getModel().setValue("timebucketidstr", propNum, rowIndex);
            rowIndex++;
        }
    }

    /**
     * After newentry, the combo items and the cached map are reloaded from the database, whatever
     * the initialize flag says.
     */
    @Override
    public void afterDoOperation(AfterDoOperationEventArgs afterDoOperationEventArgs) {
        super.afterDoOperation(afterDoOperationEventArgs);
        String operateKey = afterDoOperationEventArgs.getOperateKey();
        if(StringUtils.equals(operateKey, "newentry")){
            setValueForCombo();
        }
    }

    /**
     * The shifttbprop key is a once-per-page-cache flag; when it is already set, the combo and
     * cache are not rebuilt here.
     */
    @Override
    public void initialize() {
        super.initialize();
        IPageCache pageCache = this.getPageCache();
        if (StringUtils.isNotBlank(pageCache.get("shifttbprop"))) {
            return;
        }
        setValueForCombo();
        pageCache.put("shifttbprop", "value");
    }

    /**
     * Combo items are replaced only when level-2 periods exist, but the map is always written. An
     * empty result therefore caches "{}" and leaves the current items in place.
     */
    private void setValueForCombo() {
        Map<String, Long> timeBucketMap = Maps.newHashMapWithExpectedSize(16);
        HRBaseServiceHelper helper = new HRBaseServiceHelper("wtbd_shiftperiod");
        QFilter[] qFilters = {new QFilter("level", "=", 2)};
        DynamicObjectCollection collection = helper.queryOriginalCollection(null, qFilters, null);
        ComboEdit combCtrl = this.getControl("shifttbprop");
        if (!CollectionUtils.isEmpty(collection)) {
            List<ComboItem> comboItems = new ArrayList<>();
            for (DynamicObject dynamicObject : collection) {
                ComboItem comboItem = new ComboItem();
                comboItem.setCaption(new LocaleString(dynamicObject.getString("name")));
                comboItem.setValue(dynamicObject.getString("number"));
                timeBucketMap.put(dynamicObject.getString("number"), dynamicObject.getLong("id"));
                comboItems.add(comboItem);
            }
            combCtrl.setComboItems(comboItems);
        }
        IPageCache pageCache = this.getPageCache();
        pageCache.put("timebucketidstr", JSON.toJSONString(timeBucketMap));
    }

    /**
     * Narrows the tbpcrelid lookup by the current row's exceptiontype. Types "1" to "4" each allow
     * a fixed list of numbers, with 1080_S in all four. A blank or any other type gets the same
     * not-in filter, which excludes all eight listed numbers.
     */
    @Override
    public void beforeF7Select(BeforeF7SelectEvent beforeF7SelectEvent) {
        int currentRowIndex = getModel().getEntryCurrentRowIndex("entryentity");
        DynamicObject dynamicObject = getModel().getEntryRowEntity("entryentity", currentRowIndex);
        String exceptionType = dynamicObject.getString("exceptiontype");
        ListShowParameter showParameter = (ListShowParameter) beforeF7SelectEvent.getFormShowParameter();
        // With no type chosen, the lookup still opens, but without the eight numbers, and a tip
        // asks for a type first.
        if(StringUtils.isBlank(exceptionType)){
            QFilter filter = new QFilter("number", "not in", Arrays.asList("1010_S", "1020_S", "1030_S", "1040_S", "1050_S", "1060_S", "1070_S", "1080_S"));
            showParameter.getListFilterParameter().setFilter(filter);
            this.getView().showTipNotification(ResManager.loadKDString("请先选择“打卡异常类型”。", "CardPointRelationConfigEdit_1", "wtc-wtbd-formplugin", new Object[0]));
            return;
        }
        // The field is enabled on the current row before the type-specific filter is applied.
        this.getView().setEnable(Boolean.TRUE, currentRowIndex, new String[]{"tbpcrelid"});
        QFilter filter;
        switch (exceptionType){
            case "1" : filter = new QFilter("number", "in", Arrays.asList("1010_S", "1020_S", "1030_S", "1040_S","1080_S"));
                break;
            case "2" : filter = new QFilter("number", "in", Arrays.asList("1020_S", "1060_S","1080_S"));
                break;
            case "3" : filter = new QFilter("number", "in", Arrays.asList("1010_S", "1050_S","1080_S"));
                break;
            case "4" : filter = new QFilter("number", "in", Arrays.asList("1070_S", "1080_S"));
                break;
            default : filter = new QFilter("number", "not in", Arrays.asList("1010_S", "1020_S", "1030_S", "1040_S", "1050_S", "1060_S", "1070_S", "1080_S"));
                break;
        }
        showParameter.getListFilterParameter().setFilter(filter);
    }

}
