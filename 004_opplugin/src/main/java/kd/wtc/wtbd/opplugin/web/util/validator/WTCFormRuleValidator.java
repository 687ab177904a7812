/*
 * Validator that adds no checks of its own and only runs the parent's validate.
 */
package kd.wtc.wtbd.opplugin.web.util.validator;

import kd.hr.hbp.opplugin.validator.HRDataBaseValidator;

public class WTCFormRuleValidator extends HRDataBaseValidator {

    @Override
    public void validate() {
        super.validate();
    }

}
