/*
 * Task categories, each with an int code, a Chinese label and a color int. getTypeOf turns a code
 * back into its constant.
 */
package com.nornerel.music.data.entity.club;

import android.graphics.Color;
import android.support.annotation.ColorInt;

public enum TrainingTaskType {
    UNKNOWN(0, "未知", -1),
    /**
     * Color.rgb builds a fully opaque color from red, green and blue components.
     */
    SOLFEGE(1, "视唱练习", Color.rgb(0x45, 0x98, 0xff)),
    AUDITION(2, "声乐伴奏", Color.rgb(0xff, 0xc8, 0x01)),
    LISTENING(3, "听音练耳", Color.rgb(0xd3, 0x7a, 0xdf)),
    KNOWLEDGE(4, "音乐常识", Color.rgb(0xf2, 0x52, 0x98));

    private int type;
    private String name;
    /**
     * Holds a Color.rgb value for each known type; UNKNOWN stores -1 instead.
     */
    @ColorInt
    private int color;

    TrainingTaskType(int type, String name, @ColorInt int color) {
        this.type = type;
        this.name = name;
        this.color = color;
    }

    /**
     * Codes 1 to 4 map to their constants and every other code gives UNKNOWN; for example,
     * getTypeOf(3) returns LISTENING and getTypeOf(9) returns UNKNOWN.
     */
    public static TrainingTaskType getTypeOf(int type) {
        switch (type) {
            case 1:
                return SOLFEGE;
            case 2:
                return AUDITION;
            case 3:
                return LISTENING;
            case 4:
                return KNOWLEDGE;
            default:
                return UNKNOWN;
        }
    }

    public int getType() {
        return type;
    }

    public int getColor() {
        return color;
    }

    public String getName() {
        return name;
    }
}
