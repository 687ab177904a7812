/* Stand-in for the host platform: a plain replacement with only the members this project calls. */
package kd.bos.form.control;

public class Button extends kd.bos.form.control.Control {
}
