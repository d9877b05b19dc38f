/*
 * Binds the views of a track practice detail fragment's layout into that fragment's fields, and
 * routes clicks on three of those views to the fragment's single onClick method. The constructor
 * looks up each view by id in the source view. It keeps its own references to the three clickable
 * views. unbind must run exactly once after construction: it clears the target's fields and
 * detaches the listeners, and a second call throws.
 */
package com.nornerel.music.fragment.solfege;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.nornerel.music.R;
import com.nornerel.music.view.AnimaViewSwitcher;
import com.nornerel.music.view.OverScrollView;
import com.nornerel.music.widget.LinearLayoutListView;

public class TrackPracticeDetailFragment_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind; a null value is how a repeated unbind call is detected.
     */
    private TrackPracticeDetailFragment target;

    /**
     * Kept so unbind can remove the click listener even after the target's floatBtn field has been
     * cleared.
     */
    private View viewFloatBtn;

    /**
     * Held only for listener removal in unbind, since the comment bar has no field on the
     * fragment.
     */
    private View viewBottomCmtBar;

    private View viewBestPractice;

    @UiThread
    public TrackPracticeDetailFragment_ViewBinding(final TrackPracticeDetailFragment target, View source) {
        this.target = target;

        View view;
        target.trackStave = Utils.findRequiredViewAsType(source, R.id.yi_track_stave, "field 'trackStave'", SimpleDraweeView.class);
        target.bestUserAvatar = Utils.findRequiredViewAsType(source, R.id.yi_best_user_avatar, "field 'bestUserAvatar'", SimpleDraweeView.class);
        target.bestContainer = Utils.findRequiredView(source, R.id.yi_track_best, "field 'bestContainer'");
        target.bestInfo = Utils.findRequiredViewAsType(source, R.id.yi_best_info, "field 'bestInfo'", TextView.class);
        target.ownPracticeInfo = Utils.findRequiredViewAsType(source, R.id.yi_own_practice_info, "field 'ownPracticeInfo'", TextView.class);
        target.ownScoreInfo = Utils.findRequiredViewAsType(source, R.id.yi_own_score_info, "field 'ownScoreInfo'", TextView.class);
        target.commentContainer = Utils.findRequiredView(source, R.id.yi_comment_container, "field 'commentContainer'");
        target.commentListView = Utils.findRequiredViewAsType(source, R.id.yi_comment_list, "field 'commentListView'", LinearLayoutListView.class);
        target.scroll = Utils.findRequiredViewAsType(source, R.id.yi_scroll, "field 'scroll'", OverScrollView.class);
        target.animaViewSwitcher = Utils.findRequiredViewAsType(source, R.id.yi_bottom_bar, "field 'animaViewSwitcher'", AnimaViewSwitcher.class);
        target.trackPracticeBottomBar = Utils.findRequiredViewAsType(source, R.id.yi_bottom_action_bar, "field 'trackPracticeBottomBar'", TrackPracticeBottomBar.class);
        // The float button is both a bound field and a click source, so it is looked up once as a
        // plain View and then cast, and the same instance receives the listener.
        view = Utils.findRequiredView(source, R.id.yi_float_btn, "field 'floatBtn' and method 'onClick'");
        target.floatBtn = Utils.castView(view, R.id.yi_float_btn, "field 'floatBtn'", ImageView.class);
        viewFloatBtn = view;
        // All three clickable views call the same target.onClick, so the handler has to tell them
        // apart by the view passed in.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.yi_bottom_cmt_bar, "method 'onClick'");
        viewBottomCmtBar = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.yi_best_practice, "method 'onClick'");
        viewBestPractice = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        TrackPracticeDetailFragment target = this.target;
        // Fails immediately on a second call instead of silently nulling fields twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.trackStave = null;
        target.bestUserAvatar = null;
        target.bestContainer = null;
        target.bestInfo = null;
        target.ownPracticeInfo = null;
        target.ownScoreInfo = null;
        target.commentContainer = null;
        target.commentListView = null;
        target.scroll = null;
        target.animaViewSwitcher = null;
        target.trackPracticeBottomBar = null;
        target.floatBtn = null;

        // Listeners are removed before the references are dropped, so the views stop holding
        // listeners that capture the fragment.
        viewFloatBtn.setOnClickListener(null);
        viewFloatBtn = null;
        viewBottomCmtBar.setOnClickListener(null);
        viewBottomCmtBar = null;
        viewBestPractice.setOnClickListener(null);
        viewBestPractice = null;
    }
}
