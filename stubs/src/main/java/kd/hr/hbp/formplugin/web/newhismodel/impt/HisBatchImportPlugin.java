/* Stand-in for the host platform: a plain replacement with only the members this project calls. */
package kd.hr.hbp.formplugin.web.newhismodel.impt;

import kd.bos.form.plugin.impt.BatchImportPlugin;

/** The import plug-in base of history-model base data. */
public class HisBatchImportPlugin extends BatchImportPlugin {
}
