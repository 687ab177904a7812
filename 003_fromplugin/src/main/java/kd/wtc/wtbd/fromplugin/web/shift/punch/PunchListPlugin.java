/*
 * Guards deletion of punch card pairs from the list. A delete must target exactly one row, and
 * preset pairs, matched by number against a preset list, skip the remaining checks. Otherwise the
 * delete is cancelled with an error if any shift's entry rows refer to the pair, naming those
 * shifts. It is also cancelled if the pair is not the one with the highest index.
 */
package kd.wtc.wtbd.fromplugin.web.shift.punch;

import java.util.Arrays;
import java.util.Collection;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.entity.operate.Delete;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.formplugin.web.HRDataBaseList;
import kd.wtc.wtbs.wtbd.common.punch.PunchConstance;

public class PunchListPlugin extends HRDataBaseList {
    /**
     * Two static helpers, one for punch card pairs and one for shifts, are shared by every
     * instance of this plugin.
     */
    private static final HRBaseServiceHelper SERVICE = new HRBaseServiceHelper("wtbd_punchcardpair");
    private static final HRBaseServiceHelper SHIFT = new HRBaseServiceHelper("wtbd_shift");

    @Override
    public void beforeDoOperation(BeforeDoOperationEventArgs args) {
        super.beforeDoOperation(args);
        if (args.getSource() instanceof Delete) {
            ListSelectedRowCollection data = args.getListSelectedData();
            // Multiple selections are refused outright instead of being checked one by one.
            if (data.size() > 1) {
                this.getView().showErrorNotification(ResManager.loadKDString("仅支持选中单条数据进行删除。", "PunchListPlugin_0", "wtc-wtbd-formplugin"));
                args.setCancel(true);
                return;
            }
            Long primaryKeyValue = (Long) data.get(0).getPrimaryKeyValue();
            // 预置数据不做以下校验
            Set<String> matchedPresetNumbers = Arrays.stream(PunchConstance.PRESET_NUMBER_ARR).filter(
                    number -> number.equals(data.get(0).getNumber())).collect(Collectors.toSet());
            // The set is used only as a match test: a non-empty set means the selected number is a
            // preset one.
            if (!matchedPresetNumbers.isEmpty()) {
                return;
            }
            // 被引用不能删除
            DynamicObject[] referencingShifts = SHIFT.query("name",
                    new QFilter[]{new QFilter("entryentity.punchcardpairid", "=", primaryKeyValue)});
            if (referencingShifts.length != 0) {
                // Shift names go into a set, so each name appears once; for example, shifts A and
                // B give the text A,B in the message.
                Set<String> shiftNames = Arrays.stream(referencingShifts)
                        .map(shift -> shift.getString("name")).collect(Collectors.toSet());
                this.getView().showErrorNotification(ResManager.loadKDString("该数据已被%s引用，删除失败。", "PunchListPlugin_1", "wtc-wtbd-formplugin",
                        linkString(shiftNames, ",")));
                args.setCancel(true);
                return;
            }
            //非最大编码值的数据不能删除
            DynamicObject highestIndexPair = SERVICE.queryOne("id", null, "index desc");
            if (!primaryKeyValue.equals(highestIndexPair.get("id"))) {
                this.getView().showErrorNotification(ResManager.loadKDString("只可选中最大编码值的数据执行删除操作。", "PunchListPlugin_2", "wtc-wtbd-formplugin"));
                args.setCancel(true);
            }
        }
    }

    /**
     * 连接字符串
     *
     * @param collection 集合
     * @param symbol     分割符
     * @return 字符串
     */
    private String linkString(Collection<String> collection, String symbol) {
        StringBuilder result = new StringBuilder();
        for (String value : collection) {
            result.append(value);
            result.append(symbol);
        }
        // Removes the trailing separator left by the loop; the only caller passes a non-empty set,
        // so the start position is never negative.
        result.delete(result.length() - symbol.length(), result.length());
        return result.toString();
    }

}
