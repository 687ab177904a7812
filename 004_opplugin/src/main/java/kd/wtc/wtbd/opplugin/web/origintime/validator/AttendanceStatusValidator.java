/*
 * Save check that applies only the inherited number and name rules.
 */
package kd.wtc.wtbd.opplugin.web.origintime.validator;

/**
 * 考勤状态保存校验
 */
public class AttendanceStatusValidator extends AbstractOriginTimeValidator {

    @Override
    public void validate() {
        super.validate();
    }
}
