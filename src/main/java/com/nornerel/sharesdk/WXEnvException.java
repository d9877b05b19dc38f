/*
 * Checked exception that only passes its message to Exception.
 */
package com.nornerel.sharesdk;

/**
 * 微信SDK环境异常
 */
public class WXEnvException extends Exception {

	public WXEnvException(String message) {
		super(message);
	}
}
