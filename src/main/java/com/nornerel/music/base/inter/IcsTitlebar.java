package com.nornerel.music.base.inter;

import android.view.LayoutInflater;
import android.view.ViewGroup;

/**
 * 实现该接口，实现统一头部
 */
public interface IcsTitlebar {

    /**
     * 绑定头部,易于实现统一头部
     *
     * @return
     */
    boolean attachTitleBar(LayoutInflater inflater, ViewGroup container);

}
