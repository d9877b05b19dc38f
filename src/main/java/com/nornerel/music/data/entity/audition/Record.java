package com.nornerel.music.data.entity.audition;

/**
 * A saved practice recording of a song; same fields as a track recording.
 */
public class Record extends com.nornerel.music.data.entity.solfege.Record {
}
