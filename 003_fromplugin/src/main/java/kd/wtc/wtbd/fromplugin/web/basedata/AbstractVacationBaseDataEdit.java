/*
 * Shared edit-form logic for vacation base data: shows a tip when an entered code or name matches
 * an existing record, and appends a copy suffix to code and name on a record whose id is still
 * "0". The constructor binds a data helper to one page number, and every duplicate lookup queries
 * through it; each subclass passes its own page.
 */
package kd.wtc.wtbd.fromplugin.web.basedata;

import java.util.EventObject;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.datamodel.events.ChangeData;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.formplugin.web.HRDataBaseEdit;

import org.apache.commons.lang.StringUtils;

public class AbstractVacationBaseDataEdit extends HRDataBaseEdit {
    /**
     * Set once in the constructor, so both duplicate checks search only that page's data.
     */
    HRBaseServiceHelper dao;

    public AbstractVacationBaseDataEdit(String pageNumber) {
        this.dao = new HRBaseServiceHelper(pageNumber);
    }

    /**
     * 编辑制度时，输入的编码或名称与已有的重复时，系统给予提示
     * @param args
     */
    public void propertyChanged(PropertyChangedArgs args) {
        String name = args.getProperty().getName();
        switch (name){
            case "number":
                if(isExistNumber(args)){
                    // Only a tip is shown; the change itself is not undone or blocked.
                    this.getView().showTipNotification(VacationBaseDataConstants.MSG_REPEAT_OF_NUMBER);
                }
                break;
            case "name":
                if(isExistName(args)){
                    this.getView().showTipNotification(VacationBaseDataConstants.MSG_REPEAT_OF_NAME);
                }
                break;
        }
    }

    /**
     * 制度编码判重
     * @param args
     * @return
     */
    private boolean isExistNumber(PropertyChangedArgs args) {
        ChangeData[] changeSet = args.getChangeSet();
        // Reads the first change entry only; an empty or null code returns false without querying.
        String newValue = (String) changeSet[0].getNewValue();
        if(StringUtils.isEmpty(newValue)){
            return false;
        }
        // 已存在返回true,不存在false。
        return this.dao.isExists(new QFilter("number","=",newValue));
    }

    /**
     * 制度名称判重
     * @param args
     * @return
     */
    private boolean isExistName(PropertyChangedArgs args) {
        ChangeData[] changeSet = args.getChangeSet();
        // The name comes from the changed row's entity, not from the change's new value, and it is
        // queried even when empty.
        String name = changeSet[0].getDataEntity().getString("name");
        // 已存在返回true,不存在false。
        return this.dao.isExists(new QFilter("name","=",name));
    }

    @Override
    public void afterBindData(EventObject object) {
        DynamicObject dataEntity = this.getModel().getDataEntity();
        // An id of "0" marks an unsaved record. A non-empty code or name gains the suffix, so
        // "A01" becomes "A01-copy", while an empty one stays empty.
        String id = dataEntity.getString("id");
        //复制后，新数据会自动生成编码名称自动在原数据基础上增加-copy标识
        if (id.equals(VacationBaseDataConstants.ZERO)){
            // 设置编码
            String number = dataEntity.getString("number");
            if(!StringUtils.isEmpty(number)){
                this.getModel().setValue("number",number + VacationBaseDataConstants.COPY);
            }
            // 设置名称
            String name = dataEntity.getString("name");
            if(!StringUtils.isEmpty(name)){
                this.getModel().setValue("name",name + VacationBaseDataConstants.COPY);
            }
        }
    }
}
