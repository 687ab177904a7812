/*
 * Delete and disable guard for the form wtbd_pctag, using only the inherited preset check.
 */
package kd.wtc.wtbd.opplugin.web.origintime.validator;

/**
 * 自由卡点标记删除校验
 */
public class FreePointMarkDeleteValidator extends AbstractOriginTimeDeleteValidator {

    public FreePointMarkDeleteValidator() {
        //自由卡点标记页面
        super("wtbd_pctag");
    }

    @Override
    public void validate() {
      super.validate();
    }

}
