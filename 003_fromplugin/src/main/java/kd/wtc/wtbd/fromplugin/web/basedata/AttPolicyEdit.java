/*
 * Keeps the policy's stored "content" field and the "richtext" editor in step: after binding it
 * copies the field into the editor, and before save, submit or unsubmit it copies the editor text
 * back into the model.
 */
package kd.wtc.wtbd.fromplugin.web.basedata;

import java.util.EventObject;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.form.control.RichTextEditor;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.operate.FormOperate;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hbp.formplugin.web.HRDataBaseEdit;

/**
 *  考勤制度基础数据标准页面编辑插件
 */
public class AttPolicyEdit extends HRDataBaseEdit {

    @Override
    public void afterBindData(EventObject e) {
        super.afterBindData(e);
        DynamicObject dataEntity = this.getModel().getDataEntity();
        String content = dataEntity.getString("content");
        RichTextEditor richTextEditor = this.getView().getControl("richtext");
        richTextEditor.setText(content);
    }

    @Override
    public void beforeDoOperation(BeforeDoOperationEventArgs args) {
        super.beforeDoOperation(args);
        FormOperate source = (FormOperate) args.getSource();
        String operateKey = source.getOperateKey();

        switch (operateKey){
            case "save":
            case "submit":
            case "unsubmit":
                //多行文本内容
                RichTextEditor richTextEditor = this.getControl("richtext");
                String content = richTextEditor.getText();
                //制度内容校验
                if (HRStringUtils.isEmpty(content)) {
                    this.getView().showTipNotification(ResManager.loadResFormat(ResManager.loadKDString("请输入“制度内容”。", "AttPolicyEdit_0", "wtc-wtbd-formplugin", new Object[0]),
                            "AttPolicyEdit1", "wtc-wtbd-AttPolicyEdit", new Object[0]));
                    args.setCancel(true);
                    return;
                }
                // Copying here, before the operation runs, lets it act on the editor's current
                // text rather than the value loaded at bind time.
                this.getModel().setValue("content",content);
                break;
        }
    }
}
