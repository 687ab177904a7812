/*
 * Save check applying only the inherited number and name rules.
 */
package kd.wtc.wtbd.opplugin.web.origintime.validator;

/**
 * 时间标签保存校验
 */
public class TimeLabelValidator extends AbstractOriginTimeValidator {

    @Override
    public void validate() {
        super.validate();
    }
}
