/*
 * Drives a tree list of count exception messages. The tree has a hand-built root "-1" and one
 * child for each wtbd_countmsgtype record with status "C". Clicking a node filters the right-hand
 * list by msgtype; the root excludes only msgtype -1. The focused node id is cached under this
 * page's id on each node click and before "new". CountMsgEdit then reads it through its parent
 * view's page id to preset msgtype on the new record.
 */
package kd.wtc.wtbd.fromplugin.web.countmsg;

import java.util.ArrayList;
import java.util.EventObject;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.tree.TreeNode;
import kd.bos.form.FormShowParameter;
import kd.bos.form.control.TreeView;
import kd.bos.form.control.events.RefreshNodeEvent;
import kd.bos.form.control.events.TreeNodeEvent;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.operate.FormOperate;
import kd.bos.list.events.BuildTreeListFilterEvent;
import kd.bos.list.plugin.StandardTreeListPlugin;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.wtc.wtbd.common.utils.WtbdCacheHelper;

/**
 *@class：计算异常消息树形列表
 *@description：计算异常消息树形列表 加载数据，树节点获取，树节点被选中触发事件等操作
 */
public class CountMsgTreeListPlugin extends StandardTreeListPlugin {

    @Override
    public void beforeDoOperation(BeforeDoOperationEventArgs args) {
        super.beforeDoOperation(args);
        FormOperate source = (FormOperate) args.getSource();
        String operateKey = source.getOperateKey();
        // Only the "new" operation caches the node; other operations run as standard.
        if ("new".equals(operateKey)) {
            //获取当前树形获取当前获得焦点的节点信息
            TreeView treeView = this.getView().getControl("treeview");
            // When the root has focus this is "-1", and that value is what the edit form receives.
            String focusNodeId = treeView.getTreeState().getFocusNodeId();
            //设置父节点信息
            FormShowParameter formShowParameter = this.getView().getFormShowParameter();
            String pageId = this.getView().getPageId();
            WtbdCacheHelper.cache(pageId, focusNodeId);
            formShowParameter.setParentPageId(pageId);
        }
    }

    /***
     *@Description 刷新树节点 把点开的节点的内容加载出来
     *@param evt
     *@Return void
     */
    @Override
    public void refreshNode(RefreshNodeEvent evt) {
        String nodeId = evt.getNodeId().toString();
        //如果是顶层节点 加载所有的消息类型节点
        if (HRStringUtils.equals(nodeId, "-1")) {
            List<TreeNode> childNodes = getMsgTypeNodes();
            evt.setChildNodes(childNodes);
        } else {
            //不是顶层节点
            super.refreshNode(evt);
        }
    }

    /**
     *@description： 这个界面其实是树形列表界面 需要主动加载树型结构出来，加载根节点下面的消息类型节点。
     *@return：void
     */
    @Override
    public void initializeTree(EventObject eventObject) {
        super.initializeTree(eventObject);
        // The root is built by hand with id "-1" and an empty parent id. Its children are the
        // message types returned by getMsgTypeNodes.
        TreeNode root = new TreeNode();
        root.setText(ResManager.loadKDString("全部", "CountMsgTreeListPlugin_0", "wtc-wtbd-formplugin",
                new Object[0]));
        root.setParentid("");
        root.setId("-1");
        // 设置起始节点展开
        root.setIsOpened(true);
        List<TreeNode> msgTypeNodes = getMsgTypeNodes();
        //组装树形节点到根节点下面
        root.addChildren(msgTypeNodes);
        getTreeModel().setRoot(root);
        // Making the root the current node means the first list load goes through the "-1" branch
        // of buildTreeListFilter.
        getTreeModel().setCurrentNodeId(root.getId());
    }

    @Override
    public void buildTreeListFilter(BuildTreeListFilterEvent buildTreeListFilterEvent) {
        super.buildTreeListFilter(buildTreeListFilterEvent);
        // 根据点击的树设置右边列表数据的过滤器
        String focusNodeId = buildTreeListFilterEvent.getNodeId().toString();
        QFilter modelFilter;
        if ("-1".equals(focusNodeId)) {
            // Long.valueOf("-1") gives -1, so the root shows every message whose msgtype is not
            // -1.
            modelFilter = new QFilter("msgtype", "!=", Long.valueOf(focusNodeId));
            buildTreeListFilterEvent.addQFilter(modelFilter);
        } else {//非根节点时按消息类型过滤
            // Message type node ids are primary keys written as strings by getMsgTypeNodes, so
            // Long.valueOf parses them back to the key.
            modelFilter = new QFilter("msgtype", "=", Long.valueOf(focusNodeId));
            buildTreeListFilterEvent.addQFilter(modelFilter);
        }
    }

    /**
     *@description：加载顶层节点的子节点  查找数据库 加载出所有的计算消息类型节点
     *@return：java.util.List
     */
    private List<TreeNode> getMsgTypeNodes() {
        HRBaseServiceHelper serviceHelper = new HRBaseServiceHelper("wtbd_countmsgtype");
        QFilter[] qFilters = new QFilter[1];
        //可用的数据
        qFilters[0] = new QFilter("status", "=", "C");
        DynamicObject[] msgTypes = serviceHelper.loadDynamicObjectArray(qFilters);
        if (msgTypes == null || msgTypes.length == 0) {
            // With no matching types, the root gets an empty child list and only the "All" node is
            // shown.
            return new ArrayList<>(10);
        }
        //子节点
        List<TreeNode> msgTypeNodes = new ArrayList<>(msgTypes.length);
        for (int i = 0; i < msgTypes.length; i++) {
            DynamicObject msgType = msgTypes[i];
            // Setting parent "-1" hangs each node under the root; the node id is the type's
            // primary key as a string.
            TreeNode node = new TreeNode("-1",
                    msgType.getPkValue().toString(), msgType.getString("name"));
            msgTypeNodes.add(node);
        }
        return msgTypeNodes;
    }

    /**
     *@Description 树节点点击时触发 设置到缓存当中
     *@param event
     *@Return void
     */
    @Override
    public void treeNodeClick(TreeNodeEvent event) {
        super.treeNodeClick(event);
        // 设置当前选中的树节点到缓存
        WtbdCacheHelper.cache(this.getView().getPageId(), (String) event.getNodeId());
    }
}
