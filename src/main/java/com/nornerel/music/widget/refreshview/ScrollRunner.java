/*
 * Runnable base that adds a public isStopLoadMore flag, initially false.
 */
package com.nornerel.music.widget.refreshview;

public abstract class ScrollRunner implements Runnable{

	public boolean isStopLoadMore = false;
}
