/* Stand-in for the host platform: a plain replacement with only the members this project calls. */
package kd.bos.form;

public enum ShowType {
    MainNewTabPage, Modal, InContainer, InCurrentForm, NonModal, Floating
}
