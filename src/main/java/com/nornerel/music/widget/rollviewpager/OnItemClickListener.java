/*
 * Callback that receives the position of a clicked item.
 */
package com.nornerel.music.widget.rollviewpager;

public interface OnItemClickListener {
	void onItemClick(int position);
}
