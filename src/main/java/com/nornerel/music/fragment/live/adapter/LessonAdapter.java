/*
 * Fills each lesson row with its logo, title and remark, and makes the whole row open the lesson
 * detail page for that lesson's id.
 */
package com.nornerel.music.fragment.live.adapter;

import android.content.Context;
import android.view.View;

import com.facebook.drawee.view.SimpleDraweeView;
import com.nornerel.music.AppStructure;
import com.nornerel.music.R;
import com.nornerel.music.base.SingleClickListener;
import com.nornerel.music.base.adapter.QuickAdapter;
import com.nornerel.music.base.inter.IViewHolder;
import com.nornerel.music.data.entity.live.Lesson;
import com.nornerel.music.fragment.live.LessonDetailFragment;
import com.nornerel.music.helper.upan.UPanHelper;

import java.util.List;

public class LessonAdapter extends QuickAdapter<Lesson> {

    public LessonAdapter(Context context, List<Lesson> datas, int layoutId) {
        super(context, datas, layoutId);
    }

    @Override
    public void convert(IViewHolder iViewHolder, final Lesson item, final int position) {
        SimpleDraweeView draweeView = iViewHolder.getView(R.id.yi_lesson_logo);
        // The logo is requested at 80 by 60 density units converted to pixels, for example 240 by
        // 180 px at density 3.0.
        draweeView.setImageURI(UPanHelper.getInstance().getExactSizeUrl(item.getLogo(),
                (int) (80 * AppStructure.getInstance().getScreenDensity()),
                (int) (60 * AppStructure.getInstance().getScreenDensity())));
        iViewHolder.setText(R.id.yi_lesson_title, item.getTitle())
                .setText(R.id.yi_lesson_remark, item.getRemark());
        // The listener is replaced on every bind, so a recycled row always opens the lesson it
        // currently shows. The handler is wrapped in SingleClickListener.
        iViewHolder.getConvertView().setOnClickListener(new SingleClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LessonDetailFragment.launch(getContext(), item.getId());
            }
        }));
    }
}
