/*
 * Callback that reports a clicked option together with the position of its parent item.
 */
package com.nornerel.music.fragment.train.internal;

import com.nornerel.music.beans.QuestionInfo;

/**
 * 点击回调接口
 */
public interface ItemClickCallback {

    void onItemClick(QuestionInfo.OptionsBean optionsBean, int parentPosition);
}
