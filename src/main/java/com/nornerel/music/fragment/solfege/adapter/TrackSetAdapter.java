/*
 * Binds Practice entries to rows showing the track set name, a frame flag and a divider under
 * every row except the last. Progress is shown as "done/total", with the done part in blue at
 * 16sp. When there is no practice info or the done count is 0, the row shows the not-practised
 * label instead.
 */
package com.nornerel.music.fragment.solfege.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.widget.TextView;

import com.nornerel.music.R;
import com.nornerel.music.base.adapter.QuickAdapter;
import com.nornerel.music.base.inter.IViewHolder;
import com.nornerel.music.data.entity.solfege.Practice;

import java.util.List;

public class TrackSetAdapter extends QuickAdapter<Practice> {

    public TrackSetAdapter(Context context, List<Practice> data, int layoutId) {
        super(context, data, layoutId);
    }

    @Override
    public void convert(IViewHolder holder, Practice item, int position) {
        holder.setText(R.id.yi_practice_title, item.getTrackSet().getName())
                .setVisibility(R.id.yi_practice_flag, item.getTrackSet().isHasFrame())
                .setVisibility(R.id.yi_bottom_line, position < getCount() - 1);

        TextView textView = (TextView) holder.getView(R.id.yi_practice_info);
        // A count of 3 out of 12 gives "3/12", with both spans covering [0, 1). A count of 10
        // would cover [0, 2), the digits of the done count.
        if (item.getPracticeInfo() != null && item.getPracticeInfo().getCount() != 0) {
            Spannable spannable = new SpannableString(String.format("%d/%d",
                    item.getPracticeInfo().getCount(),
                    item.getTrackSet().getCount()));
            spannable.setSpan(new ForegroundColorSpan(Color.rgb(0x45, 0x98, 0xff)), 0,
                    String.valueOf(item.getPracticeInfo().getCount()).length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            float textSize = 16f;
            // applyDimension converts 16sp to pixels using the display metrics, and the cast
            // truncates the result for AbsoluteSizeSpan.
            spannable.setSpan(new AbsoluteSizeSpan((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,
                    textSize, getResources().getDisplayMetrics())), 0,
                    String.valueOf(item.getPracticeInfo().getCount()).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            textView.setText(spannable);
        } else {
            textView.setText("未练习");
        }
    }
}
