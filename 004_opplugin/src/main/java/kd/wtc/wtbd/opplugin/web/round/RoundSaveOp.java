/*
 * Save operation for rounding rules. It registers RoundSaveValidator on every save except when the
 * option variable modeltypeforwf equals "list". Just before the save transaction, it sets
 * targetvalue to 0 on each entryentity row whose isoriginvalue flag is set.
 */
package kd.wtc.wtbd.opplugin.web.round;

import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.bos.entity.plugin.args.BeforeOperationArgs;
import kd.hr.hbp.opplugin.web.HRDataBaseOp;
import kd.wtc.wtbd.opplugin.web.round.validator.RoundSaveValidator;

public class RoundSaveOp extends HRDataBaseOp {

    @Override
    public void onAddValidators(final AddValidatorsEventArgs args) {
        // Keeps whatever the parent registers and adds RoundSaveValidator after it.
        super.onAddValidators(args);
        Map<String, String> variables = getOption().getVariables();
        if (!"list".equals(variables.get("modeltypeforwf"))) {
            args.addValidator(new RoundSaveValidator());
        }
    }

    @Override
    public void beforeExecuteOperationTransaction(BeforeOperationArgs args){
        DynamicObject[] dys = args.getDataEntities();
        for (DynamicObject dy : dys) {
            DynamicObjectCollection entryDys = dy.getDynamicObjectCollection("entryentity");
            for (DynamicObject entryDy : entryDys) {
                // Rows whose entity type has no isoriginvalue property are left untouched, so
                // getBoolean is never asked for a field the row lacks.
                if (entryDy.getDataEntityType().getProperties().containsKey("isoriginvalue")) {
                    if (entryDy.getBoolean("isoriginvalue"))
                        entryDy.set("targetvalue",0);
                }
            }
        }
    }

}
