/* Stand-in for the host platform: a plain replacement with only the members this project calls. */
package kd.hr.hbp.formplugin.web;

import kd.bos.form.control.events.BeforeItemClickEvent;
import kd.bos.list.plugin.AbstractListPlugin;

public class HRCoreBaseBillList extends AbstractListPlugin {
    public void itemClick(BeforeItemClickEvent e) {
    }
}
