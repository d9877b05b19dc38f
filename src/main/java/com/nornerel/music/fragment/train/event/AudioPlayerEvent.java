/*
 * Holds a player command code from the constants below plus optional arguments, both fixed at
 * construction.
 */
package com.nornerel.music.fragment.train.event;

public class AudioPlayerEvent {

    public static final int CMD_PAUSE = 1;

    public static final int CMD_PLAY = 2;

    public static final int CMD_PREPARE = 3;

    public static final int CMD_SET_SOURCE = 4;

    private int cmd = CMD_PAUSE;

    private Object[] args = null;

    /**
     * With no extra arguments Java picks this constructor over the varargs one, so getArgs returns
     * null rather than an empty array.
     */
    public AudioPlayerEvent(int cmd){
        this.cmd = cmd;
        this.args = null;
    }

    public AudioPlayerEvent(int cmd, Object... args){
        this.cmd = cmd;
        this.args = args;
    }

    public int getCmd() {
        return cmd;
    }

    public Object[] getArgs() {
        return args;
    }
}
