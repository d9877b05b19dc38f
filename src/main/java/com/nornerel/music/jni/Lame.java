/*
 * Stand-in for the native LAME library (libmp3lame through JNI, System.loadLibrary("lame")), which
 * has no artifact and cannot load here. Plain no-ops that let the code run: the encoder takes the
 * samples and gives no MP3 bytes (PCMRecorder's DataEncodeThread writes the recorded PCM as WAV
 * itself); decoder and mixer give nothing.
 */
package com.nornerel.music.jni;

public class Lame {

    //mp3 encode
    public static void initEncoder(int numChannels, int sampleRate, int
            bitRate, int mode, int quality) {
    }

    public static int encode(short[] buffer_l, short[] buffer_r, int samples, byte[] mp3buf) {
        return 0;
    }

    public static int flush(byte[] mp3buf) {
        return 0;
    }

    public static void releaseEncoder() {
    }

    //mp3 decode
    public static void initDecoder() {
    }

    public static int decode(byte[] mp3buf, int len, short[] pcm_l, short[] pcm_r) {
        return 0;
    }

    public static void releaseDecoder() {
    }

    //mp3 mixer
    public static void initMixer(int numChannels, int sampleRate, int
            bitRate, int mode, int quality) {
    }

    public static int mix(byte[] mp3buf1, byte[] mp3buf2, byte[] mp3buf) {
        return 0;
    }

    public static void releaseMixer() {
    }
}
