/*
 * Holds the selected cell indexes of the shift mode table.
 */
package kd.wtc.wtbd.common.shiftmode;

import java.util.List;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * 排班模式表格（dutyrule）选中的单元格下标
 */
public class ShiftModeTableSelectedIndexes {
    private List<Integer> selected;

    public List<Integer> getSelected() {
        return selected;
    }

    public void setSelected(List<Integer> selected) {
        this.selected = selected;
    }

    /**
     * Kept out of fastjson output, so serializing adds no derived property. Returns true for a
     * null or an empty list.
     */
    @JSONField(serialize = false)
    public boolean isEmpty() {
        return selected == null || selected.isEmpty();
    }
}
