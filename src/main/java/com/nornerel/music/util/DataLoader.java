package com.nornerel.music.util;

import android.content.Context;

import com.nornerel.music.biz.Province;
import com.nornerel.music.cache.AreaCache;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads shared lists for the older screens.
 */
public class DataLoader {

    /**
     * The provinces saved from the app config, in id order.
     */
    public static List<Province> getProvinceList(Context context) {
        List<Province> provinces = new ArrayList<>();
        for (com.nornerel.music.helper.dao.Province item : AreaCache.getInstance().getProvinceList()) {
            Province province = new Province();
            province.setId(item.getPid() == null ? null : String.valueOf(item.getPid()));
            province.setName(item.getName());
            provinces.add(province);
        }
        return provinces;
    }
}
