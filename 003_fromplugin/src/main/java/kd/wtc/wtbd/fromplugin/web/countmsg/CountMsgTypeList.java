/*
 * Orders the message type list by most recent modification, with ties in ascending number order.
 */
package kd.wtc.wtbd.fromplugin.web.countmsg;

import kd.bos.form.events.SetFilterEvent;
import kd.hr.hbp.formplugin.web.HRCoreBaseBillList;

/**
 * @Description 计算消息类型列表界面插件
 */
public class CountMsgTypeList extends HRCoreBaseBillList {


    @Override
    public void setFilter(SetFilterEvent event) {
        //加上默认指定字段排序 ModifyTime&Number
        event.setOrderBy("modifytime desc,number asc");
    }


}
