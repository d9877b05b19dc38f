/*
 * Fills two lines of error statistics for a question: how many times the user got it wrong, and
 * the percentage others got wrong, each figure tinted pink.
 */
package com.nornerel.music.widget.train;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;

import com.nornerel.music.R;
import com.nornerel.music.data.entity.train.QuestionInfo;
import com.nornerel.music.widget.listitem.BaseListItem;

import java.text.DecimalFormat;

public class PracticeStatisticsView extends BaseListItem<QuestionInfo.ErrorInfo> {

    public PracticeStatisticsView(Context context) {
        super(context);
    }

    public PracticeStatisticsView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PracticeStatisticsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void bindData(QuestionInfo.ErrorInfo data) {
        super.bindData(data);

        if (data == null) {
            return;
        }

        if (viewFinder == null) {
            return;
        }

        Spannable span = new SpannableString(String.format("我最近做错 %d 次", getData().getSelf()));
        // "我最近做错 " is six characters and " 次" two, so the span covers only the count. For example,
        // 12 tints indices 6 to 8.
        span.setSpan(new ForegroundColorSpan(Color.rgb(0xff, 0x8e, 0xa1)), 6, span.length() - 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        viewFinder.setText(R.id.widget_error_info_self, span);

        // The "#%" pattern multiplies by 100 with no decimals, so 0.42 becomes "42%".
        DecimalFormat df = new DecimalFormat("#%");
        Spannable span2 = new SpannableString(String.format("宝友做错 %s", df.format(getData().getOther())));
        // "宝友做错 " is five characters, so the tint runs from index 5 to the end.
        span2.setSpan(new ForegroundColorSpan(Color.rgb(0xff, 0x8e, 0xa1)), 5, span2.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        viewFinder.setText(R.id.widget_error_info_other, span2);

    }

    @Override
    protected int getWidgetLayout() {
        return R.layout.widget_practice_analysis;
    }
}
