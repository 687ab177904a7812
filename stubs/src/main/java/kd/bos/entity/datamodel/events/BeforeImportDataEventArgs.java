/* Stand-in for the host platform: a plain replacement with only the members this project calls. */
package kd.bos.entity.datamodel.events;

import java.util.Map;

public class BeforeImportDataEventArgs extends ImportDataEventArgs {
    private static final long serialVersionUID = 1L;

    public BeforeImportDataEventArgs(Object source, Map<String, Object> sourceData) {
        super(source, sourceData);
    }
}
