/*
 * Abstract base fragment that obliges each subclass to provide a pause method.
 */
package com.nornerel.music.fragment.club;

import com.nornerel.music.base.fragment.AbsFragment;

public abstract class ClubMemberTrainingFragmentInterface extends AbsFragment {
    /**
     * 页面失去焦点时
     */
    public abstract void pause() ;
}
