/*
 * Sets up the count exception message edit form. On a new record, msgtype is preset from the tree
 * node id that the parent list cached under its page id. In every other status, ctrlstrategy is
 * locked.
 */
package kd.wtc.wtbd.fromplugin.web.countmsg;

import java.util.EventObject;

import kd.bos.bill.OperationStatus;
import kd.hr.hbp.formplugin.web.HRDataBaseEdit;
import kd.wtc.wtbd.common.utils.WtbdCacheHelper;

/**
 * @Description 计算异常消息设置编辑界面插件
 */
public class CountMsgEdit extends HRDataBaseEdit {

    @Override
    public void beforeBindData(EventObject object) {
        super.beforeBindData(object);
        // The parent's page id is the key CountMsgTreeListPlugin caches the focused node under.
        String pageId = this.getView().getParentView().getPageId();
        String focusNodeId = WtbdCacheHelper.getCache(pageId);
        OperationStatus status = this.getView().getFormShowParameter().getStatus();
        if (status != OperationStatus.ADDNEW) {
            //非新增状态下处理策略不可编辑
            this.getView().setEnable(Boolean.FALSE,"ctrlstrategy");
        } else {
            // The cached value is a node id string; when the root was focused, it is "-1".
            this.getModel().setValue("msgtype", focusNodeId);
        }
    }
}
