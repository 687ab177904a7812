/*
 * Edit-form base that marks a copied record: after data binding, when the entity's id reads "0", a
 * non-empty number and name each get "-copy" appended.
 */
package kd.wtc.wtbd.fromplugin.web.origintime;

import java.util.EventObject;

import kd.bos.dataentity.entity.DynamicObject;
import kd.hr.hbp.formplugin.web.HRDataBaseEdit;

import org.apache.commons.lang.StringUtils;

public class AbstractOriginTimeBaseDataEdit extends HRDataBaseEdit {

    public AbstractOriginTimeBaseDataEdit(String pageNumber) {

    }

    @Override
    public void afterBindData(EventObject eventObject) {
        DynamicObject entity = getModel().getDataEntity();
        // Example: number "T01" becomes "T01-copy", while an empty number or name is left as it
        // is.
        if (entity.getString("id").equals("0")) {
            String number = entity.getString("number");
            if (!StringUtils.isEmpty(number)) {
                getModel().setValue("number", number + "-copy");
            }
            String name = entity.getString("name");
            if (!StringUtils.isEmpty(name)) {
                getModel().setValue("name", name + "-copy");
            }
        }
    }
}
