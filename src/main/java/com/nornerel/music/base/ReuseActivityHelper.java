package com.nornerel.music.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

import com.nornerel.music.R;
import com.nornerel.music.base.fragment.AbsFragment;

/**
 * Builds the intent that opens a FragmentParameter screen in ReuseActivity, and puts that screen's
 * fragment into the ReuseActivity.
 */
public class ReuseActivityHelper {

    private Context mContext;

    private FragmentParameter mFragmentParameter;

    public ReuseActivityHelper(Context context) {
        mContext = context;
    }

    public static ReuseActivityHelper builder(Context context) {
        return new ReuseActivityHelper(context);
    }

    public ReuseActivityHelper setFragmentParameter(FragmentParameter parameter) {
        mFragmentParameter = parameter;
        return this;
    }

    /**
     * The ReuseActivity intent for the parameter; null without a parameter, or when the screen is
     * single-instance and already open.
     */
    public Intent build() {
        if (mFragmentParameter == null) {
            return null;
        }
        if (mFragmentParameter.isSingleInstance()
                && ReuseActivityManager.getInstance().checkExist(mFragmentParameter)) {
            return null;
        }
        Intent intent = new Intent(mContext, ReuseActivity.class);
        intent.putExtra(FragmentParameter.EXTRA_KEY, mFragmentParameter);
        if (!(mContext instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }

    /**
     * Returns the parameter's fragment in the host's content container: the one restored with the
     * activity, else a new instance with the parameter's arguments, which is then registered with
     * ReuseActivityManager.
     */
    public AbsFragment ensureFragment(FragmentParameter parameter) {
        FragmentManager fm = ((FragmentActivity) mContext).getSupportFragmentManager();
        String tag = parameter.getFragmentClassName();
        AbsFragment fragment = (AbsFragment) fm.findFragmentByTag(tag);
        if (fragment == null) {
            fragment = (AbsFragment) Fragment.instantiate(mContext, tag, parameter.getParams());
            fm.beginTransaction().replace(R.id.yi_reuse_replace_container, fragment, tag).commit();
            ReuseActivityManager.getInstance().add(parameter);
        }
        return fragment;
    }
}
