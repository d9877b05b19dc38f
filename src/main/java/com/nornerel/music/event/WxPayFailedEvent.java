package com.nornerel.music.event;

/**
 * 微信支付失败
 *
 */
public class WxPayFailedEvent {
}
