/*
 * Binds each answer option of a question: a fixed-width container with the option code and either
 * its text or its image, styled by the current answer state. The answer is held in the adapter and
 * replaced through notifyDataSetChanged(QuestionAnswer), which re-binds every row so the styles
 * follow it. A click on a row passes the option and its position to the click callback. Only rows
 * bound while an answer object exists get that listener.
 */
package com.nornerel.music.fragment.train.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.nornerel.music.AppStructure;
import com.nornerel.music.R;
import com.nornerel.music.base.adapter.QuickAdapter;
import com.nornerel.music.base.inter.IViewHolder;
import com.nornerel.music.beans.QuestionInfo;
import com.nornerel.music.cache.ConfigCache;
import com.nornerel.music.fragment.train.internal.ItemClickCallback;
import com.nornerel.music.fragment.train.internal.QuestionAnswer;
import com.nornerel.music.helper.image.FrescoUtils;

import java.util.List;

/**
 * 题目选项的Item适配器
 */
public class QuestionOptionsAdapter extends QuickAdapter<QuestionInfo.OptionsBean> {

    /**
     * May be null; rows bound while it is null keep only their content, with no style or click
     * listener set.
     */
    private QuestionAnswer questionAnswer;
    private ItemClickCallback clickCallback;
    private int optionWidth;

    public QuestionOptionsAdapter(Context context, List<QuestionInfo.OptionsBean> collection, int itemLayoutResId,
                                  QuestionAnswer questionAnswer, ItemClickCallback clickCallback) {
        super(context, collection, itemLayoutResId);
        this.questionAnswer = questionAnswer;
        this.clickCallback = clickCallback;
        // Computed once as 76.5 percent of the screen width, truncated, so a 1080-pixel screen
        // gives 826.
        optionWidth = (int) (AppStructure.getInstance().getScreenWidth() * 0.765f);
    }

    @Override
    public void convert(IViewHolder holder, final QuestionInfo.OptionsBean item, final int position) {

        // The container's params are cast to LinearLayout.LayoutParams, so its parent in the item
        // layout must be a LinearLayout.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) holder.getView(R.id.yi_train_option_container).getLayoutParams();
        layoutParams.width = optionWidth;
        layoutParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        holder.getView(R.id.yi_train_option_container).setLayoutParams(layoutParams);

        holder.setText(R.id.yi_train_option_code, item.getCode());
        // Text and image exclude each other: each branch hides the other view, so a row that
        // switches kinds shows just one.
        if (TextUtils.isEmpty(item.getImage())) {
            holder.setText(R.id.yi_train_option_title, item.getText());
            holder.setVisibility(R.id.yi_train_option_image, View.GONE);
            holder.setVisibility(R.id.yi_train_option_title, View.VISIBLE);
        } else {
            // A fixed suffix is appended to the URL that is loaded. The width comes from
            // FrescoUtils.getUrlWidth on the URL without that suffix, with 230 dp in pixels as the
            // other argument.
            FrescoUtils.setOriginControllerListener((SimpleDraweeView) holder.getView(R.id.yi_train_option_image),
                    ConfigCache.getInstance().getConfig().getPrefix() + item.getImage() + "!/format/webp",
                    FrescoUtils.getUrlWidth(ConfigCache.getInstance().getConfig().getPrefix() + item.getImage(), (int) (230 * AppStructure.getInstance().getScreenDensity())));
            holder.setVisibility(R.id.yi_train_option_title, View.GONE);
            holder.setVisibility(R.id.yi_train_option_image, View.VISIBLE);
        }

        if (questionAnswer == null) {
            return;
        }
        QuestionAnswer.QuestionAnswerState state = questionAnswer.getState();
        // NONE styles every option neutral. CORRECT colors green only the option matching the
        // answer code. WRONG colors the correct option green, the answered option red and the rest
        // neutral. Codes compare without regard to case, so "b" matches "B".
        switch (state) {
            case NONE:
                showOtherViewStyle(holder);
                break;
            case CORRECT:
                if (item.getCode().equalsIgnoreCase(questionAnswer.getAnswerCode())) {
                    showCorrectViewStyle(holder);
                } else {
                    showOtherViewStyle(holder);
                }
                break;
            case WRONG:
                if (item.getCode().equalsIgnoreCase(questionAnswer.getCorrectCode())) {
                    showCorrectViewStyle(holder);
                } else if (item.getCode().equalsIgnoreCase(questionAnswer.getAnswerCode())) {
                    showWrongViewStyle(holder);
                } else {
                    showOtherViewStyle(holder);
                }
                break;
        }

        // item and position are final so the anonymous listener can capture them.
        holder.setOnClickListener(R.id.yi_train_option_container, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickCallback != null) {
                    clickCallback.onItemClick(item, position);
                }
            }
        });
    }

    public void notifyDataSetChanged(QuestionAnswer questionAnswer) {
        this.questionAnswer = questionAnswer;
        super.notifyDataSetChanged();
    }

    /**
     * Each style sets the container background, the result icon's visibility and both text colors,
     * so any style fully overrides the previous one; the neutral style hides the icon instead of
     * setting its image.
     */
    private void showCorrectViewStyle(IViewHolder holder) {
        holder.setBackgroundResource(R.id.yi_train_option_container, R.drawable.round_green_solid_rect_bg);
        holder.setImageResource(R.id.yi_train_option_result, R.mipmap.large_green_right);
        holder.setVisibility(R.id.yi_train_option_result, View.VISIBLE);
        holder.setTextColor(R.id.yi_train_option_code, Color.rgb(149, 213, 80)).setTextColor(R.id.yi_train_option_title, Color.rgb(149, 213, 80));
    }

    private void showWrongViewStyle(IViewHolder holder) {
        holder.setBackgroundResource(R.id.yi_train_option_container, R.drawable.round_red_solid_rect_bg);
        holder.setImageResource(R.id.yi_train_option_result, R.mipmap.large_red_wrong);
        holder.setVisibility(R.id.yi_train_option_result, View.VISIBLE);
        holder.setTextColor(R.id.yi_train_option_code, Color.rgb(255, 133, 80)).setTextColor(R.id.yi_train_option_title, Color.rgb(255, 133, 80));
    }

    private void showOtherViewStyle(IViewHolder holder) {
        holder.setBackgroundResource(R.id.yi_train_option_container, R.drawable.round_gray_solid_rect_bg);
        holder.setVisibility(R.id.yi_train_option_result, View.GONE);
        holder.setTextColor(R.id.yi_train_option_code, Color.rgb(72, 81, 103)).setTextColor(R.id.yi_train_option_title, Color.rgb(72, 81, 103));
    }
}
