/* Stand-in for the host platform: a plain replacement with only the members this project calls. */
package kd.bos.mvc.base;

import java.util.ArrayList;
import java.util.EventObject;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import kd.bos.base.BaseShowParameter;
import kd.bos.bill.BillOperationStatus;
import kd.bos.bill.BillShowParameter;
import kd.bos.bill.OperationStatus;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.datamodel.AbstractFormDataModel;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.entity.property.EntryProp;
import kd.bos.form.CloseCallBack;
import kd.bos.form.ConfirmCallBackListener;
import kd.bos.form.ConfirmTypes;
import kd.bos.form.FieldTip;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IFormView;
import kd.bos.form.MessageBoxOptions;
import kd.bos.form.MessageBoxResult;
import kd.bos.form.PageCache;
import kd.bos.form.ShowFormHelper;
import kd.bos.form.control.Control;
import kd.bos.form.control.events.BeforeClickEvent;
import kd.bos.form.control.events.BeforeItemClickEvent;
import kd.bos.form.control.events.ItemClickEvent;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.BeforeClosedEvent;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.form.events.CustomEventArgs;
import kd.bos.form.events.HyperLinkClickEvent;
import kd.bos.form.events.HyperLinkClickListener;
import kd.bos.form.events.MessageBoxClosedEvent;
import kd.bos.form.events.PreOpenFormEventArgs;
import kd.bos.form.field.events.BeforeF7SelectEvent;
import kd.bos.form.field.events.BeforeF7SelectListener;
import kd.bos.form.operate.FormOperate;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.list.ListShowParameter;
import kd.bos.mvc.bill.BillView;
import kd.bos.mvc.list.ListView;
import kd.bos.servicehelper.operation.OperationServiceHelper;

/**
 * A form as the host runs it: its model over the form's metadata, its registered plug-ins called in
 * the host's order, its controls, and what it showed the user (messages, notifications, confirms and
 * the forms it opened). The user's actions (typing a value, a click, an operation, a lookup, a
 * custom control's event, closing) enter through the public methods.
 */
public class BaseView implements IFormView {
    private static final Map<String, BaseView> PAGES = new LinkedHashMap<>();

    protected final FormShowParameter parameter;
    protected final MainEntityType entityType;
    protected final AbstractFormDataModel model;
    protected final List<AbstractFormPlugin> plugins = new ArrayList<>();
    private final List<String> pluginNames;
    private final Map<String, Control> controls = new LinkedHashMap<>();
    private final PageCache pageCache = new PageCache();
    private final BaseView parent;
    private final List<String> shown = new ArrayList<>();
    private Object returnData;
    private boolean closed;
    private ConfirmCallBackListener pendingConfirm;
    private String lookupField;
    private int lookupRow;
    private BaseView lookupView;

    protected BaseView(FormShowParameter parameter, BaseView parent, MainEntityType entityType, List<String> pluginNames) {
        this.parameter = parameter;
        this.parent = parent;
        this.entityType = entityType;
        this.pluginNames = pluginNames;
        this.model = new AbstractFormDataModel(entityType);
        parameter.getPageId();
        if (parent != null) {
            parameter.setParentPageId(parent.getPageId());
        }
    }

    /** Opens the form the parameter names, as the host does, and returns its view. */
    public static BaseView show(FormShowParameter p, BaseView parent) {
        if (p instanceof BillShowParameter && !(p instanceof BaseShowParameter)) {
            p = asBaseData((BillShowParameter) p);
        }
        asSent(p.getCustomParams());
        // A parent page id that the caller set names the parent.
        if (p.getParentPageId() != null && PAGES.containsKey(p.getParentPageId())) {
            parent = PAGES.get(p.getParentPageId());
        }
        BaseView view = p instanceof ListShowParameter ? new ListView((ListShowParameter) p, parent)
                : new BillView(p, parent, EntityMetadataCache.getDataEntityType(p.getFormId()));
        view.open();
        return view;
    }

    /** Custom parameters reach the form as the host sends them: dates as text, lists as JSON arrays. */
    private static void asSent(Map<String, Object> params) {
        for (Map.Entry<String, Object> e : params.entrySet()) {
            if (e.getValue() instanceof java.util.Date) {
                e.setValue(new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(e.getValue()));
            } else if (e.getValue() instanceof java.util.Collection && !(e.getValue() instanceof com.alibaba.fastjson.JSONArray)) {
                // Ids (long numbers) stay Long.
                java.util.Collection<?> c = (java.util.Collection<?>) e.getValue();
                e.setValue(!c.isEmpty() && c.stream().allMatch(Long.class::isInstance) ? new com.alibaba.fastjson.JSONArray(new ArrayList<Object>(c))
                        : com.alibaba.fastjson.JSON.toJSON(e.getValue()));
            } else if (e.getValue() instanceof DynamicObject) {
                e.setValue(asSent((DynamicObject) e.getValue()));
            }
        }
    }

    /** A data entity as JSON: references by id, entries as arrays, dates as text. */
    private static com.alibaba.fastjson.JSONObject asSent(DynamicObject obj) {
        com.alibaba.fastjson.JSONObject json = new com.alibaba.fastjson.JSONObject(new LinkedHashMap<>());
        obj.getValues().forEach((k, v) -> {
            if (v instanceof DynamicObjectCollection) {
                com.alibaba.fastjson.JSONArray rows = new com.alibaba.fastjson.JSONArray();
                ((DynamicObjectCollection) v).forEach(row -> rows.add(asSent(row)));
                v = rows;
            }
            json.put(k, v instanceof DynamicObject ? ((DynamicObject) v).getPkValue() : v instanceof java.util.Date
                    ? new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(v)
                    : v instanceof kd.bos.dataentity.entity.ILocaleString ? ((kd.bos.dataentity.entity.ILocaleString) v).getLocaleValue() : v);
        });
        return json;
    }

    /** A base-data form is shown with a BaseShowParameter holding what the bill parameter holds. */
    private static BaseShowParameter asBaseData(BillShowParameter bill) {
        BaseShowParameter p = new BaseShowParameter();
        p.setFormId(bill.getFormId());
        p.setAppId((String) bill.getAppId());
        p.setParentPageId(bill.getParentPageId());
        p.setCaption(bill.getCaption());
        p.setStatus(bill.getStatus());
        p.setOpenStyle(bill.getOpenStyle());
        p.setCloseCallBack(bill.getCloseCallBack());
        p.setCustomParams(bill.getCustomParams());
        p.getInitValues().putAll(bill.getInitValues());
        p.setPkId(bill.getPkId());
        p.setBillStatus(bill.getBillStatus());
        return p;
    }

    /** Opens a form by id: new when pkId is null, else the stored record. */
    public static BaseView open(String formId, Object pkId, OperationStatus status) {
        BaseShowParameter p = new BaseShowParameter();
        p.setFormId(formId);
        p.setPkId(pkId);
        p.setStatus(status != null ? status : pkId == null ? OperationStatus.ADDNEW : OperationStatus.EDIT);
        p.setBillStatus(pkId == null ? BillOperationStatus.ADDNEW : status == OperationStatus.VIEW ? BillOperationStatus.VIEW : BillOperationStatus.EDIT);
        return show(p, null);
    }

    /** Opens the list of an entity. */
    public static ListView openList(String entityId) {
        ListShowParameter p = new ListShowParameter();
        p.setFormId("bos_list");
        p.setBillFormId(entityId);
        p.setCaption(EntityMetadataCache.getDataEntityType(entityId).getCaption());
        return (ListView) show(p, null);
    }

    protected void open() {
        PAGES.put(getPageId(), this);
        for (String name : pluginNames) {
            AbstractFormPlugin plugin = (AbstractFormPlugin) OperationServiceHelper.newInstance(name);
            plugin.setView(this);
            plugins.add(plugin);
        }
        model.setPropertyChangedListener(e -> each(p -> p.propertyChanged(e)));
        model.setSentListener(this::send);
        each(AbstractFormPlugin::initialize);
        each(p -> p.registerListener(new EventObject(this)));
        PreOpenFormEventArgs pre = new PreOpenFormEventArgs(this, parameter);
        each(p -> p.preOpenForm(pre));
        if (pre.isCancel()) {
            closed = true;
            PAGES.remove(getPageId());
            return;
        }
        loadAndBind();
        // The lists laid out in the page open in their containers.
        entityType.getLists().forEach((key, entity) -> {
            ListShowParameter list = new ListShowParameter();
            list.setFormId("bos_list");
            list.setBillFormId(entity);
            list.getOpenStyle().setShowType(kd.bos.form.ShowType.InContainer);
            list.getOpenStyle().setTargetKey(key);
            showInContainer(list);
        });
        if (eventDepth == 0) {
            openPendingContainerChildren();
        }
    }

    /** Loads the form's data unchanged, then binds it. */
    protected void loadAndBind() {
        loadData();
        model.setDataChanged(false);
        each(p -> p.beforeBindData(new EventObject(this)));
        each(p -> p.afterBindData(new EventObject(this)));
        send(null, -1);
    }

    // What the client shows: each field's value as last sent, by "field/row" (row -1 for a header
    // field). The bound data, the model's setValue, an entry's rows added or removed and updateView
    // send values; a data object changed directly is not sent.
    private final Map<String, Object> onClient = new HashMap<>();

    /** Sends the field or entry key (null: all) to the client; row -1 for all of an entry field's rows. */
    private void send(String key, int row) {
        DynamicObject data = model.getDataEntity();
        for (IDataEntityProperty p : entityType.getProperties().values()) {
            if (!(p instanceof EntryProp)) {
                if (key == null || key.equals(p.getName())) {
                    onClient.put(p.getName() + "/-1", data.get(p.getName()));
                }
                continue;
            }
            DynamicObjectCollection rows = data.getDynamicObjectCollection(p.getName());
            for (int i = 0; i < rows.size(); i++) {
                for (IDataEntityProperty f : rows.get(i).getDataEntityType().getProperties().values()) {
                    if (key == null || key.equals(p.getName()) || key.equals(f.getName()) && (row < 0 || row == i)) {
                        onClient.put(f.getName() + "/" + i, rows.get(i).get(f.getName()));
                    }
                }
            }
        }
    }

    /** The value the user sees in the field (row -1 for a header field). */
    public Object shownValue(String field, int row) {
        return onClient.get(field + "/" + row);
    }

    protected void loadData() {
        model.createNewData();
        parameter.getInitValues().forEach(model.getDataEntity()::set);
        each(p -> p.afterCreateNewData(new EventObject(this)));
    }

    protected void each(Consumer<AbstractFormPlugin> call) {
        eventDepth++;
        try {
            for (AbstractFormPlugin plugin : new ArrayList<>(plugins)) {
                call.accept(plugin);
            }
        } finally {
            eventDepth--;
        }
        if (eventDepth == 0) {
            openPendingContainerChildren();
        }
    }

    // Forms shown in a container load after the event that showed them has ended, as the client asks for them.
    private static int eventDepth;
    private static final List<BaseView> PENDING_IN_CONTAINER = new ArrayList<>();
    private final Map<String, BaseView> containerChildren = new LinkedHashMap<>();

    private void showInContainer(FormShowParameter p) {
        BaseView child = p instanceof ListShowParameter ? new ListView((ListShowParameter) p, this)
                : new BillView(p, this, EntityMetadataCache.getDataEntityType(p.getFormId()));
        PAGES.put(child.getPageId(), child);
        containerChildren.put(p.getOpenStyle().getTargetKey(), child);
        PENDING_IN_CONTAINER.add(child);
    }

    private static void openPendingContainerChildren() {
        while (!PENDING_IN_CONTAINER.isEmpty()) {
            BaseView child = PENDING_IN_CONTAINER.remove(0);
            if (!child.isClosed()) {
                child.open();
            }
        }
    }

    /** The form shown in this form's container of that key, while it is open. */
    public BaseView getContainerChild(String containerKey) {
        BaseView child = containerChildren.get(containerKey);
        return child == null || child.isClosed() ? null : child;
    }

    public List<AbstractFormPlugin> getPlugins() {
        return plugins;
    }

    public PageCache getPageCache() {
        return pageCache;
    }

    public MainEntityType getEntityType() {
        return entityType;
    }

    public boolean isClosed() {
        return closed;
    }

    public Object getReturnData() {
        return returnData;
    }

    /** What the form showed since the last call, one line each, oldest first. */
    public List<String> takeShown() {
        List<String> list = new ArrayList<>(shown);
        shown.clear();
        return list;
    }

    protected void record(String line) {
        shown.add(line);
    }

    @Override
    public String getEntityId() {
        return entityType.getName();
    }

    @Override
    public FormShowParameter getFormShowParameter() {
        return parameter;
    }

    @Override
    public IDataModel getModel() {
        return model;
    }

    @Override
    public String getPageId() {
        return parameter.getPageId();
    }

    @Override
    public IFormView getParentView() {
        return parent;
    }

    @Override
    public IFormView getView(String pageId) {
        return PAGES.get(pageId);
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends Control> T getControl(String key) {
        return (T) controls.computeIfAbsent(key, this::createControl);
    }

    public Map<String, Control> getControls() {
        return controls;
    }

    private Control createControl(String key) {
        String kind = entityType.getControls().get(key);
        if (kind == null) {
            IDataEntityProperty p = model.getProperty(key);
            kind = p instanceof EntryProp ? "entrygrid" : p instanceof DynamicProperty ? ((DynamicProperty) p).getKind() : "control";
        }
        String className;
        switch (kind) {
            case "ref":
            case "mulref":
                className = "kd.bos.form.field.BasedataEdit";
                break;
            case "combo":
                className = "kd.bos.form.field.ComboEdit";
                break;
            case "mulcombo":
                className = "kd.bos.form.field.MulComboEdit";
                break;
            case "date":
                className = "kd.bos.form.field.DateEdit";
                break;
            case "text":
            case "mltext":
            case "int":
            case "long":
            case "decimal":
            case "boolean":
                className = "kd.bos.form.field.FieldEdit";
                break;
            case "entrygrid":
                className = "kd.bos.form.control.EntryGrid";
                break;
            case "button":
                className = "kd.bos.form.control.Button";
                break;
            case "label":
                className = "kd.bos.form.control.Label";
                break;
            case "richtext":
                className = "kd.bos.form.control.RichTextEditor";
                break;
            case "custom":
                className = "kd.bos.ext.form.control.CustomControl";
                break;
            case "tab":
                className = "kd.bos.form.container.Tab";
                break;
            case "billlist":
                className = "kd.bos.list.BillList";
                break;
            case "control":
                className = "kd.bos.form.control.Control";
                break;
            default:
                className = kind;
        }
        Control control = (Control) OperationServiceHelper.newInstance(className);
        control.setKey(key);
        if (control instanceof kd.bos.form.field.BasedataEdit) {
            ((kd.bos.form.field.BasedataEdit) control).setView(this);
        }
        return control;
    }

    @Override
    public void setVisible(Boolean visible, String... keys) {
        for (String key : keys) {
            getControl(key).setVisible(visible);
        }
    }

    @Override
    public void setEnable(Boolean enable, String... keys) {
        for (String key : keys) {
            getControl(key).setEnable(enable);
        }
    }

    @Override
    public void setEnable(Boolean enable, int row, String... keys) {
        for (String key : keys) {
            getControl(key).setRowEnable(row, enable);
        }
    }

    /**
     * Nothing reaches a user here or in the notifications below. Each call only adds a prefixed
     * line to the list that takeShown drains, while the platform has the client display the
     * message.
     */
    @Override
    public void showMessage(String message) {
        record("message: " + message);
    }

    @Override
    public void showErrorNotification(String message) {
        record("error: " + message);
    }

    @Override
    public void showTipNotification(String message) {
        record("tip: " + message);
    }

    @Override
    public void showSuccessNotification(String message) {
        record("success: " + message);
    }

    @Override
    public void showFieldTip(FieldTip tip) {
        if (!tip.isSuccess()) {
            record("fieldtip: " + tip.getFieldKey() + ": " + tip.getTip());
        }
    }

    @Override
    public void showFieldTips(List<FieldTip> tips) {
        tips.forEach(this::showFieldTip);
    }

    /**
     * Both overloads only record the box and keep its listener until answerConfirm, so a second
     * confirm before an answer replaces the kept listener. On the platform the client shows the
     * box, and the user's answer comes back as confirmCallBack.
     */
    @Override
    public void showConfirm(String message, MessageBoxOptions options, ConfirmCallBackListener listener) {
        record("confirm: " + message);
        pendingConfirm = listener;
    }

    @Override
    public void showConfirm(String message, String detail, MessageBoxOptions options, ConfirmTypes types,
                            ConfirmCallBackListener listener, Map<Integer, String> buttonCaptions) {
        record("confirm: " + message + (detail == null || detail.trim().isEmpty() ? "" : "\n" + detail.trim())
                + (buttonCaptions == null ? "" : " " + buttonCaptions.values()));
        pendingConfirm = listener;
    }

    /** The user answers the open confirm box. */
    public void answerConfirm(MessageBoxResult result) {
        ConfirmCallBackListener listener = pendingConfirm;
        pendingConfirm = null;
        if (listener != null) {
            MessageBoxClosedEvent e = new MessageBoxClosedEvent(this, listener.getCallBackId(), result);
            each(p -> {
                if (listener.getPlugin() == null || listener.getPlugin() == p) {
                    p.confirmCallBack(e);
                }
            });
        }
    }

    @Override
    public void showForm(FormShowParameter p) {
        asSent(p.getCustomParams());
        BaseView child = null;
        if (p.getOpenStyle().getShowType() == kd.bos.form.ShowType.InContainer) {
            showInContainer(p);
        } else {
            // A form not shown in a container opens at once, inside this call, so its plug-ins
            // have run preOpenForm and data binding before showForm returns. On the platform the
            // client opens the form after the current request.
            child = show(p, this);
        }
        record("form: " + p.getFormId() + (p instanceof ListShowParameter ? " of " + ((ListShowParameter) p).getBillFormId() : "")
                + (p instanceof BillShowParameter && ((BillShowParameter) p).getPkId() != null ? " id=" + ((BillShowParameter) p).getPkId() : "")
                + (p.getStatus() == null ? "" : " " + p.getStatus())
                + (p.getCustomParams().isEmpty() ? "" : " " + p.getCustomParams())
                + (p.getCaption() == null ? "" : " \"" + p.getCaption() + "\"")
                + (child == null ? " in " + p.getOpenStyle().getTargetKey() : ""));
        if (child != null && !child.isClosed()) {
            lastChild = child;
        }
    }

    private BaseView lastChild;

    /** The form this one opened last, while it is open. */
    public BaseView getOpenChild() {
        return lastChild == null || lastChild.isClosed() ? null : lastChild;
    }

    @Override
    public void returnDataToParent(Object data) {
        returnData = data;
    }

    @Override
    public void setReturnData(String data) {
        returnData = data;
    }

    @Override
    public void close() {
        if (closed) {
            return;
        }
        BeforeClosedEvent e = new BeforeClosedEvent(this);
        each(p -> p.beforeClosed(e));
        if (e.isCancel()) {
            return;
        }
        closed = true;
        PAGES.remove(getPageId());
        if (parent != null) {
            parent.childClosed(this);
        }
    }

    private void childClosed(BaseView child) {
        if (child == lookupView) {
            lookupView = null;
            Object data = child.getReturnData();
            if (data instanceof ListSelectedRowCollection && !((ListSelectedRowCollection) data).isEmpty()) {
                ListSelectedRowCollection rows = (ListSelectedRowCollection) data;
                setFieldValue(lookupField, rows.size() == 1 ? rows.get(0).getPrimaryKeyValue() : rows.getPrimaryKeyValues(), lookupRow);
            }
        }
        CloseCallBack callBack = child.getFormShowParameter().getCloseCallBack();
        if (callBack != null) {
            ClosedCallBackEvent e = new ClosedCallBackEvent(this, callBack.getActionId(), child.getReturnData());
            each(p -> {
                if (!(callBack.getPlugin() instanceof AbstractFormPlugin) || callBack.getPlugin() == p) {
                    p.closedCallBack(e);
                }
            });
        }
    }

    @Override
    public void invokeOperation(String operationKey) {
        // Only "delete" gets an operate of its own type, and every other key runs as a plain
        // FormOperate. The platform creates the operate of the type the form's metadata sets for
        // that key.
        FormOperate op = "delete".equals(operationKey) ? new kd.bos.entity.operate.Delete(operationKey, operationKey)
                : new FormOperate(operationKey, operationKey);
        BeforeDoOperationEventArgs before = new BeforeDoOperationEventArgs(op, selectedRows());
        each(p -> p.beforeDoOperation(before));
        if (before.isCancel()) {
            return;
        }
        OperationResult result = runOperation(operationKey);
        AfterDoOperationEventArgs after = new AfterDoOperationEventArgs(op, operationKey, result);
        each(p -> p.afterDoOperation(after));
    }

    protected ListSelectedRowCollection selectedRows() {
        return new ListSelectedRowCollection();
    }

    /** Runs the entity operation on the form's data and shows its outcome. */
    protected OperationResult runOperation(String key) {
        if ("close".equals(key)) {
            close();
            return new OperationResult();
        }
        if (entityType.getEntryOperations().containsKey(key)) {
            model.createNewEntryRow(entityType.getEntryOperations().get(key));
            return new OperationResult();
        }
        if ("copy".equals(key)) {
            return copy(model.getDataEntity().getPkValue());
        }
        return report(key, OperationServiceHelper.executeOperate(key, getEntityId(), new DynamicObject[]{model.getDataEntity()}, null));
    }

    /** The copy operation opens a new form holding a copy of the stored record. */
    protected OperationResult copy(Object pkId) {
        BillShowParameter p = new BillShowParameter();
        p.setFormId(getEntityId());
        p.setStatus(OperationStatus.ADDNEW);
        p.setCustomParam("copyPkId", pkId);
        showForm(p);
        return new OperationResult();
    }

    protected OperationResult report(String key, OperationResult result) {
        if (!result.isSuccess()) {
            record("error: " + result.getMessage());
        } else {
            if (result.getMessage() != null) {
                record("error: " + result.getMessage());
            }
            if (!result.getSuccessPkIds().isEmpty() && (entityType.getOperations().containsKey(key) || STANDARD.contains(key))) {
                record("success: " + key + " " + result.getSuccessPkIds());
            }
        }
        return result;
    }

    private static final List<String> STANDARD = java.util.Arrays.asList("save", "submit", "submitandeffect", "audit",
            "unsubmit", "unaudit", "enable", "disable", "delete");

    /**
     * Empty in this stub, so nothing is sent. The platform pushes the given view's pending client
     * actions, so that changes made to another page reach its client.
     */
    @Override
    public void sendFormAction(IFormView view) {
    }

    /**
     * Only merged into the control's metadata map. The platform also sends the changed metadata to
     * the client, which redraws the control.
     */
    @Override
    public void updateControlMetadata(String key, Map<String, Object> metadata) {
        getControl(key).getMetadata().putAll(metadata);
    }

    @Override
    public void updateView(String key) {
        send(key, -1);
    }

    @Override
    public void updateView() {
        send(null, -1);
    }

    // What a user does.

    /** The user types a value into a field; row is the entry row for an entry field. */
    public void setFieldValue(String field, Object value, int row) {
        if ("richtext".equals(entityType.getControls().get(field))) {
            getControl(field).setText(value == null ? null : value.toString());
            return;
        }
        String entry = entityType.getEntryOf(field);
        if (entry != null) {
            model.setEntryCurrentRowIndex(entry, row);
            model.setValue(field, value, row);
        } else {
            model.setValue(field, value);
        }
    }

    /** The user clicks a button (with click listeners) or a toolbar item; then the operation bound to it runs. A hidden or disabled one does nothing. */
    public void click(String key) {
        Control control = getControl(key);
        if (Boolean.FALSE.equals(control.getVisible()) || Boolean.FALSE.equals(control.getEnable())) {
            return;
        }
        List<AbstractFormPlugin> listening = new ArrayList<>();
        for (Object l : control.getListeners()) {
            if (l instanceof AbstractFormPlugin) {
                listening.add((AbstractFormPlugin) l);
            }
        }
        String op = entityType.getItems().get(key);
        if (!listening.isEmpty()) {
            BeforeClickEvent before = new BeforeClickEvent(control);
            listening.forEach(p -> p.beforeClick(before));
            if (!before.isCancel()) {
                listening.forEach(p -> p.click(new EventObject(control)));
                if (op != null && !op.isEmpty()) {
                    invokeOperation(op);
                }
            }
            return;
        }
        BeforeItemClickEvent before = new BeforeItemClickEvent(control, key, op);
        each(p -> p.beforeItemClick(before));
        if (before.isCancel()) {
            return;
        }
        each(p -> p.itemClick(new ItemClickEvent(control, key, op)));
        if (op != null && !op.isEmpty()) {
            invokeOperation(op);
        }
    }

    /** A custom control sends an event with its arguments. */
    public void customEvent(String key, String eventName, String args) {
        CustomEventArgs e = new CustomEventArgs(getControl(key), key, eventName, args);
        each(p -> p.customEvent(e));
    }

    /** The user clicks the link in an entry row's field. */
    public void hyperLink(String field, int row) {
        String entry = entityType.getEntryOf(field);
        Control grid = getControl(entry == null ? field : entry);
        HyperLinkClickEvent e = new HyperLinkClickEvent(grid, field, row);
        for (Object l : new ArrayList<>(grid.getListeners())) {
            if (l instanceof HyperLinkClickListener) {
                ((HyperLinkClickListener) l).hyperLinkClick(e);
            }
        }
        openPendingContainerChildren();
    }

    /** The user selects the page tabKey of the tab control. */
    public void selectTab(String tab, String tabKey) {
        Control control = getControl(tab);
        for (Object l : new ArrayList<>(control.getListeners())) {
            if (l instanceof kd.bos.form.control.events.TabSelectListener) {
                ((kd.bos.form.control.events.TabSelectListener) l).tabSelected(new kd.bos.form.control.events.TabSelectEvent(control, tabKey));
            }
        }
        openPendingContainerChildren();
    }

    /** The user opens a reference field's lookup: its listeners add filters, then the lookup list opens. */
    public ListView lookup(String field, int row) {
        DynamicProperty p = (DynamicProperty) model.getProperty(field);
        Control control = getControl(field);
        ListShowParameter lp = ShowFormHelper.createShowListForm(p.getRefEntity(), "mulref".equals(p.getKind()));
        BeforeF7SelectEvent e = new BeforeF7SelectEvent(control, p, row, lp);
        for (Object l : new ArrayList<>(control.getListeners())) {
            if (l instanceof BeforeF7SelectListener) {
                ((BeforeF7SelectListener) l).beforeF7Select(e);
            }
        }
        if (e.isCancel()) {
            return null;
        }
        lp.getListFilterParameter().getQFilters().addAll(e.getCustomQFilters());
        lookupField = field;
        lookupRow = row;
        showForm(lp);
        lookupView = getOpenChild();
        return (ListView) lookupView;
    }

    /** The data and the controls' state, as the user sees them. */
    public String describe() {
        StringBuilder sb = new StringBuilder();
        DynamicObject data = model.getDataEntity();
        sb.append(getEntityId()).append(": ").append(data).append('\n');
        for (IDataEntityProperty p : entityType.getProperties().values()) {
            if (p instanceof EntryProp) {
                DynamicObjectCollection rows = data.getDynamicObjectCollection(p.getName());
                for (int i = 0; i < rows.size(); i++) {
                    sb.append("  ").append(p.getName()).append('[').append(i).append("]: ").append(rows.get(i)).append('\n');
                }
            }
        }
        for (Control c : controls.values()) {
            String state = c.describe();
            if (!state.isEmpty()) {
                sb.append("  control ").append(c.getKey()).append(':').append(state).append('\n');
            }
        }
        for (Map.Entry<String, BaseView> e : containerChildren.entrySet()) {
            sb.append("  in ").append(e.getKey()).append(":\n").append(e.getValue().describe().replaceAll("(?m)^", "    "));
        }
        return sb.toString();
    }
}
