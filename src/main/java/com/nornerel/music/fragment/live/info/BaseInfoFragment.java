/*
 * Abstract base for the live-detail info tabs, where each subclass renders a LiveDetailBean passed
 * to onDataChanged.
 */
package com.nornerel.music.fragment.live.info;

import com.nornerel.music.base.fragment.AbsFragment;
import com.nornerel.music.beans.LiveDetailBean;

@Deprecated
public abstract class BaseInfoFragment extends AbsFragment {

	public abstract void onDataChanged(LiveDetailBean data);
}
