/*
 * Binds QuestionBank items to list rows in one of two modes held in showType. The practice mode
 * shows the question count and a star rating. The wrong-answer mode shows the wrong count and a
 * friendly last-practice time. Each public mode switch sets the field and calls
 * notifyDataSetChanged, so every visible row is bound again through convert, which dispatches to
 * the matching private binder.
 */
package com.nornerel.music.fragment.train.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.nornerel.music.R;
import com.nornerel.music.base.adapter.QuickAdapter;
import com.nornerel.music.base.inter.IViewHolder;
import com.nornerel.music.beans.QuestionBank;
import com.nornerel.music.util.DateUtils;
import com.nornerel.music.view.StarView;

import java.util.List;

public class TrainQuestBankListAdapter extends QuickAdapter<QuestionBank> {

    public static final int SHOW_TYPE_EXERCISE = 0;
    public static final int SHOW_TYPE_WRONG_EXERCISE = 1;

    /**
     * Read on every bind; starts in practice mode until showTypeWrongExercise is called.
     */
    private int showType = SHOW_TYPE_EXERCISE;

    public TrainQuestBankListAdapter(Context context, List<QuestionBank> data, int layoutResId) {
        super(context, data, layoutResId);
    }


    /**
     * 显示练习页面试题
     */
    public void showTypeExercise() {
        this.showType = SHOW_TYPE_EXERCISE;
        notifyDataSetChanged();
    }

    /**
     * 显示练习错题本
     */
    public void showTypeWrongExercise() {
        this.showType = SHOW_TYPE_WRONG_EXERCISE;
        notifyDataSetChanged();
    }


    @Override
    public void convert(IViewHolder viewHolder, QuestionBank questionBank, int position) {
        // Any value other than the two constants binds nothing, leaving the row as it was.
        switch (this.showType){
            case SHOW_TYPE_EXERCISE:
                convertExercis(viewHolder, questionBank, position);
                break;
            case SHOW_TYPE_WRONG_EXERCISE:
                convertWrongExercis(viewHolder, questionBank, position);
                break;
        }
    }

    /**
     * 转换练习页面的试题
     */
    private void convertExercis(IViewHolder viewHolder, QuestionBank questionBank, int position) {
        viewHolder.setText(R.id.yi_train_name, questionBank.getName());

        // Colour, text and both visibilities are set on each bind because the two modes share the
        // same row views, and each mode must undo what the other set.
        viewHolder.setTextColor(R.id.yi_train_count, getColor(R.color.yc_title_color_gray));
        viewHolder.setText(R.id.yi_train_count, String.format("%d题", questionBank.getTotalCount()));

        viewHolder.setVisibility(R.id.yi_train_time, View.GONE);
        viewHolder.setVisibility(R.id.yi_train_score, View.VISIBLE);

        int starNumber = 1;
        StarView scoreStarView = (StarView) viewHolder.getView(R.id.yi_train_score);

        // An empty bank or zero correct answers gives zero stars, which also keeps the division
        // below from dividing by zero.
        if (questionBank.getTotalCount() == 0 || questionBank.getCorrectCount() == 0)
            starNumber = 0;
        else {
            // Example: 3 correct of 10 gives 0.3, which falls in the second band and shows 2
            // stars; 9 of 10 gives 0.9 and shows 4.
            double rate = questionBank.getCorrectCount() * 1.0 / questionBank.getTotalCount();
            if (rate >= 0 && rate < 0.2)// 0——20%->1颗星
                starNumber = 1;
            else if (rate >= 0.2 && rate < 0.4)// 20%——40%->2颗星
                starNumber = 2;
            else if (rate >= 0.4 && rate < 0.6)// 40%——60%->3颗星
                starNumber = 3;
            else if (rate >= 0.6 && rate < 1.0)// 60%——100%->4颗星
                starNumber = 4;
            else {// 其余->5颗星
                // A rate of 1.0 or more, such as 10 correct of 10, reaches this branch and shows
                // five stars.
                starNumber = 5;
            }
        }

        scoreStarView.setCount(starNumber);
    }


    private void convertWrongExercis(IViewHolder viewHolder, QuestionBank questionBank, int position) {
        viewHolder.setText(R.id.yi_train_name, questionBank.getName());

        viewHolder.setTextColor(R.id.yi_train_count, getColor(R.color.yc_title_color_yellow_light));
        viewHolder.setText(R.id.yi_train_count, String.format("%d答错", questionBank.getWrongCount()));

        viewHolder.setVisibility(R.id.yi_train_time, View.VISIBLE);
        viewHolder.setVisibility(R.id.yi_train_score, View.GONE);

        String time = DateUtils.friendlyTime(questionBank.getTime());
        System.out.println(String.format("%s==========%s", questionBank.getTime(), time));

        // An empty friendly time string is shown as the not-practised label instead of a blank.
        viewHolder.setText(R.id.yi_train_time, TextUtils.isEmpty(time) ? "未练习" : time);
    }


}
