/*
 * Edits a shift mode, which is a repeating pattern of shifts over a set number of days or weeks,
 * shown as a grid in the custom control "dutyrule". Before binding, the grid is rebuilt from the
 * saved "wtbd_shiftmodeentry" rows, stored in the page cache under "shift_rule_data" and sent to
 * the control with an "init" event. The control reports cell selections through customEvent, and
 * these are cached under "selected_cells_data". The "addclazz" button opens a shift picker whose
 * close callback fills the selected cells, and "clearclazz" empties them; both send the change to
 * the control, write the cached table back and set the change flag. On save, the cached table must
 * cover every cell before it is copied back into the entry rows, so the page cache is the state
 * every event shares.
 */
package kd.wtc.wtbd.fromplugin.web.shiftmode;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EventObject;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.ai.util.JsonUtil;
import kd.bos.base.BaseShowParameter;
import kd.bos.bill.BillOperationStatus;
import kd.bos.bill.BillShowParameter;
import kd.bos.bill.OperationStatus;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.datamodel.AbstractFormDataModel;
import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.entity.datamodel.TableValueSetter;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.exception.KDBizException;
import kd.bos.ext.form.control.CustomControl;
import kd.bos.form.CloseCallBack;
import kd.bos.form.ShowFormHelper;
import kd.bos.form.ShowType;
import kd.bos.form.control.events.BeforeItemClickEvent;
import kd.bos.form.control.events.ItemClickEvent;
import kd.bos.form.events.BeforeClosedEvent;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.form.events.CustomEventArgs;
import kd.bos.form.events.PreOpenFormEventArgs;
import kd.bos.form.operate.FormOperate;
import kd.bos.list.BillList;
import kd.bos.list.ListFilterParameter;
import kd.bos.list.ListShowParameter;
import kd.bos.mvc.base.BaseView;
import kd.bos.orm.query.QFilter;
import kd.bos.orm.util.CollectionUtils;
import kd.bos.util.StringUtils;
import kd.hr.hbp.common.cache.HRPageCache;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hbp.formplugin.web.HRDataBaseEdit;
import kd.wtc.wtbd.business.shift.ShiftServiceHelper;
import kd.wtc.wtbd.common.shiftmode.ShiftModeConst;
import kd.wtc.wtbd.common.shiftmode.ShiftModeEntry;
import kd.wtc.wtbd.common.shiftmode.ShiftModeTableSelectedIndexes;
import kd.wtc.wtbs.business.util.WtbsBusinessUtils;
import kd.wtc.wtbs.common.model.customcontrol.shiftmode.ShiftModeCell;
import kd.wtc.wtbs.common.model.customcontrol.shiftmode.ShiftModeTable;

/**
 * 班次模式编辑插件
 *
 */
public class ShiftModeEdit extends HRDataBaseEdit {

    /**
     * 打开页面前事件
     *
     * @param evt 打开页面前事件参数
     */
    @Override
    public void preOpenForm(PreOpenFormEventArgs evt) {
        super.preOpenForm(evt);
        // Sets the application id of the form being opened to "wtp", whatever the caller passed.
        evt.getFormShowParameter().setAppId("wtp");
    }

    /**
     * 关闭前清除父页面列表选中行并刷新列表
     *
     * @param event 关闭事件参数
     */
    @Override
    public void beforeClosed(BeforeClosedEvent event) {
        super.beforeClosed(event);
        // This runs only when there is a parent view holding a "billlistap" list. sendFormAction
        // pushes the clear and refresh made here to the parent page's client.
        if (this.getView().getParentView() != null) {
            BillList billlistap = (BillList) this.getView().getParentView().getControl("billlistap");
            if (billlistap != null) {
                billlistap.clearSelection();
                billlistap.refresh();
                this.getView().sendFormAction(this.getView().getParentView());
            }
        }
    }

    @Override
    public void registerListener(EventObject object) {
        super.registerListener(object);
        // Registers this plugin for item clicks on "advcontoolbarap", so the add and clear buttons
        // reach beforeItemClick and itemClick.
        addItemClickListeners("advcontoolbarap");
    }

    @Override
    public void customEvent(CustomEventArgs args) {
        // Only "select" events from the grid control are handled. Their argument is the JSON of
        // the selected cell indexes, and a blank argument caches an empty selection.
        if ("dutyrule".equals(args.getKey())) {
            // 控件eventName
            if ("select".equals(args.getEventName())) {
                // 解析选中单元格坐标
                ShiftModeTableSelectedIndexes selectedIndexes = resolveSelectedIndexes(args.getEventArgs());
                // 将选中的代次点写入缓存，添加/清空班次
                refreshSelectedIndexes(selectedIndexes);
            }
        }
    }

    @Override
    public void propertyChanged(PropertyChangedArgs args) {
        super.propertyChanged(args);
        String fieldName = args.getProperty().getName();
        switch (fieldName) {
            // When week or day changes to a non-null value, the cached table is redrawn and the
            // selection is reset to cell 0; initDutyRuleTable drops cells beyond the new length,
            // so lowering day from 10 to 7 removes cells 7 to 9.
            case "week":
            case "day":
                Object data = args.getChangeSet()[0].getNewValue();
                if (data != null) {
                    // 刷新当前班次模式表格
                    List<Integer> selectedCells = new ArrayList<>(1);
                    selectedCells.add(0);
                    initDutyRuleTable(getDutyRuleTableFromCache(), selectedCells);
                }
                // This runs even when the new value is null. It leaves only the length field that
                // matches the current cycle mode editable.
                String cycleMode = getModel().getDataEntity().getString("cyclemode");
                getView().setEnable("d".equals(cycleMode), new String[]{"day"});
                getView().setEnable("w".equals(cycleMode), new String[]{"week"});
                break;
            default:
                break;
        }
    }

    /**
     * 绑定数据前事件
     *
     * @param eventObject 绑定数据前事件参数
     */
    @Override
    public void beforeBindData(EventObject eventObject) {
        // 初始化选中单元格（默认选中左上第一个代次点）,初始化班次模式表格
        clearCacheData(eventObject);

        // The table is rebuilt from the entry rows, not from the cache, so the loaded record
        // replaces whatever was cached, and the first cell starts out selected.
        List<Integer> selectedCells = new ArrayList<>(1);
        selectedCells.add(0);
        initDutyRuleTable(getDutyRuleTableFromEntry(), selectedCells);

        // The control strategy can be changed only while adding a new record.
        OperationStatus status = this.getView().getFormShowParameter().getStatus();
        if (status != OperationStatus.ADDNEW) {
            this.getView().setEnable(Boolean.FALSE, new String[]{"ctrlstrategy"});
        }
        // The custom parameter "click_from_view" opens the form read-only. It hides save, disables
        // the content panel and treats the status as VIEW, so the modify-history button stays
        // visible even when the form was opened as EDIT.
        Object fromWhere = this.getView().getFormShowParameter().getCustomParam("click_from_view");
        if ("click_from_view".equals(fromWhere)) {
            this.getView().setVisible(Boolean.FALSE, new String[]{"bar_save"});
            this.getView().setEnable(Boolean.FALSE, new String[]{"conentpanel"});
            status = OperationStatus.VIEW;
        }
        // In EDIT status the modify-history button is hidden, because it would only reopen the
        // form in EDIT again.
        if (status == OperationStatus.EDIT) {
            this.getView().setVisible(Boolean.FALSE, new String[]{"bar_modifyhis"});
        }

    }


    /**
     * For a new bill, this caches an empty table first, so the cache is already reset even if
     * initDutyRuleTable later returns early because the cycle mode or length is unset. Event
     * sources that are not a BaseView are ignored.
     */
    private void clearCacheData(EventObject object) {
        Object source = object.getSource();
        if (!(source instanceof BaseView)) {
            return;
        }
        BaseView baseView = (BaseView) object.getSource();
        BaseShowParameter formShowParameter = (BaseShowParameter) baseView.getFormShowParameter();
        BillOperationStatus billStatus = formShowParameter.getBillStatus();
        if (BillOperationStatus.ADDNEW.equals(billStatus)) {
            ShiftModeTable shiftModeTable = new ShiftModeTable();
            // 刷新缓存
            refreshShiftRuleTableCache(shiftModeTable);
        }
    }

    /**
     * 工具栏按钮点击前事件
     *
     * @param evt 点击前事件参数
     */
    @Override
    public void beforeItemClick(BeforeItemClickEvent evt) {
        super.beforeItemClick(evt);
        String itemKey = evt.getItemKey();
        // Both buttons need a cached, non-empty selection; otherwise the click is cancelled with a
        // tip and itemClick never runs.
        if ("addclazz".equals(itemKey) || "clearclazz".equals(itemKey)) {
            // 判断是否选中单元格
            ShiftModeTableSelectedIndexes selectedIndexes = getSelectedCellIndexesFromCache();
            if (selectedIndexes.isEmpty()) {
                getView().showTipNotification(ResManager.loadKDString("请先选中单元格", "ShiftModeEdit_0", "wtc-wtbd-formplugin", new Object[0]));
                evt.setCancel(true);
            }
        }
    }

    /**
     * 工具栏按钮点击事件
     *
     * @param evt 点击事件参数
     */
    @Override
    public void itemClick(ItemClickEvent evt) {
        super.itemClick(evt);
        String itemKey = evt.getItemKey();
        switch (itemKey) {
            // The picker's result is applied later in closedCallBack, not here.
            case "addclazz":
                openShiftF7();
                break;
            case "clearclazz":
                // 清空班次
                clearSelectedShift();
                break;
            // Reopens the same record in EDIT status, replacing the current form.
            case "bar_modifyhis":
                openPage(OperationStatus.EDIT);
                break;
            default:
                break;
        }
    }

    /**
     * 打开表单
     *
     * @param operationStatus 操作状态
     */
    protected void openPage(OperationStatus operationStatus) {
        // The target is the same entity and primary key, shown in the current form; the parent
        // page id is carried over when there is one.
        DynamicObject dataEntity = this.getModel().getDataEntity();
        String entityNumber = this.getView().getEntityId();
        BillShowParameter showParam = new BillShowParameter();
        showParam.getOpenStyle().setShowType(ShowType.InCurrentForm);
        if (this.getView().getParentView() != null) {
            showParam.setParentPageId(this.getView().getParentView().getPageId());
        }
        showParam.setShowTitle(true);
        showParam.setFormId(entityNumber);
        showParam.setPkId(dataEntity.getPkValue());
        showParam.setStatus(operationStatus);
        // The record status "C" maps to the AUDIT bill status and "B" to SUBMIT; any other value
        // leaves the bill status unset.
        String status = this.getString("status");
        if ("C".equals(status)) {
            showParam.setBillStatus(BillOperationStatus.AUDIT);
        } else if ("B".equals(status)) {
            showParam.setBillStatus(BillOperationStatus.SUBMIT);
        }

        // Passes the "vid" and list page id custom parameters on to the reopened form unchanged.
        showParam.setCustomParam("vid", this.getView().getFormShowParameter().getCustomParam("vid"));
        String listPageId = (String)this.getView().getFormShowParameter().getCustomParam("param_currentlistpageid");
        showParam.setCustomParam("param_currentlistpageid", listPageId);
        this.setCaption(showParam);
        this.getView().showForm(showParam);
    }

    protected String getString(String field) {
        return this.getModel().getDataEntity().getString(field);
    }

    /**
     * Returns null here, so setCaption always falls back to the caption built by
     * WtbsBusinessUtils.
     */
    protected String getCustomFormCaption() {
        return null;
    }

    protected String getTargetEntityName() {
        // Passed as a method reference, so the record name is read only if the caption builder
        // asks for it.
        return this.getModel().getDataEntity().getString("name");
    }

    private void setCaption(BillShowParameter showParameter) {
        String caption = this.getCustomFormCaption();
        if (HRStringUtils.isEmpty(caption)) {
            caption = WtbsBusinessUtils.getFormCaption(showParameter.getFormId(), showParameter.getStatus(), this::getTargetEntityName);
        }

        showParameter.setCaption(caption);
    }

    /**
     * 操作前事件，保存时校验并写入班次模式表体
     *
     * @param args 操作前事件参数
     */
    @Override
    public void beforeDoOperation(BeforeDoOperationEventArgs args) {
        super.beforeDoOperation(args);
        FormOperate source = (FormOperate) args.getSource();
        // On save, the cached grid is checked. If it is valid it is written into the entry rows
        // before the save goes on; otherwise the save is cancelled. checkMustInput runs in both
        // cases, so two messages can appear and entry rows may already be rewritten when it
        // cancels.
        if ("save".equals(source.getOperateKey())) {
            // 参数校验
            ShiftModeTable shiftModeTable = getDutyRuleTableFromCache();
            String errMsg = checkShiftMode(shiftModeTable);
            if (HRStringUtils.isEmpty(errMsg)) {
                // 基础面板实体班次模式表体数据设置
                setShiftRuleEntryData(shiftModeTable);
            } else {
                getView().showTipNotification(errMsg);
                args.setCancel(true);
            }
            checkMustInput(args);
        }

    }

    private void checkMustInput(BeforeDoOperationEventArgs args) {
        DynamicObject dataEntity = this.getModel().getDataEntity();
        if (null == dataEntity) {
            return;
        }
        String cycleMode = dataEntity.getString("cyclemode");
        // Only modes "w" and "d" are checked, each requiring a positive week or day count; any
        // other cycle mode passes.
        if ("w".equals(cycleMode) && dataEntity.getLong("week") <= 0) {
            this.getView().showErrorNotification(ResManager.loadKDString("请按要求填写“周”", "ShiftModeEdit_1", "wtc-wtbd-formplugin", new Object[0]));
            args.setCancel(true);
        } else if ("d".equals(cycleMode) && dataEntity.getLong("day") <= 0) {
            this.getView().showErrorNotification(ResManager.loadKDString("请按要求填写“天”", "ShiftModeEdit_2", "wtc-wtbd-formplugin", new Object[0]));
            args.setCancel(true);
        }
    }

    /**
     * 检测班次模式表格
     *
     * @param shiftModeTable 班次模式表格
     * @return 错误信息，校验通过时为null
     */
    private String checkShiftMode(ShiftModeTable shiftModeTable) {
        // An empty cell set gets its own message before the count check.
        if (shiftModeTable.getCells().isEmpty()) {
            return ResManager.loadKDString("请添加班次", "ShiftModeEdit_3", "wtc-wtbd-formplugin", new Object[0]);
        }

        // Only the cell count is compared. With start 0 and end 13 (two weeks), 14 filled cells
        // are needed.
        int editableCells = shiftModeTable.getEndindex() - shiftModeTable.getStartindex() + 1;

        if (shiftModeTable.getCells().size() != editableCells) {
            return ResManager.loadKDString("请为所有单元格添加班次", "ShiftModeEdit_4", "wtc-wtbd-formplugin", new Object[0]);
        }
        return null;
    }

    /**
     * 添加班次
     */
    private void openShiftF7() {
        // The picker lists "wtbd_shift" records filtered to status "C" and enable "1". The action
        // id "F7_SHIFT" routes the result to closedCallBack.
        ListShowParameter showParameter = ShowFormHelper.createShowListForm("wtbd_shift", false);
        showParameter.setCloseCallBack(new CloseCallBack(this, "F7_SHIFT"));
        ListFilterParameter listFilterParameter = new ListFilterParameter();
        QFilter statusEqual = new QFilter("status", "=", "C");
        QFilter statusEqualAndEnableEqual = statusEqual.and(new QFilter("enable", "=", "1"));
        listFilterParameter.setFilter(statusEqualAndEnableEqual);
        showParameter.setListFilterParameter(listFilterParameter);
        this.getView().showForm(showParameter);
    }

    @Override
    public void closedCallBack(ClosedCallBackEvent event) {
        super.closedCallBack(event);
        String actionId = event.getActionId();
        if ("F7_SHIFT".equals(actionId)) {
            // The return data is null when the picker closes without a choice, and nothing changes
            // then.
            if (event.getReturnData() == null) {
                return;
            }
            ListSelectedRowCollection selectedRows = (ListSelectedRowCollection) event.getReturnData();
            // Only the first selected row is used, in getSelectedCellsWithClazz.
            addShift(selectedRows);
        }
    }

    /**
     * 渲染班次模式表格
     */
    private void initDutyRuleTable(ShiftModeTable shiftModeTable, List<Integer> selectedCells) {
        // 获取页面实体数据
        DynamicObject dataEntity = getModel().getDataEntity();
        String cycleMode = dataEntity.getString("cyclemode");

        // 未填写周期模式，表格数据不更新
        if (StringUtils.isBlank(cycleMode)) {
            // With no cycle mode, neither the cache nor the control is touched.
            return;
        }

        int editableCellCount = 0;
        // Any mode other than "w" is treated as days. Two weeks give 14 editable cells, while
        // days=10 gives 10; a non-positive count leaves 0 and the update stops.
        if ("w".equals(cycleMode)) {
            int weeks = dataEntity.getInt("week");
            if (weeks > 0) {
                editableCellCount = weeks * 7;
            }
        } else {
            int days = dataEntity.getInt("day");
            if (days > 0) {
                editableCellCount = days;
            }
        }

        // 无可编辑单元格，表格数据不更新
        if (editableCellCount < 1) {
            return;
        }

        int startIndex = 0;
        int endIndex = startIndex + editableCellCount - 1;
        // Each grid row holds seven cells. Ten days give endIndex 9 and ceil(10/7) = 2 rows.
        int rows = (int) Math.ceil((double) (endIndex + 1) / 7);

        // 更新班次模式表格数据
        shiftModeTable.setStartindex(startIndex);
        shiftModeTable.setEndindex(endIndex);
        shiftModeTable.setRows(rows);
        // 清空表格内已添加班次
        if (!CollectionUtils.isEmpty(shiftModeTable.getCells())) {
            // The mode stored on the table is still the previous one here, because setMode runs
            // afterwards. A mode switch drops every cell, since day and week indexes mean
            // different positions.
            if (!cycleMode.equals(shiftModeTable.getMode())) {
                // 切换了周期模式
                shiftModeTable.setCells(Collections.emptySet());
            } else {
                // 未切换周期模式，只从表格内删除超出可编辑范围的班次
                // 筛选出需要删除的班次
                Set<ShiftModeCell> clearCells = shiftModeTable.getCells().stream()
                        .filter(cell -> cell.getIndex() > endIndex || cell.getIndex() < startIndex)
                        .collect(Collectors.toSet());
                shiftModeTable.removeCells(clearCells);
            }
        }
        // The mode is recorded only after the comparison above, so the next call can tell whether
        // the cycle mode changed.
        shiftModeTable.setMode(cycleMode);
        shiftModeTable.setSelectedCells(selectedCells);

        // 刷新缓存
        refreshShiftRuleTableCache(shiftModeTable);

        // 表格绘制
        setCustomData("init", shiftModeTable);
        // 将初始选中的代次点写入缓存
        ShiftModeTableSelectedIndexes selectedIndexes = new ShiftModeTableSelectedIndexes();
        selectedIndexes.setSelected(selectedCells);
        refreshSelectedIndexes(selectedIndexes);
    }

    /**
     * 清除已选中班次模式
     */
    private void clearSelectedShift() {

        // 获取代次点坐标
        ShiftModeTableSelectedIndexes selectedIndexes = getSelectedCellIndexesFromCache();

        // 传值前端清除js数据
        setCustomData("clear", selectedIndexes);
        // 后台缓存也清除
        ShiftModeTable shiftModeTable = getDutyRuleTableFromCache();

        // The control is told to clear first, then the same indexes are removed from the cached
        // table, which is written back because it was fetched from the cache.
        shiftModeTable.removeCellByIndex(selectedIndexes.getSelected());

        // 刷新缓存
        refreshShiftRuleTableCache(shiftModeTable);
        // 标记班次模式数据修改
        shiftModeChange();

    }

    /**
     * 给选中的代次点设置班次信息
     */
    private void addShift(ListSelectedRowCollection selectedRows) {
        // 获取选中的代次点
        Set<ShiftModeCell> selectedCellsWithClazz = getSelectedCellsWithClazz(selectedRows);
        // 传值前端设置js数据
        setCustomData("set", selectedCellsWithClazz);

        // getSelectedCellsWithClazz has already thrown if there is no selection or the shift is
        // missing, so the control and the cache are updated only on success.
        ShiftModeTable shiftModeTable = getDutyRuleTableFromCache();
        // 后台更新缓存数据
        shiftModeTable.addCells(selectedCellsWithClazz);

        // 更新缓存
        refreshShiftRuleTableCache(shiftModeTable);

        // 标记班次模式数据修改
        shiftModeChange();
    }

    /**
     * 标记班次模式数据更新
     */
    private void shiftModeChange() {
        // Marks the model as changed, because the grid's contents live in the page cache rather
        // than in the model's fields.
        this.getModel().setValue("shiftmodechange", "1");
    }

    /**
     * 解析班次模式表格中选中的代次点坐标
     *
     * @param selectedCells 选中的代次点JSON字符串
     */
    private ShiftModeTableSelectedIndexes resolveSelectedIndexes(String selectedCells) {
        // Blank or null input yields an empty selection instead of a parse error.
        if (StringUtils.isBlank(selectedCells)) {
            // selectedCells为空时返回空的选中坐标
            return new ShiftModeTableSelectedIndexes();
        }
        return JsonUtil.decodeFromString(selectedCells, ShiftModeTableSelectedIndexes.class);
    }

    /**
     * 向缓存写入班次模式
     */
    private void refreshShiftRuleTableCache(ShiftModeTable shiftModeTable) {
        getCache().put("shift_rule_data", shiftModeTable);
    }

    /**
     * Each call wraps the same page cache, so values stored under these keys survive across
     * requests of this page.
     */
    private HRPageCache getCache() {
        return new HRPageCache(getPageCache());
    }

    /**
     * 向缓存写入选中单元格坐标（用于添加/清空班次）
     */
    private void refreshSelectedIndexes(ShiftModeTableSelectedIndexes selectedCells) {
        getCache().put("selected_cells_data", selectedCells);
    }

    /**
     * 从缓存获取ShiftModeTable
     */
    private ShiftModeTable getDutyRuleTableFromCache() {
        ShiftModeTable shiftModeTable = getCache().get("shift_rule_data", ShiftModeTable.class);
        // A missing entry yields a new empty table, so callers never get null.
        if (shiftModeTable == null) {
            shiftModeTable = new ShiftModeTable();
        }
        return shiftModeTable;
    }

    /**
     * 给自定义控件传值
     */
    private void setCustomData(String eventName, Object args) {
        // The payload is {event, args}; this plugin sends the events "init", "clear" and "set".
        Map<String, Object> data = Maps.newHashMapWithExpectedSize(2);
        data.put("event", eventName);
        data.put("args", args);
        CustomControl customcontrol = (CustomControl) getView().getControl("dutyrule");
        customcontrol.setData(data);
    }

    /**
     * 获取选中的代次点坐标
     */
    private ShiftModeTableSelectedIndexes getSelectedCellIndexesFromCache() {
        ShiftModeTableSelectedIndexes shiftModeTableSelectedIndexes = getCache().get("selected_cells_data", ShiftModeTableSelectedIndexes.class);
        // A missing selection yields an empty one, which beforeItemClick and
        // getSelectedCellsWithClazz treat as nothing selected.
        if (shiftModeTableSelectedIndexes == null) {
            shiftModeTableSelectedIndexes = new ShiftModeTableSelectedIndexes();
        }
        return shiftModeTableSelectedIndexes;
    }

    /**
     * 获取选中的代次点,并绑定班次信息
     */
    private Set<ShiftModeCell> getSelectedCellsWithClazz(ListSelectedRowCollection selectedRows) {
        ShiftModeTableSelectedIndexes selectedClazzIndexes = getSelectedCellIndexesFromCache();
        if (selectedClazzIndexes.isEmpty()) {
            // This is checked again here because the picker's callback comes in a later request
            // than beforeItemClick.
            throw new KDBizException(ResManager.loadKDString("未选择单元格", "ShiftModeEdit_5", "wtc-wtbd-formplugin", new Object[0]));
        }
        // Only the first picked row's primary key is used, parsed from its string form into a
        // long.
        long shiftId = Long.parseLong(selectedRows.get(0).getPrimaryKeyValue().toString());
        DynamicObject shift = queryShiftById(shiftId);
        if (shift == null) {
            throw new KDBizException(String.format(ResManager.loadKDString("找不到班次信息:%s", "ShiftModeEdit_6", "wtc-wtbd-formplugin", new Object[0]), shiftId));
        }
        String startTime = seconds2Time(shift.getInt("shiftstart"));
        String endTime = seconds2Time(shift.getInt("shiftend"));
        String number = shift.getString("number");
        String shiftColor = shift.getString("shiftcolor");
        // Every selected index gets its own cell carrying the same shift's id, number, color and
        // times.
        return selectedClazzIndexes.getSelected().stream().map(index -> {
            ShiftModeCell selectedCell = new ShiftModeCell();
            selectedCell.setIndex(index);
            selectedCell.setId(shiftId);
            selectedCell.setNumber(number);
            selectedCell.setColor(shiftColor);
            selectedCell.setStarttime(startTime);
            selectedCell.setEndtime(endTime);
            return selectedCell;
        }).collect(Collectors.toSet());
    }

    /**
     * 设置基础面板实体班次模式表体数据
     */
    private void setShiftRuleEntryData(ShiftModeTable shiftModeTable) {
        AbstractFormDataModel model = (AbstractFormDataModel) this.getModel();
        // Existing entry rows are deleted first, so the entries always mirror the cached grid
        // exactly.
        model.deleteEntryData("wtbd_shiftmodeentry");
        TableValueSetter tvs = new TableValueSetter(new String[0]);
        // The batch row creation and the view update run between beginInit and endInit on the
        // model.
        model.beginInit();
        List<ShiftModeEntry> shiftModeEntries = convert(shiftModeTable);
        for (int i = shiftModeEntries.size() - 1; i >= 0; i--) {

            ShiftModeEntry entry = shiftModeEntries.get(i);
            TableValueSetter tableValueSetter = tvs.addRow();
            // Each entry supplies shiftid, weekday, nweek and nday, with its list index i as the
            // row index.
            tableValueSetter.set("shiftid", entry.getShiftid(), i);
            tableValueSetter.set("weekday", entry.getWeekday(), i);
            tableValueSetter.set("nweek", entry.getNweek(), i);
            tableValueSetter.set("nday", entry.getNday(), i);
        }
        model.batchCreateNewEntryRow("wtbd_shiftmodeentry", tvs);
        this.getView().updateView("wtbd_shiftmodeentry");
        model.endInit();
    }

    /**
     * 转换班次模式表格为实体数据
     */
    private List<ShiftModeEntry> convert(ShiftModeTable shiftModeTable) {
        // A table whose end lies before its start produces no entries.
        if (shiftModeTable.getEndindex() < shiftModeTable.getStartindex()) {
            return Collections.emptyList();
        }
        Map<Integer, Long> index2ShiftClazzId = Maps.newHashMapWithExpectedSize(shiftModeTable.getCells().size());
        // Indexes with no cell stay absent from the map, so their entry's shiftid is null.
        shiftModeTable.getCells().forEach(cell -> index2ShiftClazzId.put(cell.getIndex(), cell.getId()));

        List<ShiftModeEntry> entries = Lists.newArrayListWithExpectedSize(shiftModeTable.getEndindex() - shiftModeTable.getStartindex() + 1);

        for (int i = shiftModeTable.getStartindex(); i <= shiftModeTable.getEndindex(); i++) {
            ShiftModeEntry shiftModeEntry = new ShiftModeEntry();
            shiftModeEntry.setShiftid(index2ShiftClazzId.get(i));
            if ("w".equals(shiftModeTable.getMode())) {
                // In week mode, with getCols() returning 7, index 9 becomes weekday 9 % 7 + 1 = 3
                // and nweek ceil(10/7) = 2. Day mode just stores nday = index + 1.
                shiftModeEntry.setWeekday(i % shiftModeTable.getCols() + 1);
                int nweek = (int) Math.ceil((i + 1D) / shiftModeTable.getCols());
                shiftModeEntry.setNweek(nweek);
            } else {
                shiftModeEntry.setNday(i + 1);
            }
            entries.add(shiftModeEntry);
        }
        return entries;
    }

    /**
     * 从基础面板实体班次模式表体，获取班次信息
     */
    private ShiftModeTable getDutyRuleTableFromEntry() {
        DynamicObjectCollection entryRows = this.getModel().getDataEntity(true).getDynamicObjectCollection("wtbd_shiftmodeentry");
        ShiftModeTable shiftModeTable = new ShiftModeTable();
        // With no saved rows, an empty table is returned, and initDutyRuleTable then fills in the
        // range from the form fields.
        if (entryRows.isEmpty()) {
            return shiftModeTable;
        }
        int startIndex;
        String mode;
        DynamicObject firstRow = entryRows.get(0);
        int entryRowCount = entryRows.getRowCount();

        // The mode is inferred from the first row alone: a positive nday means day mode, and
        // anything else means week mode with the start taken from weekday.
        int nday = firstRow.getInt("nday");
        if (nday > 0) {
            mode = "d";
            startIndex = nday - 1;
        } else {
            int weekday = firstRow.getInt("weekday");
            mode = "w";
            startIndex = weekday - 1;
        }

        Set<ShiftModeCell> withClazzCells = new LinkedHashSet<>();
        for (int i = 0; i < entryRowCount; i++) {

            DynamicObject row = entryRows.get(i);

            long shiftid = row.getLong("shiftid");
            // Rows with no shift (id 0) are skipped, so their cells stay empty but still count
            // toward endIndex.
            if (shiftid == 0) {
                continue;
            }

            ShiftModeCell shiftModeCell = new ShiftModeCell();
            int index;
            if ("w".equals(mode)) {
                index = row.getInt("weekday");
                int nweek = row.getInt("nweek");
                // This is the inverse of convert: nweek 2 and weekday 3 give (2 - 1) * 7 + 3 = 10,
                // stored as index 9.
                index = (nweek - 1) * 7 + index;
            } else {
                index = row.getInt("nday");
            }
            shiftModeCell.setId(shiftid);
            shiftModeCell.setIndex(index - 1);
            withClazzCells.add(shiftModeCell);
        }
        // Fills in the number, color and times of every cell from one batch query, and throws if
        // any shift id is no longer found.
        setShiftClazz(withClazzCells);

        // The end comes from the row count, including rows without a shift. Eight rows starting at
        // index 0 give endIndex 7 and ceil(8/7) = 2 rows.
        int endIndex = startIndex + entryRowCount - 1;
        int rows = (int) Math.ceil((double) (endIndex + 1) / 7);

        shiftModeTable.setStartindex(startIndex);
        shiftModeTable.setEndindex(endIndex);
        shiftModeTable.setMode(mode);
        shiftModeTable.setCells(withClazzCells);
        shiftModeTable.setRows(rows);
        return shiftModeTable;
    }

    /**
     * 给代次点设置班次信息
     */
    private void setShiftClazz(Set<ShiftModeCell> withClazzCells) {
        // Collects every cell's shift id for a single query instead of one query per cell.
        List<Long> shiftIds = withClazzCells.stream().map(ShiftModeCell::getId).collect(Collectors.toList());
        DynamicObject[] shifts = queryShiftByIdIn(shiftIds);

        Map<Long, DynamicObject> id2Shift = Maps.newHashMapWithExpectedSize(shifts.length);
        for (DynamicObject shift : shifts) {
            id2Shift.put(shift.getLong("id"), shift);
        }

        withClazzCells.forEach(cell -> {
            DynamicObject shift = id2Shift.get(cell.getId());
            if (shift == null) {
                throw new KDBizException(String.format(ResManager.loadKDString("找不到班次信息:%s", "ShiftModeEdit_6", "wtc-wtbd-formplugin", new Object[0]), cell.getId()));
            }
            cell.setNumber(shift.getString("number"));
            int startTime = shift.getInt("shiftstart");
            int endTime = shift.getInt("shiftend");
            cell.setColor(shift.getString("shiftcolor"));
            cell.setStarttime(seconds2Time(startTime));
            cell.setEndtime(seconds2Time(endTime));
        });
    }

    /**
     * 查询班次信息
     */
    private DynamicObject[] queryShiftByIdIn(List<Long> shiftIds) {
        return ShiftServiceHelper.queryShiftByIdIn(ShiftModeConst.SHIFT_QUERY_PROS, shiftIds);
    }

    private DynamicObject queryShiftById(Long shiftId) {
        return ShiftServiceHelper.queryShiftById(ShiftModeConst.SHIFT_QUERY_PROS, shiftId);
    }

    /**
     * Seconds are truncated to whole minutes and hours are not wrapped at 24: 30600 gives "08:30",
     * 90000 gives "25:00" and 59 gives "00:00".
     */
    private static String seconds2Time(int seconds) {
        int minute = seconds / 60;
        int hour = 0;
        if (minute >= 60) {
            hour = minute / 60;
            minute = minute % 60;
        }
        return String.format("%02d:%02d", hour, minute);
    }


}
