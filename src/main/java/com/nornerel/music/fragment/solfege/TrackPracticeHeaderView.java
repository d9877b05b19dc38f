/*
 * List item that renders one SolfegeHome.Top entry: the track set's name and badges, a
 * practice-progress line, a score line, and two buttons wired to a Callback. bindData fills
 * everything from the given data on each call. The callback must be set before bindData for the
 * buttons to get listeners, because listeners are only attached when callback is non-null at bind
 * time. The listeners read getData() when clicked, so they act on the most recently bound data.
 */
package com.nornerel.music.fragment.solfege;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.nornerel.music.R;
import com.nornerel.music.base.SingleClickListener;
import com.nornerel.music.beans.TrackSet;
import com.nornerel.music.data.entity.solfege.SolfegeHome;
import com.nornerel.music.widget.listitem.BaseListItem;

public class TrackPracticeHeaderView extends BaseListItem<SolfegeHome.Top> {

    /**
     * Optional receiver for the more and practice buttons; it is checked again at click time, so
     * setting it to null later silences listeners already attached.
     */
    private Callback callback;

    public interface Callback {
        void onShowMore(TrackSet trackSet);

        void onPractice(TrackSet trackSet);
    }

    public TrackPracticeHeaderView(Context context) {
        super(context);
    }

    public TrackPracticeHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TrackPracticeHeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initWidget() {
        super.initWidget();
        setBackgroundColor(Color.TRANSPARENT);
    }

    @Override
    public void bindData(final SolfegeHome.Top data) {
        super.bindData(data);
        // Returns early on null data or a missing viewFinder, leaving whatever the previous bind
        // displayed.
        if (data == null) {
            return;
        }
        if (viewFinder == null) {
            return;
        }
        viewFinder.setText(R.id.yi_track_name, data.getTrackSet().getName())
                .setVisibility(R.id.yi_track_recommend, data.isRecommend())
                .setVisibility(R.id.yi_track_latest, data.isLatest())
                .setVisibility(R.id.yi_track_frame, data.getTrackSet().isHasFrame());

        // Missing practice info counts as zero practices; e.g. 3 practiced in a 12-track set gives
        // "3 / 12".
        int practiceCount = data.getPracticeInfo() == null ? 0 : data.getPracticeInfo().getCount();
        Spannable info = new SpannableString(String.format("%d / %d", practiceCount, data.getTrackSet().getCount()));
        // Only the leading practice count is coloured and enlarged to 46sp: for "3 / 12" the span
        // covers index 0 to 1, because the count's decimal length equals the length of its
        // formatted prefix.
        info.setSpan(new ForegroundColorSpan(Color.rgb(255, 234, 116)), 0, String.valueOf(practiceCount).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        info.setSpan(new AbsoluteSizeSpan((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,
                46, getResources().getDisplayMetrics())), 0, String.valueOf(practiceCount).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // The practice button label switches once at least one practice exists.
        viewFinder.setText(R.id.yi_track_practice_info, info)
                .setText(R.id.yi_track_practice, data.getPracticeInfo() != null && data.getPracticeInfo().getCount() > 0 ? "继续练习" : "开始练习");

        // A negative score is treated like no score: the score view is hidden but keeps its space
        // (INVISIBLE), and the no-score view is shown.
        if (data.getPracticeInfo() == null || data.getPracticeInfo().getScore() < 0) {
            viewFinder.setText(R.id.yi_track_practice_info, info)
                    .setVisibility(R.id.yi_track_practice_score, View.INVISIBLE)
                    .setVisibility(R.id.yi_track_practice_no_score, true)
                    .setText(R.id.label2, "没有得分")
            ;
        } else {
            // E.g. a score of 87 yields "87 分", with both spans covering index 0 to 2.
            Spannable score = new SpannableString(String.format("%d 分", data.getPracticeInfo().getScore()));
            score.setSpan(new ForegroundColorSpan(Color.rgb(255, 234, 116)), 0, String.valueOf(data.getPracticeInfo().getScore()).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            score.setSpan(new AbsoluteSizeSpan((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,
                    46, getResources().getDisplayMetrics())), 0, String.valueOf(data.getPracticeInfo().getScore()).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            viewFinder.setVisibility(R.id.yi_track_practice_score, true).setText(R.id.yi_track_practice_score, score).setVisibility(R.id.yi_track_practice_no_score, View.INVISIBLE).setText(R.id.label2, "最高得分")
            ;
        }

        if (callback != null) {
            // Listeners are recreated on every bind, replacing those from the previous data.
            viewFinder.setOnClickListener(R.id.yi_track_more, new SingleClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (callback != null) {
                        callback.onShowMore(getData().getTrackSet());
                    }
                }
            })).setOnClickListener(R.id.yi_track_practice, new SingleClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (callback != null) {
                        callback.onPractice(getData().getTrackSet());
                    }
                }
            }));
        }
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    @Override
    protected int getWidgetLayout() {
        return R.layout.head_track_practice;
    }
}
