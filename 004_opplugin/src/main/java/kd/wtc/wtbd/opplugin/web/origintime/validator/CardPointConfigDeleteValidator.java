/*
 * Delete and disable guard for the form wtbd_tbpcrelcnf, relying wholly on the inherited
 * preset-record check.
 */
package kd.wtc.wtbd.opplugin.web.origintime.validator;

/**
 * 卡点时段分录
 */
public class CardPointConfigDeleteValidator extends AbstractOriginTimeDeleteValidator {

    public CardPointConfigDeleteValidator() {
        //卡点时段页面
        super("wtbd_tbpcrelcnf");

    }

    @Override
    public void validate() {
        super.validate();
    }


}
