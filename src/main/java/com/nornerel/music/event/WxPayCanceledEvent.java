package com.nornerel.music.event;

/**
 * 微信支付取消
 *
 */
public class WxPayCanceledEvent {
}
