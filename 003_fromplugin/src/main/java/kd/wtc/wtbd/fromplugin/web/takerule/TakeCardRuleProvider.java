/*
 * Fills the take-card shape column of the list rows before they are returned. A rule that is not
 * marked off and has no stored shape is loaded in full. A text picture is then built from its
 * entries, one line per entry.
 */
package kd.wtc.wtbd.fromplugin.web.takerule;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.mvc.list.ListDataProvider;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.util.HRStringUtils;

/**
 * 取卡规则列表数据：没有取卡形态的规则按其出勤时段的取卡方式补上形态
 */
public class TakeCardRuleProvider extends ListDataProvider {

    @Override
    public DynamicObjectCollection getData(int start, int limit) {
        DynamicObjectCollection rows = super.getData(start, limit);
        HRBaseServiceHelper helper = new HRBaseServiceHelper("wtbd_takecardrule");
        for (DynamicObject row : rows) {
            // Rows with isoff set, or with a shape already stored, keep their value untouched.
            if (row.getBoolean("isoff") || HRStringUtils.isNotEmpty(row.getString("takecardshape"))) {
                continue;
            }
            // 每个出勤时段一行：有开始取卡方式时画圆点，结束同理，与取卡配置的形态一样
            StringBuilder shape = new StringBuilder();
            // Each row that reaches this point costs one full load of its rule to read the
            // entries.
            for (DynamicObject entry : helper.loadSingle(row.getPkValue()).getDynamicObjectCollection("wtbd_tcardruleentry")) {
                // A side with no rule gets two spaces instead of the mark so the columns stay
                // aligned, e.g. an entry with only an end rule gives two spaces, the two connector
                // characters, the mark, then CRLF.
                shape.append(HRStringUtils.isNotEmpty(entry.getString("stakecardrule")) ? "\u25CF" : "  ").append("\u2500\u2500")
                        .append(HRStringUtils.isNotEmpty(entry.getString("etakecardrule")) ? "\u25CF" : "  ").append("\r\n");
            }
            row.set("takecardshape", shape.toString());
        }
        return rows;
    }
}
