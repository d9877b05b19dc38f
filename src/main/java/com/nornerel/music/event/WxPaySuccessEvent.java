package com.nornerel.music.event;

/**
 * 微信支付成功
 *
 */
public class WxPaySuccessEvent {
}
