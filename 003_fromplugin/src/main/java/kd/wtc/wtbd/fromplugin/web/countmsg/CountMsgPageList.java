/*
 * Orders the list by most recent modification, with ties in ascending number order.
 */
package kd.wtc.wtbd.fromplugin.web.countmsg;

import kd.bos.form.events.SetFilterEvent;
import kd.hr.hbp.formplugin.web.HRCoreBaseBillList;

/**
 * @Description 计算异常消息设置视图列表页面插件
 */
public class CountMsgPageList extends HRCoreBaseBillList {

    @Override
    public void setFilter(SetFilterEvent event) {
        //加上默认指定字段排序 ModifyTime&Number
        event.setOrderBy("modifytime desc,number asc");
    }

}
