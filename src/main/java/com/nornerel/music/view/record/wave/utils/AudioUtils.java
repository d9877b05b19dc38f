package com.nornerel.music.view.record.wave.utils;

public final class AudioUtils {

    /**
     * Integer math truncates; e.g. 88200 bytes, 2 channels and 44100 Hz give 1000.
     */
    public static int calculateAudioLength(final int byteArrayLength, final int sampleRate, final int channels) {
        // Length per channel divided by the sample rate, in milliseconds.
        return (int) ((byteArrayLength / channels) * 1000L / sampleRate);
    }

}
