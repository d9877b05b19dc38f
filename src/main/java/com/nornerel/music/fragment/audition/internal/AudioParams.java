/*
 * Holds fixed PCM settings (44100 Hz, mono, 16-bit) and the minimum AudioRecord buffer size for
 * them, which PCMPlayer uses to size its buffer and AudioTrack.
 */
package com.nornerel.music.fragment.audition.internal;

import android.media.AudioFormat;
import android.media.AudioRecord;

public class AudioParams {
    private int mSampleRate = 44100;
    private int mChannel = AudioFormat.CHANNEL_IN_MONO;
    private int mEncodeFormat = AudioFormat.ENCODING_PCM_16BIT;
    /**
     * Computed once per instance; AudioRecord returns a negative error code here if the device
     * rejects these settings.
     */
    private int bufferSize = AudioRecord.getMinBufferSize(mSampleRate,
            mChannel, mEncodeFormat);

    public int getBufferSize() {
        return bufferSize;
    }

    public int getSampleRate() {
        return mSampleRate;
    }

    public int getChannel() {
        return mChannel;
    }

    public int getEncodeFormat() {
        return mEncodeFormat;
    }
}
