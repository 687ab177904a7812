package kd.wtc.wtbd.example;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.mvc.base.BaseView;
import kd.bos.orm.DataStore;

/** What the operation tests share: a new form filled with header values, an operation's outcome, stored data. */
final class Ops {
    private Ops() {
    }

    static BaseView form(String entity, Object... fieldValues) {
        BaseView form = BaseView.open(entity, null, null);
        for (int i = 0; i < fieldValues.length; i += 2) {
            form.setFieldValue((String) fieldValues[i], fieldValues[i + 1], -1);
        }
        return form;
    }

    /** Runs the operation and returns the one line it showed. */
    static String op(BaseView form, String key) {
        form.takeShown();
        form.invokeOperation(key);
        return String.join("|", form.takeShown());
    }

    /** A record of the data no form of these jobs writes (presets, references). */
    static DynamicObject stored(String entity, long id, Object... fieldValues) {
        DynamicObject obj = new DynamicObject(EntityMetadataCache.getDataEntityType(entity));
        obj.set("id", id);
        for (int i = 0; i < fieldValues.length; i += 2) {
            obj.set((String) fieldValues[i], fieldValues[i + 1]);
        }
        DataStore.save(obj);
        return obj;
    }

    static int count(String entity) {
        return DataStore.query(entity, null, null).size();
    }
}
