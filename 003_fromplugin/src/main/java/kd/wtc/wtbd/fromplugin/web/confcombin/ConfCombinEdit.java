/*
 * Edits a configuration combination whose "entryentity" rows pair a business type (biztype) with
 * an exception attribute (exattr). The exattr cell is editable only when biztype is empty or its
 * number equals EX. On every other row exattr is cleared and locked, both after data binding and
 * whenever biztype changes. Each change to biztype or exattr rechecks that no two rows share the
 * same combination, and blanks the changed cell on a clash. Save, submit and the other listed
 * operations are cancelled if the entry is empty or an exception row lacks exattr.
 */
package kd.wtc.wtbd.fromplugin.web.confcombin;

import com.google.common.collect.Sets;

import java.util.EventObject;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.operate.AbstractOperate;
import kd.hr.hbp.formplugin.web.HRDataBaseEdit;

/**
 * @Description 配置项组合的编辑插件
 */
public class ConfCombinEdit extends HRDataBaseEdit {

    //加班
    private final static String OT = "1010_S";
    //假期
    private final static String VA = "1020_S";
    //公出
    private final static String BUSINESS = "1030_S";
    //异常
    private final static String EX = "1040_S";
    //比对考勤
    private final static String ATT = "1050_S";

    @Override
    public void propertyChanged(PropertyChangedArgs args) {
        String name = args.getProperty().getName();
        if (name.equals("biztype")) {
            // Only the first entry of the change set is read, which gives the row that was edited.
            int rowIndex = args.getChangeSet()[0].getRowIndex();
            DynamicObject newValue = (DynamicObject) args.getChangeSet()[0].getNewValue();
            //业务不是异常时，异常属性不可编辑
            if (newValue == null || EX.equals(newValue.get("number"))) {
                this.getView().setEnable(Boolean.TRUE, rowIndex, "exattr");
            } else {
                this.getView().setEnable(Boolean.FALSE, rowIndex, "exattr");
                this.getModel().setValue("exattr", null, rowIndex);
            }
        }
        // This runs after the block above, so when biztype changes, any exattr it cleared is
        // already gone before the uniqueness check.
        if (name.equals("biztype") || name.equals("exattr")) {
            int rowIndex = args.getChangeSet()[0].getRowIndex();
            if (!checkExUnique()) {
                this.getView().showErrorNotification(ResManager.loadKDString("已存在相同数据，请重新选择。", "ConfCombinEdit_0", "wtc-wtbd-formplugin", new Object[0]));
                // Only the field just changed is reset, which undoes the duplicate choice and
                // keeps the row's other value.
                this.getModel().setValue(name, null, rowIndex);
            }
        }

    }


    /**
     * [业务数据源]中的[业务]和[异常属性]不能重复
     *
     * @return 不重复时返回true
     */
    private boolean checkExUnique() {
        DynamicObjectCollection entryEntity = this.getModel().getEntryEntity("entryentity");
        Set<String> keys = Sets.newHashSet();
        for (DynamicObject dynamicObject : entryEntity) {
            DynamicObject biztype = dynamicObject.getDynamicObject("biztype");
            //防止添加行时，新行无数据时抛出异常
            if (biztype == null) {
                continue;
            }
            DynamicObject exAttr = dynamicObject.getDynamicObject("exattr");
            //异常尚未填写异常属性时跳过，保存时再校验
            if (exAttr == null && EX.equals(biztype.getString("number"))) {
                continue;
            }
            //业务编码加异常属性id作为唯一标识
            String key = biztype.getString("number") + ((exAttr == null) ? "" : String.valueOf(exAttr.getLong("id")));
            if (keys.contains(key)) {
                return false;
            }
            keys.add(key);
        }
        return true;
    }

    /**
     * 校验必填项，业务数据源中至少有一行数据，异常的异常属性必填
     *
     * @param args
     */
    private void checkEntryMustInput(BeforeDoOperationEventArgs args) {
        DynamicObjectCollection entryEntity = this.getModel().getEntryEntity("entryentity");
        // An empty entry cancels the operation; the loop below then has nothing to visit.
        if (entryEntity.isEmpty()) {
            this.getView().showErrorNotification(ResManager.loadKDString("业务数据源中至少需要添加一行数据。", "ConfCombinEdit_1", "wtc-wtbd-formplugin", new Object[0]));
            args.setCancel(true);
        }
        for (DynamicObject dynamicObject : entryEntity) {
            DynamicObject bizType = dynamicObject.getDynamicObject("biztype");
            //防止添加行时，新行无数据时抛出异常
            if (bizType == null) {
                continue;
            }
            DynamicObject exAttr = dynamicObject.getDynamicObject("exattr");
            //异常的异常属性必填
            if (exAttr == null && EX.equals(bizType.getString("number"))) {
                this.getView().showErrorNotification(ResManager.loadKDString("请填写“异常属性”。", "ConfCombinEdit_2", "wtc-wtbd-formplugin", new Object[0]));
                args.setCancel(true);
            }
        }
    }

    @Override
    public void beforeDoOperation(BeforeDoOperationEventArgs args) {
        super.beforeDoOperation(args);
        AbstractOperate op = (AbstractOperate) args.getSource();
        String operateKey = op.getOperateKey();
        // Only these operation keys run the entry checks; any other operation passes through
        // unvalidated.
        switch (operateKey) {
            case "save":
            case "submit":
            case "submitandaudit":
            case "confirmchange":
            case "confirmchangenoaudit":
                checkEntryMustInput(args);
                break;
            default:
                break;
        }

    }

    /**
     * 业务数据源中业务为加班、假期、公出、比对考勤时，异常属性不可编辑
     *
     * @param e
     */
    @Override
    public void afterBindData(EventObject e) {
        super.afterBindData(e);
        DynamicObjectCollection entryEntity = this.getModel().getEntryEntity("entryentity");
        for (int i = 0; i < entryEntity.size(); i++) {
            DynamicObject dynamicObject = entryEntity.get(i);
            DynamicObject bizType = dynamicObject.getDynamicObject("biztype");
            // Exception rows and rows with no type keep exattr as it was bound.
            if (bizType == null || EX.equals(bizType.getString("number"))) {
                continue;
            }
            //不是异常数据时，异常属性设置不可编辑
            this.getView().setEnable(Boolean.FALSE, i, "exattr");
            // Clearing on bind also removes any stale exattr saved on a non-exception row.
            this.getModel().setValue("exattr", null, i);
        }
    }


}
