/*
 * Delete and disable guard for the form wtbd_attbilltag; only the inherited preset-record check
 * applies.
 */
package kd.wtc.wtbd.opplugin.web.origintime.validator;

/**
 * 单据标识删除校验
 */
public class DocutmentIdentityDeleteValidator extends AbstractOriginTimeDeleteValidator {


    public DocutmentIdentityDeleteValidator() {
        //单据标识页面
        super("wtbd_attbilltag");
    }

    @Override
    public void validate() {
        super.validate();
    }


}
