package com.nornerel.music.activities;

import com.alibaba.fastjson.JSONObject;
import com.nornerel.music.R;
import com.nornerel.music.cache.Cache;
import com.nornerel.music.cache.exception.CacheException;
import com.nornerel.music.data.entity.common.MainTabConfig;
import com.nornerel.music.fragment.FoundFragment;
import com.nornerel.music.fragment.MineFragment;
import com.nornerel.music.fragment.SchoolMainFragment;
import com.nornerel.music.fragment.club.ClubMainFragment;
import com.nornerel.music.fragment.home.HomeFragment;
import com.nornerel.music.fragment.live.LiveHomeFragment;
import com.nornerel.music.fragment.train.TrainingFragment;
import com.nornerel.music.util.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * The tabs of MainActivity, in the order they are shown.
 */
public enum MainTab {

    MAIN(R.string.main_tab_name_main, R.drawable.main_tab_icon_main, HomeFragment.class, true),

    GROUP(R.string.main_tab_name_group, R.drawable.main_tab_icon_group, ClubMainFragment.class, true),

    TRAIN(R.string.main_tab_name_train, R.drawable.main_tab_icon_train, TrainingFragment.class, true),

    LIVE(R.string.main_tab_name_live, R.drawable.main_tab_icon_live, LiveHomeFragment.class, true),

    FIND(R.string.main_tab_name_find, R.drawable.main_tab_icon_find, FoundFragment.class, false),

    SCHOOL(R.string.main_tab_name_school, R.drawable.main_tab_icon_school, SchoolMainFragment.class, false),

    ME(R.string.main_tab_name_me, R.drawable.main_tab_icon_me, MineFragment.class, true);

    private static List<MainTab> tabs;

    private final int resName;

    private final int resIcon;

    private final Class<?> clz;

    private final boolean shownByDefault;

    MainTab(int resName, int resIcon, Class<?> clz, boolean shownByDefault) {
        this.resName = resName;
        this.resIcon = resIcon;
        this.clz = clz;
        this.shownByDefault = shownByDefault;
    }

    /**
     * The tabs shown, decided once per process from the cached footer config (Cache
     * .getMainTabConfig, fetched by WelcomeActivity): its data maps a tab's lower-case name to
     * whether it is shown, e.g. {"school":true,"live":false}. Tabs it does not name, or all tabs
     * when nothing is cached, keep their default: all but FIND and SCHOOL.
     */
    public static synchronized List<MainTab> arrays() {
        if (tabs == null) {
            JSONObject status = null;
            try {
                MainTabConfig config = Cache.getInstance().getMainTabConfig();
                if (config != null && config.getData() instanceof JSONObject) {
                    status = (JSONObject) config.getData();
                }
            } catch (CacheException e) {
                Logger.e("MainTab::arrays", e.getMessage());
            }
            List<MainTab> list = new ArrayList<>();
            for (MainTab tab : values()) {
                Boolean shown = status == null ? null : status.getBoolean(tab.name().toLowerCase(Locale.ROOT));
                if (shown == null ? tab.shownByDefault : shown) {
                    list.add(tab);
                }
            }
            tabs = Collections.unmodifiableList(list);
        }
        return tabs;
    }

    /**
     * Position of the tab in arrays(), -1 when it is not shown.
     */
    public int getIndex() {
        return arrays().indexOf(this);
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
