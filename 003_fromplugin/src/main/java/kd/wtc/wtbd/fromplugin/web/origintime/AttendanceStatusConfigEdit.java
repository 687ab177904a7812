/*
 * Edit-form plugin for an entry grid in which each row picks pctag or attbilltag values, stored as
 * comma-separated numbers in multi-select combos. initialize loads both tag entities once per page
 * cache, fills the combos and caches number-to-id maps as JSON. afterBindData and marktype changes
 * decide, row by row, which of the two fields can be edited. A tag already chosen on another row
 * is refused. Before save, submit, audit or confirmchange, the cached maps turn each row's tag
 * numbers into ids in the pctagidstr and attbilltagidstr fields.
 */
package kd.wtc.wtbd.fromplugin.web.origintime;

import com.alibaba.fastjson.JSON;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.util.Arrays;
import java.util.EventObject;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.datamodel.events.ChangeData;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.form.IFormView;
import kd.bos.form.IPageCache;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.field.ComboItem;
import kd.bos.form.field.MulComboEdit;
import kd.bos.form.operate.AbstractOperate;
import kd.bos.orm.query.QFilter;
import kd.bos.orm.util.CollectionUtils;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hbp.formplugin.web.HRDataBaseEdit;

public class AttendanceStatusConfigEdit extends HRDataBaseEdit {

    @Override
    public void propertyChanged(PropertyChangedArgs e) {
        super.propertyChanged(e);
        String name = e.getProperty().getName();
        switch (name) {
            // A marktype change resets the current row's tags and refreshes which tag field is
            // enabled on every row.
            case "marktype":
                enableControl(e.getChangeSet());
                break;
            // Both tag fields get the same check against numbers already picked on other rows.
            case "attbilltag":
                forbiddenRepeat("attbilltag");
                break;
            case "pctag":
                forbiddenRepeat("pctag");
                break;
        }
    }

    /**
     * Compares the current row's controlKey value with the same field on all other rows, splitting
     * each on commas and dropping blank pieces. Example: current "A,B" and another row "B,C" give
     * repeatList [B]. B's name is then looked up and shown, and the current row's whole field is
     * cleared, not only B.
     */
    private void forbiddenRepeat(String controlKey) {
        int currentRowIndex = getModel().getEntryCurrentRowIndex("entryentity");
        DynamicObject entryRowEntity = getModel().getEntryRowEntity("entryentity", currentRowIndex);
        DynamicObjectCollection dynamicObjectCollection = getModel().getEntryEntity("entryentity");
        List<String> repeatCheckList = Lists.newArrayList();
        List<String> currentRowList = Lists.newArrayList();
        for (int i = 0; i < dynamicObjectCollection.size(); i++) {
            String value = dynamicObjectCollection.get(i).getString(controlKey);
            if (!StringUtils.isBlank(value)) {
                // The current row's numbers and those of the other rows go to separate lists, so a
                // row never conflicts with itself.
                if(i == currentRowIndex){
                    currentRowList.addAll(Arrays.stream(value.split(",")).filter(StringUtils::isNotBlank).collect(Collectors.toList()));
                }else {
                    repeatCheckList.addAll(Arrays.stream(value.split(",")).filter(StringUtils::isNotBlank).collect(Collectors.toList()));
                }
            }
        }
        // When either side is empty there is nothing to compare, so the value is kept.
        if(repeatCheckList.isEmpty() || currentRowList.isEmpty()){
            return;
        }
        // A number counts as repeated only if it appears in the current row and in some other row;
        // duplicates inside the current row are not flagged.
        List<String> repeatList = currentRowList.stream().filter(repeatCheckList::contains).collect(Collectors.toList());
        if(repeatList.isEmpty()){
            return;
        }
        boolean isAttBillTag = StringUtils.equals(controlKey, "attbilltag");
        HRBaseServiceHelper helper = new HRBaseServiceHelper(isAttBillTag ? "wtbd_attbilltag" : "wtbd_pctag");
        QFilter filter = new QFilter("number", "in", repeatList);
        // The numbers are the combo values set in initialize; their names are read from the tag
        // entity so the message shows names instead of numbers.
        DynamicObjectCollection repeatTags = helper.queryOriginalCollection(null, new QFilter[]{filter});
        List<String> nameList = repeatTags.stream().map(tag -> tag.getString("name")).collect(Collectors.toList());
        if (!CollectionUtils.isEmpty(nameList)) {
            String names = org.apache.commons.lang3.StringUtils.join(nameList, ",");
            getView().showErrorNotification(isAttBillTag ? ResManager.loadKDString("单据标识: ","AttendanceStatusConfigEdit_0", "wtc-wtbd-formplugin", new Object[0]) + names
                    : String.format(ResManager.loadKDString("打卡标识: %s 已被选择", "AttendanceStatusConfigEdit_1", "wtc-wtbd-formplugin", new Object[0]), names));
        }
        // This runs whenever a repeat exists, even if no tag name was found, so the current row's
        // selection is always cleared and the grid redrawn.
        entryRowEntity.set(controlKey, null);
        getView().updateView("entryentity");
    }

    /**
     * Reads only the first change record. When the old and new marktype differ, both tag fields on
     * the current row are cleared, so a row never keeps tags of the type it no longer uses. Enable
     * states are then recomputed for all rows.
     */
    private void enableControl(ChangeData[] changeSet) {
        if (changeSet == null || changeSet.length == 0) {
            return;
        }
        ChangeData changeData = changeSet[0];
        int currentRowIndex = getModel().getEntryCurrentRowIndex("entryentity");
        if (!Objects.equals(changeData.getNewValue(), changeData.getOldValue())) {
            getModel().getEntryRowEntity("entryentity", currentRowIndex).set("pctag", null);
            getModel().getEntryRowEntity("entryentity", currentRowIndex).set("attbilltag", null);
        }
        IFormView view = this.getView();
        setEnableStatus(this.getModel().getEntryEntity("entryentity"));
        view.updateView("entryentity");
    }

    /**
     * The shifttbprop cache key works as a done flag. Once it is set at the end, later initialize
     * calls on the same page cache return at once and skip both queries and the combo setup.
     */
    @Override
    public void initialize() {
        // 1. 缓存 id 和打卡标识，单据标识
        IPageCache pageCache = this.getPageCache();
        if (StringUtils.isNotBlank(pageCache.get("shifttbprop"))) {
            return;
        }
        // 打卡标识
        HRBaseServiceHelper helper = new HRBaseServiceHelper("wtbd_pctag");
        // All records are read with no filter. Each one gives a combo item, with the name shown
        // and the number stored, plus a number-to-id entry.
        DynamicObjectCollection dynamicObjectCollection = helper.queryOriginalCollection(null, null, null);
        List<ComboItem> freePointMarkList = Lists.newArrayList();
        Map<String, Long> pcTagMap = Maps.newHashMapWithExpectedSize(16);
        dynamicObjectCollection.stream().forEach(dynamicObject -> {
            freePointMarkList.add(new ComboItem(new LocaleString(dynamicObject.getString("name")), dynamicObject.getString("number")));
            pcTagMap.put(dynamicObject.getString("number"), dynamicObject.getLong("id"));
        });
        // Stored for setTagIdStr, which reads it back at save time to turn numbers into ids.
        pageCache.put("pctagidstr", JSON.toJSONString(pcTagMap));
        MulComboEdit pcTagEdit = this.getControl("pctag");
        pcTagEdit.setComboItems(freePointMarkList);

        // 单据标识
        helper = new HRBaseServiceHelper("wtbd_attbilltag");
        dynamicObjectCollection = helper.queryOriginalCollection(null, null, null);
        List<ComboItem> documentIdentityList = Lists.newArrayList();
        Map<String, Long> attBillTagMap = Maps.newHashMapWithExpectedSize(16);
        dynamicObjectCollection.stream().forEach(dynamicObject -> {
            documentIdentityList.add(new ComboItem(new LocaleString(dynamicObject.getString("name")), dynamicObject.getString("number")));
            attBillTagMap.put(dynamicObject.getString("number"), dynamicObject.getLong("id"));
        });
        pageCache.put("attbilltagidstr", JSON.toJSONString(attBillTagMap));
        MulComboEdit attBillTagEdit = this.getControl("attbilltag");
        attBillTagEdit.setComboItems(documentIdentityList);
        // The flag is set last, so if anything above throws, it stays unset and the next
        // initialize runs again.
        pageCache.put("shifttbprop", "value");
    }


    /**
     * Applies the per-row enable rule only when rows exist; a null or empty grid is skipped.
     */
    @Override
    public void afterBindData(EventObject e) {
        super.afterBindData(e);
        DynamicObjectCollection dynamicObjectCollection = getModel().getEntryEntity("entryentity");
        if (dynamicObjectCollection != null && !dynamicObjectCollection.isEmpty()) {
            setEnableStatus(dynamicObjectCollection);
        }
    }

    @Override
    public void afterDoOperation(AfterDoOperationEventArgs afterDoOperationEventArgs) {
        super.afterDoOperation(afterDoOperationEventArgs);
    }

    /**
     * 设置打卡标识和单据标识是否可以打开控制
     */
    private void setEnableStatus(DynamicObjectCollection dynamicObjectCollection) {
        IFormView view = this.getView();
        for (int i = 0; i < dynamicObjectCollection.size(); i++) {
            DynamicObject dynamicObject = dynamicObjectCollection.get(i);
            String markType = dynamicObject.getString("marktype");
            // A marktype of "1" enables only pctag on that row; any other value, blank included,
            // enables only attbilltag. The loop index is used as the grid row index.
            boolean isPcTag = StringUtils.equals(markType, "1");
            view.setEnable(isPcTag, i, new String[]{"pctag"});
            view.setEnable(!isPcTag, i, new String[]{"attbilltag"});
        }
    }

    /**
     * For save, submit, audit and confirmchange, tag numbers are converted to ids before the
     * operation runs, so the id fields match the selections; other operations leave them
     * untouched.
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
                setTagIdStr("pctag", "pctagidstr");
                setTagIdStr("attbilltag", "attbilltagidstr");
                break;
        }
    }

    /**
     * Turns one row field of tag numbers into ids in the field named by idTag. With cache {A:10,
     * B:20}, "A,B" becomes "10,20". Numbers without a cached id stay as they are.
     */
    private void setTagIdStr(String numTag, String idTag) {
        IPageCache pageCache = this.getPageCache();
        String json = pageCache.get(idTag);
        // The map is absent when initialize never stored it, and then nothing is converted.
        if (HRStringUtils.isEmpty(json)) {
            return;
        }
        // Values come back as parsed JSON numbers, which String.valueOf writes as plain digits,
        // e.g. 10 as "10".
        Map<String, Object> tagIdMap = JSON.parseObject(json, Map.class);
        DynamicObjectCollection dynamicObjectCollection = getModel().getDataEntity(true).getDynamicObjectCollection("entryentity");
        if (CollectionUtils.isEmpty(tagIdMap) || CollectionUtils.isEmpty(dynamicObjectCollection)) {
            return;
        }
        // rowIndex follows the row position, so it is increased for skipped empty rows as well.
        // That keeps setValue writing to the matching row.
        int rowIndex = 0;
        for (DynamicObject dynamicObject : dynamicObjectCollection) {
            String propNum = dynamicObject.getString(numTag);
            if (HRStringUtils.isEmpty(propNum)) {
                rowIndex++;
                continue;
            }
            // The -1 limit keeps trailing empty pieces, so join rebuilds the same comma layout:
            // with cache {A:10}, "A,,B," becomes "10,,B,".
            String[] numArr = propNum.split(",", -1);
            for (int i = 0; i < numArr.length; i++) {
                String number = numArr[i];
                if (HRStringUtils.isEmpty(number)) {
                    continue;
                }
                Object id = tagIdMap.get(number);
                if (id == null) {
                    continue;
                }
                numArr[i] = String.valueOf(id);
            }
            propNum = String.join(",", numArr);
            // The id string is written to the row field that shares its name with the cache key.
            getModel().setValue(idTag, propNum, rowIndex);
            rowIndex++;
        }
    }
}
