/*
 * An Action that also carries a flag telling the menu adapter whether to show the hot marker on an
 * unselected row.
 */
package com.nornerel.music.widget.popup;

public class ActionMenu extends Action {
    /**
     * 未选中时是否显示 yi_hot 标记
     */
    private boolean hasEvent;

    public ActionMenu(String label, int id, boolean selected, boolean hasEvent) {
        super(label, id, selected);
        this.hasEvent = hasEvent;
    }

    public boolean isHasEvent() {
        return hasEvent;
    }

    public void setHasEvent(boolean hasEvent) {
        this.hasEvent = hasEvent;
    }

}
