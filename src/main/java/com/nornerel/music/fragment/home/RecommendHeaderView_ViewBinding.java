/*
 * Binds the header layout's views into the fields of a RecommendHeaderView and routes clicks on
 * its two tabs to the view's onViewClicked method, using Butter Knife helpers. The constructor
 * looks up every view by id in the given source view and stores it on the target. It also keeps
 * the two tab views so it can attach click listeners to them. unbind later reverses all of this,
 * and it may run only once.
 */
package com.nornerel.music.fragment.home;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.nornerel.music.R;
import com.nornerel.music.view.DotSquareIndicatorView;
import com.nornerel.music.view.TabView;
import com.nornerel.music.widget.GridViewPager;
import com.youth.banner.Banner;

public class RecommendHeaderView_ViewBinding implements Unbinder {

    /**
     * Non-null from construction until unbind; unbind uses a null value to detect a second call.
     */
    private RecommendHeaderView target;
    /**
     * The raw tab view is kept beside the typed field so unbind can detach its click listener
     * after the target's fields are nulled.
     */
    private View trainingTabView;
    private View commonTabView;

    @UiThread
    public RecommendHeaderView_ViewBinding(final RecommendHeaderView target, View source) {
        this.target = target;

        // Each lookup throws if the id is missing or the view has a different type, and the quoted
        // text names the field in that error.
        target.topBannerView = Utils.findRequiredViewAsType(source, R.id.yi_banner, "field 'topBannerView'", Banner.class);
        target.menuContainer = Utils.findRequiredViewAsType(source, R.id.yi_menu_container, "field 'menuContainer'", LinearLayout.class);
        target.teacherContainer = Utils.findRequiredViewAsType(source, R.id.yi_teacher_container, "field 'teacherContainer'", ViewGroup.class);
        target.headTeacherView = Utils.findRequiredViewAsType(source, R.id.head_teacher, "field 'headTeacherView'", GridViewPager.class);
        target.headTeacherIndicatorView = Utils.findRequiredViewAsType(source, R.id.head_teacher_indicator, "field 'headTeacherIndicatorView'", DotSquareIndicatorView.class);
        target.liveContainer = Utils.findRequiredViewAsType(source, R.id.yi_live_container, "field 'liveContainer'", ViewGroup.class);
        target.headLiveView = Utils.findRequiredViewAsType(source, R.id.head_live, "field 'headLiveView'", GridViewPager.class);
        target.headLiveIndicatorView = Utils.findRequiredViewAsType(source, R.id.head_live_indicator, "field 'headLiveIndicatorView'", DotSquareIndicatorView.class);
        target.adBannerView = Utils.findRequiredViewAsType(source, R.id.yi_ad_banner, "field 'adBannerView'", Banner.class);
        target.tabContainer = Utils.findRequiredViewAsType(source, R.id.yi_tab_container, "field 'tabContainer'", LinearLayout.class);
        // The tab is looked up as a plain View first, because that View is also needed to attach
        // the click listener.
        trainingTabView = Utils.findRequiredView(source, R.id.yi_tab_00, "field 'trainingTab' and method 'onViewClicked'");
        target.trainingTab = Utils.castView(trainingTabView, R.id.yi_tab_00, "field 'trainingTab'", TabView.class);
        // The debouncing listener suppresses rapid repeat clicks before forwarding to the target.
        trainingTabView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // Both tabs call the same onViewClicked, which must tell them apart by the clicked view.
        commonTabView = Utils.findRequiredView(source, R.id.yi_tab_01, "field 'commonTab' and method 'onViewClicked'");
        target.commonTab = Utils.castView(commonTabView, R.id.yi_tab_01, "field 'commonTab'", TabView.class);
        commonTabView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        RecommendHeaderView target = this.target;
        // Calling unbind twice fails here rather than silently succeeding.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        target.topBannerView = null;
        target.menuContainer = null;
        target.teacherContainer = null;
        target.headTeacherView = null;
        target.headTeacherIndicatorView = null;
        target.liveContainer = null;
        target.headLiveView = null;
        target.headLiveIndicatorView = null;
        target.adBannerView = null;
        target.tabContainer = null;
        target.trainingTab = null;
        target.commonTab = null;
        // Removing the listeners drops the anonymous classes' references to the target, so the
        // header can be released while the tab views live on.
        trainingTabView.setOnClickListener(null);
        trainingTabView = null;
        commonTabView.setOnClickListener(null);
        commonTabView = null;
    }
}
