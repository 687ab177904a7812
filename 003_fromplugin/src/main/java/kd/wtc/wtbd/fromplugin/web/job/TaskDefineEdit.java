/*
 * Fills the appid drop-down of a task definition with the business applications from the
 * application metadata cache whose cloud is not a BOS built-in cloud, then appends a system
 * application item with value bos, which is also the appid given to a new record.
 */
package kd.wtc.wtbd.fromplugin.web.job;

import java.util.ArrayList;
import java.util.EventObject;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.ILocaleString;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.BOSRuntime;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.MainEntityType;
import kd.bos.form.field.ComboEdit;
import kd.bos.form.field.ComboItem;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.hr.hbp.formplugin.web.HRDataBaseEdit;

/**
 * 任务定义编辑界面
 */
public class TaskDefineEdit extends HRDataBaseEdit {

    // 默认应用编号
    private final static String DEFAULT_APPID = "bos";

    @Override
    public void afterBindData(EventObject object) {
        // The list is empty when the metadata or cached apps are missing; the system item is still
        // added, so the drop-down then offers only it.
        List<ComboItem> itemList = getAllAppInfo();

        // 新增系统应用的配置
        ComboItem systemApp = new ComboItem(new LocaleString(ResManager.loadKDString("系统应用", "TaskDefineEdit_0",
                "wtc-wtbd-formplugin")), DEFAULT_APPID);
        itemList.add(systemApp);

        ComboEdit comboEdit = this.getView().getControl("appid");
        comboEdit.setComboItems(itemList);
    }

    @Override
    public void afterCreateNewData(EventObject object) {
        // New records start on the system application, the same bos value as the item appended in
        // afterBindData.
        getModel().setValue("appid", DEFAULT_APPID);
    }


    /**
     * 功能描述：获取非内置云的应用信息
     */
    private List<ComboItem> getAllAppInfo() {
        List<ComboItem> appInfos = new ArrayList<>();

        MainEntityType bizAppType = EntityMetadataCache.getDataEntityType("bos_devportal_bizapp");
        if (bizAppType == null) {
            return appInfos;
        }

        // No filter is passed to the cache load; a null map ends the lookup with an empty list.
        Map<Object, DynamicObject> appObjs = BusinessDataServiceHelper.loadFromCache(bizAppType, null);
        if (appObjs == null) {
            return appInfos;
        }

        for (Map.Entry<Object, DynamicObject> appEntry : appObjs.entrySet()) {
            DynamicObject bizappObj = appEntry.getValue();

            // Apps with no bizcloud are skipped, because the built-in check below needs a cloud
            // id.
            DynamicObject cloudObj = (DynamicObject) bizappObj.get("bizcloud");
            if (cloudObj == null) {
                continue;
            }
            String cloudId = String.valueOf(cloudObj.getPkValue());

            // 内置云不需要显示
            LocaleString localeString = null;
            if (!BOSRuntime.isBOSCloud(cloudId)) {
                String appId = bizappObj.getString("number");

                ILocaleString name = bizappObj.getLocaleString("name");
                localeString = LocaleString.fromMap(name);

                // The app number, not its primary key, becomes the combo value stored in appid,
                // shown under the app's localized name.
                appInfos.add(new ComboItem(localeString, appId));
            }

        }

        return appInfos;

    }

}
