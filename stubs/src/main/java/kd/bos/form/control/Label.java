/* Stand-in for the host platform: a plain replacement with only the members this project calls. */
package kd.bos.form.control;

public class Label extends kd.bos.form.control.Control {
}
