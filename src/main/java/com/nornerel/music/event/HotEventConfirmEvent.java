/*
 * Wraps a single HotEvent, stored without a null check and returned as given by getHotEvent.
 */
package com.nornerel.music.event;

import com.nornerel.music.data.entity.common.HotEvent;

/**
 * 活动点击确定通知
 *
 */
public class HotEventConfirmEvent {

    private HotEvent event;

    public HotEventConfirmEvent(HotEvent event) {
        this.event = event;
    }

    public HotEvent getHotEvent() {
        return event;
    }
}
