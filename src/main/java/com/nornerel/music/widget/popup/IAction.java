package com.nornerel.music.widget.popup;

/**
 * One selectable entry of a popup list: its label, its value and whether it is selected.
 */
public interface IAction {

    String getLabel();

    int getValue();

    boolean isSelected();
}
