/*
 * Binds a list of image paths into rows, loading each one through Fresco into a SimpleDraweeView.
 */
package com.nornerel.music.widget.train;

import android.content.Context;

import com.facebook.drawee.view.SimpleDraweeView;
import com.nornerel.music.AppStructure;
import com.nornerel.music.R;
import com.nornerel.music.base.adapter.QuickAdapter;
import com.nornerel.music.base.inter.IViewHolder;
import com.nornerel.music.helper.image.FrescoUtils;

import java.util.List;

public class QuestionImageAdapter extends QuickAdapter<String> {

    public QuestionImageAdapter(Context context, List<String> list, int layoutId) {
        super(context, list, layoutId);
    }

    @Override
    public void convert(IViewHolder holder, String data, int position) {
        // The target width is the screen width minus 40 density units: 1080 px at density 3 gives
        // 960.
        FrescoUtils.setImage((SimpleDraweeView) holder.getView(R.id.widget_question_image),
                data, AppStructure.getInstance().getScreenWidth() - (int) (AppStructure.getInstance().getScreenDensity() * 40));
    }
}
