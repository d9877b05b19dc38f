/*
 * Static native entry points for encoding, decoding and mixing, each group used as init, work
 * calls, then release; no method passes a handle, so state set up by an init call is held on the
 * native side.
 */
package com.nornerel.music.jni;

public class Lame {

    //mp3 encode
    public static native void initEncoder(int numChannels, int sampleRate, int
            bitRate, int mode, int quality);

    public static native int encode(short[] buffer_l, short[] buffer_r, int samples, byte[] mp3buf);

    public static native int flush(byte[] mp3buf);

    public static native void releaseEncoder();

    //mp3 decode
    public static native void initDecoder();

    public static native int decode(byte[] mp3buf, int len, short[] pcm_l, short[] pcm_r);

    public static native void releaseDecoder();

    //mp3 mixer
    public static native void initMixer(int numChannels, int sampleRate, int
            bitRate, int mode, int quality);

    public static native int mix(byte[] mp3buf1, byte[] mp3buf2, byte[] mp3buf);

    public static native void releaseMixer();

    static {
        // Runs on first use of the class, before any native call can run; a missing library throws
        // UnsatisfiedLinkError.
        System.loadLibrary("lame");
    }
}
