/*
 * Callback that receives the IAction of a clicked list entry.
 */
package com.nornerel.music.widget.popup;

public interface OnListItemClickListener {

    void onClick(IAction action);
}
