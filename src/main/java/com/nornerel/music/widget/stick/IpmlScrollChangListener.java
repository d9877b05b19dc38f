/*
 * Callbacks for scroll position, scroll start and stop, and pull readiness.
 */
package com.nornerel.music.widget.stick;

public interface IpmlScrollChangListener {

    void onScrollChange(int scrollX, int scrollY);

    void onStartScroll();

    void onStopScroll();

    boolean isReadyForPull();

}
