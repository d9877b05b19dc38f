package com.nornerel.music.view;

/**
 * 尺寸计算的基准
 */
public enum DatumType {
    /**
     * 以宽度为基准
     */
    FROM_WIDTH,

    /**
     * 以高度为基准
     */
    FROM_HEIGHT,

}
