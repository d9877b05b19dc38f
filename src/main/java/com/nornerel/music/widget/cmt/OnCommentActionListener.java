/*
 * Callbacks a comment input uses to report tips, cancellation and submissions.
 */
package com.nornerel.music.widget.cmt;

public interface OnCommentActionListener {

	void onTips(String tips);

	void onCancel();

	void onTextSubmit(String text);

	void onAudioSubmit(String path, long duration);
}
