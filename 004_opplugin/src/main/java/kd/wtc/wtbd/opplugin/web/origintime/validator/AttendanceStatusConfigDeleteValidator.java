/*
 * Delete and disable guard for the form wtbd_attstsmap; it adds nothing to the inherited
 * preset-record check.
 */
package kd.wtc.wtbd.opplugin.web.origintime.validator;

/**
 * 考勤状态和考勤状态分录删校验
 */
public class AttendanceStatusConfigDeleteValidator extends AbstractOriginTimeDeleteValidator {

    public AttendanceStatusConfigDeleteValidator() {
        super("wtbd_attstsmap");
    }

    @Override
    public void validate() {
        super.validate();
    }

}
