/*
 * Save operation plugin for date types: it adds dateproperty and displaycode to the fields the
 * platform loads for the operation, then registers DateTypeSaveValidator.
 */
package kd.wtc.wtbd.opplugin.web.datetype;

import java.util.List;

import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.bos.entity.plugin.PreparePropertysEventArgs;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.hr.hbp.opplugin.web.HRDataBaseOp;
import kd.wtc.wtbd.opplugin.validator.datetype.DateTypeSaveValidator;

public class DateTypeSaveOp extends HRDataBaseOp {
    private static final Log LOG = LogFactory.getLog(DateTypeSaveOp.class);

    @Override
    public void onPreparePropertys(PreparePropertysEventArgs args) {
        LOG.info("DateTypeSaveOp.init");
        // The list comes from the event arguments, so keys added to it become fields that are
        // loaded onto the entities being saved.
        List<String> fieldKeyList = args.getFieldKeys();
        fieldKeyList.add("dateproperty");
        fieldKeyList.add("displaycode");
    }

    @Override
    public void onAddValidators(final AddValidatorsEventArgs args) {
        args.addValidator(new DateTypeSaveValidator());
    }
}
