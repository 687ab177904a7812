/* Stand-in for the host platform: a plain replacement with only the members this project calls. */
package kd.bos.form;

import java.util.LinkedHashMap;
import java.util.Map;

import kd.bos.bill.OperationStatus;

/** What a form is opened with: its id, status, custom parameters, open style and close callback. */
public class FormShowParameter {
    private String formId;
    private String appId;
    private static int pageSeq;
    private String pageId;
    private String parentPageId;
    private String caption;
    private OperationStatus status;
    private OpenStyle openStyle = new OpenStyle();
    private CloseCallBack closeCallBack;
    private final Map<String, Object> customParams = new LinkedHashMap<>();
    private final FormConfig formConfig = new FormConfig();
    private final Map<String, Object> initValues = new LinkedHashMap<>();
    private boolean showTitle = true;
    private boolean sendToClient = true;

    public String getFormId() {
        return formId;
    }

    public void setFormId(String formId) {
        this.formId = formId;
    }

    public Object getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    /** The page id is fixed once asked for, as the host gives each parameter its page id up front. */
    public String getPageId() {
        if (pageId == null) {
            pageId = "page" + (++pageSeq);
        }
        return pageId;
    }

    public void setPageId(String pageId) {
        this.pageId = pageId;
    }

    public String getParentPageId() {
        return parentPageId;
    }

    public void setParentPageId(String parentPageId) {
        this.parentPageId = parentPageId;
    }

    public String getCaption() {
        return caption;
    }

    public void setCaption(String caption) {
        this.caption = caption;
        formConfig.setCaption(caption);
    }

    public OperationStatus getStatus() {
        return status;
    }

    public void setStatus(OperationStatus status) {
        this.status = status;
    }

    public OpenStyle getOpenStyle() {
        return openStyle;
    }

    public void setOpenStyle(OpenStyle openStyle) {
        this.openStyle = openStyle;
    }

    public CloseCallBack getCloseCallBack() {
        return closeCallBack;
    }

    public void setCloseCallBack(CloseCallBack closeCallBack) {
        this.closeCallBack = closeCallBack;
    }

    public Object getCustomParam(String key) {
        return customParams.get(key);
    }

    public Map<String, Object> getCustomParams() {
        return customParams;
    }

    public void setCustomParam(String key, Object value) {
        customParams.put(key, value);
    }

    public void setCustomParams(Map<String, Object> params) {
        customParams.putAll(params);
    }

    /** Values a new record starts with, as a tree list gives its focused group. */
    public Map<String, Object> getInitValues() {
        return initValues;
    }

    public FormConfig getFormConfig() {
        return formConfig;
    }

    public void setShowTitle(boolean showTitle) {
        this.showTitle = showTitle;
    }

    public void setSendToClient(boolean sendToClient) {
        this.sendToClient = sendToClient;
    }
}
