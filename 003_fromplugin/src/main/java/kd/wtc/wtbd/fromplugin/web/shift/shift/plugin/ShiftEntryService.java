/*
 * Validates and lays out the time segments of a shift form: one attendance interval read from the
 * form header, rest rows from restentry and core rows from workentry. validateShift checks these
 * in a fixed order and stops at the first failure, reporting it both to the import event and as a
 * view notification. generatorShiftEntry then merges rest and core segments (type C only), sorts
 * them, fills the gaps with copies of the interval, and fills the caller's list. It also writes
 * the working-section count and the standard time back to the form. Times are compared as
 * reference offsets in seconds, which is how secondToTime and fromBySeconds consume them.
 */
package kd.wtc.wtbd.fromplugin.web.shift.shift.plugin;

import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.datamodel.events.ImportDataEventArgs;
import kd.bos.form.IFormView;
import kd.bos.form.control.Label;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.wtc.wtbd.common.shift.ShiftEntry;
import kd.wtc.wtbd.common.shift.ShiftTypeEnum;
import kd.wtc.wtbs.common.model.shift.RefDateType;
import kd.wtc.wtbs.common.util.WTCDateUtils;

/**
 * 班次时段的校验与出勤信息生成
 */
public class ShiftEntryService {

    /**
     * 效验班次数据
     */
    public static boolean validateShift(IFormView view, String type, ImportDataEventArgs e) {
        // Every check returns at its first failure, so the message passed on holds one problem
        // only; it is empty whenever a later check appends to it.
        String errorMsg = "";
        // 获取考勤时段实体数据
        ShiftEntry shift = new ShiftEntry(view.getModel(), null, ShiftTypeEnum.INTERVAL);
        //判断参照日（开始）是否为空
        if (Objects.isNull(shift.getReferenceStartDay())) {
            errorMsg += ResManager.loadKDString("请填写“参照日（开始）”。", "ShiftEntryService_9",
                    "wtc-wtbd-formplugin");
            ShiftEdit.dealImport(e, errorMsg);
            view.showErrorNotification(errorMsg);
            return false;
        }
        //判断参照日（结束）是否为空
        if (Objects.isNull(shift.getReferenceEndDay())) {
            errorMsg += ResManager.loadKDString("请填写“参照日（结束）“。", "ShiftEntryService_10",
                    "wtc-wtbd-formplugin");
            ShiftEdit.dealImport(e, errorMsg);
            view.showErrorNotification(errorMsg);
            return false;
        }
        // The reference-day checks come first, so validate() only runs when both days are set.
        errorMsg += shift.validate();
        if (HRStringUtils.isNotEmpty(errorMsg)) {
            view.showErrorNotification(errorMsg);
            ShiftEdit.dealImport(e, errorMsg);
            return false;
        }

        // 获取休息时段实体数据
        List<ShiftEntry> restShift = view.getModel().getEntryEntity("restentry").stream().map(
                row -> new ShiftEntry(view.getModel(), row.getDynamicObject("resttimeid"), ShiftTypeEnum.REST)).collect(
                Collectors.toList());
        // 效验休息时段依赖于考勤时段
        errorMsg += validateRest(restShift, shift);
        if (HRStringUtils.isNotEmpty(errorMsg)) {
            view.showErrorNotification(errorMsg);
            ShiftEdit.dealImport(e, errorMsg);
            return false;
        }
        // 效验休息时段是否为空
        if (restShift.stream().anyMatch(ShiftEntry::isEmpty)) {
            errorMsg += ResManager.loadKDString("请填写休息时间。", "ShiftEntryService_2",
                    "wtc-wtbd-formplugin");
            ShiftEdit.dealImport(e, errorMsg);
            view.showErrorNotification(errorMsg);
            return false;
        }
        // 效验休息时段是否重叠
        if (ShiftEntry.hasRepeat(restShift)) {
            errorMsg += ResManager.loadKDString("休息时段不允许存在交集，请调整。", "ShiftEntryService_3",
                    "wtc-wtbd-formplugin");
            ShiftEdit.dealImport(e, errorMsg);
            view.showErrorNotification(errorMsg);
            return false;
        }
        // 类型为C时，校验核心时段
        if (type.equals("C")) {
            List<ShiftEntry> workEntry = view.getModel().getEntryEntity("workentry").stream()
                    .map(row -> new ShiftEntry(view.getModel(), row, ShiftTypeEnum.WORK))
                    .collect(Collectors.toList());
            errorMsg = validateWorkShift(errorMsg, workEntry, shift);
            if (HRStringUtils.isNotEmpty(errorMsg)) {
                view.showErrorNotification(errorMsg);
                ShiftEdit.dealImport(e, errorMsg);
                return false;
            }
        }
        return true;
    }

    /**
     * 组装出勤信息
     *
     * @param view      视图
     * @param type      排班
     * @param sortShift 出勤信息
     */
    public static void generatorShiftEntry(IFormView view, String type,
                                           LinkedList<ShiftEntry> sortShift) {
        // 获取考勤时段、休息时段与核心时段
        ShiftEntry shift = new ShiftEntry(view.getModel(), null, ShiftTypeEnum.INTERVAL);
        // Empty rest and core rows are dropped here, unlike setStandardTime, which sums every rest
        // row.
        List<ShiftEntry> restShift = view.getModel().getEntryEntity("restentry").stream()
                .map(row -> new ShiftEntry(view.getModel(), row.getDynamicObject("resttimeid"),
                        ShiftTypeEnum.REST)).filter(shiftEntry -> !shiftEntry.isEmpty())
                .collect(Collectors.toList());
        List<ShiftEntry> workShift = view.getModel().getEntryEntity("workentry").stream()
                .map(row -> new ShiftEntry(view.getModel(), row,
                        ShiftTypeEnum.WORK)).filter(shiftEntry -> !shiftEntry.isEmpty())
                .collect(Collectors.toList());
        // Core rows are read for every type, but only type C has rests cut out of them first.
        if (type.equals("C")) {
            // 解决核心时间和休息时间重叠的情况
            mergeRestAndWork(restShift, workShift);
        }
        // 对所有数据排序，并填充出勤数据
        getSortShift(shift, workShift, restShift, sortShift);
        initShiftTable(shift, sortShift, view);

        // 设置上下班标志
        if (!sortShift.isEmpty()) {
            // Clock-in goes to the earliest segment and clock-out to the latest, after sorting and
            // gap filling.
            sortShift.getFirst().setWorkCard(true);
            sortShift.getLast().setOffWorkCard(true);
        }
    }

    /**
     * 休息时段效验
     */
    private static String validateRest(List<ShiftEntry> restShift, ShiftEntry shift) {
        for (ShiftEntry rest : restShift) {
            // The bounds are strict: with the interval at 32400–64800 (09:00–18:00), a rest
            // starting at 32400 or ending at 64800 is rejected. Core segments, checked in
            // dealWorkDoOperation, may touch the bounds.
            if (rest.getRefShiftStart() <= shift.getRefShiftStart()) {
                return ResManager.loadKDString("最早休息时点不能早于最早上班时点。", "ShiftEntryService_4",
                        "wtc-wtbd-formplugin");
            }
            if (rest.getRefShiftEnd() >= shift.getRefShiftEnd()) {
                return ResManager.loadKDString("最晚休息时点不能晚于最晚下班时点。",
                        "ShiftEntryService_5", "wtc-wtbd-formplugin");
            }
        }
        return "";
    }


    /**
     * 核心时段的效验
     */
    private static String validateWorkShift(String errorMsg, List<ShiftEntry> workEntry,
                                            ShiftEntry shift) {
        // An empty list returns before dealWorkDoOperation, which only sees non-empty input.
        if (workEntry.isEmpty()) {
            errorMsg = ResManager.loadKDString("生成失败，班内至少保留一段核心时段。", "ShiftEntryService_6",
                    "wtc-wtbd-formplugin");
            return errorMsg;
        }
        String msg = dealWorkDoOperation(shift, workEntry);
        // "donothing" marks success; anything else is an error text that replaces the incoming
        // message.
        if (!("donothing".equals(msg))) {
            errorMsg = msg;
        }
        return errorMsg;
    }

    /**
     * 合并休息时段与核心时段
     *
     * @param restShifts 休息班次
     * @param workShifts 核心班次
     */
    private static void mergeRestAndWork(List<ShiftEntry> restShifts,
                                         List<ShiftEntry> workShifts) {
        for (ShiftEntry restShift : restShifts) {
            for (int i = 0; i < workShifts.size(); i++) {
                ShiftEntry workShift = workShifts.get(i);
                // A core segment fully inside the rest is removed, and i is stepped back so the
                // element shifted into slot i is still visited.
                if (restShift.contain(workShift)) {
                    // 核心时段删除
                    workShifts.remove(i);
                    i--;
                    continue;
                }
                List<ShiftEntry> splitShift = workShift.getSplitShift(restShift);
                if (!splitShift.isEmpty()) {
                    // The pieces are appended at the end, so the same loop reaches them and tests
                    // them against the same rest before moving on.
                    workShifts.addAll(splitShift);
                    // 原核心时段删除
                    workShifts.remove(i);
                    i--;
                }
            }
        }
    }

    /**
     * 获取排序好的班次与休息时段
     *
     * @param shift     考勤时段
     * @param workShift 核心班次
     * @param restShift 休息班次
     * @param sortShift 出勤信息
     */
    private static void getSortShift(ShiftEntry shift, List<ShiftEntry> workShift,
                                     List<ShiftEntry> restShift, List<ShiftEntry> sortShift) {
        // Adds the rests into the caller's core list itself, so that list is mixed and sorted
        // after this call.
        workShift.addAll(restShift);
        workShift.sort(Comparator.comparingInt(ShiftEntry::getRefShiftStart));
        int startTime = shift.getRefShiftStart();

        for (ShiftEntry entry : workShift) {
            // 当前开始时间早于该时段开始时间时，补齐中间的空档
            if (startTime < entry.getRefShiftStart()) {
                // 创建新班次 开始时间为小的那个
                ShiftEntry copy = shift.clone();
                copy.setShiftStartAndCheck(startTime)
                        .setReferenceStartDay(RefDateType.fromBySeconds(startTime))
                        .setShiftEndAndCheck(entry.getShiftStart())
                        .setReferenceEndDay(entry.getReferenceStartDay());
                sortShift.add(copy);
            }

            sortShift.add(entry);
            // The cursor takes the entry's end as given, even if an earlier entry ended later.
            startTime = entry.getRefShiftEnd();
        }

        // Fills the remainder up to the interval's end with its own end time and reference day.
        if (startTime < shift.getRefShiftEnd()) {
            ShiftEntry copy = shift.clone();
            copy.setShiftStartAndCheck(startTime)
                    .setReferenceStartDay(RefDateType.fromBySeconds(startTime))
                    .setShiftEndAndCheck(shift.getShiftEnd())
                    .setReferenceEndDay(shift.getReferenceEndDay());
            sortShift.add(copy);
        }
    }

    /**
     * 初始化出勤信息
     */
    private static void initShiftTable(ShiftEntry shift, List<ShiftEntry> sortShift,
                                       IFormView view) {
        setStandardTime(shift, view);
        // 设置区间
        int count = 0;
        boolean isShift = false;
        // Counts maximal runs of non-rest entries: for [gap, core, rest, tail] the first three-way
        // check starts run 1 at the gap, the rest closes it, and the tail opens run 2, giving 2.
        for (int i = 0; i < sortShift.size(); i++) {
            ShiftTypeEnum typeEnum = sortShift.get(i).getTypeEnum();
            if (i == 0 && ShiftTypeEnum.REST != typeEnum) {
                isShift = true;
                count++;
            } else if (!isShift && ShiftTypeEnum.REST != typeEnum) {
                isShift = true;
                count++;
            } else if (ShiftTypeEnum.REST == typeEnum) {
                isShift = false;
            }
        }
        // The count is written to the model and the view is refreshed so the new value shows.
        view.getModel().setValue("workingsections", count);
        view.updateView("workingsections");
    }

    /**
     * 计时时间
     */
    public static void setStandardTime(ShiftEntry shift, IFormView view) {
        // 设置计时
        int restTime = Optional.of(view.getModel().getEntryEntity("restentry")).orElseGet(DynamicObjectCollection::new)
                .stream()
                .map(row -> new ShiftEntry(view.getModel(), row.getDynamicObject("resttimeid"), ShiftTypeEnum.REST))
                .map(ShiftEntry::getTime).reduce(Integer::sum).orElse(0);
        // 设置计时
        Label label = view.getControl("standardtime");
        // Example: interval 32400–64800 with one 3600-second rest leaves 28800 seconds, formatted
        // with the hhmm pattern.
        label.setText(WTCDateUtils.secondToTime(shift.getRefShiftEnd() - shift.getRefShiftStart() - restTime, "hhmm"));
        view.updateView("standardtime");
    }

    /**
     * 处理核心班次操作
     */
    public static String dealWorkDoOperation(ShiftEntry shift, List<ShiftEntry> workList) {
        for (ShiftEntry work : workList) {
            // For an empty row, the first missing part is reported: start and end use -1 for
            // unset, and the reference days use null. If all four are set, the row falls through
            // to the checks below.
            if (work.isEmpty()) {
                if (work.getShiftStart() == -1) {
                    return ResManager.loadKDString("请填写“核心开始时点”。", "ShiftEntryService_7",
                            "wtc-wtbd-formplugin");
                }
                if (work.getShiftEnd() == -1) {
                    return ResManager.loadKDString("请填写“核心结束时点”。", "ShiftEntryService_8",
                            "wtc-wtbd-formplugin");
                }
                if (work.getReferenceStartDay() == null) {
                    return ResManager.loadKDString("请填写“参照日（开始）”。", "ShiftEntryService_9",
                            "wtc-wtbd-formplugin");
                }
                if (work.getReferenceEndDay() == null) {
                    return ResManager.loadKDString("请填写“参照日（结束）“。", "ShiftEntryService_10",
                            "wtc-wtbd-formplugin");
                }
            }
            if (work.checkTimeDuration()) {
                return ResManager.loadKDString("核心开始时点不能晚于核心结束时点，请调整。",
                        "ShiftEdit_8", "wtc-wtbd-formplugin");
            }
            // Core bounds are inclusive: a core starting exactly at the interval start or ending
            // at its end passes.
            if (shift.getRefShiftStart() > work.getRefShiftStart()) {
                return ResManager.loadKDString("核心开始时点不能早于上班开始时点，请调整。",
                        "ShiftEdit_9", "wtc-wtbd-formplugin");
            }
            if (shift.getRefShiftEnd() < work.getRefShiftEnd()) {
                return ResManager.loadKDString("核心结束时点不能晚于下班结束时点，请调整。",
                        "ShiftEdit_10", "wtc-wtbd-formplugin");
            }
        }
        // 效验核心时段是否重叠
        if (ShiftEntry.hasRepeat(workList)) {
            return ResManager.loadKDString("核心时段不允许重叠，请调整。", "ShiftEntryService_13",
                    "wtc-wtbd-formplugin");
        }
        return "donothing";
    }
}
