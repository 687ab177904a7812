/*
 * Turns a list of base data entries into a launcher for each entry's own list page. Single clicks
 * are cancelled, and a hyperlink click or double click on a row opens another list in a new main
 * tab. The id of the form to open is read from the "pagekey" field of the selected record, found
 * by primary key in the entity this list shows. The row name becomes the tab caption. If opening
 * the form throws, the error is logged and a tip asks the user to check the page key.
 */
package kd.wtc.wtbd.fromplugin.web.bd;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.datamodel.ListSelectedRow;
import kd.bos.form.ShowType;
import kd.bos.form.events.HyperLinkClickArgs;
import kd.bos.list.IListView;
import kd.bos.list.ListShowParameter;
import kd.bos.list.events.ListRowClickEvent;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.formplugin.web.HRDataBaseList;

/**
 *@class：基础资料的分类标签页面的列表插件
 *@description：没有标准的列表 设置必要的钩子函数方法，实现根据基础资料切换页面
 */
public class BDGroupList extends HRDataBaseList {
    private static final Log logger = LogFactory.getLog(BDGroupList.class);

    /**
     *@description： 取消单击事件
     *@param：evt
     *@return：void
     */
    @Override
    public void listRowClick(ListRowClickEvent evt) {
        // Cancelling stops the platform's default single-click handling, so only hyperlink and
        // double clicks act on a row.
        evt.setCancel(true);
    }

    /**
     *@Description 超链接点击事件
     *@param args
     *@Return void
     */
    @Override
    public void billListHyperLinkClick(HyperLinkClickArgs args) {
        // Cancel first, so the default hyperlink action does not also open the record's own form.
        args.setCancel(true);
        IListView listView = (IListView) this.getView();
        showBaseDataList(listView);
    }

    /**
     *@Description 双击事件
     *@param evt
     *@Return void
     */
    @Override
    public void listRowDoubleClick(ListRowClickEvent evt){
        evt.setCancel(true);
        IListView listView = (IListView) this.getView();
        showBaseDataList(listView);
    }

    /**
     *@description： 打开业务子列表页面
     *@param：listView
     *@return：void
     */
    private void showBaseDataList(IListView listView) {
        ListSelectedRow baseDataListRow = listView.getCurrentSelectedRowInfo();
        String entityId = listView.getBillFormId();
        //根据点击的基础资料id获取页面标识
        String pageKey = getPageKeyById((Long) baseDataListRow.getPrimaryKeyValue(), entityId);
        ListShowParameter viewList = new ListShowParameter();
        viewList.setBillFormId(pageKey);
        viewList.getOpenStyle().setShowType(ShowType.MainNewTabPage);
        String caption = baseDataListRow.getName();
        viewList.setCaption(caption);
        // The caption is also passed as a custom parameter, so the opened page can read it from
        // its show parameters.
        viewList.setCustomParam("caption",caption);
        try{
            // A page key that names no form makes showForm throw, and the catch below turns that
            // into a tip instead of an error page.
            this.getView().showForm(viewList);
        } catch (Exception e){
            logger.error(e.getMessage());
            listView.showTipNotification(ResManager.loadKDString("请检查页面标识是否正确","BDGroupList_0","wtc-wtbd-formplugin",
                    new Object[0]));
        }
    }

    /**
     *@description： 根据基础资料的id获取到页面标识
     *@param：baseDataId 基础资料id
     *@param：entityId 业务数据库实体id
     *@return：java.lang.String
     */
    private String getPageKeyById(Long baseDataId,String entityId) {
        //根据基础资料id获取页面标识
        HRBaseServiceHelper baseDataListHelper = new HRBaseServiceHelper(entityId);
        QFilter idFilter = new QFilter("id", "=", baseDataId);
        QFilter[] idFilters = {idFilter};
        // Only the pagekey field is loaded, because nothing else from the record is needed.
        DynamicObject baseDataDy = baseDataListHelper.queryOne("pagekey", idFilters);
        return baseDataDy.getString("pagekey");
    }
}
