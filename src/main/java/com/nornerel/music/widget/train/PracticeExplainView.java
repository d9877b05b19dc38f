/*
 * Declares an empty class with no fields or methods; nothing here runs.
 */
package com.nornerel.music.widget.train;

public class PracticeExplainView {

}
