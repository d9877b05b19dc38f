/*
 * Fills the solfege scoring header with the track-set title, the stave image and an unscored /
 * scored count. bindingData(track, trackSet, unEvaluateCount) sets up the views and the starting
 * counts. Each scoreSuccess call moves one item from unscored to scored and redraws the text. The
 * header height is captured on the first pre-draw after binding.
 */
package com.nornerel.music.fragment.train.rank;

import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.nornerel.music.AppStructure;
import com.nornerel.music.R;
import com.nornerel.music.base.head.AbsBaseHeader;
import com.nornerel.music.beans.Track;
import com.nornerel.music.beans.TrackSet;
import com.nornerel.music.helper.image.FrescoUtils;
import com.nornerel.music.helper.upan.UPanHelper;

public class SolfegeScoreHeaderView extends AbsBaseHeader<Track> {

    @BindView(R.id.yi_title)
    TextView titleView;

    @BindView(R.id.yi_stave)
    SimpleDraweeView staveView;

    @BindView(R.id.yi_info)
    TextView infoView;

    @BindView(R.id.yi_container)
    LinearLayout container;

    private TrackSet trackSet;

    private int unEvaluateCount;

    /**
     * Starts at 0 and is raised only by scoreSuccess; bindingData does not reset it.
     */
    private int evaluateCount = 0;

    private int height;

    @Override
    public int inflateViewId() {
        return R.layout.layout_rank_solfege_header;
    }

    @Override
    public void bindingData(Track mHeadInfoResponse) {
        if (mHeadInfoResponse == null)
            return;
        this.mHeadInfoResponse = mHeadInfoResponse;
    }

    public void bindingData(Track track, TrackSet trackSet, int unEvaluateCount) {
        if (track == null) return;
        // Only the track goes through the one-argument overload; trackSet must be non-null for the
        // title.
        bindingData(track);
        this.unEvaluateCount = unEvaluateCount;
        this.trackSet = trackSet;
        // The title is the set name followed by the track number.
        titleView.setText(String.format("%s-第%d首", trackSet.getName(), track.getNumber()));
        // 获取容器的高度
        getContentView().getViewTreeObserver().addOnPreDrawListener(
                new ViewTreeObserver.OnPreDrawListener() {

                    @Override
                    public boolean onPreDraw() {
                        // Runs once, then records the measured height; returning true lets the
                        // frame draw.
                        getContentView().getViewTreeObserver().removeOnPreDrawListener(this);
                        height = getContentView().getMeasuredHeight();
                        return true;
                    }
                });
        // 按屏幕宽度加载谱面图片
        FrescoUtils.setControllerListener(staveView,
                UPanHelper.getInstance().getLargeImageUrl(
                        track.getStave()),
                AppStructure.getInstance().getScreenWidth()
                        - (int) (30 * AppStructure.getInstance().getScreenDensity()));
        // 打分信息
        Spannable span = new SpannableString(String.format("未打分 %d / 已打分 %d", unEvaluateCount, evaluateCount));
        // The unscored number starts after the four characters "未打分 ". With unEvaluateCount 7 the
        // span covers indices 4 to 5, which is the "7". The scored count is not highlighted.
        span.setSpan(new ForegroundColorSpan(Color.rgb(91, 164, 255)), 4, 4 + String.valueOf(unEvaluateCount)
                .length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The same range is set to 18sp, converted to pixels.
        span.setSpan(new AbsoluteSizeSpan((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18, getContext().getResources().getDisplayMetrics())), 4, 4 + String.valueOf(unEvaluateCount)
                .length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        infoView.setText(span);
    }

    public void scoreSuccess() {
        // Starting from 7 unscored and 0 scored, one call gives 6 and 1. The text and spans are
        // then rebuilt the same way as in bindingData.
        unEvaluateCount--;
        evaluateCount++;
        Spannable span = new SpannableString(String.format("未打分 %d / 已打分 %d", unEvaluateCount, evaluateCount));
        span.setSpan(new ForegroundColorSpan(Color.rgb(91, 164, 255)), 4, 4 + String.valueOf(unEvaluateCount)
                .length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        span.setSpan(new AbsoluteSizeSpan((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18, getContext().getResources().getDisplayMetrics())), 4, 4 + String.valueOf(unEvaluateCount)
                .length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        infoView.setText(span);
    }

    public int getHeight() {
        // Returns 0 until the first pre-draw after bindingData.
        return height;
    }
}
