/*
 * Binds each answer option of a wrongly answered question to a row, showing either its text or an
 * image loaded through Fresco. Each row is marked by comparing its code with the stored question's
 * correct answer and with the answer that was given. The WrongQuestionInfo supplied at
 * construction, or later through notifyDataSetChanged(WrongQuestionInfo), is read on every bind,
 * so replacing it and rebinding restyles all rows. One of three private helpers then sets the
 * row's background, result icon and text colours together.
 */
package com.nornerel.music.fragment.train.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.nornerel.music.AppStructure;
import com.nornerel.music.R;
import com.nornerel.music.base.adapter.QuickAdapter;
import com.nornerel.music.base.inter.IViewHolder;
import com.nornerel.music.beans.QuestionInfo;
import com.nornerel.music.beans.WrongQuestionInfo;
import com.nornerel.music.cache.ConfigCache;
import com.nornerel.music.helper.image.FrescoUtils;

import java.util.List;

public class WrongQuestionOptionsAdapter extends QuickAdapter<QuestionInfo.OptionsBean> {

    private WrongQuestionInfo wrongQuestionInfo;

    private int optionWidth;

    public WrongQuestionOptionsAdapter(Context context, List<QuestionInfo.OptionsBean> data, int layoutResId, WrongQuestionInfo wrongQuestionInfo) {
        super(context, data, layoutResId, wrongQuestionInfo);

        this.wrongQuestionInfo = wrongQuestionInfo;
        // Rows take 76.5% of the screen width, computed once; a 1080 px wide screen gives 826 px
        // after truncation.
        this.optionWidth = (int) (AppStructure.getInstance().getScreenWidth() * 0.765f);
    }

    @Override
    public void convert(IViewHolder viewHolder, QuestionInfo.OptionsBean optionsBean, int position) {
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) viewHolder.getView(R.id.yi_train_option_container).getLayoutParams();
        layoutParams.width = this.optionWidth;
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        viewHolder.getView(R.id.yi_train_option_container).setLayoutParams(layoutParams);

        viewHolder.setText(R.id.yi_train_option_code, optionsBean.getCode());

        // An option with no image path shows its text; otherwise the title is hidden and only the
        // image is shown.
        if (TextUtils.isEmpty(optionsBean.getImage())){
            viewHolder.setText(R.id.yi_train_option_title, optionsBean.getText());

            viewHolder.setVisibility(R.id.yi_train_option_image, View.GONE);
            viewHolder.setVisibility(R.id.yi_train_option_title, View.VISIBLE);
        }else {
            // The image URL is the configured prefix plus the option's image path plus a fixed
            // suffix. Its requested width is 230 density-independent units in pixels, for example
            // 690 at density 3.
            FrescoUtils.setOriginControllerListener((SimpleDraweeView) viewHolder.getView(R.id.yi_train_option_image),
                            ConfigCache.getInstance().getConfig().getPrefix() + optionsBean.getImage() + "!/format/webp",
                            FrescoUtils.getUrlWidth(ConfigCache.getInstance().getConfig().getPrefix() + optionsBean.getImage(),
                                    (int) (230f * AppStructure.getInstance().getScreenDensity())));


            viewHolder.setVisibility(R.id.yi_train_option_title, View.GONE);
            viewHolder.setVisibility(R.id.yi_train_option_image, View.VISIBLE);
        }

        // The comparisons ignore case, and the correct answer is tested first, so an option
        // matching both answers gets the correct style.
        if (optionsBean.getCode().equalsIgnoreCase(this.wrongQuestionInfo.getQuestionInfo().getAnswer())){ // 正确答案
            showCorrectViewStyle(viewHolder);
        } else if (optionsBean.getCode().equalsIgnoreCase(this.wrongQuestionInfo.getWrongInfo().getAnswer())){ // 错误答案
            showWrongViewStyle(viewHolder);
        }else { // 其他选项
            showOtherViewStyle(viewHolder);
        }
    }

    private void showCorrectViewStyle(IViewHolder viewHolder){
        viewHolder.setBackgroundResource(R.id.yi_train_option_container, R.drawable.round_green_solid_rect_bg);
        viewHolder.setImageResource(R.id.yi_train_option_result, R.mipmap.large_green_right);
        viewHolder.setVisibility(R.id.yi_train_option_result, View.VISIBLE);

        viewHolder.setTextColor(R.id.yi_train_option_code, Color.rgb(149, 213, 80))
                .setTextColor(R.id.yi_train_option_title, Color.rgb(149, 213, 80));
    }

    private void showWrongViewStyle(IViewHolder viewHolder){
        viewHolder.setBackgroundResource(R.id.yi_train_option_container, R.drawable.round_red_solid_rect_bg);
        viewHolder.setImageResource(R.id.yi_train_option_result, R.mipmap.large_red_wrong);
        viewHolder.setVisibility(R.id.yi_train_option_result, View.VISIBLE);

        viewHolder.setTextColor(R.id.yi_train_option_code, Color.rgb(255, 133, 80))
                .setTextColor(R.id.yi_train_option_title, Color.rgb(255, 133, 80));
    }

    /**
     * Hides the result icon so that a row which earlier showed a right or wrong mark does not keep
     * it when bound as a plain option.
     */
    private void showOtherViewStyle(IViewHolder viewHolder){
        viewHolder.setBackgroundResource(R.id.yi_train_option_container, R.drawable.round_gray_solid_rect_bg);
        viewHolder.setVisibility(R.id.yi_train_option_result, View.GONE);

        viewHolder.setTextColor(R.id.yi_train_option_code, Color.rgb(72, 81, 103))
                .setTextColor(R.id.yi_train_option_title, Color.rgb(72, 81, 103));
    }

    /**
     * Replaces the question used for comparisons before rebinding, so the same option list can be
     * restyled for another question.
     */
    public void notifyDataSetChanged(WrongQuestionInfo wrongQuestionInfo){
        this.wrongQuestionInfo = wrongQuestionInfo;
        notifyDataSetChanged();
    }
}
