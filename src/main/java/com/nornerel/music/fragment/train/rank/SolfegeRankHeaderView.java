/*
 * Fills the solfege ranking header with the track-set title, the stave image and a highlighted
 * practice count. bindingData(track, trackSet, totalCount) does all the view work; the
 * one-argument overload only stores the track. The header's height is recorded on the first
 * pre-draw after binding and read back through getHeight.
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

public class SolfegeRankHeaderView extends AbsBaseHeader<Track> {

    @BindView(R.id.yi_title)
    TextView titleView;

    @BindView(R.id.yi_stave)
    SimpleDraweeView staveView;

    @BindView(R.id.yi_info)
    TextView infoView;

    @BindView(R.id.yi_container)
    LinearLayout container;

    private TrackSet trackSet;

    private int totalCount;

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

    public void bindingData(Track track, TrackSet trackSet, int totalCount) {
        if (track == null) return;
        // Stores the track through the one-argument overload. trackSet must be non-null because
        // its name is read next.
        bindingData(track);
        this.totalCount = totalCount;
        this.trackSet = trackSet;
        // The title is the set name followed by the track number.
        titleView.setText(String.format("%s-第%d首", trackSet.getName(), track.getNumber()));
        // 获取容器的高度
        getContentView().getViewTreeObserver().addOnPreDrawListener(
                new ViewTreeObserver.OnPreDrawListener() {

                    @Override
                    public boolean onPreDraw() {
                        // Removes itself first so the height is taken only once; returning true
                        // lets the frame draw.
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
        // 练习人数
        Spannable span = new SpannableString(String.format("%d 人已练习", totalCount));
        // Highlights only the leading digits. For totalCount 12 the text is "12 人已练习", and the
        // span covers indices 0 to 2, which are the characters "12".
        span.setSpan(new ForegroundColorSpan(Color.rgb(91, 164, 255)), 0, String.valueOf(totalCount)
                .length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The same digits get an 18sp size, converted to pixels with the current display metrics.
        span.setSpan(new AbsoluteSizeSpan((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18, getContext().getResources().getDisplayMetrics())), 0, String.valueOf(totalCount)
                .length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        infoView.setText(span);
    }

    public int getHeight() {
        // Returns 0 until the first pre-draw after bindingData has run.
        return height;
    }
}
