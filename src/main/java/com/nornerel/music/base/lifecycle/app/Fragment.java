package com.nornerel.music.base.lifecycle.app;

import android.text.TextUtils;

import com.umeng.analytics.MobclickAgent;

/**
 * Base of the app's fragments. A fragment with a description is counted as a page while it is
 * resumed; null or empty is not counted.
 */
public class Fragment extends android.support.v4.app.Fragment implements IPage {

    @Override
    public String getDescription() {
        return null;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!TextUtils.isEmpty(getDescription())) {
            MobclickAgent.onPageStart(getDescription());
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (!TextUtils.isEmpty(getDescription())) {
            MobclickAgent.onPageEnd(getDescription());
        }
    }
}
