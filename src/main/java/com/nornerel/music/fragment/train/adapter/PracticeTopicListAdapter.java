/*
 * Binds each practice topic to a list row. The row shows an icon drawn either as a colored letter
 * tile or as an image resource, the topic text, and an optional right-hand text whose part before
 * a slash is highlighted. The bottom divider is hidden on the last row.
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

import com.nornerel.music.R;
import com.nornerel.music.base.adapter.QuickAdapter;
import com.nornerel.music.base.inter.IViewHolder;
import com.nornerel.music.data.entity.train.PracticeTopic;
import com.nornerel.music.view.TextImageView;

import java.util.List;

/**
 * 做题主题的列表适配器
 */
public class PracticeTopicListAdapter extends QuickAdapter<PracticeTopic> {

    /**
     * Background colors for letter-mode icons, picked by the topic's icon value, which for mode 0
     * must lie in 0 to 4.
     */
    private static int[] colors = new int[]{Color.rgb(255, 170, 118), Color.rgb(134, 118, 255), Color.rgb(118, 231, 255),
            Color.rgb(255, 135, 237), Color.rgb(60, 255, 177)};

    public PracticeTopicListAdapter(Context context, List<PracticeTopic> collection, int itemLayoutResId, Object... params) {
        super(context, collection, itemLayoutResId, params);
    }

    @Override
    public void convert(IViewHolder holder, PracticeTopic item, int position) {
        TextImageView imageView = (TextImageView) holder.getView(R.id.yi_topic_icon);
        // Mode 0 shows the first character of the text on a colored tile; any other mode treats
        // the icon value as an image resource id.
        if (item.getMode() == 0) {
            imageView.setTextImageMode(0);
            imageView.setBgColor(colors[item.getIcon()]);
            if (!TextUtils.isEmpty(item.getText()) && item.getText().length() >= 1) {
                imageView.setText(item.getText().substring(0, 1));
            }
        } else {
            imageView.setTextImageMode(1);
            imageView.setImageResource(item.getIcon());
        }

        // Empty text is written as an empty string, so the view never keeps whatever text it held
        // before.
        if (TextUtils.isEmpty(item.getText())) {
            holder.setText(R.id.yi_topic_text, "");
        } else {
            holder.setText(R.id.yi_topic_text, item.getText());
        }

        if (!TextUtils.isEmpty(item.getRightText())) {
            // The first slash splits the text. For "3/20" idx is 1, so 0 to 1 gets 16sp blue, the
            // slash stays unstyled and 2 to 4 gets 14sp gray. With no slash (idx -1) or a leading
            // slash (idx 0) the whole text is 16sp gray.
            int idx = item.getRightText().indexOf("/");
            Spannable sp = new SpannableString(item.getRightText());
            if (idx > 0) {
                sp.setSpan(new AbsoluteSizeSpan((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, getContext().getResources().getDisplayMetrics())),
                        0, idx, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                sp.setSpan(new ForegroundColorSpan(Color.rgb(69, 152, 255)), 0, idx, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                sp.setSpan(new AbsoluteSizeSpan((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, getContext().getResources().getDisplayMetrics())),
                        idx + 1, sp.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                sp.setSpan(new ForegroundColorSpan(Color.rgb(153, 153, 153)), idx + 1, sp.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            } else {
                sp.setSpan(new AbsoluteSizeSpan((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, getContext().getResources().getDisplayMetrics())),
                        0, sp.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                sp.setSpan(new ForegroundColorSpan(Color.rgb(153, 153, 153)), 0, sp.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            holder.setText(R.id.yi_topic_right_text, sp);
        } else {
            holder.setText(R.id.yi_topic_right_text, "");
        }
        holder.setVisibility(R.id.yi_bottom_line, position >= getCount() - 1 ? false : true);
    }
}
