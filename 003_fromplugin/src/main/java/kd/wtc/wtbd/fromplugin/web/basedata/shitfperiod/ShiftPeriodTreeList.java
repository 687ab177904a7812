/*
 * Tree list for shift periods. It sorts rows and tree nodes by index, titles the root with the
 * form caption, and rebuilds one fixed node's child groups without empty branches.
 * buildTreeListFilter records whether the chosen node belongs to the custom period set, and
 * afterBindData reads that flag to show or hide the new, delete and log buttons. A delete with
 * more than one row selected is cancelled.
 */
package kd.wtc.wtbd.fromplugin.web.basedata.shitfperiod;

import com.google.common.collect.Maps;

import java.text.MessageFormat;
import java.util.Collections;
import java.util.EventObject;
import java.util.List;
import java.util.Map;

import kd.bos.entity.list.IQuery;
import kd.bos.entity.property.GroupProp;
import kd.bos.entity.tree.TreeNode;
import kd.bos.form.FormMetadataCache;
import kd.bos.form.control.events.BeforeItemClickEvent;
import kd.bos.form.control.events.RefreshNodeEvent;
import kd.bos.form.events.SetFilterEvent;
import kd.bos.form.operate.FormOperate;
import kd.bos.list.ITreeListView;
import kd.bos.list.events.BuildTreeListFilterEvent;
import kd.bos.list.plugin.AbstractTreeListPlugin;
import kd.bos.list.query.QueryFactory;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.mvc.list.TreeListModel;
import kd.bos.orm.query.QFilter;
import kd.bos.orm.util.CollectionUtils;
import kd.wtc.wtbd.common.constants.basedata.shiftperiod.ShiftPeriodConst;
import kd.wtc.wtbs.common.constants.WTCBaseKDString;

import org.apache.commons.lang.math.NumberUtils;

/**
 * 班次时段操作
 */
public class ShiftPeriodTreeList extends AbstractTreeListPlugin {

    private static final Log LOG = LogFactory.getLog(ShiftPeriodTreeList.class);
    /**
     * treeInitialized is set once the tree is initialized, and the custom child loading in
     * refreshNode runs only after that. isShowNewBtn controls whether the new, delete and log
     * buttons are visible.
     */
    private boolean treeInitialized = false;
    private Boolean isShowNewBtn = Boolean.FALSE;

    @Override
    public void afterCreateNewData(EventObject evt) {
        super.afterCreateNewData(evt);
        // A new model starts with the iscontainnow control hidden and its value false.
        getView().setVisible(false, "iscontainnow");//默认不展示
        getModel().setValue("iscontainnow", Boolean.FALSE);//不含有该时段
    }

    /**
     * 设置列表过滤条件时触发
     *
     * @param evt
     */
    @Override
    public void setFilter(SetFilterEvent evt) {
        super.setFilter(evt);
        //添加排序
        evt.setOrderBy("index asc");
    }

    @Override
    public void initializeTree(EventObject evt) {
        super.initializeTree(evt);
        // 根节点名称取表单标题
        TreeNode root = treeListView.getTreeModel().getRoot();
        // Relabels the root with the caption of the form being shown.
        root.setText(getView().getFormShowParameter().getFormConfig().getCaption().toString());
        // Until this is set, refreshNode takes the fallback branch even for the fixed node id.
        this.treeInitialized = true;
    }

    @Override
    public void refreshNode(RefreshNodeEvent evt) {
        super.refreshNode(evt);
        ITreeListView treeView = this.getTreeListView();
        if (treeView != null && treeView.getTreeModel() instanceof TreeListModel) {
            TreeListModel treeModel = (TreeListModel) treeView.getTreeModel();
            // Each refresh resets the query parameters to a single index-ascending order, and the
            // group query below reuses them.
            Map<String, Object> queryParas = Maps.newHashMapWithExpectedSize(1);
            queryParas.put("order", "index asc");
            treeModel.setQueryParas(queryParas);
            LOG.info("setTreeListOrder.map:{}:", queryParas);

            // After initialization, the fixed node's groups are queried afresh with the model's
            // tree filter plus a condition excluding the PERIOD_NO_DATA_ID record. Groups with no
            // children are then pruned before the list is returned.
            if (this.treeInitialized && "8609760E-EF83-4775-A9FF-CCDEC7C0B689".equals(evt.getNodeId().toString())) {
                GroupProp group = treeModel.getGroupProp();
                IQuery query = QueryFactory.createQuery();
                List<QFilter> filters = treeModel.getTreeFilter();
                filters.add(new QFilter("id", "!=", ShiftPeriodConst.PERIOD_NO_DATA_ID));
                List<TreeNode> groupNodes = query.getGroupNodes(group, filters, treeModel.getTextFormat(), null, null,
                        treeModel.getQueryParas());
                for (TreeNode node : groupNodes) {
                    invisibleNodeOfNoChild(node);
                }
                evt.setChildNodes(groupNodes);
            } else {
                // Any other node reuses the children already held under the matching node in the
                // model's tree, or gets an empty list when it has none.
                TreeNode treeNode = treeModel.getRoot().getTreeNode(evt.getNodeId().toString(), 5);
                if (!CollectionUtils.isEmpty(treeNode.getChildren())) {
                    evt.setChildNodes(treeNode.getChildren());
                } else {
                    evt.setChildNodes(Collections.emptyList());
                }
            }
        }
    }

    @Override
    public void buildTreeListFilter(BuildTreeListFilterEvent evt) {
        super.buildTreeListFilter(evt);
        String nodeId = evt.getNodeId().toString();
        // Only numeric ids update the flag. For id "123", the buttons show only if 123 is in
        // CUSTOM_PERIOD_SET; a non-numeric id keeps the previous value.
        if(NumberUtils.isNumber(nodeId)){
            long nodeLongId = Long.parseLong(nodeId);
            this.isShowNewBtn = ShiftPeriodConst.CUSTOM_PERIOD_SET.contains(nodeLongId);
        }
    }

    /**
     * 批量选中删除判断
     * @param evt
     */
    @Override
    public void beforeItemClick(BeforeItemClickEvent evt) {
        super.beforeItemClick(evt);
        String operationKey = evt.getOperationKey();
        if ("delete".equals(operationKey)) {
            // Two or more selected rows cancel the delete, and the error names the operation by
            // its display name from the wtbd_shiftperiod form metadata.
            if (this.getSelectedRows().size() > 1) {
                FormOperate operate =  (FormOperate)FormMetadataCache.getFormOperation("wtbd_shiftperiod",evt.getOperationKey());
                this.getView().showErrorNotification(MessageFormat.format(WTCBaseKDString.getOnlySelectOneTip(), new Object[]{operate.getOperateName().toString()}));
                evt.setCancel(true);
            }
        }

    }

    @Override
    public void afterBindData(EventObject evt) {
        super.afterBindData(evt);
        // Reads the flag from the latest buildTreeListFilter. It starts false, so the buttons stay
        // hidden until a node in the custom set is chosen.
        this.getView().setVisible(this.isShowNewBtn, "tblnew", "tbldel", "log");
    }

    /**
     * 移除没有子节点信息的节点
     * @param node
     */
    private void invisibleNodeOfNoChild(TreeNode node) {
        // Prunes recursively: each child without children is removed, the remaining children are
        // then visited, and a node emptied this way becomes a leaf with null children.
        if (!CollectionUtils.isEmpty(node.getChildren())) {
            // Removal runs before the recursion, so a child emptied deeper down is kept as a leaf.
            // For example, A with child C, whose only child D has no children, ends as A with leaf
            // C.
            node.getChildren().removeIf(sonNode -> CollectionUtils.isEmpty(sonNode.getChildren()));
            for (TreeNode child : node.getChildren()) {
                invisibleNodeOfNoChild(child);
            }
            //如果移除子节点后为空，则需要设置为叶子节点
            if (CollectionUtils.isEmpty(node.getChildren())) {
                node.setLeaf(true);
                node.setChildren(null);
            }
        }
    }
}
