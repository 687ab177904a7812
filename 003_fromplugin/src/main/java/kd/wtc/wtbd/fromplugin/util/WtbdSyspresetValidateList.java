/*
 * Cancels certain toolbar clicks on the attendance item list when any selected row is
 * system-preset. The parent handler runs first. The click's item key is then checked against a
 * fixed set of button keys. For a matching key, the issyspreset flag of the selected ids is loaded
 * from wtbd_attitem, and any preset row makes the code show a localized tip and cancel the event.
 */
package kd.wtc.wtbd.fromplugin.util;

import com.google.common.collect.Sets;

import java.util.Set;
import java.util.stream.Stream;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.form.control.events.BeforeItemClickEvent;
import kd.bos.orm.query.QFilter;
import kd.bos.orm.util.CollectionUtils;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.formplugin.web.HRDataBaseList;

/**
 * Blocks list operations on system-preset attendance items.
 */
public class WtbdSyspresetValidateList extends HRDataBaseList {
    /** Toolbar items that must not act on system-preset data. */
    private static final Set<String> VALIDATE_BTNS = Sets.newHashSet("tblaudit", "tbldisable", "tblenable", "tblassign1",
            "tblassign_search", "tblunassign_search", "tblassign_searchorg", "bar_individuation", "bar_manage1",
            "bdctrlchange","orgpermchange","tbl_clearcache");

    @Override
    public void beforeItemClick(BeforeItemClickEvent evt) {
        super.beforeItemClick(evt);
        String itemKey = evt.getItemKey();
        ListSelectedRowCollection selectedRows = this.getSelectedRows();
        // Clicks with no selected row, or on a key outside VALIDATE_BTNS, pass through untouched,
        // and no query is made for them.
        if(CollectionUtils.isEmpty(selectedRows) || !VALIDATE_BTNS.contains(itemKey)){
            return;
        }
        Object[] primaryKeyValues = selectedRows.getPrimaryKeyValues();
        HRBaseServiceHelper helper = new HRBaseServiceHelper("wtbd_attitem");
        DynamicObject[] queryResult = helper.query("issyspreset", new QFilter[]{new QFilter("id", "in", primaryKeyValues)});
        // One preset row is enough to block the whole click, even if the others are ordinary: with
        // three selected ids and one of them preset, the action is cancelled for all three.
        if(Stream.of(queryResult).anyMatch(item -> item.getBoolean("issyspreset"))){
            getView().showTipNotification(ResManager.loadKDString("\u9884\u7f6e\u6570\u636e\u7981\u6b62\u4fee\u6539",
                    "WtbdSyspresetValidateList_0", "wtc-wtbd-formplugin", new Object[0]));
            evt.setCancel(true);
        }
    }
}
