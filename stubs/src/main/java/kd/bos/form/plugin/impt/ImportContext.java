/* Stand-in for the host platform: a plain replacement with only the members this project calls. */
package kd.bos.form.plugin.impt;

import kd.bos.form.IFormView;

/** What an import runs with: the form imported into and the import dialog's view. */
public class ImportContext {
    private final String formId;
    private final IFormView view;

    public ImportContext(String formId, IFormView view) {
        this.formId = formId;
        this.view = view;
    }

    public String getFormId() {
        return formId;
    }
}
