/*
 * Translates between province and city names and their numeric ids, and lists province or city
 * names, by querying the AreaCache singleton, fetched afresh in each method. Id strings are parsed
 * as numbers, so non-numeric ids throw NumberFormatException. In the methods that check for them,
 * empty names or ids and unknown provinces give an empty string or an empty list.
 */
package com.nornerel.music.util;

import android.text.TextUtils;

import com.nornerel.music.cache.AreaCache;
import com.nornerel.music.helper.dao.City;
import com.nornerel.music.helper.dao.Province;

import java.util.ArrayList;
import java.util.List;

@Deprecated
public class GetAreaNameUtil {

    static ArrayList<String> directCity = new ArrayList<String>();

    /**
     * 根据两个id得到地区名
     *
     * @param provinceId
     * @param cityId
     * @return 地区名
     */
    public  static String getAreaName(String provinceId, String cityId) {
        // Both ids are parsed with Integer.valueOf before the lookup; non-numeric text throws
        // NumberFormatException.
        return AreaCache.getInstance().getAreaNameById(Integer.valueOf(provinceId), Integer.valueOf(cityId));
    }

    public static String[] returnProvinceList() {
        List<Province> provinceList = AreaCache.getInstance().getProvinceList();
        // With no province list, the result is a one-element array holding an empty string, not an
        // empty array.
        if (provinceList != null) {
            int size = provinceList.size();
            String[] allProvinceList = new String[size];
            for (int i = 0; i < size; ++i) {
                allProvinceList[i] = provinceList.get(i).getName();
            }
            return allProvinceList;
        } else {
            return new String[] {""};
        }
    }

    /**
     * 获得省份
     * @return
     */
    public static ArrayList<String> getProvinceList() {
        List<Province> provinceList = AreaCache.getInstance().getProvinceList();

        // A null list gives size 0 and so an empty list, unlike the one-element array from
        // returnProvinceList.
        int size = provinceList == null ? 0 : provinceList.size();
        ArrayList<String> province = new ArrayList<>();
        for (int i = 0; i < size; ++i) {
            province.add(provinceList.get(i).getName());
        }
        return province;
    }

    /**
     * 获得市
     * @param provinceId
     * @return
     */
    public static ArrayList<String> getCityList(String provinceId) {
        // provinceId is parsed as Long. Non-numeric text throws NumberFormatException.
        List<City> cityList = AreaCache.getInstance().getCityListByPid(Long.valueOf(provinceId));

        int size = cityList.size();
        ArrayList<String> city = new ArrayList<>();
        for (int i = 0; i < size; ++i) {
            city.add(cityList.get(i).getName());
        }
        return city;
    }

    /**
     * 获得市
     * @param provinceName
     * @return
     */
    public static ArrayList<String> getCityByProvinceName(String provinceName) {
        Province provinceInfo = AreaCache.getInstance().getProvinceByName(provinceName);
        if (provinceInfo == null) {
            return new ArrayList<>();
        }

        // Cities are looked up by the pid of the province found by name, and their names are added
        // in the order the cache returns them.
        List<City> cityList = AreaCache.getInstance().getCityListByPid(provinceInfo.getPid());

        int size = cityList.size();
        ArrayList<String> city = new ArrayList<>();
        for (int i = 0; i < size; ++i) {
            city.add(cityList.get(i).getName());
        }
        return city;
    }

    /**
     * 根据省份名称得到省份ID
     * @param provinceName
     * @return
     */
    public static String getProvinceId(String provinceName) {
        String pid = "";
        if (TextUtils.isEmpty(provinceName)) {
            return pid;
        }

        Province province = AreaCache.getInstance().getProvinceByName(provinceName);
        if (province != null) {
            // The pid comes back as its decimal string, the same form getProvinceName and
            // getCityList parse with Long.valueOf.
            pid = String.valueOf(province.getPid());
        }
        return pid;
    }

    /**
     * 根据省份id得到省份名称
     * @param provinceId
     * @return
     */
    public static String getProvinceName(String provinceId) {
        String provinceName = "";
        if (TextUtils.isEmpty(provinceId)) {
            return provinceName;
        }

        // provinceId must be numeric text; Long.valueOf throws NumberFormatException otherwise.
        Province province = AreaCache.getInstance().getProvinceByPid(Long.valueOf(provinceId));
        if (province != null) {
            provinceName = String.valueOf(province.getName());
        }
        return provinceName;
    }

    /**
     * 根据城市名称得到城市ID
     * @param provinceName
     * @param cityName
     * @return
     */
    public static String getCityId(String provinceName, String cityName) {
        String cityId = "";
        if (TextUtils.isEmpty(provinceName)) {
            return cityId;
        }
        if (TextUtils.isEmpty(cityName)) {
            return cityId;
        }

        // Only cityName drives the lookup; provinceName is checked for emptiness and is otherwise
        // unused.
        City city = AreaCache.getInstance().getCityByName(cityName);
        if (city != null) {
            cityId = String.valueOf(city.getCid());
        }
        return cityId;
    }
}
