/*
 * Empty marker class; nothing is stored, and its type is the message.
 */
package com.nornerel.music.event;

public class AudioServiceStop {

}
