package com.nornerel.music.fragment.live.view;

/**
 * Bottom panel over the live page. It behaves exactly like the lesson page's panel.
 */
public abstract class BaseInfoWindow<T> extends com.nornerel.music.fragment.course.view.BaseInfoWindow<T> {
}
