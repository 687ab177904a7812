/*
 * Delete and disable guard for the form wtbd_attsts; preset records are rejected by the inherited
 * check and nothing more is added.
 */
package kd.wtc.wtbd.opplugin.web.origintime.validator;

/**
 * 考勤状态删除校验
 */
public class AttendanceStatusDeleteValidator extends AbstractOriginTimeDeleteValidator {

    public AttendanceStatusDeleteValidator() {
        //考勤状态页面
        super("wtbd_attsts");
    }

    @Override
    public void validate() {
        super.validate();
    }

}
