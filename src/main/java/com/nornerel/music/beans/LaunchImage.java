package com.nornerel.music.beans;

/**
 * A launch screen image: small and big paths (by screen density) and the background colour.
 */
public class LaunchImage {

    private String small;
    private String big;
    private String background;

    public String getSmall() {
        return small;
    }

    public void setSmall(String small) {
        this.small = small;
    }

    public String getBig() {
        return big;
    }

    public void setBig(String big) {
        this.big = big;
    }

    public String getBackground() {
        return background;
    }

    public void setBackground(String background) {
        this.background = background;
    }
}
