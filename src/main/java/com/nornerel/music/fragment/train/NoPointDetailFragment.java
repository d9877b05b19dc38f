/*
 * Opens this fragment in a full-screen host through UIHelper.jumpFragment and shows it with the
 * practice-detail layout. The two argument keys name the subject and the default mode, but nothing
 * in this class reads them back.
 */
package com.nornerel.music.fragment.train;

import android.content.Context;
import android.os.Bundle;

import com.nornerel.music.R;
import com.nornerel.music.base.FragmentParameter;
import com.nornerel.music.base.fragment.AbsFragment;
import com.nornerel.music.util.UIHelper;

/**
 * 未关联知识点
 */

public class NoPointDetailFragment extends AbsFragment {

    public static final String ARGS_SUBJECT = "args.subject";
    public static final String ARGS_DEFAULT_MODE = "args.default_mode";

    /**
     * Fills a Bundle with subject and defaultMode under the two keys, turns off status-bar fitting
     * and hides the action bar, then passes the parameter to UIHelper.jumpFragment.
     */
    public static void launch(Context context, String subject, String defaultMode) {
        FragmentParameter fragmentParameter = new FragmentParameter(NoPointDetailFragment.class);
        Bundle bundle = new Bundle();
        bundle.putString(ARGS_SUBJECT, subject);
        bundle.putString(ARGS_DEFAULT_MODE, defaultMode);

        fragmentParameter.setFitStatusBar(false);
        fragmentParameter.setActionBarVisible(false);

        UIHelper.jumpFragment(context, fragmentParameter);
    }

    @Override
    protected int getContentView() {
        // Reuses the practice-detail layout and does not use a layout of its own.
        return R.layout.fragment_practice_detail;
    }
}
