/*
 * Has no fields or methods, so only its type carries meaning.
 */
package com.nornerel.music.fragment.train.event;

public class RefreshKnowledgeListEvent {
}
