/*
 * Shows the loading, failure, empty or hidden state for a sub-list and keeps the last one in
 * status. Callers switch states with onLoading, onError, onEmpty and onSuccess. status decides
 * whether a tap retries and whether onPause and onResume touch the animation. A tap in the failed
 * state goes back to loading and then asks OnSubListLoadingListener to load again. The host should
 * pass its own pause and resume on to onPause and onResume, so the animation stops while it is
 * paused.
 */
package com.nornerel.music.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.nornerel.music.R;
import com.nornerel.music.widget.lottie.LottieAnimationView;

public class SubListEmptyView extends FrameLayout {
    /**
     * These codes are only compared inside this class. The switch in initWidget maps each one to
     * its show method.
     */
    private static final int STATUS_LOADING = 1;
    private static final int STATUS_FAILED = 2;
    private static final int STATUS_EMPTY = 3;
    private static final int STATUS_SUCCESS = 4;

    private Context mContext;
    private LottieAnimationView lottieAnimationView;
    private ImageView emptyImage;
    private TextView emptyTipsView;
    private CharSequence emptyTips;
    private OnSubListLoadingListener onSubListLoadingListener;

    /**
     * Starting at loading means a new view shows the loading animation at once, because initWidget
     * applies this value.
     */
    private int status = STATUS_LOADING;

    public SubListEmptyView(Context context) {
        this(context, null);
    }

    public SubListEmptyView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SubListEmptyView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // This must be stored before initWidget runs, which needs it to inflate the layout.
        mContext = context;
        initWidget();
    }

    private void initWidget() {
        // With a null root, the layout_ attributes on the layout's top view are not applied.
        // addView then gives it FrameLayout's default params.
        View view = LayoutInflater.from(mContext)
                .inflate(R.layout.widget_sublist_empty, null);

        removeAllViews();
        addView(view);

        // A lookup returns null if the layout has no such id, so every later access checks for
        // null first.
        lottieAnimationView = (LottieAnimationView) view.findViewById(R.id.widget_loading);
        emptyImage = (ImageView) view.findViewById(R.id.widget_empty_image);
        emptyTipsView = (TextView) view.findViewById(R.id.widget_empty);
        // This keeps the layout's own tip text so that onEmpty can put it back after onError has
        // replaced it.
        emptyTips = emptyTipsView != null ? emptyTipsView.getText() : null;

        // Taps are ignored in the loading, empty and success states; only the failed state reacts.
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (status == STATUS_FAILED) {
                    // onRetry runs first, so status is already loading when the listener starts. A
                    // second tap during the reload then does nothing, and an onError or onEmpty
                    // called from inside loadSubList takes effect.
                    onRetry();

                    if (onSubListLoadingListener != null) {
                        onSubListLoadingListener.loadSubList();
                    }
                }
            }
        });

        // At construction status is always STATUS_LOADING here, so this calls onLoading.
        switch (status) {
            case STATUS_LOADING:
                onLoading();
                break;
            case STATUS_FAILED:
                onError();
                break;
            case STATUS_EMPTY:
                onEmpty();
                break;
            case STATUS_SUCCESS:
                onSuccess();
                break;
        }
    }

    /**
     * The tip is stored for later onEmpty calls and set on the TextView straight away, even if
     * that view is hidden now.
     */
    public void setEmptyTips(String tips) {
        emptyTips = tips;
        if (emptyTipsView != null) {
            emptyTipsView.setText(tips);
        }
    }

    public void onLoading() {
        // Visibility is set again because onSuccess hides the whole view.
        setVisibility(View.VISIBLE);

        status = STATUS_LOADING;

        if (lottieAnimationView != null) {
            lottieAnimationView.setVisibility(View.VISIBLE);
            // The animation is cancelled before the asset is swapped, so a failure clip that is
            // still running stops. The loading clip then plays from its start.
            lottieAnimationView.cancelAnimation();
            lottieAnimationView.setAnimation("loading.json");
            lottieAnimationView.playAnimation();
        }

        if (emptyImage != null) {
            emptyImage.setVisibility(View.GONE);
        }

        if (emptyTipsView != null) {
            emptyTipsView.setVisibility(View.GONE);
        }
    }

    public void onError() {
        setVisibility(View.VISIBLE);

        status = STATUS_FAILED;

        if (lottieAnimationView != null) {
            lottieAnimationView.setVisibility(View.VISIBLE);
            lottieAnimationView.cancelAnimation();
            lottieAnimationView.setAnimation("loading_failed.json");
            lottieAnimationView.playAnimation();
        }

        if (emptyImage != null) {
            emptyImage.setVisibility(View.GONE);
        }

        if (emptyTipsView != null) {
            emptyTipsView.setVisibility(View.VISIBLE);
            // Overwrites any text given to setEmptyTips. onEmpty restores the empty tip text.
            emptyTipsView.setText("加载失败，请点击重试!");
        }
    }

    /**
     * Same steps as onLoading; the tap handler calls it before notifying the listener.
     */
    public void onRetry() {
        setVisibility(View.VISIBLE);

        status = STATUS_LOADING;

        if (lottieAnimationView != null) {
            lottieAnimationView.setVisibility(View.VISIBLE);
            lottieAnimationView.cancelAnimation();
            lottieAnimationView.setAnimation("loading.json");
            lottieAnimationView.playAnimation();
        }

        if (emptyImage != null) {
            emptyImage.setVisibility(View.GONE);
        }

        if (emptyTipsView != null) {
            emptyTipsView.setVisibility(View.GONE);
        }
    }

    public void onSuccess() {
        // Every child is hidden and then the whole view, so whatever lies behind it shows through.
        status = STATUS_SUCCESS;

        if (lottieAnimationView != null) {
            lottieAnimationView.cancelAnimation();
            lottieAnimationView.setVisibility(View.GONE);
        }

        if (emptyImage != null) {
            emptyImage.setVisibility(View.GONE);
        }

        if (emptyTipsView != null) {
            emptyTipsView.setVisibility(View.GONE);
        }

        setVisibility(View.GONE);
    }

    public void onEmpty() {
        setVisibility(View.VISIBLE);

        status = STATUS_EMPTY;

        if (lottieAnimationView != null) {
            lottieAnimationView.cancelAnimation();
            lottieAnimationView.setVisibility(View.GONE);
        }

        if (emptyImage != null) {
            emptyImage.setVisibility(View.VISIBLE);
        }

        if (emptyTipsView != null) {
            emptyTipsView.setVisibility(View.VISIBLE);
            // This puts back the stored tip, either from the layout or from setEmptyTips, after
            // onError replaced it.
            emptyTipsView.setText(emptyTips);
        }
    }

    public void onResume() {
        // Only loading and failed show an animation. Empty and success have cancelled and hidden
        // it, so there is nothing to resume.
        if (lottieAnimationView != null && (status == STATUS_LOADING || status == STATUS_FAILED)) {
            lottieAnimationView.resumeAnimation();
        }
    }

    public void onPause() {
        if (lottieAnimationView != null && (status == STATUS_LOADING || status == STATUS_FAILED)) {
            lottieAnimationView.pauseAnimation();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // The animation is cancelled when the view leaves the window, so it does not keep running
        // there.
        if (lottieAnimationView != null) {
            lottieAnimationView.cancelAnimation();
        }
        super.onDetachedFromWindow();
    }

    public void setOnSubListLoadingListener(OnSubListLoadingListener onSubListLoadingListener) {
        this.onSubListLoadingListener = onSubListLoadingListener;
    }

    public interface OnSubListLoadingListener {
        void loadSubList();
    }
}
