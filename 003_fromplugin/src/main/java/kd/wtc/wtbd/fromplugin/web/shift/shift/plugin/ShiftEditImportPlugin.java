/*
 * Adjusts shift bulk import at two points. When the context is set, it reads the form view through
 * reflection and locks or hides some controls. Before save, it fills defaults into each row's JSON
 * so that rows marked as off get fixed reference days and midnight times, then hands the rows to
 * the parent.
 */
package kd.wtc.wtbd.fromplugin.web.shift.shift.plugin;

import com.alibaba.fastjson.JSONObject;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Objects;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.plugin.ImportLogger;
import kd.bos.form.IFormView;
import kd.bos.form.plugin.impt.BatchImportPlugin;
import kd.bos.form.plugin.impt.ImportBillData;
import kd.bos.form.plugin.impt.ImportContext;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.util.ReflectionUtils;
import kd.hr.hbp.formplugin.web.newhismodel.impt.HisBatchImportPlugin;

public class ShiftEditImportPlugin extends HisBatchImportPlugin {

    private static final Log LOG = LogFactory.getLog(ShiftEditImportPlugin.class);

    @Override
    public BatchImportPlugin setContext(RequestContext rc, ImportContext ctx, List<String> startArgs) {
        try {
            // 隐藏或禁用相应字段
            Field field = ctx.getClass().getDeclaredField("view");
            ReflectionUtils.makeAccessible(field);
            IFormView iFormView = (IFormView) field.get(ctx);
            iFormView.setEnable(false, "radiofield1", "radiofield2");
            iFormView.setVisible(false, new String[]{"flexpanelap15", "updatetype"});

        } catch (NoSuchFieldException | IllegalAccessException e) {
            LOG.error(e.getMessage());
        }
        return super.setContext(rc, ctx, startArgs);
    }

    @Override
    protected void beforeSave(List<ImportBillData> billdatas, ImportLogger logger) {

        // The checks below compare against these localized texts, so imported values must match
        // the wording loaded for the current language.
        String yes = ResManager.loadKDString("是", "ShiftEdit_28", "wtc-wtbd-formplugin");
        String currentDay = ResManager.loadKDString("当日", "ShiftEdit_29", "wtc-wtbd-formplugin");

        for (ImportBillData data : billdatas) {
            JSONObject jsonObject = data.getData();

            // 导入修改补充的规则
            if (!jsonObject.containsKey("offnonplan")) {
                // The default is the localized "no" text, so a row lacking offnonplan can never
                // satisfy the reset condition below.
                jsonObject.put("offnonplan", ResManager.loadKDString("否", "ShiftEdit_30", "wtc-wtbd-formplugin"));
            }

            // Example: offnonplan and isoff both "是" set the middle point, start and end to
            // 00:00:00 on the current-day reference; isoff "是" with offnonplan "否" leaves the row
            // as imported.
            if (Objects.equals(jsonObject.getString("offnonplan"), jsonObject.getString("isoff")) && yes.equals(jsonObject.getString("isoff"))) {

                jsonObject.put("refmiddlepoint", currentDay);
                jsonObject.put("middlepoint", "00:00:00");

                jsonObject.put("referencestartday", currentDay);
                jsonObject.put("shiftstart", "00:00:00");
                jsonObject.put("referenceendday", currentDay);
                jsonObject.put("shiftend", "00:00:00");

            }
        }
        // Runs after the defaults are written, so the parent's save sees the adjusted JSON.
        super.beforeSave(billdatas, logger);
    }
}
