/*
 * Header view at the top of the recording list that shows one Record: its player, a friendly
 * timestamp, an optional share button and one of four submission states (loading, success, retry,
 * error). bindingData fills the views from a record, and the two-argument form also keeps this
 * player and the list adapter from playing at the same time. updateData rebinds and, after a
 * delay, animates the header from its tall form into a compact one. Its click handlers cast the
 * host fragment to AuditionRecordListFragment, so the header must be hosted there.
 */
package com.nornerel.music.fragment.audition;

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
import com.nornerel.music.data.entity.audition.Record;
import com.nornerel.music.data.entity.solfege.Player;
import com.nornerel.music.fragment.audition.adapter.RecordListAdapter;
import com.nornerel.music.util.DateUtils;
import com.nornerel.music.util.DensityUtil;
import com.nornerel.music.view.PlayerButton;
import com.nornerel.music.widget.RecordListPlayerView;
import com.umeng.analytics.MobclickAgent;

public class RecordHeader extends AbsBaseHeader<Record> {
    @BindView(R.id.yi_audio_play_view)
    RecordListPlayerView playerView;

    @BindView(R.id.yi_success)
    TextView stateSuccessView;

    @BindView(R.id.yi_retry)
    TextView reloadView;

    @BindView(R.id.yi_progress)
    View loadingView;

    @BindView(R.id.yi_full)
    View errorView;

    @BindView(R.id.yi_tips_view)
    View tipsView;

    @BindView(R.id.yi_status_view)
    View statusView;

    @BindView(R.id.yi_record_time)
    TextView timeView;

    @BindView(R.id.yi_record_share)
    ImageView shareImage;

    @BindView(R.id.yi_item_container)
    View itemView;

    /**
     * A null record leaves the previous data and views untouched; otherwise the record is stored
     * before resetShareImage reads the header data.
     */
    @Override
    public void bindingData(Record record) {
        if(record == null){
            return;
        }
        mHeadInfoResponse = record;
        playerView.setPlayerInfo(record.getPlayer());
        String time = DateUtils.friendlyTime(record.getTime());
        // When DateUtils gives no text, a fixed "just now" label is shown instead.
        if(TextUtils.isEmpty(time)){
            time = "刚刚";
        }
        timeView.setText(time);
        resetShareImage();
    }

    /**
     * Records with id 0 or below, as before the server has assigned one, get no share button; a
     * positive id shows it and opens the list fragment's share window for this record.
     */
    private void resetShareImage() {
        if(getHeaderData().getId() > 0){
            shareImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((AuditionRecordListFragment)getFragment()).showShareWindow(getHeaderData());
                }
            });
            shareImage.setVisibility(View.VISIBLE);
        } else {
            shareImage.setVisibility(View.GONE);
        }
    }

    /**
     * When this header's player starts playing or buffering while the list adapter is playing or
     * buffering, the adapter is paused, so only one source plays at a time; a null adapter skips
     * the check.
     */
    public void bindingData(Record record, final RecordListAdapter recordListAdapter) {
        bindingData(record);
        playerView.setOnPlayStateChangedListener(new RecordListPlayerView.OnPlayStateChangedListener() {
            @Override
            public void onStateChanged(Player player) {
                if(null != recordListAdapter && (recordListAdapter.getPlayerState() == PlayerButton.PlayerState.STATE_BUFFERING
                        || recordListAdapter.getPlayerState() == PlayerButton.PlayerState.STATE_PLAYING) &&
                        (player.getState() == Player.PlayerState.PLAY
                                || player.getState() == Player.PlayerState.BUFFERING)) {
                    recordListAdapter.pause();
                }
            }

            @Override
            public void onError(String error) {
                getFragment().toastMessage(error);
            }
        });
    }

    /**
     * Reads the state from the player of the current header data, so it needs a record to have
     * been bound first.
     */
    public Player.PlayerState getPlayerState() {
        return getHeaderData().getPlayer().getState();
    }

    /**
     * Rebinds, then starts an 800 ms collapse after a 1200 ms delay (400 × 3). At each step the
     * fraction f = value / 100 moves the content height from 145 dp toward 90 dp, the background
     * from half to full opaque white and the share button's alpha from 0 to 1. For example, at f =
     * 0.5 the alpha is 128 + (int)(0.5 × 127) = 191.
     */
    public void updateData(Record record) {
        bindingData(record);
        resetShareImage();
        final ValueAnimator animator = ValueAnimator.ofInt(0, 100);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float currFraction = (int) animation.getAnimatedValue() / 100f;
                IntEvaluator intEvaluator = new IntEvaluator();
                // The layout params are changed in place and requestLayout is needed for the new
                // height to take effect.
                getContentView().getLayoutParams().height = intEvaluator.evaluate(currFraction, DensityUtil.dip2px(getContext(), 145f), DensityUtil.dip2px(getContext(), 90f));
                getContentView().requestLayout();
                itemView.setBackgroundColor(Color.argb(intEvaluator.evaluate(currFraction, 128, 255), 255, 255, 255));
                shareImage.setAlpha(currFraction);
            }
        });
        animator.setDuration(800);
        animator.setTarget(this);
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Once collapsed, the player's progress bar switches to the list's accent color.
                playerView.setProgressColor(Color.parseColor("#4598FF"));
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        // A new Handler binds to the calling thread's looper, so updateData must be called on a
        // thread with a looper, normally the UI thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                animator.start();
            }
        }, 400 * 3);
    }

    /**
     * Each of the four state methods shows exactly one of loading, success, retry and error and
     * hides the other three; tipsView and statusView are never changed here.
     */
    public void showProgress() {
        loadingView.setVisibility(View.VISIBLE);
        reloadView.setVisibility(View.GONE);
        stateSuccessView.setVisibility(View.GONE);
        errorView.setVisibility(View.GONE);
    }

    public void showSuceessView(){
        stateSuccessView.setVisibility(View.VISIBLE);
        reloadView.setVisibility(View.GONE);
        loadingView.setVisibility(View.GONE);
        errorView.setVisibility(View.GONE);
    }

    public void showReloadView(){
        reloadView.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.GONE);
        stateSuccessView.setVisibility(View.GONE);
        errorView.setVisibility(View.GONE);
        // Retry logs an analytics event and asks the hosting list fragment to resubmit the record
        // with a loading indicator.
        reloadView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(getContext(), "accompany_history_retry");
                ((AuditionRecordListFragment)getFragment()).submitRecordWithLoading();
            }
        });
    }

    /**
     * Despite the name, this shows the view bound to yi_full, which the field names as the error
     * view.
     */
    public void showTipsView() {
        errorView.setVisibility(View.VISIBLE);
        reloadView.setVisibility(View.GONE);
        loadingView.setVisibility(View.GONE);
        stateSuccessView.setVisibility(View.GONE);
    }

    @Override
    public int inflateViewId() {
        return R.layout.head_record_list;
    }

    /**
     * Pauses this header's player so audio stops when the page goes into the background.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (playerView != null) {
            playerView.pause();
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
