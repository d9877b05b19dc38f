/*
 * Callback pair through which PCMRecorder delivers sample copies and reports read failures.
 */
package com.nornerel.music.fragment.audition.internal;

public interface RecordStreamListener {

	void recordOfByte(short[] buffer, int offset, int length);

	void onError(int errorState);
}
