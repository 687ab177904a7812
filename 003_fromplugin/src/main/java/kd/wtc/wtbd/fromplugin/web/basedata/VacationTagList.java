/*
 * Sorts vacation tags by creation time, newest first, then by modification time, newest first.
 */
package kd.wtc.wtbd.fromplugin.web.basedata;

import kd.bos.form.events.SetFilterEvent;
import kd.hr.hbp.formplugin.web.HRCoreBaseBillList;

/**
 * 休假标签基础数据列表插件
 */
public class VacationTagList extends HRCoreBaseBillList {

    public void setFilter(SetFilterEvent event){
        event.setOrderBy("createtime desc,modifytime desc");
    }
}
