package com.nornerel.music.data.entity.train;

/**
 * A row of the practice menu.
 */
public class PracticeTopic {

    /**
     * Category id, or 0 overview, -1 favourites, -2 wrong questions.
     */
    private int id;
    /**
     * 0 a category (icon is a colour index), 1 an entry with a drawable icon.
     */
    private int mode;
    private int icon;
    private String text;
    private String rightText;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public int getIcon() {
        return icon;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getRightText() {
        return rightText;
    }

    public void setRightText(String rightText) {
        this.rightText = rightText;
    }
}
