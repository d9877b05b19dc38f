/*
 * Contract for views that bind, expose and refresh a data object.
 */
package com.nornerel.music.widget.listitem;

/**
 * 视图接口
 */
public interface IView<T> {

    void bindData(T data);

    T getData();

    void updateView(T data);

}
