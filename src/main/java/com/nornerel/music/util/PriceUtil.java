package com.nornerel.music.util;

/**
 * 价格显示
 */
public class PriceUtil {
	/**
	 * 以RMB为单位
	 * 
	 * @param priceValue
	 *            人民币分为单位
	 */
	public static String showPrice(int priceValue) {
		// Divides fen by 100 as a double, so 1250 gives "12.5元" and 100 gives "1.0元".
		return Double.valueOf(priceValue) / 100 + "元";
	}

	/**
	 * 以RMB为单位
	 * 
	 * @param priceValue
	 *            人民币分为单位
	 */
	public static String showPriceNonUnit(int priceValue) {
		return "" + Double.valueOf(priceValue) / 100;
	}

	/**
	 * 以RMB为单位
	 * 
	 * @param priceValue
	 *            人民币分为单位
	 */
	public static String showPriceYang(int priceValue) {
		return "¥" + Double.valueOf(priceValue) / 100;
	}

	/**
	 * 数值前加¥直接显示
	 */
	public static String showYang(int priceValue) {
		// No conversion is done. The value is shown exactly as passed.
		return "¥" + priceValue;
	}
}
