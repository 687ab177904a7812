/* Stand-in for the host platform: a small replacement written from its callers in this project. */
package kd.wtc.wtbs.common.model.customcontrol.shiftmode;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Set;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

/**
 * The shift-mode grid the dutyrule control draws: cells startindex..endindex in rows of cols, the
 * cycle mode, the cells that hold a shift and the selected cells.
 */
public class ShiftModeTable {
    private int startindex;
    private int endindex = -1;
    private int rows;
    private int cols = 7;
    private String mode;
    private List<ShiftModeCell> cells = new ArrayList<>();
    private List<Integer> selectedCells = new ArrayList<>();

    public int getStartindex() {
        return startindex;
    }

    public void setStartindex(int startindex) {
        this.startindex = startindex;
    }

    public int getEndindex() {
        return endindex;
    }

    public void setEndindex(int endindex) {
        this.endindex = endindex;
    }

    public int getRows() {
        return rows;
    }

    public void setRows(int rows) {
        this.rows = rows;
    }

    public int getCols() {
        return cols;
    }

    public void setCols(int cols) {
        this.cols = cols;
    }

    public String getMode() {
        return mode;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    public List<ShiftModeCell> getCells() {
        return cells;
    }

    /** Takes the cells given, also as JSON objects when read back from a cache. */
    public void setCells(Collection<?> items) {
        cells = new ArrayList<>();
        for (Object item : items) {
            cells.add(item instanceof ShiftModeCell ? (ShiftModeCell) item : JSON.toJavaObject((JSONObject) item, ShiftModeCell.class));
        }
    }

    public List<Integer> getSelectedCells() {
        return selectedCells;
    }

    public void setSelectedCells(List<Integer> selectedCells) {
        this.selectedCells = selectedCells;
    }

    /** Puts the cells in, each replacing the cell at its index. */
    public void addCells(Set<ShiftModeCell> added) {
        for (ShiftModeCell cell : added) {
            cells.removeIf(c -> c.getIndex() == cell.getIndex());
            cells.add(cell);
        }
    }

    public void removeCells(Set<ShiftModeCell> removed) {
        cells.removeAll(removed);
    }

    public void removeCellByIndex(List<Integer> indexes) {
        cells.removeIf(c -> indexes.contains(c.getIndex()));
    }

    @Override
    public String toString() {
        return "mode=" + mode + " cells " + startindex + ".." + endindex + " rows=" + rows + " shifts=" + cells + " selected=" + selectedCells;
    }
}
