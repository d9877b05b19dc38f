/*
 * Maps a server area tree into local province and city tables and answers lookups over them
 * through one lazily created instance. updateArea flattens top-level provinces and their direct
 * city children into two lists, then replaces each table only when its list is non-empty. Every
 * query reads the tables through the shared DbHelper DAOs, and the name helpers turn missing rows
 * into an empty string or zero.
 */
package com.nornerel.music.cache;

import android.text.TextUtils;

import com.nornerel.music.helper.dao.City;
import com.nornerel.music.helper.dao.CityDao;
import com.nornerel.music.helper.dao.DbHelper;
import com.nornerel.music.helper.dao.Province;
import com.nornerel.music.helper.dao.ProvinceDao;
import com.nornerel.music.network.ResponseEntity_New;

import java.util.ArrayList;
import java.util.List;

public class AreaCache extends BaseCache {
    private static AreaCache mCacheInstance;

    private AreaCache() {
    }

    /**
     * Double-checked creation: the outer check skips locking once the instance exists, and the
     * inner check stops two threads that both saw null from each building an instance.
     */
    public static AreaCache getInstance() {
        if (mCacheInstance == null) {
            synchronized (AreaCache.class) {
                if (mCacheInstance == null) {
                    mCacheInstance = new AreaCache();
                }
            }
        }
        return mCacheInstance;
    }

    /**
     * Level strings are parsed with Integer.valueOf, so a non-numeric level throws. Only level 1
     * entries at the top and level 2 entries among their immediate children are kept, and deeper
     * nesting is ignored. For example, id "11" level "1" with child id "1101" level "2" yields
     * Province pid 11 and City pid 11, cid 1101.
     */
    public void updateArea(ResponseEntity_New.Area[] areas) {
        if (areas == null || areas.length == 0) {
            return;
        }

        List<Province> provinces = new ArrayList<>();
        List<City> cities = new ArrayList<>();
        for (ResponseEntity_New.Area area : areas) {
            // level 1 is a province, level 2 a city
            if (Integer.valueOf(area.level) == 1) {
                Province province = getProvince(area);
                if (province != null) {
                    provinces.add(province);
                    if (area.children != null && area.children.length > 0) {
                        for (ResponseEntity_New.Area childSub : area.children) {
                            if (Integer.valueOf(childSub.level) == 2) {
                                City city = getCity(province.getPid(), childSub);
                                if (city != null) {
                                    cities.add(city);
                                }
                            }
                        }
                    }
                }
            }
        }
        // Each table is cleared and refilled on its own, so a result with provinces but no cities
        // leaves the old city rows in place, and an empty result keeps both tables unchanged.
        if (!provinces.isEmpty()) {
            DbHelper.getDbHelper().getProvinceDao().deleteAll();
            DbHelper.getDbHelper().getProvinceDao().insertInTx(provinces);
        }
	    if (!cities.isEmpty()) {
		    DbHelper.getDbHelper().getCityDao().deleteAll();
		    DbHelper.getDbHelper().getCityDao().insertInTx(cities);
	    }
    }

    /**
     * The pid comes from the enclosing province in the tree, not from the child entry, which is
     * how cities link to their parent.
     */
    private City getCity(long provinceId, ResponseEntity_New.Area area) {
        if (area == null) return null;
        if (Integer.valueOf(area.level) < 2) {
            return null;
        }
        City city = new City();
        city.setPid(provinceId);
        city.setCid(Long.valueOf(area.id));
        city.setName(area.name);
        return city;
    }

    private Province getProvince(ResponseEntity_New.Area area) {
        if (area == null) return null;
        if (Integer.valueOf(area.level) > 1) {
            return null;
        }
        Province province = new Province();
        province.setName(area.name);
        province.setPid(Long.valueOf(area.id));
        return province;
    }

	/*
     **********************************************************************
	 **                      查询接口
	 **********************************************************************
	 */

    public List<Province> getProvinceList() {
        // Rows come back sorted by pid ascending, not in the server's order.
        return DbHelper.getDbHelper().getProvinceDao().queryBuilder().orderAsc(ProvinceDao.Properties.Pid).build().list();
    }

    public List<City> getCityListByPid(long proId) {
        return DbHelper.getDbHelper().getCityDao().queryBuilder().where(CityDao.Properties.Pid.eq(proId)).orderAsc(CityDao.Properties.Cid).build().list();
    }

    /**
     * unique() gives null when no row matches, and the name helpers below turn that null into
     * their empty defaults.
     */
    public Province getProvinceByPid(long pid) {
        return DbHelper.getDbHelper().getProvinceDao().queryBuilder().where(ProvinceDao.Properties.Pid.eq(pid)).unique();
    }

    public Province getProvinceByName(String name) {
        if (TextUtils.isEmpty(name)) {
            return null;
        }
        return DbHelper.getDbHelper().getProvinceDao().queryBuilder().where(ProvinceDao.Properties.Name.eq(name)).unique();
    }

    public City getCityByCid(long cid) {
        return DbHelper.getDbHelper().getCityDao().queryBuilder().where(CityDao.Properties.Cid.eq(cid)).unique();
    }

    public String getCityNameById(long cityId) {
        City city = getCityByCid(cityId);
        if (city != null) {
            return city.getName();
        }
        return "";
    }

    public City getCityByName(String cityName) {
        if (TextUtils.isEmpty(cityName)) {
            return null;
        }
        return DbHelper.getDbHelper().getCityDao().queryBuilder().where(CityDao.Properties.Name.eq(cityName)).unique();
    }

    public String getProvinceNameById(long pid) {
        Province province = getProvinceByPid(pid);
        if (province != null) {
            return province.getName();
        }
        return "";
    }

    /**
     * Returns 0 when no city has this cid.
     */
    public long getProvinceIdByCid(long cid) {
        City city = getCityByCid(cid);
        if (city != null) {
            return city.getPid();
        }
        return 0;
    }

    // The province argument is ignored; the name is resolved from the city alone.
    public String getAreaNameById(int province, int city) {
        return getAreaNameByCid(city);
    }

    /**
     * Example: province "North" and city "Port" give "North Port". When both names match ignoring
     * case, such as "Ash" and "ASH", only the city name "ASH" is returned. A missing city or
     * province row gives an empty string.
     */
    public String getAreaNameByCid(int city) {
        City cityObj = getCityByCid(city);
        if (cityObj == null) return "";
        Province province = getProvinceByPid(cityObj.getPid());
        if (province == null) return "";
        if (province.getName() != null && province.getName().equalsIgnoreCase(cityObj.getName())) {
            return cityObj.getName();
        } else {
            return province.getName() + " " + cityObj.getName();
        }
    }

    public List<Province> getProvinceListByIds(List<Integer> pids) {
        // Matches each province whose pid is in the list, with no ordering applied.
        return DbHelper.getDbHelper().getProvinceDao().queryBuilder().where(ProvinceDao.Properties.Pid.in(pids)).list();
    }

    @Override
    public void clearCache() {
        DbHelper.getDbHelper().getProvinceDao().deleteAll();
        DbHelper.getDbHelper().getCityDao().deleteAll();
    }

    public List<City> searchCityByName(String name) {
        return null;
    }

    public List<Province> searchProvinceByName(String name) {
        return null;
    }
}
