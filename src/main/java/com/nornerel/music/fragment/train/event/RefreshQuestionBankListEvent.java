/*
 * Declares no fields or methods; only the type itself distinguishes it.
 */
package com.nornerel.music.fragment.train.event;

public class RefreshQuestionBankListEvent {

}
