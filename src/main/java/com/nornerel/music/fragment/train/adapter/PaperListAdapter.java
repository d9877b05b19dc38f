/*
 * Binds each exam paper to a list row: the title, the subject when there is one, and a right-hand
 * area that depends on whether the paper has a time value and whether it is paid. A paper with no
 * time shows either the pay marker or the fixed not-practiced label. A paper with a time shows its
 * correct/total score with the correct count highlighted.
 */
package com.nornerel.music.fragment.train.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.View;

import com.nornerel.music.R;
import com.nornerel.music.base.adapter.QuickAdapter;
import com.nornerel.music.base.inter.IViewHolder;
import com.nornerel.music.data.entity.train.ExamPaper;

import java.util.List;

/**
 * 试卷列表的Item适配器
 */
public class PaperListAdapter extends QuickAdapter<ExamPaper> {

    public PaperListAdapter(Context context, List<ExamPaper> list, int itemLayoutResId) {
        super(context, list, itemLayoutResId);
    }

    @Override
    public void convert(IViewHolder holder, ExamPaper item, int position) {

        holder.setText(R.id.yi_paper_title, item.getName())
                .setText(R.id.yi_paper_major, item.getSubject());

        // The subject view is hidden for an empty subject, whose empty text was still written
        // above.
        holder.setVisibility(R.id.yi_paper_major, !TextUtils.isEmpty(item.getSubject()));

        if (TextUtils.isEmpty(item.getTime())) {
            if (!item.isPaid()) {
                holder.setVisibility(R.id.yi_paper_pay, View.VISIBLE);
                holder.setVisibility(R.id.yi_paper_right_text_container, View.GONE);
            } else {
                holder.setVisibility(R.id.yi_paper_pay, View.GONE);
                holder.setVisibility(R.id.yi_paper_right_text_container, View.VISIBLE);
                holder.setText(R.id.yi_paper_right_text, "未练习");
            }
        } else {
            holder.setVisibility(R.id.yi_paper_pay, View.GONE);
            holder.setVisibility(R.id.yi_paper_right_text_container, View.VISIBLE);
            // The score is styled by character ranges. For 7 correct out of 10 the text is "7/10":
            // range 0 to 1 gets 16sp blue, the slash at index 1 stays unstyled, and 2 to 4 gets
            // 14sp gray.
            Spannable sp = new SpannableString(String.format("%d/%d", item.getCorrect(), item.getTotal()));
            sp.setSpan(new AbsoluteSizeSpan((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, getContext().getResources().getDisplayMetrics())),
                    0, String.valueOf(item.getCorrect()).length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            sp.setSpan(new ForegroundColorSpan(Color.rgb(69, 152, 255)), 0, String.valueOf(item.getCorrect()).length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            sp.setSpan(new AbsoluteSizeSpan((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, getContext().getResources().getDisplayMetrics())),
                    String.valueOf(item.getCorrect()).length() + 1, sp.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            sp.setSpan(new ForegroundColorSpan(Color.rgb(153, 153, 153)), String.valueOf(item.getCorrect()).length() + 1, sp.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.setText(R.id.yi_paper_right_text, sp);
        }

        // The divider under the row is hidden only for the last row, where position equals
        // getCount() - 1.
        holder.setVisibility(R.id.yi_bottom_line, position >= getCount() - 1 ? false : true);
    }
}
