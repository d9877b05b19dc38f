/*
 * Holds one int fixed at construction and read through getNumber.
 */
package com.nornerel.music.fragment.train.event;

public class ExericseCorrectEvent {

    private int number;

    public ExericseCorrectEvent(int number){
        this.number = number;
    }

    public int getNumber() {
        return number;
    }
}
