/* Stand-in for the host platform: a plain replacement with only the members this project calls. */
package kd.bos.form.plugin.impt;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.datamodel.AbstractFormDataModel;
import kd.bos.entity.datamodel.events.BeforeImportDataEventArgs;
import kd.bos.entity.datamodel.events.ImportDataEventArgs;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.entity.plugin.ImportLogger;
import kd.bos.entity.property.EntryProp;
import kd.bos.form.FormShowParameter;
import kd.bos.mvc.base.BaseView;
import kd.bos.orm.DataStore;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.operation.OperationServiceHelper;

/**
 * An import into a form: the form's import plug-ins get setContext and beforeSave with all rows; then
 * each row goes through a new form of the entity (beforeImportData, its values, afterImportData with
 * the values as source data) and is saved. A cancelled or failed row goes to the import log.
 * Captions of combos become values, "HH:mm[:ss]" in number fields becomes seconds, and a reference
 * is found by number or name.
 */
public class BatchImportPlugin {
    /**
     * This stub ignores all three arguments and keeps no context, unlike the platform, whose
     * plug-in stores the import context for its later hooks.
     */
    public BatchImportPlugin setContext(RequestContext rc, ImportContext ctx, List<String> startArgs) {
        return this;
    }

    protected void beforeSave(List<ImportBillData> billdatas, ImportLogger logger) {
    }

    /** Imports the rows into the form and returns the import log. */
    public static ImportLogger importData(String formId, JSONArray rows) {
        ImportLogger logger = new ImportLogger();
        MainEntityType type = EntityMetadataCache.getDataEntityType(formId);
        FormShowParameter dialog = new FormShowParameter();
        dialog.setFormId("bos_importstart");
        ImportContext ctx = new ImportContext(formId, BaseView.show(dialog, null));
        List<ImportBillData> datas = new ArrayList<>();
        for (int i = 0; i < rows.size(); i++) {
            datas.add(new ImportBillData(rows.getJSONObject(i)));
        }
        for (String name : type.getImportPlugins()) {
            BatchImportPlugin plugin = (BatchImportPlugin) OperationServiceHelper.newInstance(name);
            plugin.setContext(RequestContext.get(), ctx, new ArrayList<>()).beforeSave(datas, logger);
        }
        for (int i = 0; i < datas.size(); i++) {
            importRow(formId, type, datas.get(i).getData(), i + 1, logger);
        }
        return logger;
    }

    private static void importRow(String formId, MainEntityType type, JSONObject data, int row, ImportLogger logger) {
        BaseView form = BaseView.open(formId, null, null);
        Map<String, Object> source = new JSONObject();
        data.forEach((k, v) -> source.put(k, value(type, k, v)));
        BeforeImportDataEventArgs before = new BeforeImportDataEventArgs(form, source);
        form.getPlugins().forEach(p -> p.beforeImportData(before));
        ImportDataEventArgs after = new ImportDataEventArgs(form, source);
        if (!before.isCancel()) {
            AbstractFormDataModel model = (AbstractFormDataModel) form.getModel();
            model.beginInit();
            source.forEach((k, v) -> set(model, type, k, v));
            model.endInit();
            form.getPlugins().forEach(p -> p.afterImportData(after));
        }
        List<String> messages = new ArrayList<>(before.getCancelMessages());
        messages.addAll(after.getCancelMessages());
        if (before.isCancel() || after.isCancel()) {
            messages.forEach(m -> logger.log(row, m));
            return;
        }
        OperationResult result = OperationServiceHelper.executeOperate("save", formId,
                new DynamicObject[]{form.getModel().getDataEntity()}, null);
        if (!result.isSuccess()) {
            logger.log(row, result.getMessage());
        }
    }

    private static void set(AbstractFormDataModel model, MainEntityType type, String key, Object value) {
        if (value instanceof JSONArray && type.getEntryType(key) != null) {
            JSONArray rows = (JSONArray) value;
            for (int i = 0; i < rows.size(); i++) {
                int r = model.createNewEntryRow(key);
                rows.getJSONObject(i).forEach((k, v) -> model.setValue(k, value(type, k, v), r));
            }
        } else if (model.getProperty(key) != null) {
            model.setValue(key, value);
        }
    }

    private static Object value(MainEntityType type, String key, Object value) {
        DynamicProperty p = (DynamicProperty) (type.getEntryOf(key) == null ? type.getProperties().get(key)
                : type.getEntryType(type.getEntryOf(key)).getProperties().get(key));
        if (!(value instanceof String) || p == null || p instanceof EntryProp) {
            return value;
        }
        String text = (String) value;
        Map<String, String> items = type.getComboItems().get(key);
        if (items != null) {
            for (Map.Entry<String, String> e : items.entrySet()) {
                if (e.getValue().equals(text)) {
                    return e.getKey();
                }
            }
        }
        if ("int".equals(p.getKind()) && text.matches("\\d{1,2}:\\d{2}(:\\d{2})?")) {
            String[] parts = (text + ":00").split(":");
            return String.valueOf(Integer.parseInt(parts[0]) * 3600 + Integer.parseInt(parts[1]) * 60 + Integer.parseInt(parts[2]));
        }
        if ("ref".equals(p.getKind())) {
            List<DynamicObject> found = DataStore.query(p.getRefEntity(), new QFilter[]{new QFilter("number", "=", text).or("name", "=", text)}, null);
            return found.isEmpty() ? null : String.valueOf(found.get(0).getPkValue());
        }
        return text;
    }
}
