/* Stand-in for the host platform: a plain replacement with only the members this project calls. */
package kd.bos.ext.form.control;

public class CustomControl extends kd.bos.form.control.Control {
}
