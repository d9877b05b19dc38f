/*
 * Contract for a page that can report a text description of itself.
 */
package com.nornerel.music.base.lifecycle.app;

public interface IPage {
	String getDescription();
}
