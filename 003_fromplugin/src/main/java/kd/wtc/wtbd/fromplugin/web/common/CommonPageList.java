/*
 * Sorts every list it is attached to by creation time, newest first, with ties broken by
 * modification time. When the list is opened as a lookup, an extra filter allows only enabled
 * records.
 */
package kd.wtc.wtbd.fromplugin.web.common;

import java.util.List;

import kd.bos.form.events.SetFilterEvent;
import kd.bos.list.ListShowParameter;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.formplugin.web.HRCoreBaseBillList;

/**
 * @Description 通用列表插件，做一些默认处理
 */
public class CommonPageList extends HRCoreBaseBillList {

    @Override
    public void setFilter(SetFilterEvent event) {
        //加上默认指定字段排序 CreateTime&ModifyTime
        event.setOrderBy("createtime desc,modifytime desc");
        ListShowParameter formShowParameter = (ListShowParameter) this.getView().getFormShowParameter();
        // Normal list views still show disabled records.
        if (formShowParameter.isLookUp()) {
            List<QFilter> qFilters = event.getQFilters();
            qFilters.add(new QFilter("enable", "=", Boolean.TRUE));
        }
    }
}
