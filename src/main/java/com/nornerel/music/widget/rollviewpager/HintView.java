package com.nornerel.music.widget.rollviewpager;

/**
 * Indicator: initView sets the count and the start index, and setCurrent moves it.
 */
public interface HintView {
	/**
	 * 初始化图片
	 * @param imgCount
	 * @param current
	 */
	void initView(int imgCount, int current);

	/**
	 * 设置当前图片
	 * @param current
	 */
	void setCurrent(int current);
}
