/*
 * Tab host that refuses one chosen tab: selecting it switches back to the last accepted tab
 * instead of showing its fragment, while every other tab is recorded and handed to the support
 * FragmentTabHost.
 */
package com.nornerel.music.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.nornerel.music.R;
import com.nornerel.music.cache.LoginCache;
import com.nornerel.music.util.Logger;

/**
 * 可以阻止切换到指定tab的FragmentTabHost
 */

public class FragmentTabHost extends android.support.v4.app.FragmentTabHost {

    private String mCurrentTag;
    private String mNoTabChangedTag;
    private Context context;

    public FragmentTabHost(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    @Override
    public void onTabChanged(String tabId) {
        if (tabId.equals(getResources().getString(R.string.main_tab_name_me))) {
        }

        if (LoginCache.getInstance().isLogin()) {
        }

        // Reselecting mCurrentTag moves the tab widget back, so the parent never swaps fragments
        // for the blocked tag.
        if (tabId.equals(mNoTabChangedTag)) {
            setCurrentTabByTag(mCurrentTag);
        } else {
            mCurrentTag = tabId;
            super.onTabChanged(tabId);
        }
        Logger.e("onTabChanged", "father call onTabChanged()" + tabId);
    }

    public void setNoTabChangedTag(String tag) {
        mNoTabChangedTag = tag;
    }

}
