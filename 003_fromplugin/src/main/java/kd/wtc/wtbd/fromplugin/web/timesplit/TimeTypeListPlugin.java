/*
 * Blocks un-auditing time types in a list when any selected type is still referenced by
 * time-period combination entries. Before the "unaudit" item runs it collects the selected primary
 * keys and counts matching rows in the entry table. It cancels the click with an error when that
 * count is positive. An empty selection skips the check.
 */
package kd.wtc.wtbd.fromplugin.web.timesplit;

import java.util.List;
import java.util.stream.Collectors;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.bos.db.ResultSetHandler;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.datamodel.ListSelectedRow;
import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.form.control.events.BeforeItemClickEvent;
import kd.hr.hbp.formplugin.web.HRCoreBaseBillList;

public class TimeTypeListPlugin extends HRCoreBaseBillList {
    public void beforeItemClick(BeforeItemClickEvent evt) {
        super.itemClick(evt);
        if ("unaudit".equals(evt.getOperationKey())) {

            ListSelectedRowCollection selectedRows = this.getSelectedRows();
            // Primary key values are taken as they are, and their string forms go straight into
            // the SQL below.
            List<Object> ids = selectedRows.stream().map(ListSelectedRow::getPrimaryKeyValue).collect(Collectors.toList());
            if (ids.isEmpty()) {
                return;
            }
            StringBuilder stringBuilder = new StringBuilder();

            stringBuilder.append('(');
            for (Object id : ids) {
                stringBuilder.append(id);
                stringBuilder.append(',');
            }

            // Drops the trailing comma and closes the list: ids 10 and 11 give "(10,11)".
            String idList = stringBuilder.substring(0, stringBuilder.length() - 1);
            idList = idList+")";
            // Counts combination entry rows whose type id is any selected id. One positive count
            // blocks un-auditing of the whole selection.
            String sql = "select count(1) as counts from t_wtp_typeperiodentry where ftypeid in"+idList;
            ResultSetHandler<Integer> countHandler = rs -> {
                try {
                    if(rs.next()){
                        return rs.getInt("counts");
                    }
                } catch (Throwable e) {
                    // Checked exceptions from the result set leave the lambda unchanged through
                    // rethrow.
                    throw rethrow(e);
                }
                // -1 means no row came back, which fails the count>0 test, so un-auditing
                // proceeds.
                return -1;
            };
            MainEntityType dataEntityType = EntityMetadataCache.getDataEntityType("wtp_timecombination");
            // The query is routed through the database route of the wtp_timecombination entity,
            // which holds the queried table.
            DBRoute dbRoute = new DBRoute(dataEntityType.getDBRouteKey());
            Integer count = DB.query(dbRoute, sql, null, countHandler);
            if(count>0){
                this.getView().showErrorNotification(ResManager.loadKDString("存在时段组合数据，无法反审核", "TimeTypeListPlugin_0", "wtc-wtbd-formplugin", new Object[0]));
                evt.setCancel(true);
            }

        }
    }

    // Rethrows a checked exception from the result handler without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
