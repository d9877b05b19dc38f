/*
 * Header of the recording list that shows one Record: its player, a friendly time and a share
 * button that appears only for records with a positive id. The adapter overload of bindingData
 * links the header player to the list adapter so that only one of them plays at a time. updateData
 * rebinds the header and, after a delay, plays an animation that shrinks the header and fades in
 * its background and share icon. The four show methods each make one of the loading, retry,
 * success and errorView state views visible and hide the other three.
 */
package com.nornerel.music.fragment.solfege;

import android.animation.Animator;
import android.animation.IntEvaluator;
import android.animation.ValueAnimator;
import android.graphics.Color;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.nornerel.music.R;
import com.nornerel.music.base.head.AbsBaseHeader;
import com.nornerel.music.data.entity.solfege.Player;
import com.nornerel.music.data.entity.solfege.Record;
import com.nornerel.music.fragment.solfege.adapter.RecordListAdapter;
import com.nornerel.music.util.DateUtils;
import com.nornerel.music.util.DensityUtil;
import com.nornerel.music.view.PlayerButton;
import com.nornerel.music.widget.RecordListPlayerView;
import com.umeng.analytics.MobclickAgent;

/**
 * 录音列表头部
 * 
 */
public class RecordHeader extends AbsBaseHeader<Record> {

    @BindView(R.id.yi_progress)
    View loadingView;

    @BindView(R.id.yi_retry)
    TextView reloadView;

    @BindView(R.id.yi_success)
    TextView stateSuccessView;

    @BindView(R.id.yi_full)
    View errorView;

    @BindView(R.id.yi_tips_view)
    View tipsView;

    @BindView(R.id.yi_audio_play_view)
    RecordListPlayerView playerView;

    @BindView(R.id.yi_status_view)
    View statusView;

    @BindView(R.id.yi_record_time)
    TextView timeView;

    @BindView(R.id.yi_record_share)
    ImageView shareImage;

    @BindView(R.id.yi_item_container)
    View itemView;

    @Override
    public int inflateViewId() {
        return R.layout.head_record_list;
    }

    @Override
    public void bindingData(Record data) {
        if (data == null) {
            return;
        }

        // Stores the record before the views are filled, because resetShareImage and the share
        // click read it back through getHeaderData.
        this.mHeadInfoResponse = data;

        playerView.setPlayerInfo(mHeadInfoResponse.getPlayer());

        String time = DateUtils.friendlyTime(data.getTime());
        // When friendlyTime returns an empty string, the text "刚刚" is shown instead.
        if (TextUtils.isEmpty(time)) {
            time = "刚刚";
        }
        timeView.setText(time);

        resetShareImage();
    }

    private void resetShareImage() {
        // 显示分享按钮
        if (getHeaderData().getId() > 0) {
            shareImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((SolfegeRecordListFragment) getFragment()).showShareWindow(getHeaderData());
                }
            });
            shareImage.setVisibility(View.VISIBLE);
        } else {
            // 隐藏分享按钮
            shareImage.setVisibility(View.GONE);
        }
    }

    public void bindingData(Record data, final RecordListAdapter adapter) {

        bindingData(data);

        playerView.setOnPlayStateChangedListener(new RecordListPlayerView.OnPlayStateChangedListener() {

            @Override
            public void onStateChanged(Player player) {
                if (adapter != null) {
                    // Pauses the list adapter when the header player starts playing or buffering
                    // while the adapter is also playing or buffering, so two recordings never
                    // sound together.
                    if ((adapter.getPlayerState() == PlayerButton.PlayerState.STATE_BUFFERING
                                    || adapter.getPlayerState() == PlayerButton.PlayerState.STATE_PLAYING)
                                    && (player.getState() == Player.PlayerState.PLAY
                                                    || player.getState() == Player.PlayerState.BUFFERING)) {
                        adapter.pause();
                    }
                }
            }

            @Override
            public void onError(String error) {
                getFragment().toastMessage(error);
            }
        });
    }

    public Player.PlayerState getPlayerState() {
        // Reads the state of the player held by the current header record, so bindingData must
        // have set a record first.
        return getHeaderData().getPlayer().getState();
    }

    public void updateData(Record data) {
        bindingData(data);

        // The animation runs from 0 to 100, and the update listener turns each value into a
        // fraction from 0 to 1.
        final ValueAnimator animator = ValueAnimator.ofInt(0, 100);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float fraction = (Integer) animation.getAnimatedValue() / 100f;
                IntEvaluator intEval = new IntEvaluator();

                // Height moves from 145dp to 90dp; at fraction 0.5 with density 2, IntEvaluator
                // gives 290 + 0.5*(180 - 290) = 235px.
                int height =
                                intEval.evaluate(fraction,
                                                DensityUtil.dip2px(getContext(), 145f),
                                                DensityUtil.dip2px(getContext(), 90f));
                getContentView().getLayoutParams().height = height;
                getContentView().requestLayout();

                // Background alpha goes from 128 to 255; at fraction 0.5 this is 128 + 0.5*127,
                // which the evaluator truncates to 191.
                int backgroundColor =
                                intEval.evaluate(fraction, 128, 255);
                itemView.setBackgroundColor(Color.argb(backgroundColor, 255, 255, 255));

                shareImage.setAlpha(fraction);
            }
        });
        animator.setDuration(800);
        animator.setTarget(this);
        animator.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animation) {};

            @Override
            public void onAnimationRepeat(Animator animation) {};

            @Override
            public void onAnimationEnd(Animator animation) {
                // The progress colour of the player is changed only after the shrink has finished.
                playerView.setProgressColor(Color.parseColor("#4598FF"));
            }

            @Override
            public void onAnimationCancel(Animator animation) {};
        });

        // The animation starts 1200 ms after rebinding and runs for 800 ms, so it ends about two
        // seconds after updateData.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                animator.start();
            }
        }, 1200L);
    }

    public void showProgress() {
        this.loadingView.setVisibility(View.VISIBLE);
        this.reloadView.setVisibility(View.GONE);
        this.stateSuccessView.setVisibility(View.GONE);
        this.errorView.setVisibility(View.GONE);
    }

    public void showSuceessView() {
        this.stateSuccessView.setVisibility(View.VISIBLE);
        this.reloadView.setVisibility(View.GONE);
        this.loadingView.setVisibility(View.GONE);
        this.errorView.setVisibility(View.GONE);
    }

    public void showReloadView() {
        this.reloadView.setVisibility(View.VISIBLE);
        this.loadingView.setVisibility(View.GONE);
        this.stateSuccessView.setVisibility(View.GONE);
        this.errorView.setVisibility(View.GONE);

        // Each call sets a new listener; a tap logs an analytics event and asks the list fragment
        // to submit the recording again with a loading state.
        this.reloadView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(getContext(), "solfege_history_retry");
                ((SolfegeRecordListFragment) getFragment()).submitRecordWithLoading();
            }
        });
    }

    public void showTipsView() {
        // Shows errorView, the view bound to yi_full; tipsView itself is left unchanged here.
        this.errorView.setVisibility(View.VISIBLE);
        this.reloadView.setVisibility(View.GONE);
        this.loadingView.setVisibility(View.GONE);
        this.stateSuccessView.setVisibility(View.GONE);
    }

    @Override
    public void onPause() {
        super.onPause();

        if (this.playerView != null) {
            // Pauses the header's player when the header is paused, so the recording stops when
            // the page is left.
            this.playerView.pause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
