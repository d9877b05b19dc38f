/*
 * Holds a fixed label and value plus a selected flag that can change. Equality and hashing use
 * only the value, so two entries with different labels or selection states but the same value
 * collapse into one in sets and maps.
 */
package com.nornerel.music.widget.popup;

/**
 * Popup list entry. Two actions are equal when they have the same value.
 */
public class Action implements IAction {

    private String label;
    private int value;
    private boolean selected;

    public Action(String label, int value, boolean selected) {
        this.label = label;
        this.value = value;
        this.selected = selected;
    }

    @Override
    public String getLabel() {
        return label;
    }

    @Override
    public int getValue() {
        return value;
    }

    @Override
    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        // Label and selected flag are ignored, so calling setSelected never changes which actions
        // are equal.
        return value == ((Action) o).value;
    }

    @Override
    public int hashCode() {
        // Uses the value alone, matching equals, so equal actions always hash alike.
        return value;
    }
}
