/*
 * Loads each image path into its drawee view using the configured URL prefix. The target width is
 * the screen width less 40 dp in pixels: on a 1080-pixel screen at density 3 that is 1080 - 120 =
 * 960.
 */
package com.nornerel.music.fragment.train.adapter;

import android.content.Context;

import com.facebook.drawee.view.SimpleDraweeView;
import com.nornerel.music.AppStructure;
import com.nornerel.music.R;
import com.nornerel.music.base.adapter.QuickAdapter;
import com.nornerel.music.base.inter.IViewHolder;
import com.nornerel.music.cache.ConfigCache;
import com.nornerel.music.helper.image.FrescoUtils;

import java.util.List;

/**
 * 题目显示的图片适配器
 */
public class QuestionImageAdapter extends QuickAdapter<String> {

    public QuestionImageAdapter(Context context, List<String> collection, int itemLayoutResId) {
        super(context, collection, itemLayoutResId);
    }

    @Override
    public void convert(IViewHolder holder, String item, int position) {
        FrescoUtils.setControllerListener((SimpleDraweeView) holder.getView(R.id.widget_question_image),
                ConfigCache.getInstance().getConfig().getPrefix() + item,
                AppStructure.getInstance().getScreenWidth() - (int) (40 * AppStructure.getInstance().getScreenDensity()));
    }
}
