package com.nornerel.music.event;

/**
 * 用户创建俱乐部成功事件
 */
public class CreateClubSuccessEvent {
}
