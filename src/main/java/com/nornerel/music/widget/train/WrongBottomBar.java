/*
 * Declares the public class WrongBottomBar with an empty body.
 */
package com.nornerel.music.widget.train;

public class WrongBottomBar {

}
