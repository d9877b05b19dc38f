/*
 * Page kinds; ExercisePagerFragment returns MUSIC_KNOWLEDGE and WrongPagerFragment
 * MUSIC_KNOWLEDGE_WRONG.
 */
package com.nornerel.music.fragment.train.internal;

/**
 * 页面类型，用于区分是听辨 or 基础习题界面
 */
public enum PageType {
    LISTEN_MUSIC,
    MUSIC_KNOWLEDGE,
    LISTEN_MUSIC_WRONG,
    MUSIC_KNOWLEDGE_WRONG
}
