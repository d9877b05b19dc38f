package com.nornerel.music.event;

/**
 * 发布(编辑)俱乐部帖子成功事件
 *
 */
public class PublishClubPostSuccessEvent {
}
