/*
 * Header base that adds an onNewComment hook for subclasses.
 */
package com.nornerel.music.fragment.post.header;

import com.nornerel.music.base.head.AbsBaseHeader;

public abstract class AbsPostHeader<T> extends AbsBaseHeader<T> {

    public abstract void onNewComment();
}
