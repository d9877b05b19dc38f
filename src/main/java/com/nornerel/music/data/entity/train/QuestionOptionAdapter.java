/*
 * Binds the answer options of a training question into rows and handles taps on them. Each tap
 * goes through setAnswer, which rewrites the answered and answer flags on every option in the
 * list. notifyDataSetChanged then makes convert run showResultView again for every row, which
 * picks its colours from those flags and from the two modes. The flags on the shared Option
 * objects are the only state held between taps. The callback, if one is set, hears about each
 * accepted tap after the redraw has been requested.
 */
package com.nornerel.music.data.entity.train;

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
import com.nornerel.music.cache.ConfigCache;
import com.nornerel.music.helper.image.FrescoUtils;

import java.util.List;

public class QuestionOptionAdapter extends QuickAdapter<QuestionInfo.Option> {

    /**
     * Fixed width for every row, set once at construction from the screen width.
     */
    private int optionWidth;

    private OptionCallback optionCallback;

    /**
     * The pair practiceMode 2 with viewMode 1 switches to select-only behaviour: taps may be
     * repeated and no right or wrong is shown. Any other pair allows one answer per question.
     */
    private int practiceMode;
    private int viewMode;

    public QuestionOptionAdapter(Context context, int practiceMode, int viewMode, List<QuestionInfo.Option> data, int layoutResId) {
        super(context, data, layoutResId);
        // For example, a 1080 px wide screen gives (int)(1080 * 0.765) = 826 px.
        this.optionWidth = (int) (AppStructure.getInstance().getScreenWidth() * 0.765f);
        this.practiceMode = practiceMode;
        this.viewMode = viewMode;
    }

    @Override
    public void convert(IViewHolder helper, final QuestionInfo.Option item, final int position) {
        // Assumes the container's parent is a LinearLayout; otherwise this cast throws
        // ClassCastException.
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) helper.getView(R.id.yi_train_option_container).getLayoutParams();
        lp.width = optionWidth;
        lp.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        helper.getView(R.id.yi_train_option_container).setLayoutParams(lp);

        helper.setText(R.id.yi_train_option_code, item.getCode());

        // A null or empty image path shows the text title; otherwise the image takes that slot and
        // the title is hidden.
        if (TextUtils.isEmpty(item.getImage())) {
            helper.setText(R.id.yi_train_option_title, item.getText());
            helper.setVisibility(R.id.yi_train_option_image, View.GONE);
            helper.setVisibility(R.id.yi_train_option_title, View.VISIBLE);
        } else {
            // The image URL is the configured prefix plus the image path, with a webp format
            // suffix. The width hint is 230 dp in pixels, so at density 3.0 it is 690.
            FrescoUtils.setOriginControllerListener(
                    (SimpleDraweeView) helper.getView(R.id.yi_train_option_image),
                    ConfigCache.getInstance().getConfig().getPrefix() + item.getImage() + "!/format/webp",
                    FrescoUtils.getUrlWidth(ConfigCache.getInstance().getConfig().getPrefix() + item.getImage(), (int) (230 * AppStructure.getInstance().getScreenDensity()))
            );

            helper.setVisibility(R.id.yi_train_option_title, View.GONE);
            helper.setVisibility(R.id.yi_train_option_image, View.VISIBLE);
        }

        showResultView(helper, item);

        helper.getConvertView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In the default mode, the first tap marks every option answered, so all later
                // taps on any option are ignored. In select-only mode a tap always goes through,
                // so the choice can change.
                if (!item.isAnswered() || (practiceMode == 2 && viewMode == 1)) {
                    setAnswer(item);
                    notifyDataSetChanged();

                    // 点击立即知错
                    if (optionCallback != null) {
                        optionCallback.onOptionClick(position, item.isCorrect());
                    }
                }
            }
        });
    }

    /**
     * Exactly one option is the chosen answer, matched by reference and not equals; all options
     * become answered. If answer is not in the list, none is chosen.
     */
    private void setAnswer(QuestionInfo.Option answer) {
        for (QuestionInfo.Option option : getData()) {
            option.setAnswer(option == answer);
            option.setAnswered(true);
        }
    }

    /**
     * In select-only mode the chosen row is blue and the rest gray. Otherwise the correct row is
     * green, a wrong chosen row is red, and the rest are gray. A correct option that was chosen
     * shows green because it is tested first.
     */
    private void showResultView(IViewHolder helper, QuestionInfo.Option item) {
        if (item.isAnswered()) {
            if (practiceMode == 2 && viewMode == 1) {
                // 已选中的选项一个色
                // 没选中的选项一个色
                if (item.isAnswer()) {
                    showAnswerViewStyle(helper);
                } else {
                    showOtherViewStyle(helper);
                }
            } else {
                if (item.isCorrect()) {
                    showCorrectViewStyle(helper);
                } else if (item.isAnswer()) {
                    showWrongViewStyle(helper);
                } else {
                    showOtherViewStyle(helper);
                }
            }
        } else {
            showOtherViewStyle(helper);
        }
    }

    private void showCorrectViewStyle(IViewHolder helper) {
        helper.setBackgroundResource(R.id.yi_train_option_container, R.drawable.round_green_solid_rect_bg);
        helper.setImageResource(R.id.yi_train_option_result, R.mipmap.large_green_right);
        helper.setVisibility(R.id.yi_train_option_result, View.VISIBLE);

        helper.setTextColor(R.id.yi_train_option_code, Color.rgb(149, 213, 80))
                .setTextColor(R.id.yi_train_option_title, Color.rgb(149, 213, 80));
    }

    private void showWrongViewStyle(IViewHolder helper) {
        helper.setBackgroundResource(R.id.yi_train_option_container, R.drawable.round_red_solid_rect_bg);
        helper.setImageResource(R.id.yi_train_option_result, R.mipmap.large_red_wrong);
        helper.setVisibility(R.id.yi_train_option_result, View.VISIBLE);

        helper.setTextColor(R.id.yi_train_option_code, Color.rgb(255, 133, 80))
                .setTextColor(R.id.yi_train_option_title, Color.rgb(255, 133, 80));
    }

    private void showAnswerViewStyle(IViewHolder helper) {
        helper.setBackgroundResource(R.id.yi_train_option_container, R.drawable.round_answer_solid_rect_bg);
        helper.setVisibility(R.id.yi_train_option_result, View.GONE);

        helper.setTextColor(R.id.yi_train_option_code, Color.rgb(69, 152, 255))
                .setTextColor(R.id.yi_train_option_title, Color.rgb(69, 152, 255));
    }

    /**
     * Also the style of unanswered rows. Resetting every view here undoes styles left by a
     * recycled row.
     */
    private void showOtherViewStyle(IViewHolder helper) {
        helper.setBackgroundResource(R.id.yi_train_option_container, R.drawable.round_gray_solid_rect_bg);
        helper.setVisibility(R.id.yi_train_option_result, View.GONE);

        helper.setTextColor(R.id.yi_train_option_code, Color.rgb(72, 81, 103))
                .setTextColor(R.id.yi_train_option_title, Color.rgb(72, 81, 103));
    }

    public void setOptionCallback(OptionCallback optionCallback) {
        this.optionCallback = optionCallback;
    }

    public static interface OptionCallback {

        void onOptionClick(int position, boolean correct);
    }
}
