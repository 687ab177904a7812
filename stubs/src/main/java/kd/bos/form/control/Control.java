/* Stand-in for the host platform: a plain replacement with only the members this project calls. */
package kd.bos.form.control;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * A control of a form by its key. It keeps what a user would see of it: visible, enabled (as a
 * whole and per entry row), required, its text or caption, its combo items and the data given to
 * it; and who listens to its events.
 */
public class Control {
    private String key;
    private Boolean visible;
    private Boolean enable;
    private Boolean mustInput;
    private String text;
    private final Map<Integer, Boolean> rowEnable = new TreeMap<>();
    private final List<Object> listeners = new ArrayList<>();
    private Object data;
    private List<?> comboItems;
    private final Map<String, Object> metadata = new LinkedHashMap<>();

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public Boolean getVisible() {
        return visible;
    }

    public void setVisible(Boolean visible) {
        this.visible = visible;
    }

    public Boolean getEnable() {
        return enable;
    }

    public void setEnable(Boolean enable) {
        this.enable = enable;
    }

    /** Whether the control may be edited in the row: its row setting, else its own, else true. */
    public boolean isEnable(int row) {
        Boolean b = rowEnable.get(row);
        return b != null ? b : enable == null || enable;
    }

    public void setRowEnable(int row, boolean enable) {
        rowEnable.put(row, enable);
    }

    public Map<Integer, Boolean> getRowEnable() {
        return rowEnable;
    }

    public boolean isMustInput() {
        return mustInput != null && mustInput;
    }

    public void setMustInput(boolean mustInput) {
        this.mustInput = mustInput;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setCaption(String caption) {
        this.text = caption;
    }

    public List<Object> getListeners() {
        return listeners;
    }

    public void addListener(Object listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void addClickListener(Object listener) {
        addListener(listener);
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }

    public List<?> getComboItems() {
        return comboItems;
    }

    public void setComboItems(java.util.Collection<?> items) {
        this.comboItems = new ArrayList<>(items);
    }

    public Map<String, Object> getMetadata() {
        return metadata;
    }

    /** The state set on the control, as a user would see it. */
    public String describe() {
        StringBuilder sb = new StringBuilder();
        if (visible != null) {
            sb.append(" visible=").append(visible);
        }
        if (enable != null) {
            sb.append(" enable=").append(enable);
        }
        if (!rowEnable.isEmpty()) {
            sb.append(" rowEnable=").append(rowEnable);
        }
        if (mustInput != null) {
            sb.append(" mustInput=").append(mustInput);
        }
        if (text != null) {
            sb.append(" text=").append(text);
        }
        if (comboItems != null) {
            sb.append(" items=").append(comboItems);
        }
        if (data != null) {
            sb.append(" data=").append(data);
        }
        return sb.toString();
    }
}
