/*
 * Edits a take-card rule bill whose time segments are shown as one embedded child form
 * ("wtbd_timeseq") per segment, each placed in a container "worktimeflex<n>". The page cache holds
 * a map from each child page id to a comma-joined list of field keys that must be filled on that
 * panel. The map is built when a config is chosen or a saved bill is opened. Save-type operations
 * validate the panels against that list and copy their data into the "wtbd_tcardruleentry" entry;
 * when the rule is switched off, the config fields are cleared and only the start and end time are
 * checked. On close, panel data is compared with the stored entry rows and a confirmation is
 * shown, using a cache flag so that the close re-invoked after confirmation goes through.
 */
package kd.wtc.wtbd.fromplugin.web.takerule;

import com.google.common.collect.Lists;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Date;
import java.util.EventObject;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import kd.bos.bill.BillShowParameter;
import kd.bos.bill.OperationStatus;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.entity.ILocaleString;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.datamodel.AbstractFormDataModel;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.entity.datamodel.TableValueSetter;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.form.ConfirmCallBackListener;
import kd.bos.form.ConfirmTypes;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IFormView;
import kd.bos.form.MessageBoxOptions;
import kd.bos.form.MessageBoxResult;
import kd.bos.form.ShowType;
import kd.bos.form.control.Control;
import kd.bos.form.events.BeforeClosedEvent;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.events.MessageBoxClosedEvent;
import kd.bos.form.field.BasedataEdit;
import kd.bos.form.field.FieldEdit;
import kd.bos.form.field.events.BeforeF7SelectEvent;
import kd.bos.form.field.events.BeforeF7SelectListener;
import kd.bos.form.operate.FormOperate;
import kd.bos.list.BillList;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.orm.util.CollectionUtils;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hbp.formplugin.web.HRCoreBaseBillEdit;
import kd.wtc.wtbd.common.vo.takecard.TimeSeqWrapper;
import kd.wtc.wtbs.common.constants.takecard.CardConfigConstants;
import kd.wtc.wtbs.common.constants.takecard.CardRuleConstants;
import kd.wtc.wtbs.common.model.sign.TimeSeq;
import kd.wtc.wtbs.common.util.WTCDateUtils;
import kd.wtc.wtbs.common.util.WTCPageCache;

import org.apache.commons.lang3.StringUtils;

/**
 * Serves both as the bill edit plugin and as the F7 listener for the "takecardconfig" field, which
 * registerListener attaches to this same instance.
 */
public class TakeCardRuleEdit extends HRCoreBaseBillEdit implements BeforeF7SelectListener {

    /**
     * Written to only when a child time-segment page is opened, in createFormParameter.
     */
    private static Log logger = LogFactory.getLog(TakeCardRuleEdit.class);

    @Override
    public void afterBindData(EventObject eventObject) {
        super.afterBindData(eventObject);
        // VIEW and EDIT always rebuild the panels from the saved entry; a new bill gets them only
        // when opened from the history action or as a copy, because only then does its entry
        // already hold rows to show.
        OperationStatus operationStatus = getView().getFormShowParameter().getStatus();
        switch (operationStatus) {
            case VIEW:
            case EDIT:
                initTakecardShape();
                break;
            case ADDNEW:
                // The iscopy parameter is null-checked before the Boolean cast is unboxed, so a
                // missing parameter simply skips the rebuild.
                if("fromHisAction".equals(getView().getFormShowParameter().getCustomParam("fromPage")) ||
                    (getView().getFormShowParameter().getCustomParam("iscopy")!=null &&
                     (Boolean) getView().getFormShowParameter().getCustomParam("iscopy"))){
                    initTakecardShape();
                }
                break;
            default:
                break;
        }
        // The cast value is unboxed with no null check, so "isoff" must hold a Boolean here; the
        // four config fields become mandatory only while the rule is not off.
        Boolean isOff = (Boolean) this.getModel().getValue("isoff");
        setTakecardconfigMustInput(!isOff);
    }

    /**
     * Snapshots the current entry rows into the cache and sets the change flag to false before
     * opening panels, because addTakeCardScopePage reads both values; with the flag false it takes
     * required keys from the snapshot rather than querying the config. One panel is opened per
     * entry row, so row i-1 of the snapshot feeds panel i.
     */
    private void initTakecardShape() {
        IFormView view = this.getView();
        WTCPageCache cache = new WTCPageCache(view);
        int rowCount = this.getModel().getEntryRowCount("wtbd_tcardruleentry");
        cache.put("wtam_tcscopeEntryCollection",
                this.wrapEntryCollection(getModel().getEntryEntity("wtbd_tcardruleentry")));
        cache.put("cardConfigkeyIsChange", Boolean.FALSE);
        addTakeCardScopePage(rowCount);
    }

    @Override
    public void registerListener(EventObject eventObject) {
        super.registerListener(eventObject);
        // The "cardtrial" button is handled in click, which opens the trial form after validation.
        addClickListeners(new String[]{"cardtrial"});
        BasedataEdit fieldEdit = this.getView().getControl("takecardconfig");
        fieldEdit.addBeforeF7SelectListener(this);
    }

    @Override
    public void click(EventObject evt) {
        super.click(evt);
        Control source = (Control) evt.getSource();
        // Only the "cardtrial" control has an action; other clicks fall through to the base class
        // alone.
        if (StringUtils.equals(source.getKey(), "cardtrial")) {
            openCardtrial();
        }
    }


    @Override
    public void propertyChanged(PropertyChangedArgs args) {
        String fieldKey = args.getProperty().getName();
        switch (fieldKey) {
            case "isoff":
                // Same rule as in afterBindData: the config fields stop being mandatory while the
                // rule is off.
                Boolean isOff = (Boolean) this.getModel().getValue("isoff");
                setTakecardconfigMustInput(!isOff);
                break;
            case "takecardconfig":
                // 移除动态时间段 处理
                IFormView formView = this.getView();
                WTCPageCache cache = new WTCPageCache(formView);
                // The flag is set to true before the rebuild so addTakeCardScopePage loads the
                // selected config's rows instead of reusing the snapshot of saved entry rows.
                // Existing panels are closed first, then one panel per segment count is opened.
                cache.put("cardConfigkeyIsChange", Boolean.TRUE);
                deleteTimeSeq();
                DynamicObject takeCardConfig = (DynamicObject) this.getModel().getValue("takecardconfig");
                // If the config was cleared, the old panels are removed and none are reopened.
                if (takeCardConfig!=null) {
                    String classTimeNum = takeCardConfig.getString("classtimenum");
                    if (StringUtils.isNotBlank(classTimeNum)) {
                        // The segment count comes from the config's "classtimenum", for example
                        // "3" opens panels 1 to 3; a blank value opens none, and parseInt needs
                        // the value to be a plain integer string.
                        addTakeCardScopePage(Integer.parseInt(classTimeNum));
                    }
                }
                break;
            case "offmode":
                String offMode = (String) getModel().getValue("offmode");
                // Offmode "1" makes the start and end time optional; any other value, including
                // null, makes both mandatory.
                boolean isTimeMustInput = !"1".equals(offMode);
                setMustInput("takecardstarttime", isTimeMustInput);
                setMustInput("takecardendtime", isTimeMustInput);
                break;
                case "bsed":
                    Date bsed = this.getModel().getDataEntity().getDate("bsed");
                    // 生效日期早于所选取卡配置的生效日期时，清空取卡配置
                    LocalDate takeRuleLocalDate = bsed == null ? null : WTCDateUtils.toLocalDate(bsed);
                    Object cardConfig = this.getModel().getValue("takecardconfig");
                    // Inside this check bsed is non-null, so takeRuleLocalDate is non-null too;
                    // for example, a rule effective on the 1st of a month with a config first
                    // effective on the 10th clears the config, matching the filter used in
                    // beforeF7Select.
                    if (cardConfig != null && bsed != null) {
                        Date takeconfigDate = this.getModel().getDataEntity().getDate("takecardconfig.firstbsed");
                        LocalDate takeconfigLocalDate = WTCDateUtils.toLocalDate(takeconfigDate);
                        if (takeRuleLocalDate.isBefore(takeconfigLocalDate)) {
                            this.getModel().setValue("takecardconfig",null);
                        }
                    }
                    break;
            default:
                break;
        }
    }

    /**
     * Copies the selected config's segment count, segments-per-class count and shape into the
     * header fields of the same names. It runs only when the localized name value is non-null, and
     * it reads the config without a null check; it is called on the not-off save path after
     * checkNull has passed.
     */
    private void setTakeConfigDes() {
        IDataModel model = this.getModel();
        String name = ((ILocaleString)model.getValue("name")).getLocaleValue();
        if (name!=null) {
            DynamicObject takeCardConfig = (DynamicObject) this.getModel().getValue("takecardconfig");
            // 考勤班次数量
            String classTimeNum = takeCardConfig.getString("classtimenum");
            model.setValue("classtimenum",classTimeNum);
            // 班次下取卡时间段数量
            String classGetNum = takeCardConfig.getString("classgetnum");
            model.setValue("classgetnum",classGetNum);
            // 取卡班次形态
            String takeCardShape = takeCardConfig.getString("takecardshape");
            model.setValue("takecardshape",takeCardShape);
        }
    }

    /**
     * 删除时间段
     */
    public void deleteTimeSeq() {
        // Each key of the cached map is a child page id; the child is closed and sendFormAction
        // pushes that close to the client.
        IFormView formView = this.getView();
        WTCPageCache cache = new WTCPageCache(formView);
        Map<String, String> pageIdMap = (Map<String, String>) cache.get("pageId2TimeSeqNum", LinkedHashMap.class);
        if (!CollectionUtils.isEmpty(pageIdMap)) {
            pageIdMap.forEach((key, val) -> {
                IFormView baseView = formView.getView(key);
                baseView.invokeOperation("close");
                formView.sendFormAction(baseView);
            });
            // The map is dropped so later reads see no panels until addOneTakeCardScopePage starts
            // a new one at panel 1.
            cache.remove("pageId2TimeSeqNum");
        }
    }

    /**
     * @param num 动态页面数量
     */
    private void addTakeCardScopePage(int num) {
        // Builds panels 1 to num in order, choosing the required-field keys for each from one of
        // two sources according to the cached change flag. That flag is unboxed without a null
        // check, so the callers put it into the cache first. When the config changed, the full
        // config record is loaded by primary key to read its "entryentity"; the caller only takes
        // this path with a non-null config.
        WTCPageCache cache = new WTCPageCache(this.getView());
        TimeSeqWrapper timeSeqWrapper =
            cache.get("wtam_tcscopeEntryCollection", TimeSeqWrapper.class);
        DynamicObject dynamicObject = null;
        Boolean cardConfigIsChange = cache.get("cardConfigkeyIsChange", Boolean.class);

        if (cardConfigIsChange) {
            DynamicObject selectedConfig = (DynamicObject) this.getModel().getValue("takecardconfig");
            HRBaseServiceHelper takeCardConfigHelper =
                new HRBaseServiceHelper("wtbd_takecardconfig");
            dynamicObject = takeCardConfigHelper.queryOne(selectedConfig.getPkValue());
        }

        for (int i = 1; i <= num; i++) {
            List<String> keyList = null;
            // Snapshot path: panel i uses snapshot row i-1, which lines up because num came from
            // the entry row count; without a snapshot, keyList stays null.
            if (!cardConfigIsChange) {
                // 此处在已经有卡规则 的基础上重新算
                if (timeSeqWrapper!=null){
                    List<TimeSeq> timeSeqList = timeSeqWrapper.getTimeSeqList();
                    keyList = setAttChangeByScope(timeSeqList.get(i-1));
                }
            } else {
                // Config path: keys come from the config's rows for panel i.
                keyList = timeSeqAttChange(dynamicObject, i);
            }
            addOneTakeCardScopePage(i, keyList);
        }
    }

    private void openCardtrial() {
        // Validation problems are shown as a tip and the trial form is not opened.
        if (checkNull())
            return;
        BillShowParameter billShowParameter = new BillShowParameter();
        billShowParameter.setFormId("wtbd_tctestcomp");
        billShowParameter.getOpenStyle().setShowType(ShowType.Modal);
        billShowParameter.setShowTitle(true);
        // Panel data is passed in panel order, as numbered by getChildFormViewData.
        List<TimeSeq> timeSeqList = new ArrayList<>(this.getChildFormViewData(this.getView()).values());
        billShowParameter.setCustomParam("timeSeqList", timeSeqList);
        this.getView().showForm(billShowParameter);
    }

    /**
     * 获取所有子面板的数据
     */
    public Map<Integer, TimeSeq> getChildFormViewData(IFormView view) {
        WTCPageCache pageCache = new WTCPageCache(view);
        Map<String, String> pageIdMap = (Map<String, String>) pageCache.get("pageId2TimeSeqNum", LinkedHashMap.class);
        Map<Integer, TimeSeq> childViewMap = new LinkedHashMap<>();
        TimeSeq timeSeq = null;
        int num = 1;
        if (!CollectionUtils.isEmpty(pageIdMap)) {
            for (Map.Entry<String, String> entry : pageIdMap.entrySet()) {
                IFormView baseView = view.getView(entry.getKey());
                if (baseView == null || !baseView.getModel().isDataLoaded())
                    continue;
                DynamicObject timeSeqObject = baseView.getModel().getDataEntity(true);
                timeSeq = transToTimeSeqVo(timeSeqObject);
                // The panel number is written into the value as well as used as its key, so both
                // the trial form and the entry rebuild see the same order.
                timeSeq.setTimeSeq(num);
                childViewMap.put(num, timeSeq);
                num++;
            }
        }
        return childViewMap;
    }

    /**
     * Turns every entry row into a TimeSeq in row order, so index i of the list is entry row i.
     */
    private TimeSeqWrapper wrapEntryCollection(final DynamicObjectCollection entryEntity) {
        List<TimeSeq> timeSeqList = new ArrayList<>();
        for (DynamicObject dynamicObject : entryEntity) {
            timeSeqList.add(transToTimeSeqVo(dynamicObject));
        }
        return new TimeSeqWrapper(timeSeqList);
    }

    /**
     * Reads the same eight fields from either an entry row or a child panel's data entity, because
     * both use the same property keys. The casts require the values to be Integer or String, and
     * null values are passed on unchanged.
     */
    private TimeSeq transToTimeSeqVo(DynamicObject dynamicObject) {
        TimeSeq timeSeq = new TimeSeq();
        timeSeq.setStartBeforeScope((Integer) dynamicObject.get("sbeforescope"));
        timeSeq.setStartAfterScope((Integer) dynamicObject.get("safterscope"));
        timeSeq.setStartTakeCardRule((String) dynamicObject.get("stakecardrule"));
        timeSeq.setStartTakeCardSameLen((String) dynamicObject.get("stakecardsamelen"));
        timeSeq.setEndAfterScope((Integer) dynamicObject.get("eafterscope"));
        timeSeq.setEndBeforeScope((Integer) dynamicObject.get("ebeforescope"));
        timeSeq.setEndTakeCardRule((String) dynamicObject.get("etakecardrule"));
        timeSeq.setEndTakeCardSameLen((String) dynamicObject.get("etakecardsamelen"));
        return timeSeq;
    }

    /**
     * 创建动态表单面板
     *
     * @param pageId 父页面id
     * @param num    动态表单序号
     * @return formShowParameter
     */
    public FormShowParameter createFormParameter(String pageId, int num) {
        FormShowParameter showParameter = new FormShowParameter();
        showParameter.getOpenStyle().setShowType(ShowType.InContainer);
        showParameter.getOpenStyle().setTargetKey("worktimeflex" + num); // 容器值
        showParameter.setFormId("wtbd_timeseq");
        showParameter.setParentPageId(pageId);
        showParameter.setCustomParam("num", num);
        showParameter.setStatus(this.getView().getFormShowParameter().getStatus());
        showParameter.setSendToClient(true);
        logger.info("打开动态页面 {}", num);
        return showParameter;
    }

    /**
     * 添加一个动态页面
     */
    private void addOneTakeCardScopePage(int num, List<String> keyList) {
        IFormView formView = this.getView();
        WTCPageCache cache = new WTCPageCache(formView);
        Map<String, String> pageIds =
            num == 1 ? new LinkedHashMap(16) : (Map<String, String>) cache.get("pageId2TimeSeqNum", LinkedHashMap.class);
        // The container is made visible before the child form is shown in it.
        formView.setVisible(Boolean.TRUE, new String[] {"worktimeflex" + num});
        FormShowParameter showParameter = createFormParameter(formView.getPageId(), num);
        formView.showForm(showParameter);
        String pageId = showParameter.getPageId();
        pageIds.put(pageId, StringUtils.join(keyList, ","));
        cache.put("pageId2TimeSeqNum", pageIds);
    }

    /**
     * Reads every second row of the config's "entryentity": panel 1 uses row 0, panel 2 uses row 2
     * and panel 3 uses row 4. When the collection is empty or too short, no field is required for
     * that panel.
     */
    private List<String> timeSeqAttChange(DynamicObject dynamicObject, int num) {
        DynamicObjectCollection dynamicObjectCollection = dynamicObject.getDynamicObjectCollection("entryentity");
        int workNum = (num - 1) * 2;
        if (!CollectionUtils.isEmpty(dynamicObjectCollection) && dynamicObjectCollection.size() > workNum) {
            return setAttChangeByConfig(dynamicObjectCollection.get((num - 1) * 2));
        } else {
            return new ArrayList<>();
        }
    }

    /**
     * A non-empty start rule on the saved segment makes the three start fields required, and a
     * non-empty end rule does the same for the three end fields. The "same length" fields are
     * never listed here; verificationTakeCardRanges checks them separately.
     */
    private List<String> setAttChangeByScope(final TimeSeq timeSeq) {
        List<String> list = new LinkedList<>();
        boolean isWorkTimeStart = !StringUtils.isEmpty(timeSeq.getStartTakeCardRule());
        if (isWorkTimeStart) {
            list.add("sbeforescope");
            list.add("safterscope");
            list.add("stakecardrule");
        }
        boolean isWorkTimeEnd = !StringUtils.isEmpty(timeSeq.getEndTakeCardRule());
        if (isWorkTimeEnd) {
            list.add("ebeforescope");
            list.add("eafterscope");
            list.add("etakecardrule");
        }
        return list;
    }

    /**
     * Only config rows whose "time" text contains WORK_TIME_SEQ give required fields, taken from
     * their start and end flags; any other row gives an empty list.
     */
    private List<String> setAttChangeByConfig(final DynamicObject dynamicObject) {
        List<String> list = new LinkedList<>();
        String time = dynamicObject.getString("time");
        if (StringUtils.contains(time, CardConfigConstants.WORK_TIME_SEQ)) {
            boolean isWorkTimeStart = dynamicObject.getBoolean("isworktimestart");
            boolean isWorkTimeEnd = dynamicObject.getBoolean("isworktimeend");
            return setAttChange(isWorkTimeStart, isWorkTimeEnd);
        }
        return list;
    }

    /**
     * Start keys are listed before end keys; with both flags false the list is empty.
     */
    private List<String> setAttChange(final boolean isWorkTimeStart, final boolean isWorkTimeEnd) {
        List<String> list = new LinkedList<>();
        if (isWorkTimeStart) {
            list.add("sbeforescope");
            list.add("safterscope");
            list.add("stakecardrule");
        }
        if (isWorkTimeEnd) {
            list.add("ebeforescope");
            list.add("eafterscope");
            list.add("etakecardrule");
        }
        return list;
    }

    /**
     * 判断是否选择 动态 出勤时段面板
     */
    private boolean checkNull() {
        IFormView view = this.getView();
        WTCPageCache pageCache = new WTCPageCache(view);
        Map<String, String> pageIdMap = (Map<String, String>) pageCache.get("pageId2TimeSeqNum", LinkedHashMap.class);
        int num = 1;
        String separator = ResManager.loadKDString("、", "TakeCardRuleEdit_0", "wtc-wtbd-formplugin");
        String baseMsg = ResManager.loadKDString("请按要求填写：", "TakeCardRuleEdit_1", "wtc-wtbd-formplugin");
        String dot = ResManager.loadKDString("。", "TakeCardRuleEdit_2", "wtc-wtbd-formplugin");
        StringBuilder bufAll = new StringBuilder(baseMsg);
        if (CollectionUtils.isEmpty(pageIdMap)) {
            String msg = ResManager.loadKDString("请选择“取卡配置”。", "TakeCardRuleEdit_3", "wtc-wtbd-formplugin");
            view.showTipNotification(msg);
            return true;
        } else {
            verificationTakeCardRanges(view, pageIdMap, num, separator, dot, bufAll);
            if (!StringUtils.equals(baseMsg, bufAll)) {
                view.showTipNotification(bufAll.toString());
                return true;
            }
        }

        return false;
    }

    /**
     * 判断有效 出勤时段
     */
    private void verificationTakeCardRanges(final IFormView view, final Map<String, String> pageIdMap, int num,
        final String separator, final String dot,
        final StringBuilder bufAll) {
        for (Map.Entry<String, String> entry : pageIdMap.entrySet()) {
            StringBuilder buf = new StringBuilder();
            IFormView baseView = view.getView(entry.getKey());
            String require = entry.getValue();
            if (baseView == null)
                continue;
            // The panel's own data entity is read, not the bill entry, because the entry is only
            // filled from the panels at save time.
            DynamicObject timeSeqObject = baseView.getModel().getDataEntity(true);

            // 开始
            validationTime(separator, buf, require, timeSeqObject, "sbeforescope", ResManager.loadKDString("”时段开始前范围（分钟）“", "TakeCardRuleEdit_37", "wtc-wtbd-formplugin"));
            validationTime(separator, buf, require, timeSeqObject, "safterscope", ResManager.loadKDString("”时段开始后范围（分钟）“", "TakeCardRuleEdit_38", "wtc-wtbd-formplugin"));
            validationTime(separator, buf, require, timeSeqObject, "stakecardrule", ResManager.loadKDString("”(时段开始)取卡方式“", "TakeCardRuleEdit_39", "wtc-wtbd-formplugin"));

            String sTakeCardRule = timeSeqObject.getString("stakecardrule");
            // Take-card rule "5" needs the start "same length" choice whether or not the field is
            // in the required list.
            if (StringUtils.equals(sTakeCardRule, "5")) {
                String sTakeCardSameLen = timeSeqObject.getString("stakecardsamelen");
                if (StringUtils.isEmpty(sTakeCardSameLen)) {
                    String takeRuleMsg = ResManager.loadKDString("”(时段开始)最近卡点距离一致时“", "TakeCardRuleEdit_7", "wtc-wtbd-formplugin");
                    buf.append(takeRuleMsg);
                    buf.append(separator);
                }
            }

            // 结束
            validationTime(separator, buf, require, timeSeqObject, "ebeforescope", ResManager.loadKDString("”时段结束前范围（分钟）“", "TakeCardRuleEdit_40", "wtc-wtbd-formplugin"));
            validationTime(separator, buf, require, timeSeqObject, "eafterscope", ResManager.loadKDString("”时段结束后范围（分钟）“", "TakeCardRuleEdit_41", "wtc-wtbd-formplugin"));
            validationTime(separator, buf, require, timeSeqObject, "etakecardrule", ResManager.loadKDString("”(时段结束)取卡方式“", "TakeCardRuleEdit_42", "wtc-wtbd-formplugin"));

            String eTakeCardRule = timeSeqObject.getString("etakecardrule");
            // The same rule as for the start applies to the end fields.
            if (StringUtils.equals(eTakeCardRule, "5")) {
                String eTakeCardSameLen = timeSeqObject.getString("etakecardsamelen");
                if (StringUtils.isEmpty(eTakeCardSameLen)) {
                    String takeRuleMsg = ResManager.loadKDString("”(时段结束)最近卡点距离一致时“", "TakeCardRuleEdit_11", "wtc-wtbd-formplugin");
                    buf.append(takeRuleMsg);
                    buf.append(separator);
                }
            }
            // For example, panel 2 with two missing fields gives the segment header with 2, then
            // the two labels joined by the separator; the last separator is replaced by the full
            // stop and the closing bracket is added.
            if (StringUtils.isNotBlank(buf)) {
                String topMsg = ResManager.loadResFormat(ResManager.loadKDString("【应出勤时段%s：", "TakeCardRuleEdit_43", "wtc-wtbd-formplugin"), "TakeCardRuleEdit0", "wtc-wtbd-formplugin", num);
                buf.replace(buf.lastIndexOf(separator), buf.length(), dot);
                bufAll.append(topMsg).append(buf).append('】');
            }
            num++;
        }
    }

    /**
     * Appends the label followed by a separator only when the key is required on this panel and
     * its value is empty.
     */
    private void validationTime(String separator, StringBuilder buf, String require, DynamicObject timeSeqObject,
                                String key, String message) {
        if (isMustInputError(require, timeSeqObject, key)) {
            buf.append(message);
            buf.append(separator);
        }
    }

    /**
     * 关闭前检查子面板等的改动，有改动时确认是否放弃
     * @param event
     */
    @Override
    public void beforeClosed(BeforeClosedEvent event) {
        super.beforeClosed(event);
        WTCPageCache cache = new WTCPageCache(getView());
        // 已弹出过确认框
        if ("true".equals(cache.get("hasChecked", String.class)) ||
                // 保存之后走到此处
                "1".equals(cache.get("afterSaveClosePage"))) {
            cache.remove("hasChecked");
        } else {
            Map<Integer, String> btnNameMaps = new HashMap<>(16);
            btnNameMaps.put(MessageBoxResult.Cancel.getValue(),
                    ResManager.loadKDString("返回编辑", "TakeCardRuleEdit_34", "wtc-wtbd-formplugin"));
            btnNameMaps.put(MessageBoxResult.Yes.getValue(),
                    ResManager.loadKDString("直接退出", "TakeCardRuleEdit_15", "wtc-wtbd-formplugin"));
            MessageBoxOptions options = MessageBoxOptions.OKCancel;
            String msg = ResManager.loadKDString("检测到您有更改内容，是否不保存直接退出？\r\n" +
                    "若不保存，将丢失这些更改。", "TakeCardRuleEdit_16", "wtc-wtbd-formplugin");

            // The change text joins the model's own description with the per-panel differences
            // from checkChange; closing proceeds without a prompt only when both are empty.
            String changeDesc = getModel().getChangeDesc();
            String geneChangeDesc = checkChange();
            if (!StringUtils.isEmpty(geneChangeDesc)) {
                changeDesc = StringUtils.isEmpty(changeDesc) ? geneChangeDesc : changeDesc + geneChangeDesc;
            }

            if (StringUtils.isEmpty(changeDesc)) {
                refreshListPage();
                return;
            } else {
                event.setCancel(true);
                getView().showConfirm(msg, changeDesc, options, ConfirmTypes.Default,
                        new ConfirmCallBackListener("callback_close"), btnNameMaps);
                refreshListPage();
                return;
            }
        }
        refreshListPage();
    }

    /**
     * Compares each numbered panel with the entry row at the same index and writes one line per
     * changed panel, naming the panel and listing its changed fields. Panels beyond the stored
     * rows are compared against no row, so every field of such a panel is listed. An empty panel
     * map counts as no change.
     */
    private String checkChange() {
        Map<Integer, TimeSeq> childFormViewDataMap = this.getChildFormViewData(this.getView());
        DynamicObjectCollection wtamTcScopeEntry = this.getModel().getEntryEntity("wtbd_tcardruleentry");
        StringBuilder changeDesc = new StringBuilder();
        // 初始无任何数据
        if (CollectionUtils.isEmpty(childFormViewDataMap)){
            return changeDesc.toString();
        }

        for (Map.Entry<Integer, TimeSeq> entry : childFormViewDataMap.entrySet()) {
            TimeSeq value = entry.getValue();
            int rowIndex = entry.getKey() - 1;
            DynamicObject row = CollectionUtils.isEmpty(wtamTcScopeEntry) || entry.getKey() > wtamTcScopeEntry.size() ? null :
                    wtamTcScopeEntry.get(rowIndex);
            StringBuilder changeDescRow = new StringBuilder(ResManager.loadKDString("出勤时段", "TakeCardRuleEdit_17", "wtc-wtbd-formplugin")).append(entry.getKey())
                    .append(ResManager.loadKDString("变动字段：", "TakeCardRuleEdit_35", "wtc-wtbd-formplugin"));
            boolean isChanged = false;
            isChanged =
                    isChangedInt(row, changeDescRow, isChanged, value.getStartBeforeScope(), "sbeforescope", ResManager.loadKDString("时段开始前范围（分钟）", "TakeCardRuleEdit_44", "wtc-wtbd-formplugin"));
            isChanged =
                    isChangedInt(row, changeDescRow, isChanged, value.getStartAfterScope(), "safterscope", ResManager.loadKDString("时段开始后范围（分钟）", "TakeCardRuleEdit_45", "wtc-wtbd-formplugin"));
            isChanged =
                    isChangedStr(row, changeDescRow, isChanged, value.getStartTakeCardRule(), "stakecardrule", ResManager.loadKDString("取卡方式（开始)", "TakeCardRuleEdit_46", "wtc-wtbd-formplugin"));
            isChanged =
                    isChangedStr(row, changeDescRow, isChanged, value.getStartTakeCardSameLen(), "stakecardsamelen",
                            ResManager.loadKDString("(时段开始)最近卡点距离一致时", "TakeCardRuleEdit_47", "wtc-wtbd-formplugin"));
            isChanged =
                    isChangedInt(row, changeDescRow, isChanged, value.getEndBeforeScope(), "ebeforescope", ResManager.loadKDString("时段结束前范围（分钟）", "TakeCardRuleEdit_48", "wtc-wtbd-formplugin"));
            isChanged =
                    isChangedInt(row, changeDescRow, isChanged, value.getEndAfterScope(), "eafterscope", ResManager.loadKDString("时段结束后范围（分钟）", "TakeCardRuleEdit_49", "wtc-wtbd-formplugin"));
            isChanged =
                    isChangedStr(row, changeDescRow, isChanged, value.getEndTakeCardRule(), "etakecardrule", ResManager.loadKDString("取卡方式（结束)", "TakeCardRuleEdit_50", "wtc-wtbd-formplugin"));
            isChanged =
                    isChangedStr(row, changeDescRow, isChanged, value.getEndTakeCardSameLen(), "etakecardsamelen", ResManager.loadKDString("(时段结束)最近卡点距离一致时", "TakeCardRuleEdit_51", "wtc-wtbd-formplugin"));
            if (isChanged) {
                // Drops the last character, the trailing separator added by isChangedStr or
                // isChangedInt, before ending the line.
                changeDesc.append(changeDescRow.substring(0, changeDescRow.length() - 1));
                changeDesc.append("\r\n");
            }
        }
        return changeDesc.toString();
    }

    private String getFieldSeparator() {
        return ResManager.loadKDString(",", "TakeCardRuleEdit_27", "wtc-wtbd-formplugin");
    }

    /**
     * A null panel value is compared as an empty string, while the row value is compared as
     * stored; the earlier value of isChanged is kept when this field matches.
     */
    private boolean isChangedStr(DynamicObject row, StringBuilder changeDescRow, boolean isChanged,
                                 String pageValue, String key, String message) {
        if (!StringUtils.equals(pageValue == null ? "" : pageValue, (String) getIfNull(row, key))) {
            changeDescRow.append(message).append(getFieldSeparator());
            isChanged = true;
        }
        return isChanged;
    }

    /**
     * A null panel value is compared as 0 against the row's Integer, so a missing row, read as
     * null, always counts as a change.
     */
    private boolean isChangedInt(DynamicObject row, StringBuilder changeDescRow, boolean isChanged,
                                 Integer pageValue, String key, String message) {
        if (compareAndCheckNull(pageValue == null ? 0 : pageValue, (Integer) getIfNull(row, key))) {
            changeDescRow.append(message).append(getFieldSeparator());
            isChanged = true;
        }
        return isChanged;
    }

    /**
     * Returns true when the two values differ; Objects.equals treats two nulls as equal.
     */
    private boolean compareAndCheckNull(Integer first, Integer second) {
        return !Objects.equals(first, second);
    }

    private Object getIfNull(DynamicObject row, String key) {
        // Lets panels that have no matching entry row be compared against null.
        return row == null ? null : row.get(key);
    }

    /**
     * Refreshes the parent's "billlistap" list when this bill was opened from one, and
     * sendFormAction pushes that refresh to the client.
     */
    protected void refreshListPage() {
        if (this.getView().getParentView() != null) {
            BillList billlistap = this.getView().getParentView().getControl("billlistap");
            if (billlistap != null) {
                billlistap.refresh();
                this.getView().sendFormAction(this.getView().getParentView());
            }
        }
    }

    private boolean isMustInputError(String require, DynamicObject timeSeqObject, String key) {
        String keyValue = timeSeqObject.getString(key);
        // A key counts as required when it appears anywhere in the comma-joined string, and an
        // empty or null value is an error only then.
        return require.contains(key) && StringUtils.isEmpty(keyValue);
    }

    /**
     * Rebuilds the entry from the panels, one row per panel, with "timeseq" set to the panel
     * number. For a revise, the old rows are gathered before the entry is cleared so each new row
     * can keep the "entryboid" of the old row at the same index. Old rows beyond the panel count
     * are not carried over.
     */
    private void setDynamicDataToEntry(IDataModel model) {
        Map<String, Object> customParams = this.getView().getFormShowParameter().getCustomParams();
        String fromPage = String.valueOf(customParams.get("fromPage"));
        List<DynamicObject> dynamicObjects = Lists.newArrayListWithExpectedSize(16);
        if (HRStringUtils.equals(fromPage, "revise")) {
            dynamicObjects.addAll(getModel().getDataEntity(true).getDynamicObjectCollection("wtbd_tcardruleentry"));
        }
        Map<Integer, TimeSeq> childFormViewDataMap = this.getChildFormViewData(this.getView());
        AbstractFormDataModel formDataModel = (AbstractFormDataModel) model;
        // 先删去原有 entity 内容，改为tableValueSetter
        formDataModel.deleteEntryData("wtbd_tcardruleentry");
        TableValueSetter vs = new TableValueSetter();
        formDataModel.beginInit();
        for (java.util.Map.Entry<Integer, TimeSeq> entry : childFormViewDataMap.entrySet()) {
            TableValueSetter tableValueSetter = vs.addRow();
            TimeSeq timeSeq = entry.getValue();
            int rowIndex = entry.getKey() - 1;

            tableValueSetter.set("timeseq", entry.getKey(), rowIndex);
            tableValueSetter.set("sbeforescope",
                    timeSeq.getStartBeforeScope(), rowIndex);
            tableValueSetter.set("safterscope",
                    timeSeq.getStartAfterScope(), rowIndex);
            tableValueSetter.set("stakecardrule",
                    timeSeq.getStartTakeCardRule(), rowIndex);
            tableValueSetter.set("stakecardsamelen",
                    timeSeq.getStartTakeCardSameLen(), rowIndex);
            tableValueSetter.set("ebeforescope",
                    timeSeq.getEndBeforeScope(), rowIndex);
            tableValueSetter.set("eafterscope",
                    timeSeq.getEndAfterScope(), rowIndex);
            tableValueSetter.set("etakecardrule",
                    timeSeq.getEndTakeCardRule(), rowIndex);
            tableValueSetter.set("etakecardsamelen",
                    timeSeq.getEndTakeCardSameLen(), rowIndex);
            if (!CollectionUtils.isEmpty(dynamicObjects) && dynamicObjects.size() > rowIndex) {
                tableValueSetter.set("entryboid", dynamicObjects.get(rowIndex).get("entryboid"), rowIndex);
            }
        }
        // All rows are created in one batch and the view is updated before endInit closes the init
        // block opened above.
        formDataModel.batchCreateNewEntryRow("wtbd_tcardruleentry", vs);
        this.getView().updateView("wtbd_tcardruleentry");
        formDataModel.endInit();
    }

    @Override
    public void beforeDoOperation(BeforeDoOperationEventArgs beforeDoOperationEventArgs) {
        // Only save-type operations are checked here; other operations run unchanged.
        FormOperate operate = (FormOperate) beforeDoOperationEventArgs.getSource();
        String operateKey = operate.getOperateKey();
        Boolean isOff = (Boolean) this.getModel().getValue("isoff");
        switch (operateKey) {
            case "save":
            case "submit":
            case "confirmchange":
            case "submitandaudit":
                // With the rule off, the config and its three summary fields are cleared so none
                // of them are saved.
                if (isOff) {
                    this.getModel().setValue("takecardconfig", null);
                    this.getModel().setValue("classtimenum", null);
                    this.getModel().setValue("classgetnum", null);
                    this.getModel().setValue("takecardshape", null);

                    String offMode = (String) getModel().getValue("offmode");
                    if (HRStringUtils.equals(offMode, "1")) {
                        // Offmode "1" saves the full window, from 0 to the default end time.
                        this.getModel().setValue("takecardstarttime", 0);
                        this.getModel().setValue("takecardendtime", CardRuleConstants.TAKE_CARD_END_TIME_DEFAULT);
                    } else {
                        Integer takeCardStartTime = (Integer) getModel().getValue("takecardstarttime");
                        Integer takeCardEndTime = (Integer) getModel().getValue("takecardendtime");
                        // Both values are unboxed, so they must be set when offmode is not "1";
                        // equal values, for example 480 and 480, are rejected too.
                        if(takeCardStartTime >= takeCardEndTime){
                            this.getView().showErrorNotification(ResManager.loadKDString("取卡开始时间必须小于取卡结束时间。", "TakeCardRuleEdit14", "wtc-wtbd-formplugin"));
                            beforeDoOperationEventArgs.setCancel(true);
                        }
                    }
                } else {
                    // With the rule on, the panels must pass validation before their data is
                    // written into the entry and the header summary is filled.
                    if (this.checkNull()) {
                        beforeDoOperationEventArgs.setCancel(true);
                        return;
                    }
                    this.setDynamicDataToEntry(this.getModel());
                    setTakeConfigDes();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void confirmCallBack(MessageBoxClosedEvent messageBoxClosedEvent) {
        super.confirmCallBack(messageBoxClosedEvent);
        if (StringUtils.equals("callback_close", messageBoxClosedEvent.getCallBackId()) &&
                messageBoxClosedEvent.getResult() == MessageBoxResult.Yes) {
            // 设置数据实体的修改状态 ，标记为无实体修改的标准状态
            getModel().setDataChanged(false);
            WTCPageCache cache = new WTCPageCache(getView());
            if ("true".equals(cache.get("hasChecked", String.class))) {
                cache.remove("hasChecked");
                return;
            }
            cache.put("hasChecked", "true");
            // 强制触发beforeClosed
            getView().invokeOperation("close");
        }
    }

    /**
     * The control for the key must be a FieldEdit, as the cast requires.
     */
    private void setMustInput(final String key, final boolean isMustInput) {
        FieldEdit fieldEdit = this.getView().getControl(key);
        fieldEdit.setMustInput(isMustInput);
    }

    /**
     * The config and its three summary fields are always set to required or optional together.
     */
    private void setTakecardconfigMustInput(Boolean isMustInput) {
        setMustInput("takecardconfig",isMustInput);
        setMustInput("classtimenum",isMustInput);
        setMustInput("classgetnum",isMustInput);
        setMustInput("takecardshape",isMustInput);
    }

    @Override
    public void beforeF7Select(BeforeF7SelectEvent beforeF7SelectEvent) {
        Date bsed = this.getModel().getDataEntity().getDate("bsed");
        if (Objects.isNull(bsed)){
            beforeF7SelectEvent.setCancel(true);
            this.getView().showErrorNotification(ResManager.loadKDString("请先选择生效日期。","TakeCardRuleEdit_30","wtc-wtbd-formplugin"));
        }else {
            beforeF7SelectEvent.addCustomQFilter(new QFilter("firstbsed", "<=", bsed));
        }
    }
}
