/*
 * Each tab pairs its position with a name string, an icon drawable and the fragment class shown
 * for it. idx matches ordinal for all three: DISCUSS 0, TRAIN 1, INFO 2.
 */
package com.nornerel.music.fragment.club;

import com.nornerel.music.R;

/**
 * The tabs of ClubDetailFragment, in the order they are shown.
 */
public enum ClubTab {

    DISCUSS(0, R.string.club_tab_name_discuss, R.drawable.club_tab_icon_discuss, ClubDiscussFragment.class),

    TRAIN(1, R.string.club_tab_name_train, R.drawable.club_tab_icon_train, UserClubTaskListFragment.class),

    INFO(2, R.string.club_tab_name_info, R.drawable.club_tab_icon_info, ClubInfoFragment.class);

    /**
     * Stored apart from ordinal(), so reordering the constants without updating idx breaks that
     * match.
     */
    private final int idx;

    private final int resName;

    private final int resIcon;

    private final Class<?> clz;

    ClubTab(int idx, int resName, int resIcon, Class<?> clz) {
        this.idx = idx;
        this.resName = resName;
        this.resIcon = resIcon;
        this.clz = clz;
    }

    public int getIdx() {
        return idx;
    }

    public int getResName() {
        return resName;
    }

    public int getResIcon() {
        return resIcon;
    }

    public Class<?> getClz() {
        return clz;
    }
}
