/*
 * Save check using only the inherited number and name rules.
 */
package kd.wtc.wtbd.opplugin.web.origintime.validator;

/**
 * 单据标识保存校验
 */
public class DocumentIdentityValidator extends AbstractOriginTimeValidator {

    @Override
    public void validate() {
        super.validate();
    }

}
