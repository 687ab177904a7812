/*
 * Delete and disable guard for the form wtbd_tblabel, using only the inherited preset-record
 * check.
 */
package kd.wtc.wtbd.opplugin.web.origintime.validator;

/**
 * 时间标签删除校验
 */
public class TimeLabelDeleteValidator extends AbstractOriginTimeDeleteValidator {

    public TimeLabelDeleteValidator() {
        super("wtbd_tblabel");
    }

    @Override
    public void validate() {
        super.validate();
    }

}
