/*
 * List header that shows either an invitation with the participant count or a summary of the
 * user's last exam paper. The invitation appears when there is no last paper or its id is 0. The
 * summary shows the title, the duration, a comment, the correct count out of the total, a progress
 * dial, and an action label chosen by how much the result exceeds others. Info and share taps are
 * passed to an optional `ActionListener`.
 */
package com.nornerel.music.widget.train;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.nornerel.music.AppStructure;
import com.nornerel.music.R;
import com.nornerel.music.data.entity.train.ExamInfo;
import com.nornerel.music.view.DegreePanelView;
import com.nornerel.music.view.TextLineHeightSpan;
import com.nornerel.music.widget.listitem.BaseListItem;

import java.text.SimpleDateFormat;
import java.util.TimeZone;

public class ExamHeaderView extends BaseListItem<ExamInfo> {

    public ExamHeaderView(Context context) {
        super(context);
    }

    public ExamHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ExamHeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initWidget() {
        super.initWidget();
        // Runs after the base setup so the header is transparent over whatever sits behind it.
        setBackgroundColor(Color.TRANSPARENT);
    }

    @Override
    public void bindData(ExamInfo data) {
        super.bindData(data);
        if (data == null) {
            return;
        }
        if (viewFinder == null) {
            return;
        }
        // A paper with id 0 is treated the same as no paper at all.
        boolean isEmpty = getData().getLastPaper() == null || getData().getLastPaper().getId() == 0;

        viewFinder.setVisibility(R.id.widget_empty, isEmpty)
                .setVisibility(R.id.widget_main, !isEmpty);

        if (isEmpty) {
            //说明是空的
            String emptyTxtStr = String.format("已有 %d 人参加考试\n快来加入吧", getData().getPersonCount());
            SpannableString text = new SpannableString(emptyTxtStr);
            // Index 3 is where the count starts, after the two characters and the space before it.
            // For count 128 the span covers 3 to 6 and enlarges those digits to 30sp.
            text.setSpan(new AbsoluteSizeSpan((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 30, getResources().getDisplayMetrics())), 3, 3 + String.valueOf(getData().getPersonCount()).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // The extra line height and the yellow color cover the same digits, so only the number
            // is styled.
            text.setSpan(new TextLineHeightSpan(0, (int) (AppStructure.getInstance().getScreenDensity() * 8)), 3,  3 + String.valueOf(getData().getPersonCount()).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            text.setSpan(new ForegroundColorSpan(Color.rgb(0xff, 0xea, 0x74)), 3,  3 + String.valueOf(getData().getPersonCount()).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            viewFinder.setText(R.id.widget_empty, text);
        } else {
            //按 GMT 时区格式化时长，避免本地时区偏移
            SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm:ss");
            dateFormat.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));
            viewFinder.setText(R.id.widget_title, getData().getLastPaper().getName())
                    .setText(R.id.widget_duration, dateFormat.format(getData().getLastPaper().getDuration() * 1000))
                    .setText(R.id.widget_panel_text, getData().getLastPaper().getComment())
                    .setText(R.id.widget_correct, String.valueOf(getData().getLastPaper().getCorrect()))
                    .setText(R.id.widget_total, String.format("/%d", getData().getLastPaper().getTotal()));

            float expect = getData().getLastPaper().getExceed();

            viewFinder.setOnClickListener(R.id.widget_info_btn, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (actionListener != null) {
                        actionListener.onShowInfo();
                    }
                }
            });

            String actionText = "";
            int actionTextColor = 0;
            // Below 0.6 asks for comfort, 0.6 up to 0.8 asks for encouragement, and 0.8 or above
            // offers to show off. For example, 0.75 gets the green encouragement label.
            if (expect < 0.6f) {
                actionText = "求安慰";
                actionTextColor = Color.rgb(0xfe, 0x99, 0x8f);
            } else if (expect >= 0.6 && expect < 0.8) {
                actionText = "求鼓励";
                actionTextColor = Color.rgb(0x41, 0xd9, 0xa1);
            } else {
                actionText = "去炫耀";
                actionTextColor = Color.rgb(0x97, 0x91, 0xfe);
            }
            viewFinder.setTextColor(R.id.widget_action_text, actionTextColor).setText(R.id.widget_action_text, actionText);

            viewFinder.setOnClickListener(R.id.widget_action_btn, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is optional, so taps do nothing until `setActionListener` is
                    // called.
                    if (actionListener != null) {
                        actionListener.onShare();
                    }
                }
            });

            DegreePanelView progressPanelView = (DegreePanelView) viewFinder.getView(R.id.widget_progress_panel);
            // The dial is set in proportion to correct over total answers. For example, 8 of 10
            // correct sets it to 80% of its maximum degree.
            progressPanelView.setDegree(progressPanelView.getMaxDegree() * getData().getLastPaper().getCorrect() / getData().getLastPaper().getTotal());
        }
    }

    @Override
    protected int getWidgetLayout() {
        return R.layout.widget_exam_header;
    }

    public interface ActionListener {
        void onShowInfo();

        void onShare();
    }

    /**
     * The listener is read when a tap happens, so it can be set before or after `bindData`.
     */
    public void setActionListener(ActionListener actionListener) {
        this.actionListener = actionListener;
    }

    private ActionListener actionListener;
}
