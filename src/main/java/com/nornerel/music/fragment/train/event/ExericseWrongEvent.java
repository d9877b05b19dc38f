/*
 * Holds one int fixed at construction and exposed through getNumber.
 */
package com.nornerel.music.fragment.train.event;

public class ExericseWrongEvent {

    private int number;

    public ExericseWrongEvent(int number){
        this.number = number;
    }

    public int getNumber() {
        return number;
    }
}
