/*
 * Reduces a short sample array to sampleSize equal buckets: getExtremes keeps each bucket's
 * highest and lowest value as {max, min}, and getExtreme keeps only the highest.
 */
package com.nornerel.music.view.record.wave.utils;

import java.util.Arrays;

public final class SamplingUtils {

    public static short[][] getExtremes(short[] data, int sampleSize) {
        short[][] result = new short[sampleSize][];
        // The width comes from integer division. With 10 samples in 3 buckets the width is 3, so
        // sample 9 falls in no bucket. With fewer samples than buckets the width is 0, and every
        // bucket stays empty and keeps its start values.
        int size = data.length / sampleSize;
        for (int i = 0; i < sampleSize; i++) {
            short min = Short.MAX_VALUE;
            short max = Short.MIN_VALUE;
            short[] sampledPoints = Arrays.copyOfRange(data, i * size, Math.min((i + 1) * size, data.length));
            for (short point : sampledPoints) {
                min = (short) Math.min(min, point);
                max = (short) Math.max(max, point);
            }
            result[i] = new short[]{max, min};
        }
        return result;
    }

    public static short[] getExtreme(short[] data, int sampleSize) {
        short[] result = new short[sampleSize];
        int size = data.length / sampleSize;
        for (int i = 0; i < sampleSize; i++) {
            short max = Short.MIN_VALUE;
            short[] sampledPoints = Arrays.copyOfRange(data, i * size, Math.min((i + 1) * size, data.length));
            for (short point : sampledPoints) {
                max = (short) Math.max(max, point);
            }
            result[i] = max;
        }
        return result;
    }
}
