/*
 * Save check with only the inherited number and name rules.
 */
package kd.wtc.wtbd.opplugin.web.origintime.validator;

/**
 * 自由卡点标记保存校验
 */
public class FreePointMarkValidator extends AbstractOriginTimeValidator {

    @Override
    public void validate() {
        super.validate();
    }
}
