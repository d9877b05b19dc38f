/*
 * Abstract fragment base whose subclasses supply an add-image action and the ImageItem that stands
 * for it.
 */
package com.nornerel.music.fragment.post;

import com.lzy.imagepicker.bean.ImageItem;
import com.nornerel.music.base.fragment.AbsFragment;

public abstract class ImageAddFragment extends AbsFragment {

  public abstract void addImageBtn();

  public abstract ImageItem getAddItem();

}
