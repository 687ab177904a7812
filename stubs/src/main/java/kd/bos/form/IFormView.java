/* Stand-in for the host platform: a plain replacement with only the members this project calls. */
package kd.bos.form;

import java.util.List;
import java.util.Map;

import kd.bos.entity.datamodel.IDataModel;
import kd.bos.form.control.Control;

public interface IFormView {
    void close();

    <T extends Control> T getControl(String key);

    String getEntityId();

    FormShowParameter getFormShowParameter();

    IDataModel getModel();

    String getPageId();

    IFormView getParentView();

    IFormView getView(String pageId);

    void invokeOperation(String operationKey);

    void returnDataToParent(Object data);

    void sendFormAction(IFormView view);

    void setEnable(Boolean enable, String... keys);

    void setEnable(Boolean enable, int row, String... keys);

    void setReturnData(String data);

    void setVisible(Boolean visible, String... keys);

    void showConfirm(String message, MessageBoxOptions options, ConfirmCallBackListener listener);

    void showConfirm(String message, String detail, MessageBoxOptions options, ConfirmTypes types,
                     ConfirmCallBackListener listener, Map<Integer, String> buttonCaptions);

    void showErrorNotification(String message);

    void showFieldTip(FieldTip tip);

    void showFieldTips(List<FieldTip> tips);

    void showForm(FormShowParameter parameter);

    void showMessage(String message);

    void showSuccessNotification(String message);

    void showTipNotification(String message);

    void updateControlMetadata(String key, Map<String, Object> metadata);

    void updateView(String key);

    void updateView();
}
