/*
 * Delete and disable guard for the form wtbd_attitemmap, using only the inherited preset-record
 * check.
 */
package kd.wtc.wtbd.opplugin.web.origintime.validator;

/**
 * 考勤项目和考勤项目分录删校验
 */
public class ProjectMapConfigDeleteValidator extends AbstractOriginTimeDeleteValidator {

    public ProjectMapConfigDeleteValidator() {
        //考勤项目映射
        super("wtbd_attitemmap");
    }

    @Override
    public void validate() {
        super.validate();
    }


}
