/*
 * Drives a fixed-shift punch-point configuration form: the entry grid holds alternating work and
 * rest segment rows, and a custom control shows four card points per row that the user toggles.
 * genTimeNum rebuilds the rows when the segment count or punch count changes, openPunchCard then
 * opens inner points, and initCustomControl pushes the row flags to the control as an "init" or
 * "update" payload. Clicks come back through customEvent, which maps each point's index back to a
 * row and column and keeps an end point in step with the next segment's start point. Before a
 * save-type operation the opened point count must equal classgetnum, after which the segment type
 * and a text shape are written to the model.
 */
package kd.wtc.wtbd.fromplugin.web.takeconfig;

import com.alibaba.fastjson.JSON;
import com.google.common.collect.Lists;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EventObject;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.bill.OperationStatus;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.datamodel.AbstractFormDataModel;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.entity.datamodel.TableValueSetter;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.ext.form.control.CustomControl;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.events.CustomEventArgs;
import kd.bos.form.field.ComboEdit;
import kd.bos.form.field.ComboItem;
import kd.bos.form.operate.FormOperate;
import kd.bos.orm.util.CollectionUtils;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hbp.formplugin.web.HRCoreBaseBillEdit;
import kd.wtc.wtbd.common.vo.takeconfig.CardPointVo;
import kd.wtc.wtbs.business.history.service.WTCHisService;
import kd.wtc.wtbs.business.punch.GeneratorNumberService;
import kd.wtc.wtbs.common.constants.takecard.CardConfigConstants;

/**
 * TakeCardConfigEdit: 关于固定班制生成卡点的界面插件
 *
 */
public class TakeCardConfigEdit extends HRCoreBaseBillEdit {

    @Override
    public void afterBindData(EventObject eventObject) {
        super.afterBindData(eventObject);
        // The last row index is passed so its end point is locked along with the first row's start
        // point.
        DynamicObjectCollection dyObjs = this.getModel().getEntryEntity("entryentity");
        //第一个上班打卡点和最后一个下班打卡点置灰
        this.startEndDisEnable(dyObjs.size() - 1);
        OperationStatus operationStatus = this.getView().getFormShowParameter().getStatus();
        switch (operationStatus) {

            case VIEW:
                // In view mode the segment count options run only from 1 to the stored count,
                // enough to display it; Integer.parseInt needs classtimenum to hold a number here.
                String classTimeNumStr = (String) this.getModel().getValue("classtimenum");
                Integer classTimeNum = Integer.parseInt(classTimeNumStr);
                this.setClasstimenum(classTimeNum);
                this.initCustomControl(dyObjs, "init", this.getPageCustomStatus());
                break;

            case EDIT:
            case ADDNEW:

                // Editing and new forms offer counts from 1 up to the maximum this service reports
                // as current.
                GeneratorNumberService generatorNumberService = new GeneratorNumberService();
                int currentNum = generatorNumberService.getCurrentNum();
                this.setClasstimenum(currentNum);
                this.initCustomControl(dyObjs, "init", this.getPageCustomStatus());
                break;

            default:
                break;

        }

    }

    /**
     * initCustomControl: 初始化自定义控件
     *
     * @param dynCollection 打卡数据
     * @param method        方法
     * @param type          模式
     */
    private void initCustomControl(DynamicObjectCollection dynCollection, String method, int type) {
        // Builds one map per row with four points whose indices run consecutively, so row r gets
        // time 4r, start 4r+1, end 4r+2 and cross-day check 4r+3; customEvent relies on this
        // layout to decode clicks. Point values are "1" for a set flag, "2" for a cleared one and
        // "0" on rest rows.
        List<Map<String, CardPointVo>> phases = new ArrayList<>();
        int index = 0;
        int rowIndex = 0;

        //判断是否想开启跨天校验
        boolean validDisable = false;
        // validDisable carries from a work row whose end point is open into the following rest
        // row, where it disables that row's cross-day check and is then reset.
        for (DynamicObject dyn : dynCollection) {
            Map<String, CardPointVo> cardPointMap = new HashMap<>(16);
            //工作时段
            String time = (String) dyn.get("time");
            boolean isWorkTimeStart = (dyn.getBoolean("isworktimestart"));
            cardPointMap.put("time", this.getCardPointVo(index, time, Boolean.FALSE));
            index++;

            //上班卡点

            String workTimeStartValue = isWorkTimeStart ? "1" : "2";

            // Rest rows get "0" for the start point whatever the stored flag holds.
            workTimeStartValue = this.closeRestTimeSeq(time, workTimeStartValue);

            boolean workTimeStartDisable = false;
            // Only the first row's start point is locked here, matching what startEndDisEnable
            // does on the grid.
            if (rowIndex == 0) {
                workTimeStartDisable = true;
            }
            cardPointMap.put("isworktimestart", this.getCardPointVo(index, workTimeStartValue, workTimeStartDisable));
            index++;

            //下班卡点

            validDisable = this.isOpenEndCard(dynCollection, index, rowIndex, validDisable, dyn, cardPointMap, time);
            index++;

            //跨天校验
            validDisable = this.isOpenCheckCard(index, validDisable, dyn, cardPointMap, time);
            index++;

            rowIndex++;

            phases.add(cardPointMap);
        }

        // The control receives the event name, the per-row maps and the lock status from
        // getPageCustomStatus as one payload.
        CustomControl customcontrol = this.getView().getControl("cardsetpoint");
        Map<String, Object> response = new HashMap<>(16);
        response.put("event", method);
        response.put("cardData", phases);
        response.put("type", type);

        customcontrol.setData(response);

    }

    /**
     * isOpenCheckCard: 是否开启跨天校验
     *
     * @param index           索引
     * @param validDisable    跨天校验禁用标识
     * @param dyn             行数据
     * @param cardPointMap    卡点映射
     * @param time            时间
     * @return boolean
     */
    private boolean isOpenCheckCard(int index, boolean validDisable, DynamicObject dyn, Map<String, CardPointVo> cardPointMap, String time) {
        // Work rows report "0" for the cross-day check and pass validDisable on untouched, so it
        // reaches the next rest row; a rest row uses the carried flag as its disable state and
        // clears it so it does not reach later rows.
        boolean isOpenValid = dyn.getBoolean("isopenvalid");
        String openValidValue = isOpenValid ? "1" : "2";

        //前一时段下班卡点开启时，休息时段的跨天校验置灰

        boolean openValidDisable = false;
        if (StringUtils.contains(time, CardConfigConstants.WORK_TIME_SEQ)) {
            openValidValue = "0";
        } else {
            openValidDisable = validDisable;
            validDisable = false;
        }

        cardPointMap.put("isopenvalid", this.getCardPointVo(index, openValidValue, openValidDisable));
        return validDisable;
    }

    /**
     * isOpenEndCard: 是否开启结束卡
     *
     * @param dynCollection dyn集合
     * @param index         索引
     * @param rowIndex      行索引
     * @param validDisable  跨天校验禁用标识
     * @param dyn           行数据
     * @param cardPointMap  卡点映射
     * @param time          时间
     * @return boolean
     */
    private boolean isOpenEndCard(DynamicObjectCollection dynCollection, int index, int rowIndex, boolean validDisable, DynamicObject dyn, Map<String, CardPointVo> cardPointMap, String time) {

        // The end point is locked only on the last row of the collection, and an open end value
        // "1" raises validDisable for the rest row that follows. Rest rows are forced to "0"
        // first, so they never raise it.
        boolean isWorkTimeEnd = dyn.getBoolean("isworktimeend");
        String workTimeEndValue = isWorkTimeEnd ? "1" : "2";

        workTimeEndValue = this.closeRestTimeSeq(time, workTimeEndValue);

        boolean workTimeEndDisable = false;
        if (rowIndex == dynCollection.size() - 1) {
            workTimeEndDisable = true;
        }

        if (StringUtils.equals(workTimeEndValue, "1")) {
            //下班卡点开启时，其后休息时段的跨天控制按钮置灰
            validDisable = true;
        }

        cardPointMap.put("isworktimeend", this.getCardPointVo(index, workTimeEndValue, workTimeEndDisable));
        return validDisable;
    }

    /**
     * closeRestTimeSeq: 休息时段的卡点置为关闭
     *
     * @param time                时间
     * @param cardPointValue      卡点值
     * @return {@link String }
     */
    private String closeRestTimeSeq(String time, String cardPointValue) {
        // Any time text containing the rest segment marker gets "0"; other values pass through
        // unchanged.
        if (StringUtils.contains(time, CardConfigConstants.REST_TIME_SEQ)) {
            cardPointValue = "0";
        }
        return cardPointValue;
    }

    /**
     * getCardPointVo: 获得卡点VO
     *
     * @param index   索引
     * @param value   值
     * @param disable 是否禁用
     * @return {@link CardPointVo }
     */
    private CardPointVo getCardPointVo(int index, String value, Boolean disable) {

        // In view mode every point is disabled regardless of the disable argument.
        CardPointVo cardPointVo = new CardPointVo();
        cardPointVo.setIndex(index);
        final OperationStatus operationStatus = this.getView().getFormShowParameter().getStatus();
        cardPointVo.setDisable(operationStatus == OperationStatus.VIEW ? Boolean.TRUE : disable);
        cardPointVo.setValue(value);
        return cardPointVo;
    }

    /**
     * 值改变
     *
     * @param args 事件参数
     */
    @Override
    public void propertyChanged(PropertyChangedArgs args) {

        final String fieldKey = args.getProperty().getName();
        // classgetnum is read before the handlers below run, so the classtimenum branch compares
        // and reopens using the value chosen before this change.
        final String classGetNumStr = (String) this.getModel().getValue("classgetnum");
        switch (fieldKey) {
            //应出勤时段数修改
            case "classtimenum":
                this.setClassGetNumValue();
                this.genTimeNum();

                String classTimeNumStr = (String) this.getModel().getValue("classtimenum");
                //原先预计开启打卡点数量不足进行开启
                if (HRStringUtils.isNotEmpty(classGetNumStr) && HRStringUtils.isNotEmpty(classTimeNumStr)) {
                    Integer classGetNum = Integer.valueOf(classGetNumStr);
                    Integer classTimeNum = Integer.valueOf(classTimeNumStr);
                    // Each segment allows two points, so a punch count above twice the new segment
                    // count no longer fits; for example "6" with 2 segments clears classgetnum,
                    // while with 1 segment it becomes "2", the only option.
                    if (classTimeNum * 2 < classGetNum) {
                        String getNum = null;

                        if (classTimeNum == 1) {
                            getNum = "2";
                        }
                        this.getModel().setValue("classgetnum", getNum);
                        return;
                    }
                    // When the old count still fits, its inner points are reopened on the freshly
                    // built rows.
                    this.openPunchCard(classGetNumStr);
                }

                break;

            //下拉框修改
            case "classgetnum":
                // Rows are rebuilt first so openPunchCard starts from a layout where only the
                // outer start and end points are open.
                if (HRStringUtils.isNotEmpty(classGetNumStr)) {
                    this.genTimeNum();
                    this.openPunchCard(classGetNumStr);
                }

                break;

            default:
                break;
        }
    }


    /**
     * containComboValue: 下拉项中是否包含该值
     *
     * @param list       列表
     * @param comboValue 下拉值
     * @return boolean
     */
    private boolean containComboValue(List<ComboItem> list, String comboValue) {
        // An empty list or empty value counts as not found.
        if (CollectionUtils.isEmpty(list) || StringUtils.isEmpty(comboValue)) {
            return false;
        }

        for (ComboItem comboItem : list) {
            if (StringUtils.equals(comboItem.getValue(), comboValue)) {
                return true;
            }
        }

        return false;
    }

    /**
     * setClassGetNumValue: 设置应打卡次数下拉项
     */
    private void setClassGetNumValue() {
        // Options are the even numbers from 2 to twice the segment count; a single option is
        // selected outright, and a previous value not among the options is cleared.
        IDataModel iDataModel = this.getModel();
        String classTimeNum = (String) iDataModel.getValue("classtimenum");
        String classGetNum = (String) iDataModel.getValue("classgetnum");
        ComboEdit comboEdit = this.getControl("classgetnum");

        if (StringUtils.isNotBlank(classTimeNum)) {
            List<ComboItem> list = new ArrayList<>(10);
            this.getComboItemList(Integer.parseInt(classTimeNum), list);

            Collections.reverse(list);
            comboEdit.setComboItems(list);

            if (list.size() == 1) {
                this.getModel().setValue("classgetnum", "2");
            } else if (!this.containComboValue(list, classGetNum)) {
                //没有原先序列,则置空
                this.getModel().setValue("classgetnum", null);
            }
        }
    }

    /**
     * getComboItemList: 获得下拉项列表
     *
     * @param num  数量
     * @param list 列表
     * @return {@link List }<{@link ComboItem }>
     */
    private List<ComboItem> getComboItemList(int num, List<ComboItem> list) {


        if (list == null) {
            list = new ArrayList<>();
        }

        // Recurses downward adding 2*num at each step, so num 3 yields "6", "4", "2"; callers
        // reverse this into ascending order. A num of zero or less adds one item and stops.
        String comboValue = String.valueOf(2 * num);

        list.add(new ComboItem(new LocaleString(comboValue), comboValue));

        if (num > 1) {
            num--;
            this.getComboItemList(num, list);
        }

        return list;
    }

    /**
     * genTimeNum: 生成班次时段分录
     */
    private void genTimeNum() {
        // With fromPage "revise", the existing rows are kept in a list before the grid is cleared
        // so their entryboid values can be reassigned to the new rows.
        Map<String, Object> customParams = this.getView().getFormShowParameter().getCustomParams();
        String fromPage = String.valueOf(customParams.get("fromPage"));
        List<DynamicObject> dynamicObjects = Lists.newArrayListWithExpectedSize(16);
        if (HRStringUtils.equals(fromPage, "revise")) {
            // 编辑页面先查询出已有班次时段
            dynamicObjects.addAll(getModel().getDataEntity(true).getDynamicObjectCollection("entryentity"));
        }

        //根据时段数， 生成打卡点
        this.voidEntry();

        //获得应出勤时段数
        String classTimeNumStr = (String) this.getModel().getValue("classtimenum");
        AbstractFormDataModel model = (AbstractFormDataModel) this.getModel();
        if (StringUtils.isNotBlank(classTimeNumStr)) {
            // 获得时段数量
            int classTimeNum = Integer.parseInt(classTimeNumStr);
            TableValueSetter tvs = new TableValueSetter();

            // j walks the old rows in order across work and rest rows alike, so the k-th old row's
            // entryboid goes to the k-th new row until the old rows run out.
            int j = 0;
            for (int i = 1; i <= classTimeNum; i++) {
                // Work segment i goes to row 2(i-1) and its rest segment to the next row, so 3
                // segments give rows W1, R1, W2, R2, W3; the start flag is set only on the first
                // work row and the end flag only on the last.
                int rowIndex = (i - 1) * 2;
                tvs.set("time", CardConfigConstants.WORK_TIME_SEQ + i, rowIndex);
                tvs.set("isworktimestart", i == 1, rowIndex);
                tvs.set("isworktimeend", i == classTimeNum, rowIndex);
                if (!CollectionUtils.isEmpty(dynamicObjects) && dynamicObjects.size() > j) {
                    tvs.set("entryboid", dynamicObjects.get(j++).get("entryboid"), rowIndex);
                }

                if (i != classTimeNum) {
                    tvs.set("time", CardConfigConstants.REST_TIME_SEQ + i, rowIndex + 1);
                    tvs.set("isopenvalid", false, rowIndex + 1);
                    if (!CollectionUtils.isEmpty(dynamicObjects) && dynamicObjects.size() > j) {
                        tvs.set("entryboid", dynamicObjects.get(j++).get("entryboid"), rowIndex + 1);
                    }
                }
            }
            model.batchCreateNewEntryRow("entryentity", tvs);
            // (classTimeNum - 1) * 2 is the index of the last work row.
            this.startEndDisEnable((classTimeNum - 1) * 2);
            this.getView().updateView("entryentity");

            DynamicObjectCollection dyObjs = this.getModel().getEntryEntity("entryentity");
            // The control is refreshed with "update" so it matches the regenerated rows.
            this.initCustomControl(dyObjs, "update", this.getPageCustomStatus());
        }
    }

    /**
     * startEndDisEnable: 首尾卡点禁用
     *
     * @param rowIndex 行索引
     */
    private void startEndDisEnable(int rowIndex) {
        //第一个上班打卡点置灰
        this.getView().setEnable(Boolean.FALSE, 0, new String[]{"isworktimestart"});
        //最后一个下班打卡点置灰
        this.getView().setEnable(Boolean.FALSE, rowIndex, new String[]{"isworktimeend"});
    }

    /**
     * 上班卡点事件
     *
     * @param rowIndex 行索引
     * @param value    值
     */
    private void workStartTimeChange(int rowIndex, String value) {

        // An empty value keeps the stored flag and only re-applies the linked changes; otherwise
        // "1" opens the point and anything else closes it.
        DynamicObjectCollection dyObjs = this.getModel().getEntryEntity("entryentity");
        boolean isWorkStartTime = dyObjs.get(rowIndex).getBoolean("isworktimestart");
        if (!StringUtils.isEmpty(value)) {
            isWorkStartTime = StringUtils.equals(value, "1");
            dyObjs.get(rowIndex).set("isworktimestart", isWorkStartTime);
        }

        // Row rowIndex-1 is the rest row between this segment and the previous one at rowIndex-2.
        // Keeping this start equal to the previous end means each toggle changes the open count by
        // two, which the save check against the even classgetnum depends on.
        if (rowIndex - 2 >= 0) {
            // 上班卡点开启时，前一时段下班卡点同步开启并禁用跨天校验；关闭时前一时段下班卡点同步关闭
            if (isWorkStartTime) {
                this.getView().setEnable(Boolean.FALSE, rowIndex - 1, new String[]{"isopenvalid"});
                this.getModel().setValue("isopenvalid", false, rowIndex - 1);
                dyObjs.get(rowIndex - 2).set("isworktimeend", Boolean.TRUE);
            } else {
                this.getView().setEnable(Boolean.TRUE, rowIndex - 1, new String[]{"isopenvalid"});
                //重新启用跨天校验并重置为否
                dyObjs.get(rowIndex - 1).set("isopenvalid", false);
                dyObjs.get(rowIndex - 2).set("isworktimeend", Boolean.FALSE);
            }
        }

        // The flags above are set on the row objects directly, so updateView follows to refresh
        // the grid; the outer points are re-locked each time.
        this.startEndDisEnable(dyObjs.size() - 1);
        this.getView().updateView("entryentity");
    }

    /**
     * 下班卡点事件
     *
     * @param rowIndex 行索引
     * @param value    值
     */
    private void workEndTimeChange(int rowIndex, String value) {
        // Mirrors workStartTimeChange toward the next segment: the rest row is rowIndex+1 and the
        // next work row rowIndex+2, and nothing is linked when no next work row exists, as for the
        // last segment.
        DynamicObjectCollection dyObjs = this.getModel().getEntryEntity("entryentity");
        boolean isWorkEndTime = dyObjs.get(rowIndex).getBoolean("isworktimeend");
        if (!StringUtils.isEmpty(value)) {
            isWorkEndTime = StringUtils.equals(value, "1");
            dyObjs.get(rowIndex).set("isworktimeend", isWorkEndTime);
        }

        int length = dyObjs.size();
        if (rowIndex + 2 < length) {
            //下班卡点开启时，后一时段上班卡点同步开启并禁用跨天校验；关闭时后一时段上班卡点同步关闭
            if (isWorkEndTime) {
                this.getView().setEnable(Boolean.FALSE, rowIndex + 1, new String[]{"isopenvalid"});
                this.getModel().setValue("isopenvalid", false, rowIndex + 1);
                dyObjs.get(rowIndex + 2).set("isworktimestart", Boolean.TRUE);
            } else {
                this.getView().setEnable(Boolean.TRUE, rowIndex + 1, new String[]{"isopenvalid"});
                //重新启用跨天校验并重置为否
                dyObjs.get(rowIndex + 1).set("isopenvalid", false);
                dyObjs.get(rowIndex + 2).set("isworktimestart", Boolean.FALSE);
            }
        }
        this.startEndDisEnable(dyObjs.size() - 1);
        this.getView().updateView("entryentity");
    }

    /**
     * 自定义事件
     *
     * @param evt 事件对象
     */
    public void customEvent(CustomEventArgs evt) {
        // 获取事件名称
        String name = evt.getEventName();

        // 获取js传值给后台的内容
        String args = evt.getEventArgs();

        if (HRStringUtils.equals(name, "btnClick")) {
            // The payload is a CardPointVo carrying the clicked point's index and new value.
            CardPointVo cardPointVo = JSON.parseObject(args, CardPointVo.class);

            if (cardPointVo != null) {
                String value = cardPointVo.getValue();
                int index = cardPointVo.getIndex();

                // The index is decoded with the four-per-row layout from initCustomControl; for
                // example 9 gives row 2, column 1, the start point of the second work segment.
                // Column 0, the time cell, changes nothing.
                int columnNum = index % 4;

                int rowNum = index / 4;
                // 上班卡点
                if (columnNum == 1) {
                    this.workStartTimeChange(rowNum, value);
                }

                // 下班卡点
                if (columnNum == 2) {
                    this.workEndTimeChange(rowNum, value);
                }

                // 跨天校验
                if (columnNum == 3) {

                    // The cross-day check is written through the model with no linked rows.
                    this.getModel().setValue("isopenvalid", StringUtils.equals(value, "1"), rowNum);

                }

                // Every click ends by resending all rows so the control shows linked changes made
                // on other rows.
                DynamicObjectCollection dyObjs = this.getModel().getEntryEntity("entryentity");
                this.initCustomControl(dyObjs, "update", this.getPageCustomStatus());
            }
        }
    }

    /**
     * getCardNum: 统计开启的打卡点数
     *
     * @return {@link String }
     */
    private String getCardNum() {
        //统计开启的上下班卡点数
        DynamicObjectCollection dyObjs = this.getModel().getEntryEntity("entryentity");

        // Counts set start and end flags over every row, returned as text so it compares directly
        // with the classgetnum combo value. For 3 segments with classgetnum "6", the two outer
        // points plus two linked pairs give "6".
        int cardNumSum = 0;
        for (DynamicObject dynamicObject : dyObjs) {
            boolean isWorkEndTime = dynamicObject.getBoolean("isworktimeend");
            if (isWorkEndTime) {
                cardNumSum++;
            }

            boolean isWorkStartTime = dynamicObject.getBoolean("isworktimestart");
            if (isWorkStartTime) {
                cardNumSum++;
            }
        }

        return String.valueOf(cardNumSum);
    }

    /**
     * voidEntry: 清空分录
     */
    private void voidEntry() {
        this.getModel().deleteEntryData("entryentity");
    }

    /**
     * 在绑定数据之前
     *
     * @param eventObject 事件对象
     */
    @Override
    public void beforeBindData(EventObject eventObject) {
        super.beforeBindData(eventObject);
        IDataModel iDataModel = this.getModel();
        String classTimeNum = (String) iDataModel.getValue("classtimenum");
        ComboEdit comboEdit = this.getControl("classgetnum");
        if (StringUtils.isNotBlank(classTimeNum)) {
            List<ComboItem> comboItemList = this.getComboItemList(Integer.parseInt(classTimeNum), null);

            Collections.reverse(comboItemList);
            comboEdit.setComboItems(comboItemList);
        }

    }

    /**
     * 操作执行前校验
     *
     * @param beforeDoOperationEventArgs 事件对象
     */
    @Override
    public void beforeDoOperation(BeforeDoOperationEventArgs beforeDoOperationEventArgs) {

        DynamicObjectCollection dyObjs = this.getModel().getEntryEntity("entryentity");
        FormOperate operate = (FormOperate) beforeDoOperationEventArgs.getSource();
        String operateKey = operate.getOperateKey();
        switch (operateKey) {
            case "save":
            case "submit":
            case "confirmchange":
            case "submitandaudit":
                //校验开启的打卡点数与应打卡次数一致
                String cardNum = this.getCardNum();


                String classGetNum = (String) this.getModel().getValue("classgetnum");

                // The count check runs first; the segment limit is checked only when it passes.
                if (!StringUtils.equals(cardNum, classGetNum)) {
                    this.getView().showTipNotification(ResManager.loadResFormat(ResManager.loadKDString("设置的打卡数必须是%s次，请更改。", "TakeCardConfigEdit_0", "wtc-wtbd-formplugin", new Object[0]), "TakeCardConfigEdit1", "wtc-wtbd-formplugin", new Object[]{classGetNum}));
                    beforeDoOperationEventArgs.setCancel(true);
                    return;
                }

                //应出勤时段数不能超过当前允许的最大时段数
                GeneratorNumberService generatorNumberService = new GeneratorNumberService();
                int currentNum = generatorNumberService.getCurrentNum();
                String classTimeNumStr = (String) this.getModel().getValue("classtimenum");
                Integer classTimeNum = Integer.parseInt(classTimeNumStr);
                // The limit is read again at save time, so a count chosen earlier must still be
                // within the current maximum.
                if (classTimeNum > currentNum) {
                    String msg = ResManager.loadResFormat(ResManager.loadKDString("应出勤时段最大为%s，请修改", "TakeCardConfigEdit_1", "wtc-wtbd-formplugin", new Object[0]), "TakeCardConfigEdit2", "wtc-wtbd-formplugin", new Object[]{currentNum});
                    this.getView().showTipNotification(msg);
                    beforeDoOperationEventArgs.setCancel(true);
                    return;
                }

                // Type and shape are written into the model only after both checks pass, before
                // the operation continues.
                this.setClassTimeType(dyObjs);
                this.buildTakecardshape();

                break;
            default:
                break;
        }

    }

    /**
     * 操作执行后
     *
     * @param args 事件参数
     */
    @Override
    public void afterDoOperation(AfterDoOperationEventArgs args) {
        super.afterDoOperation(args);
        // After a successful operation the control is re-initialised from the current rows and
        // lock status; a missing result is treated like a failure.
        if (args.getOperationResult() != null && args.getOperationResult().isSuccess()) {
            DynamicObjectCollection dyObjs = this.getModel().getEntryEntity("entryentity");
            this.initCustomControl(dyObjs, "init", this.getPageCustomStatus());
        }
    }


    /**
     * 构建Takecardshape
     */
    private void buildTakecardshape() {
        // Writes one text line per work row, skipping rest rows: the start marker or two spaces, a
        // two-character connector, the end marker or two spaces, then CRLF. With 2 segments both
        // fully open, the text holds two identical lines, each with both markers.
        StringBuilder takeCardShape = new StringBuilder();
        DynamicObjectCollection dyObjs = this.getModel().getEntryEntity("entryentity");
        dyObjs.forEach(row -> {
            String time = row.getString("time");
            if (StringUtils.contains(time, CardConfigConstants.WORK_TIME_SEQ)) {

                //判断是否上班卡
                boolean isWorkStartTime = row.getBoolean("isworktimestart");
                if (isWorkStartTime) {
                    takeCardShape.append('\u25CF');
                } else {
                    takeCardShape.append("\u0020\u0020");
                }

                takeCardShape.append("\u2500\u2500");

                //判断是否是下班卡
                boolean isWorkEndTime = row.getBoolean("isworktimeend");
                if (isWorkEndTime) {
                    takeCardShape.append('\u25CF');
                } else {
                    takeCardShape.append("\u0020\u0020");
                }

                takeCardShape.append("\r\n");

            }
        });

        this.getModel().setValue("takecardshape", takeCardShape);
    }

    /**
     * 打开打卡点
     *
     * @param classGetNumStr 应打卡次数
     */
    private void openPunchCard(String classGetNumStr) {

        // An empty count does nothing.
        if (HRStringUtils.isEmpty(classGetNumStr)) {
            return;
        }

        Integer classGetNum = Integer.valueOf(classGetNumStr);
        // The outer start and end are already open, so (n-2)/2 inner pairs remain; "6" gives 2,
        // opening the ends of work rows 0 and 2 and, through workEndTimeChange, the starts of rows
        // 2 and 4, for 6 points in all. Points already open are not closed here.
        classGetNum = (classGetNum - 2) / 2;
        for (int i = 0; i < classGetNum; i++) {

            this.workEndTimeChange(i * 2, "1");
        }

        DynamicObjectCollection dyObjs = this.getModel().getEntryEntity("entryentity");
        this.initCustomControl(dyObjs, "update", this.getPageCustomStatus());
    }


    /**
     * 设置应出勤时段数下拉项
     *
     * @param currentNum 当前数字
     */

    private void setClasstimenum(Integer currentNum) {
        // Offers segment counts "1" up to currentNum; zero or less leaves the option list empty.
        ComboEdit comboEdit = this.getControl("classtimenum");
        ArrayList<ComboItem> countList = new ArrayList<>();
        for (int i = 0; i < currentNum; i++) {
            ComboItem comboItem = new ComboItem();
            comboItem.setCaption(new LocaleString(String.valueOf(i + 1)));
            comboItem.setValue(String.valueOf(i + 1));
            countList.add(comboItem);
        }
        comboEdit.setComboItems(countList);
    }

    /**
     * 设置时段类型
     *
     * @param dyObjs 分录数据
     */
    private void setClassTimeType(DynamicObjectCollection dyObjs) {
        for (int i = 0; i < dyObjs.size(); i++) {
            DynamicObject dynamicObject = dyObjs.get(i);
            // Type follows the layout genTimeNum builds: even rows are "1" (work) and odd rows are
            // "2" (rest).
            String classTimeTypeStr = i % 2 == 0 ? "1" : "2";
            dynamicObject.set("classtimetype", classTimeTypeStr);
        }
    }


    /**
     * 得到页面定制状态
     *
     * @return int
     */
    private int getPageCustomStatus() {

        // Yields 1 when the history service reports the view locked, else 0; this is sent to the
        // control as its type.
        boolean isLock = WTCHisService.isLock(this.getView());

        return isLock ? 1 : 0;
    }


}
