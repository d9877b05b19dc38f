/*
 * Message pairing an event id with a reminder flag; the id is fixed at construction, while the
 * flag can be changed afterwards through setRemaind.
 */
package com.nornerel.music.fragment.live.event;

public class LiveNotifyChangedEvent {

	private int eventId;
	private boolean isRemaind;

	public LiveNotifyChangedEvent(int eventId, boolean isRemaind) {
		this.eventId = eventId;
		this.isRemaind = isRemaind;
	}

	public void setRemaind(boolean isRemaind) {
		this.isRemaind = isRemaind;
	}

	public int getEventId() {
		return this.eventId;
	}

	public boolean isRemaind() {
		return this.isRemaind;
	}
}
