/*
 * Hosts either a practice screen or an exam-detail screen for one subject, as a child fragment
 * inside a single container. launch and getLaunchIntent pack the subject and starting mode into
 * the same parameter bundle, parserParams reads them back, and initWidgets uses the mode to create
 * and add the first child. changeMode later swaps the container to the other child, creating each
 * child at most once and reusing it afterwards. Both children receive the host's full parameter
 * bundle as their arguments.
 */
package com.nornerel.music.fragment.train;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.nornerel.music.R;
import com.nornerel.music.base.FragmentParameter;
import com.nornerel.music.base.ReuseActivityHelper;
import com.nornerel.music.base.fragment.AbsFragment;
import com.nornerel.music.base.lifecycle.app.Fragment;
import com.nornerel.music.util.UIHelper;

//用户训练详情页
public class PracticeDetailFragment extends AbsFragment {
    public static final String ARGS_SUBJECT = "args.subject";
    public static final String ARGS_DEFAULT_MODE = "args.default_mode";
    private String mode = "practice";
    private String subject;

    private PracticeFragment practiceFragment;

    private ExamDetailFragment examDetailFragment;

    private Fragment currentFragment;


    /**
     * Opens the page directly; it sets the same parameters as getLaunchIntent but navigates
     * instead of returning an Intent.
     */
    public static void launch(Context context, String subject, String mode) {
        FragmentParameter parameter = new FragmentParameter(PracticeDetailFragment.class);
        Bundle bundle = new Bundle();
        bundle.putString(ARGS_SUBJECT, subject);
        bundle.putString(ARGS_DEFAULT_MODE, mode);
        parameter.setParams(bundle);
        parameter.setFitStatusBar(false);
        parameter.setPrepareLoading(true);
        parameter.setActionBarVisible(false);
        UIHelper.jumpFragment(context, parameter);
    }

    /**
     * Builds the Intent without starting it, so the caller decides when to launch it.
     */
    public static Intent getLaunchIntent(Context context, String subject, String mode) {
        FragmentParameter parameter = new FragmentParameter(PracticeDetailFragment.class);
        Bundle bundle = new Bundle();
        bundle.putString(ARGS_SUBJECT, subject);
        bundle.putString(ARGS_DEFAULT_MODE, mode);
        parameter.setParams(bundle);
        parameter.setFitStatusBar(false);
        parameter.setActionBarVisible(false);
        parameter.setPrepareLoading(true);
        return ReuseActivityHelper.builder(context).setFragmentParameter(parameter).build();
    }


    @Override
    protected int getContentView() {
        return R.layout.fragment_training_layout;
    }

    @Override
    protected void initWidgets() {
        super.initWidgets();
        setTitle(subject);
        // Only "exam", in any letter case, picks the exam child; any other mode, including null
        // when the key is absent, falls back to practice.
        if ("exam".equalsIgnoreCase(mode)) {
            examDetailFragment = new ExamDetailFragment();
            currentFragment = examDetailFragment;
        } else {
            practiceFragment = new PracticeFragment();
            currentFragment = practiceFragment;
        }
        currentFragment.setArguments(getFragmentParameter().getParams());
        // Uses add rather than replace because the container holds no child yet at this point.
        getChildFragmentManager().beginTransaction().add(R.id.yi_fragment_layout, currentFragment).commitAllowingStateLoss();
        pageLoadingSuccess();
    }

    @Override
    protected void parserParams(Bundle bundle) {
        super.parserParams(bundle);
        subject = bundle.getString(ARGS_SUBJECT);
        // Overwrites the "practice" default; a missing key yields null, which initWidgets treats
        // as practice.
        mode = bundle.getString(ARGS_DEFAULT_MODE);
    }


    // 1: practice, 2: exam
    public void changeMode(int mode) {

        // Returns early when the requested child is already shown, so no transaction runs; for
        // example, changeMode(2) while the exam child is current does nothing.
        switch (mode) {
            case 1:
                if(currentFragment instanceof PracticeFragment){
                    return;
                }
                if (practiceFragment == null) {
                    practiceFragment = new PracticeFragment();
                }
                currentFragment = practiceFragment;
                break;
            case 2:
                if(currentFragment instanceof ExamDetailFragment){
                    return;
                }
                if (examDetailFragment == null) {
                    examDetailFragment = new ExamDetailFragment();
                }
                currentFragment = examDetailFragment;
                break;
            // Any other value keeps the current child, which the lines below then set up and
            // replace again.
            default:
                break;
        }
        currentFragment.setArguments(getFragmentParameter().getParams());
        // replace removes whichever child occupies the container, so only one child is attached at
        // a time.
        getChildFragmentManager().beginTransaction().replace(R.id.yi_fragment_layout, currentFragment).commitAllowingStateLoss();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


}
