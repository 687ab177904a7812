/*
 * Shows one numbered time sequence of a card-taking setup in read-only status, with values and
 * field rules taken from the parent form's page cache. During data binding it fills the fields
 * from the cached sequence list when the cache says the configuration is unchanged. It then
 * applies this page's enabled and required field keys from a cached page-id map, and locks the
 * edit fields when the parent is itself in view status. Changing a start or end rule toggles
 * whether its matching same-length field must be filled. The delete button hands this page's id
 * back to the parent.
 */
package kd.wtc.wtbd.fromplugin.web.takerule;

import java.util.EventObject;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import kd.bos.bill.OperationStatus;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IFormView;
import kd.bos.form.control.Control;
import kd.bos.form.control.Label;
import kd.bos.form.field.FieldEdit;
import kd.bos.orm.util.CollectionUtils;
import kd.hr.hbp.formplugin.web.HRDynamicFormBasePlugin;
import kd.wtc.wtbd.common.vo.takecard.TimeSeqWrapper;
import kd.wtc.wtbs.common.model.sign.TimeSeq;
import kd.wtc.wtbs.common.util.WTCPageCache;

import org.apache.commons.lang3.StringUtils;

public class TimeSeqPlugin extends HRDynamicFormBasePlugin {
    private static final String LABEL_NUM = "label_num";
    private static final String DELETE_TIME_SEQ = "deletetimeseq";

    @Override
    public void registerListener(EventObject eventObject) {
        super.registerListener(eventObject);
        this.addClickListeners("deletetimeseq");
    }

    @Override
    public void beforeBindData(EventObject eventObject) {
        IFormView view = this.getView();
        view.getFormShowParameter().setStatus(OperationStatus.VIEW);
        FormShowParameter formParam = view.getFormShowParameter();
        Map<String, Object> params = formParam.getCustomParams();
        String num = params.get("num").toString();
        Label numLabel = view.getControl("label_num");
        numLabel.setText(num);
        // The delete button starts hidden, though its click listener stays registered; code that
        // shows it again relies on that.
        view.setVisible(Boolean.FALSE, new String[]{"deletetimeseq"});
        WTCPageCache cache = new WTCPageCache(view.getParentView());
        TimeSeqWrapper timeSeqWrapper = cache.get("wtam_tcscopeEntryCollection", TimeSeqWrapper.class);
        Boolean cardConfigIsChange = cache.get("cardConfigkeyIsChange", Boolean.class);
        // When the configuration has changed, cached entries are not copied into the fields, but
        // the page-map and parent-status steps below still run.
        if (!cardConfigIsChange) {
            if (Objects.isNull(timeSeqWrapper)) {
                return;
            }
            // num is 1-based: "3" selects list index 2. An out-of-range num, or no wrapper,
            // returns here and also skips the page-map and view-lock steps below.
            if (Integer.parseInt(num) - 1 >= timeSeqWrapper.getTimeSeqList().size()) {
                return;
            }
            this.setDataFromEntryRow(timeSeqWrapper.getTimeSeqList().get(Integer.parseInt(num) - 1));
        }
        Map<String, String> pageIdKeyMap = cache.get("pageId2TimeSeqNum", Map.class);
        if(!CollectionUtils.isEmpty(pageIdKeyMap)){
            this.setCardPointAttrChange(pageIdKeyMap);
        }
        // The parent's status is checked separately from this form's own status, which was forced
        // to VIEW above.
        OperationStatus viewStatus = this.getView().getParentView().getFormShowParameter().getStatus();
        if(OperationStatus.VIEW.equals(viewStatus)){
            this.getView().setEnable(Boolean.FALSE,new String[]{"sbeforescope","safterscope",
                    "stakecardrule","stakecardsamelen","ebeforescope","eafterscope",
                    "etakecardrule","etakecardsamelen"});
        }
    }

    private void setCardPointAttrChange(Map<String, String> pageIdKeyMap) {
        // Only the entry whose key equals this form's page id is applied; other pages' entries are
        // ignored.
        pageIdKeyMap.forEach((pageId,require)->{
            if(StringUtils.equals(pageId,this.getView().getPageId())){
                this.setCardPointAttrChange(require);
            }
        });
    }

    /**
     * require is a comma-separated list of field keys. Those fields become enabled and required,
     * and the rest of the six scope and rule keys become disabled and optional. With
     * "sbeforescope,eafterscope", those two are editable and mandatory and the other four are
     * locked. The two same-length fields are outside this list and keep their state.
     */
    private void setCardPointAttrChange(String require) {
        List<String> keyList = this.getKeyList();
        if(StringUtils.isNotBlank(require)){
            String[] requires =  StringUtils.split(require,",");
            this.getView().setEnable(Boolean.TRUE,requires);
            this.setRequire(true,requires);
            keyList.removeAll(CollectionUtils.arrayToList(requires));
        }
        if(!CollectionUtils.isEmpty(keyList)){
            // Joining and re-splitting turns the remaining keys into the String array that
            // setEnable and setRequire take.
            String[] surplusRequires = StringUtils.split(StringUtils.join(keyList,","),",");
            this.getView().setEnable(Boolean.FALSE,surplusRequires);
            this.setRequire(false,surplusRequires);
        }
    }

    /**
     * Each key must name a field control, because it is cast to FieldEdit.
     */
    private void setRequire(boolean isRequire,String... keys){
        for (String key:keys) {
            FieldEdit control = this.getControl(key);
            control.setMustInput(isRequire);
        }
    }

    private List<String> getKeyList(){
        List<String> keyList = new LinkedList<>();
        keyList.add("sbeforescope");
        keyList.add("safterscope");
        keyList.add("stakecardrule");
        keyList.add("ebeforescope");
        keyList.add("eafterscope");
        keyList.add("etakecardrule");
        return keyList;
    }

    /**
     * Copies all eight start and end values from the entry, then sets each same-length field's
     * required flag from its rule value directly.
     */
    private void setDataFromEntryRow(TimeSeq timeSeq) {
        IDataModel model = this.getView().getModel();
        model.setValue("sbeforescope", timeSeq.getStartBeforeScope());
        model.setValue("safterscope", timeSeq.getStartAfterScope());
        model.setValue("stakecardrule", timeSeq.getStartTakeCardRule());
        model.setValue("stakecardsamelen", timeSeq.getStartTakeCardSameLen());
        model.setValue("ebeforescope", timeSeq.getEndBeforeScope());
        model.setValue("eafterscope", timeSeq.getEndAfterScope());
        model.setValue("etakecardrule", timeSeq.getEndTakeCardRule());
        model.setValue("etakecardsamelen", timeSeq.getEndTakeCardSameLen());
        this.setTakeCardSameLen(timeSeq.getStartTakeCardRule(), "stakecardsamelen");
        this.setTakeCardSameLen(timeSeq.getEndTakeCardRule(), "etakecardsamelen");
    }

    @Override
    public void click(EventObject evt) {
        super.click(evt);
        Control source = (Control) evt.getSource();
        if (StringUtils.equals(source.getKey(), "deletetimeseq")) {
            // The parent gets this page's id as return data before the operation runs on it.
            // sendFormAction then pushes the parent's resulting changes to the client.
            this.getView().getParentView().setReturnData(this.getView().getPageId());
            this.getView().getParentView().invokeOperation("donothing");
            this.getView().sendFormAction(this.getView().getParentView());
        }
    }

    public void propertyChanged(PropertyChangedArgs args) {
        String fieldKey = args.getProperty().getName();
        IDataModel model = this.getModel();
        switch (fieldKey) {
            case "stakecardrule":
                String sTakeCardRule = (String) model.getValue("stakecardrule");
                this.setTakeCardSameLen(sTakeCardRule, "stakecardsamelen");
                break;
            case "etakecardrule":
                String eTakeCardRule = (String) model.getValue("etakecardrule");
                this.setTakeCardSameLen(eTakeCardRule, "etakecardsamelen");
            default:
        }
    }

    /**
     * The same-length field is required only when the rule value equals "5". Any other value,
     * including null, makes it optional.
     */
    private void setTakeCardSameLen(String takeCardRule, String changeKey) {
        setRequire(StringUtils.equals(takeCardRule, "5"), changeKey);
    }
}
