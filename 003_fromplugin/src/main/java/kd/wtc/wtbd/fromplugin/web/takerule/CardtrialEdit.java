/*
 * Form plugin for trying out card-taking rules: the user enters punch times with base days in
 * "entryentity", picks a shift, and runs a trial that asks the "ISignCardService" business service
 * which punches become effective cards. Picking a shift, or changing "textfield", rebuilds the
 * "entryentity1" rows from that shift's merged work segments. The trial results are then written
 * back into those rows in order. The shift picker is limited to shifts whose segment count and
 * card-point count match the time sequence passed in the custom parameter "timeSeqList". The
 * take-card rule is read from the parent view's model, so the form must be opened from a parent
 * form. Duplicate punch time and base day pairs raise a warning as they are edited and block the
 * trial.
 */
package kd.wtc.wtbd.fromplugin.web.takerule;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.EventObject;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.datamodel.AbstractFormDataModel;
import kd.bos.entity.datamodel.TableValueSetter;
import kd.bos.entity.datamodel.events.ChangeData;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.exception.ErrorCode;
import kd.bos.exception.KDException;
import kd.bos.form.control.events.ItemClickEvent;
import kd.bos.form.events.BeforeClosedEvent;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.field.BasedataEdit;
import kd.bos.form.field.events.BeforeF7SelectEvent;
import kd.bos.form.field.events.BeforeF7SelectListener;
import kd.bos.form.operate.FormOperate;
import kd.bos.list.ListShowParameter;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.orm.util.CollectionUtils;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.util.HRDateTimeUtils;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hbp.formplugin.web.HRCoreBaseBillEdit;
import kd.wtc.wtbd.business.takecard.CardtrialHelper;
import kd.wtc.wtbd.common.vo.takecard.ShiftCardVo;
import kd.wtc.wtbs.business.history.service.WTCHisServiceHelper;
import kd.wtc.wtbs.business.servicehelper.WTCServiceHelper;
import kd.wtc.wtbs.business.shift.ShiftService;
import kd.wtc.wtbs.common.model.evaluation.Shift;
import kd.wtc.wtbs.common.model.sign.MultiCardEntry;
import kd.wtc.wtbs.common.model.sign.SignCard;
import kd.wtc.wtbs.common.model.sign.TakeCardRule;
import kd.wtc.wtbs.common.model.sign.TimeSeq;
import kd.wtc.wtbs.common.util.WTCDateUtils;

public class CardtrialEdit extends HRCoreBaseBillEdit implements BeforeF7SelectListener {

    private static final Log logger = LogFactory.getLog(CardtrialEdit.class);

    private static final String SHIFT_ID="shiftid";
    private static final String PUNCHTIME="punchtime";
    private static final String BASEDAY="baseday";
    private static final String ENTRYENTITY1 = "entryentity1";
    /**
     * CARDTRIALEDIT1 is the resource key used when the duplicate message is passed back through
     * ResManager.loadKDString.
     */
    private static final String CARDTRIALEDIT1 = "CardtrialEdit1";

    /**
     * Shared by checkRepeat, checkBaseDay and checkPunchTime, so all three show the same warning
     * text.
     */
    private String getRepeatPunchMessage(){
        return  ResManager.loadKDString("同一个“基准日”，不能出现同一个时间点。", "CardtrialEdit_5", "wtc-wtbd-formplugin");
    }

    /**
     * 注册监听事件
     * @param eventObject
     */
    @Override
    public void registerListener(EventObject eventObject) {
        super.registerListener(eventObject);
        // Listens to the toolbar "advcontoolbarap1" and the "close" item, and makes this class the
        // F7 listener for the shift field, so beforeF7Select can filter the shift list.
        addItemClickListeners("advcontoolbarap1", "close");
        BasedataEdit fieldEdit = this.getView().getControl(SHIFT_ID);
        fieldEdit.addBeforeF7SelectListener(this);
    }

    /**
     * 单击事件
     * @param evt
     */
    @Override
    public void itemClick(ItemClickEvent evt) {
        super.itemClick(evt);
        String itemKey = evt.getItemKey();
        // The trial only runs when no base day holds the same punch time twice; otherwise
        // checkRepeat has already shown a warning.
        if (StringUtils.equals(itemKey, "trial")) {
            // 是否有重复打卡时间
            if(checkRepeat()){
                return;
            }
            // 进行试算打卡
            this.trialCard();
        }else if (StringUtils.equals(itemKey, "close")) {
            // The form is marked unchanged before closing, so the trial input is never treated as
            // data that needs saving.
            getModel().setDataChanged(false);
            this.getView().close();
        }
    }

    /**
     * 打开时间点欲基准日相同时提示
     */
    private boolean checkRepeat() {
        // Builds a key for each row by joining the punch time and the base day as strings. The
        // check stops at the first key already seen. Rows whose punch time is -1 are never added,
        // so they cannot clash with each other.
        DynamicObjectCollection entryEntity = getModel().getEntryEntity("entryentity");
        Set<String> punchKeys = new HashSet<>();
        for (DynamicObject dynamicObject : entryEntity) {
            int punchtime = dynamicObject.getInt("punchtime");
            String baseday = dynamicObject.getString("baseday");
            if (punchKeys.contains(punchtime + baseday)){
                this.getView().showTipNotification(ResManager.loadKDString(getRepeatPunchMessage(), CARDTRIALEDIT1, "wtc-wtbd-formplugin"));
                return true;
            }
            if (-1 != punchtime){
                punchKeys.add(punchtime + baseday);
            }
        }
        return false;
    }

    /**
     * 试算逻辑
     */
    private void trialCard() {
        // Rows with punch time -1 are dropped, so an empty list means there is nothing to try out,
        // and the method returns without any message.
        List<SignCard> signCardList = getSignCardData();
        if(signCardList == null || signCardList.isEmpty()){
            return;
        }
        // Cards are passed to the service in ascending time order, whatever order the rows were
        // entered in.
        signCardList.sort(Comparator.comparing(SignCard::getSignPoint));
        DynamicObject dynamicShift = (DynamicObject) getModel().getValue(SHIFT_ID);
        // With no shift chosen the trial stops silently.
        if(dynamicShift == null){
            return;
        }
        Long shiftId = dynamicShift.getLong("id");
        ShiftService shiftService = new ShiftService();
        ArrayList<Long> shiftIdList = new ArrayList<>();
        shiftIdList.add(shiftId);
        // The shift's id is passed as the version id to load the shift's evaluation model.
        Map<Long, Shift> shiftMap = shiftService.getShiftEvalVoMapByVids(shiftIdList);
        Shift shift = shiftMap.get(shiftId);
        // Today's date is the anchor for the whole trial: transToSignCardList builds the punch
        // times from it, and getBaseDay labels each result relative to it.
        Date checkDate =  WTCDateUtils.toDate(LocalDate.now());
        List<TimeSeq> timeSeqList = getTimeSeqList();
        // 过滤出正常有效点
        timeSeqList = timeSeqList.stream().filter(
                t -> (t.getStartBeforeScope() != null && t.getStartAfterScope() != null && HRStringUtils.isNotEmpty(t.getStartTakeCardRule()))
                        || (t.getEndAfterScope() != null && t.getEndBeforeScope() != null && HRStringUtils.isNotEmpty(t.getEndTakeCardRule()))
        ).collect(Collectors.toList());
        TakeCardRule takeCardRule = getTakeCardRule();
        takeCardRule.setTimeSeqList(timeSeqList);
        // The service is called by name and returns one entry for each effective card.
        // setResultView consumes these entries in row order.
        List<MultiCardEntry> multiCardEntryList = (List<MultiCardEntry>) WTCServiceHelper.invokeBizService("wtc", "wtpm", "ISignCardService", "getEffectiveCard",
                new Object[]{signCardList, shift, takeCardRule, checkDate});
        setResultView(multiCardEntryList, checkDate);
        getView().showSuccessNotification(ResManager.loadKDString("已完成试算，请查看试算结果", "CardtrialEdit_2", "wtc-wtbd-formplugin"));
        logger.info("CardtrialEdit.trialCard 试算结果size={}", multiCardEntryList.size());
    }

    /**
     * 设置结果信息
     * @param multiCardEntryList
     */
    private void setResultView(List<MultiCardEntry> multiCardEntryList, Date checkDate) {
        // The rows of "entryentity1" come from setTimeSeq, one for each merged shift segment. Each
        // row has an optional start point and an optional end point.
        DynamicObjectCollection timeSeqRows = this.getModel().getEntryEntity(ENTRYENTITY1);
        if (CollectionUtils.isEmpty(multiCardEntryList)){
            return;
        }
        // Index into the service result. Results are consumed in row order (start, end, next row's
        // start, and so on), one per non-zero point. A point past the list's end has no result
        // and is shown as none.
        int resultIndex = 0;
        for (DynamicObject dynamicObject : timeSeqRows) {
            try {
            // 在时间序列中,第二列为第一个打卡列 若该字段为不报卡，则跳过
            MultiCardEntry multiCardEntry = resultIndex < multiCardEntryList.size() ? multiCardEntryList.get(resultIndex) : null;
            // A null entry is a point with no effective card: it is shown as none ("N") and still
            // takes its place in the results.
            if (multiCardEntry == null) {
                multiCardEntry = new MultiCardEntry();
            }
            // A null or 0 start point means the row has no start card point. No result is used for
            // it, and the row's start columns stay as they were. Example: rows (start 480, end
            // 720) and (start 0, end 1080) with results a, b, c give a for row 1's start, b for
            // row 1's end and c for row 2's end.
            Integer timeSeqStartPoint = (Integer)dynamicObject.get("timeseqstartpoint");
            if (timeSeqStartPoint != null && timeSeqStartPoint != 0){
                dynamicObject.set("timefield2", multiCardEntry.getRelativeEffectiveCPoint());
                // 将多时区的多个时间转换成基准日信息
                dynamicObject.set("basedaystart", getBaseDay(HRDateTimeUtils.localDateTime2Date(multiCardEntry.getEffectivePoint()), checkDate));
                resultIndex++;
            }
            // 第四列为第二个打卡列 若不报卡跳过
            multiCardEntry = resultIndex < multiCardEntryList.size() ? multiCardEntryList.get(resultIndex) : null;
            if (multiCardEntry == null) {
                multiCardEntry = new MultiCardEntry();
            }
            Integer timeSeqEndPoint = (Integer)dynamicObject.get("timeseqendpoint");
            if (timeSeqEndPoint != null && timeSeqEndPoint != 0){
                dynamicObject.set("timefield4", multiCardEntry.getRelativeEffectiveCPoint());
                dynamicObject.set("basedayend", getBaseDay(HRDateTimeUtils.localDateTime2Date(multiCardEntry.getEffectivePoint()), checkDate));
                resultIndex++;
            }
            }catch (ParseException e){
                 logger.error("时间解析错误:" + e.getMessage());
            }
        }
        // Refreshes the grid so the values written straight into the row objects appear on screen.
        this.getView().updateView(ENTRYENTITY1);
    }

    /**
     * 转换生效日
     * @param effectivePoint
     * @param checkDate
     * @return
     * @throws ParseException
     */
    private String getBaseDay(Date effectivePoint, Date checkDate) throws ParseException {
        // Both dates are cut down to whole days by formatting and then parsing as yyyy-MM-dd. With
        // check day d, an effective point on d gives "D", on d+1 gives "C" and on d-1 gives "Q".
        // Any other day, such as d+2, throws a KDException with code "500". A null effective point
        // gives "N" before any formatting.
        SimpleDateFormat simpleDateFormat=new SimpleDateFormat("yyyy-MM-dd");
        if (null == effectivePoint){
            return "N";
        }
        String dateFormatCardPoint = simpleDateFormat.format(effectivePoint);
        String dateFormatBelongs = simpleDateFormat.format(checkDate);
        Date cardPointDate = simpleDateFormat.parse(dateFormatCardPoint);
        Date baseDate = simpleDateFormat.parse(dateFormatBelongs);
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(baseDate);
        //上界
        calendar.add(Calendar.DATE, +1);
        if (cardPointDate.equals(baseDate)){
            return "D";
        }else if (cardPointDate.equals(calendar.getTime())){
            return "C";
        }
        //补偿一下最开始加的一天
        calendar.add(Calendar.DATE, -2);
        if (cardPointDate.equals(calendar.getTime())){
            return "Q";
        }else{
            logger.error("wrong effectiveCardPoint");
            throw new KDException(new ErrorCode("500", "wrong effectiveCardPoint"));
        }
    }

    @Override
    public void propertyChanged(PropertyChangedArgs args) {
        // Changing "textfield" or the shift rebuilds the time sequence rows from the shift
        // currently on the form.
        String fieldKey = args.getProperty().getName();
        DynamicObject shift = (DynamicObject) getModel().getValue(SHIFT_ID);
        if ("textfield".equals(fieldKey)) {
            this.setTimeSeq(shift);
            return;
        }
        if (SHIFT_ID.equals(fieldKey)){
            this.setTimeSeq(shift);
            return;
        }

        ChangeData[] changeSet = args.getChangeSet();
        // Only the first entry of the change set is checked.
        Object newValue = changeSet[0].getNewValue();
        int rowIndex = changeSet[0].getRowIndex();
        if (null == newValue){
            return;
        }
        if (PUNCHTIME.equals(fieldKey)){
            // A punch time of -1 skips the duplicate check, the same way checkRepeat ignores such
            // rows.
            if ((int)newValue == -1){
                return;
            }
            checkPunchTime((int)newValue, rowIndex);
        }
        if (BASEDAY.equals(fieldKey)){
            checkBaseDay((String)newValue, rowIndex);
        }
    }

    /**
     * 打开重复的基准日应提示
     * @param newValue
     * @param rowIndex
     */
    private void checkBaseDay(String newValue, int rowIndex) {
        // Compares the edited row's punch time with every other row that has the new base day, and
        // skips the case where the punch time is -1. A warning is shown for each clashing row. The
        // change itself is kept, because checkRepeat blocks the trial later.
        DynamicObjectCollection entryEntity = getModel().getEntryEntity("entryentity");
        int punchTimeOnChangeRow = entryEntity.get(rowIndex).getInt(PUNCHTIME);
        for (int i = 0; i < entryEntity.size(); i++) {
            if (i == rowIndex){
                continue;
            }
            int punchtime = entryEntity.get(i).getInt(PUNCHTIME);
            String baseday = entryEntity.get(i).getString(BASEDAY);
            if (punchtime == punchTimeOnChangeRow && (punchTimeOnChangeRow != -1)
                    && baseday.equals(newValue)){
                this.getView().showTipNotification(ResManager.loadKDString(getRepeatPunchMessage(), CARDTRIALEDIT1, "wtc-wtbd-formplugin"));
            }
        }
    }

    /**
     * 打开重复的打卡时间应提示
     * @param rowIndex
     */
    private void checkPunchTime(Integer newValue, int rowIndex) {
        // Compares the new punch time with the other rows that share the edited row's base day.
        // There is no -1 guard here because propertyChanged already filters out -1. Each clash
        // shows a warning, and the value is kept.
        DynamicObjectCollection entryEntity = getModel().getEntryEntity("entryentity");
        String baseDayOnChangeRow = entryEntity.get(rowIndex).getString(BASEDAY);
        for (int i = 0; i < entryEntity.size(); i++) {
            if (i == rowIndex){
                continue;
            }
            int punchtime = entryEntity.get(i).getInt(PUNCHTIME);
            String baseday = entryEntity.get(i).getString(BASEDAY);
            if (punchtime == newValue && baseday.equals(baseDayOnChangeRow)){
                this.getView().showTipNotification(ResManager.loadKDString(getRepeatPunchMessage(), CARDTRIALEDIT1, "wtc-wtbd-formplugin"));
            }
        }
    }

    /**
     * 前端操作时触发
     * @param args
     */
    @Override
    public void beforeDoOperation(BeforeDoOperationEventArgs args) {
        super.beforeDoOperation(args);
        FormOperate operate = (FormOperate) args.getSource();
        // Adding a row through "newentry_1" is cancelled once the punch grid already has 50 rows,
        // which keeps the grid at 50 rows at most.
        if (StringUtils.equals(operate.getOperateKey(), "newentry_1")){
            DynamicObjectCollection entryEntity = getModel().getEntryEntity("entryentity");
            if (entryEntity.size() >= 50){
                this.getView().showTipNotification(ResManager.loadKDString("打卡数据最多只能添加50行。", "CardtrialEdit_3", "wtc-wtbd-formplugin"));
                args.setCancel(true);
            }
        }
    }

    /**
     * 变更班次时的触发方法
     * @param shift
     */
    private void setTimeSeq(DynamicObject shift){
        // Clearing the shift also clears every time sequence row.
        AbstractFormDataModel model = (AbstractFormDataModel) getModel();
        if (null == shift){
            model.deleteEntryData(ENTRYENTITY1);
            return;
        }
        List<ShiftCardVo> shiftCardVoList = CardtrialHelper.getShiftInfoList(shift);
        TableValueSetter vs = new TableValueSetter();
        // Old rows are deleted before the new ones are built in one batch, so rows from a previous
        // shift never stay behind.
        model.deleteEntryData(ENTRYENTITY1);
        model.beginInit();
        int num = 0;
        for (ShiftCardVo shiftCardVo : shiftCardVoList) {
            TableValueSetter tableValueSetter = vs.addRow();
            // "timeseq" holds the 1-based sequence number. num is also the row index within the
            // batch.
            tableValueSetter.set("timeseq", (num + 1), num);
            Boolean isWorkTimeStart = shiftCardVo.getWorkTimeStart();
            // The start and end points are filled only when the segment's flag is set. Otherwise
            // they stay empty, and setResultView then treats that side as having no card point.
            if (isWorkTimeStart){
                tableValueSetter.set("timeseqstartpoint", shiftCardVo.getShiftStartDate(), num);
            }
            Boolean isWorkTimeEnd = shiftCardVo.getWorkTimeEnd();
            if (isWorkTimeEnd){
                tableValueSetter.set("timeseqendpoint", shiftCardVo.getShiftEndDate(), num);
            }
            num++;
        }
        model.batchCreateNewEntryRow(ENTRYENTITY1, vs);
        this.getView().updateView(ENTRYENTITY1);
        model.endInit();
    }

    /**
     * 获取取卡规则信息
     * @return
     */
    private TakeCardRule getTakeCardRule() {
        // Only the overtime take-card mode is set, from the parent form's "isotapplytakecard"
        // field.
        DynamicObject dataEntity = this.getView().getParentView().getModel().getDataEntity();
        TakeCardRule takeCardRule = new TakeCardRule();
        takeCardRule.setOvertimeTakeCardMode(dataEntity.getBoolean("isotapplytakecard"));
        return takeCardRule;
    }

    /**
     * 获取时间序列中有效的序列点内容
     * @return
     */
    private List<TimeSeq> getTimeSeqList() {
        // The custom parameter must hold a JSONArray. It is serialized and parsed again into
        // TimeSeq objects, so each call returns a new list.
        JSONArray jsonArray = (JSONArray) this.getView().getFormShowParameter().getCustomParam("timeSeqList");
        return JSON.parseArray(jsonArray.toJSONString(), TimeSeq.class);
    }

    /**
     * 获取打卡试算信息
     * @return
     */
    private List<SignCard> getSignCardData() {
        DynamicObjectCollection entryentity = getModel().getEntryEntity("entryentity");
        return transToSignCardList(entryentity);
    }

    /**
     * 将表单内容转换成签到卡的内容
     * @param entryentity
     * @return
     */
    private List<SignCard> transToSignCardList(DynamicObjectCollection entryentity) {
        // Rows whose punch time is -1 stand for "no punch" and are skipped.
        List<SignCard> signCardList = new ArrayList<>();
        for (DynamicObject dynamicObject : entryentity) {
            Long punchtime = Long.parseLong(dynamicObject.get("punchtime").toString());
            if(punchtime == -1){
                continue;
            }
            SignCard signCard = new SignCard();
            // Each punch is built from today's midnight, the row's base day and its punch time
            // through CardtrialHelper.getSpecificCalendar.
            Date todayStart = CardtrialHelper.getZeroDate(new Date());
            Calendar signCalendar = CardtrialHelper.getSpecificCalendar(todayStart, (String) dynamicObject.get("baseday"), Integer.parseInt(punchtime.toString()));
            // The time is converted with the system default zone. The same local time is stored as
            // both the sign point and the UTC sign point.
            LocalDateTime localDateTime = signCalendar.getTime().toInstant().atZone(ZoneId.systemDefault()).toLocalDateTime();
            signCard.setSignPoint(localDateTime);
            signCard.setSignPointUtc(localDateTime);
            signCardList.add(signCard);
        }
        return signCardList;
    }

    /**
     * 弹出计算基准日关联班次
     * @param beforeF7SelectEvent
     */
    @Override
    public void beforeF7Select(BeforeF7SelectEvent beforeF7SelectEvent) {
        // Counts the time sequence points and the card points, meaning each non-empty start rule
        // or end rule. Example: two points, the first with start and end rules and the second with
        // only an end rule, give timeSeqNum 2 and cardGetNum 3.
        ListShowParameter showParameter = (ListShowParameter)beforeF7SelectEvent.getFormShowParameter();
        List<TimeSeq> timeSeqList = getTimeSeqList();
        // 序列点数量
        int timeSeqNum = timeSeqList.size();
        if (timeSeqNum == 0){
            // Without a time sequence the shift list is left unfiltered.
            return;
        }
        // 取卡点的数量
        int cardGetNum = 0;
        for (TimeSeq timeSeq : timeSeqList) {
            if (!StringUtils.isEmpty(timeSeq.getStartTakeCardRule())){
                cardGetNum++;
            }
            if (!StringUtils.isEmpty(timeSeq.getEndTakeCardRule())){
                cardGetNum++;
            }
        }
        // "0" is passed as the offnonplan value to match.
        Map<Long, List<ShiftCardVo>> shiftCardMap = this.queryShiftCardMap(timeSeqNum, cardGetNum, "0");
        // 进行比对序列与打卡点是否符合
        List<Long> idList = getIdList(shiftCardMap, timeSeqList);
        String fieldKey = beforeF7SelectEvent.getProperty().getName();
        // The id filter is applied only when the picker belongs to the shift field.
        if(StringUtils.equals(fieldKey, SHIFT_ID))
        {
            showParameter.getListFilterParameter().setFilter(new QFilter("id", "in", idList));
        }
    }

    /**
     * 筛选出适应的班次id
     * @param shiftMap
     * @param timeSeqList
     * @return
     */
    private List<Long> getIdList(Map<Long, List<ShiftCardVo>> shiftMap, List<TimeSeq> timeSeqList) {
        // A shift is kept when CardtrialHelper.matchTakeShape accepts its merged segments against
        // the time sequence. The order of the ids follows the map's iteration.
        if (CollectionUtils.isEmpty(shiftMap)){
            return new ArrayList<>();
        }
        int timeSeqNum = timeSeqList.size();
        List<Long> idList = new LinkedList<>();
        for (Map.Entry<Long, List<ShiftCardVo>> entry : shiftMap.entrySet()) {
            int num = 1;
            List<ShiftCardVo> shiftCardVos = entry.getValue();
            if (num <= timeSeqNum){
                boolean isMatch = CardtrialHelper.matchTakeShape(shiftCardVos, timeSeqList);
                if (isMatch){
                    idList.add(entry.getKey());
                }
            }
        }
        return idList;
    }

    /**
     * 查询班次参与到规则关联再组合成班次的具体时间范围
     * @param timeSeqNum 序列点数量
     * @param cardGetNum 取卡点的数量
     * @param offnonplan 是否排除加班
     * @return
     */
    private Map<Long, List<ShiftCardVo>> queryShiftCardMap (int timeSeqNum, int cardGetNum, String offnonplan) {
        // Loads shifts with status "C" in their current version whose working section count and
        // card count equal the given numbers. Each shift's entries are then turned into a list of
        // segments.
        HRBaseServiceHelper shiftHelper = new HRBaseServiceHelper("wtbd_shift");
        DynamicObject[] shifts = shiftHelper.loadDynamicObjectArray(new QFilter[]{
                new QFilter("status", "=", "C"),
                new QFilter("workingsections", "=", timeSeqNum),
                new QFilter("cardsnum", "=", cardGetNum),
                new QFilter("offnonplan", "=", offnonplan),
                //过滤历史版本，只返回当前版本
                WTCHisServiceHelper.isCurrentVersion(true)
        });
        // No matching shifts gives an empty map, and getIdList then returns no ids.
        if (shifts == null || shifts.length == 0){
            return new HashMap<>();
        }
        Map<Long, List<ShiftCardVo>> shiftMap = new HashMap<>(16);
        for (DynamicObject shift : shifts) {
            List<ShiftCardVo> result = new ArrayList<>();
            DynamicObjectCollection shiftEntry = shift.getDynamicObjectCollection("entryentity");
            int num = 0;
            int lastDate = 0;
            for (DynamicObject dynamicObject : shiftEntry) {
                // The value object carries the entry id, the start and end flags and the end date.
                // The entry's start date is read only to test whether it joins the previous
                // segment.
                ShiftCardVo shiftCardVo = new ShiftCardVo();
                String outWorkType = dynamicObject.getString("outworktype");
                // 跳过类型为B的分录
                if (StringUtils.equals(outWorkType,"B")){
                    continue;
                }
                shiftCardVo.setId(dynamicObject.getLong("id"));
                shiftCardVo.setWorkTimeStart(dynamicObject.getBoolean("isworktimestart"));
                shiftCardVo.setWorkTimeEnd(dynamicObject.getBoolean("isworktimeend"));
                shiftCardVo.setShiftEndDate(dynamicObject.getInt("shiftenddate"));
                // The first kept entry always starts the list and sets lastDate.
                if (num == 0){
                    lastDate = shiftCardVo.getShiftEndDate();
                    result.add(shiftCardVo);
                    num++;
                    continue;
                }
                int startDate = dynamicObject.getInt("shiftstartdate");
                // 与上一段首尾相接时合并到上一段
                ShiftCardVo upShiftCardVo = result.get(result.size() - 1);
                // A segment starting exactly where the previous one ended is merged into it.
                // Example: one ending at 720 and the next starting at 720 become one segment
                // taking the later end flag. The kept segment's own end date is not changed; only
                // lastDate moves on.
                if (startDate == lastDate) {
                    upShiftCardVo.setWorkTimeEnd(shiftCardVo.getWorkTimeEnd());
                    lastDate = shiftCardVo.getShiftEndDate();
                    continue;
                }
                // There is a gap since the last segment, so this entry starts a new segment.
                lastDate = shiftCardVo.getShiftEndDate();
                result.add(shiftCardVo);
                num++;
            }
            shiftMap.put(shift.getLong("id"),result);
        }
        return shiftMap;
    }

    @Override
    public void beforeClosed(BeforeClosedEvent event) {
        super.beforeClosed(event);
        getModel().setDataChanged(false);
    }
}
