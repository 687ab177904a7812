/* Stand-in for the host platform: a plain replacement with only the members this project calls. */
package kd.bos.list;

import kd.bos.form.control.Control;

/** The grid of a list; refresh asks its list view to query again. */
public class BillList extends Control {
    private Runnable refresher = () -> { };
    private Runnable clearer = () -> { };

    public void bind(Runnable refresher, Runnable clearer) {
        this.refresher = refresher;
        this.clearer = clearer;
    }

    public void refresh() {
        refresher.run();
    }

    public void clearSelection() {
        clearer.run();
    }
}
