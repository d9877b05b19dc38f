/*
 * Message holding one live id; RelateLiveListFragment posts it to the default EventBus when a
 * related live row is tapped.
 */
package com.nornerel.music.fragment.live.event;

public class LiveDetailReloadEvent {

	private int liveId;

	public LiveDetailReloadEvent(int liveId) {
		this.liveId = liveId;
	}

	public int getLiveId() {
		return this.liveId;
	}
}
