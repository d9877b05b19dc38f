/*
 * Declares the hooks a post-publishing fragment provides: adding the image button and supplying
 * the item that stands for it.
 */
package com.nornerel.music.fragment.post;

import com.lzy.imagepicker.bean.ImageItem;
import com.nornerel.music.base.fragment.AbsFragment;

/*
 * 功能描述：发表帖子
 */
public abstract class PublishPostFragment extends AbsFragment {

    public abstract void addImageBtn();

    public abstract ImageItem getAddItem();
}
