package com.nornerel.music.widget.listitem;

/**
 * Play state of one list row: its position in the list and whether its player is the checked
 * (active) one.
 */
public class PlayerListItem {

    private int position;
    private boolean checked;

    public PlayerListItem() {
    }

    public PlayerListItem(int position) {
        this.position = position;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
