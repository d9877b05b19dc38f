/*
 * Stores small app values in one database table through CacheDao, one row per key string. Each key
 * comes from CacheUtil: an entry name or bean class, one of the TYPE constants and a parameter
 * such as a user id, folder or page numbers. Beans are stored as fastjson text and parsed back on
 * read. Most save methods go through saveCache, and a missing row is handled per getter: some
 * throw CacheNotFoundException, others return null, true or 0. A getter finds its value only if it
 * builds exactly the same key as the matching save.
 */
package com.nornerel.music.cache;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.nornerel.music.beans.HomeRecommendData;
import com.nornerel.music.beans.JPushConfig;
import com.nornerel.music.beans.LaunchImage;
import com.nornerel.music.beans.Post;
import com.nornerel.music.cache.exception.CacheException;
import com.nornerel.music.cache.exception.CacheInvalidException;
import com.nornerel.music.cache.exception.CacheNotFoundException;
import com.nornerel.music.cache.exception.CacheSaveException;
import com.nornerel.music.data.entity.common.HomeRecommend;
import com.nornerel.music.data.entity.common.HotEvent;
import com.nornerel.music.data.entity.common.MainTabConfig;
import com.nornerel.music.helper.dao.CacheDao;
import com.nornerel.music.helper.dao.DbHelper;
import com.nornerel.music.util.DeviceUtils;

import java.util.List;

public class Cache extends BaseCache {

    /**
     * The TYPE values are mixed into every key, so two entries with the same name but different
     * types get different keys; this one is also the trailing number in first-exam and
     * first-practice keys, and changing it makes every stored flag unreachable, so all users read
     * as first-time again.
     */
    private static final int TYPE_FIRST_GUARD_VERSION = 0;
    private static final int TYPE_CACHE_USE_COUNT = 1;

    private static final int TYPE_CACHE_JPUSH_CONFIG = 2;
    private static final int TYPE_CACHE_DEVICE_ID = 3;

    private static final int TYPE_CACHE_COMMENT = 16;
    private static final int TYPE_CACHE_HOME_LIST_VIEW = 32;

    private static final int TYPE_CACHE_LAUNCH_IMAGE = 48;
    private static final int TYPE_USER_REGISTER_PHONE = 80;
    private static final int TYPE_CACHE_IMAGE = 64;
    private static final int TYPE_CHECK_VERSION_TIME = 96;
    private static final int TYPE_MAIN_TAB_CONFIG = 112;
    private static final int TYPE_RECOMMEND_INFO = 128;
    private static final int TYPE_PROMOTION = 129;

    private static final int TYPE_FIRST_PRACTICE = 144;
    private static final int TYPE_FIRST_EXAM = 145;
    private static final int TYPE_CACHE_HOT_EVENT = 256;

    /**
     * Created lazily by getInstance; the null check is repeated inside the class lock so two
     * threads racing past the first check still create only one instance.
     */
    private static Cache mCacheInstance;

    private Cache() {
    }

    public static Cache getInstance() {
        if (mCacheInstance == null) {
            synchronized (Cache.class) {
                if (mCacheInstance == null) {
                    mCacheInstance = new Cache();
                }
            }
        }
        return mCacheInstance;
    }

    /**
     * Matches the key column only, because the type and parameters are already part of the key
     * text built by CacheUtil.
     */
    private com.nornerel.music.helper.dao.Cache getCacheByKeyAndType(String key) {
        return DbHelper.getDbHelper().getCacheDao().queryBuilder()
                .where(CacheDao.Properties.Key.eq(key)).unique();
    }

    private com.nornerel.music.helper.dao.Cache getCacheByKey(String key) {
        return DbHelper.getDbHelper().getCacheDao().queryBuilder()
                .where(CacheDao.Properties.Key.eq(key)).unique();
    }

    /**
     * With no row for this device the count starts at "1"; otherwise the stored text is parsed and
     * incremented, e.g. "4" becomes "5". Text that is not a number makes Long.valueOf throw
     * NumberFormatException.
     */
    public void updateOpenCount(Context context) {
        String key = CacheUtil.getCacheKey("OPEN_COUNT", TYPE_CACHE_USE_COUNT, DeviceUtils.getDeviceId());
        com.nornerel.music.helper.dao.Cache cache = getCacheByKey(key);
        if (cache == null) {
            cache = new com.nornerel.music.helper.dao.Cache(key, "1");
        } else {
            cache.setValue(String.valueOf(Long.valueOf(cache.getValue()) + 1));
        }
        DbHelper.getDbHelper().getCacheDao().insertOrReplace(cache);
    }

    /**
     * Unlike updateOpenCount, a missing row throws rather than counting as zero, while a row with
     * an empty value returns 0.
     */
    public long getOpenCount(Context context) throws CacheException {
        String key = CacheUtil.getCacheKey("OPEN_COUNT", TYPE_CACHE_USE_COUNT, DeviceUtils.getDeviceId());
        com.nornerel.music.helper.dao.Cache cache = getCacheByKey(key);
        if (cache == null) {
            throw new CacheNotFoundException("用户缓存不存在!");
        }
        if (TextUtils.isEmpty(cache.getValue())) {
            return 0L;
        } else {
            return Long.valueOf(cache.getValue());
        }
    }

    /**
     * The key takes the login user id and folder id, e.g. user 7 and folder 3 give the parameter
     * "7-3", with the type text appended to "cmt-cache"; saveCommentCache and deleteCommentCache
     * must build the same key.
     */
    public String getCommentCache(Context context, int folderId, String type) throws CacheException {
        com.nornerel.music.helper.dao.Cache cache = getCacheByKey(
                CacheUtil.getCacheKey("cmt-cache" + type, TYPE_CACHE_COMMENT,
                        LoginCache.getInstance().getLoginUserId() + "-" + folderId));
        if (cache == null)
            throw new CacheNotFoundException("用户缓存不存在!");
        String value = cache.getValue();
        if (value == null) {
            throw new CacheInvalidException("用户缓存有误!");
        } else {
            return value;
        }
    }

    /**
     * Paged variant: start row and page size are appended to the parameter, e.g. "7-3-0-20", so
     * each page of the same folder is its own entry.
     */
    public String getCommentCache(Context context, int folderId, int startRow, int rowsInPage, String type)
            throws CacheException {
        com.nornerel.music.helper.dao.Cache cache = getCacheByKey(
                CacheUtil.getCacheKey("cmt-cache" + type, TYPE_CACHE_COMMENT,
                        LoginCache.getInstance().getLoginUserId() + "-" + folderId + "-" + startRow + "-" + rowsInPage));
        if (cache == null)
            throw new CacheNotFoundException("用户缓存不存在!");
        String value = cache.getValue();
        if (value == null) {
            throw new CacheInvalidException("用户缓存有误!");
        } else {
            return value;
        }
    }

    /**
     * The key has no parameter part, so there is one stored device id per database.
     */
    public void saveDeviceId(String deviceId) throws CacheException {
        saveCache(CacheUtil.getCacheKey("device_id", TYPE_CACHE_DEVICE_ID), deviceId);
    }

    public String getDeviceId() throws CacheException {
        com.nornerel.music.helper.dao.Cache cache = getCacheByKey(CacheUtil.getCacheKey("device_id", TYPE_CACHE_DEVICE_ID));
        if (cache == null)
            throw new CacheNotFoundException("用户缓存不存在!");
        return cache.getValue();
    }

    public void saveCommentCache(Context context, int folderId, String commentList, String type)
            throws CacheException {
        String key = CacheUtil.getCacheKey("cmt-cache" + type, TYPE_CACHE_COMMENT,
                LoginCache.getInstance().getLoginUserId() + "-" + folderId);
        saveCache(key, commentList);
    }

    /**
     * The old entry for this page is deleted first; a missing entry is ignored, but other
     * CacheExceptions from the delete stop the save.
     */
    public void saveCommentCache(Context context, int folderId, int startRow, int rowsInPage, String commentList,
            String type) throws CacheException {
        String key = CacheUtil.getCacheKey("cmt-cache" + type, TYPE_CACHE_COMMENT, LoginCache.getInstance()
                .getLoginUserId() + "-" + folderId + "-" + startRow + "-" + rowsInPage);
        try {
            // The user id passed here is the current login id, the same one used in the key above,
            // so the delete targets exactly this page's row.
            deleteCommentCache(context, folderId, startRow, rowsInPage, LoginCache.getInstance().getLoginUserId(), type);
        } catch (CacheNotFoundException e) {
        }
        saveCache(key, commentList);
    }

    /**
     * Takes the user id as an argument instead of reading the login state, so entries saved under
     * another login id can be removed; throws CacheNotFoundException when the row is absent.
     */
    public void deleteCommentCache(Context context, int folderId, long userId, String type) throws CacheException {
        String key = CacheUtil.getCacheKey("cmt-cache" + type, TYPE_CACHE_COMMENT, userId
                + "-" + folderId);
        com.nornerel.music.helper.dao.Cache cache = getCacheByKey(key);
        if (cache == null)
            throw new CacheNotFoundException("用户缓存不存在!");
        // Removes the row with a raw SQL statement on the cache table, matching on the hashed key.
        DbHelper.getDbHelper().getCacheDao().getDatabase()
                .execSQL(String.format("delete from cache where key=\"%s\";", key));
    }

    public void deleteCommentCache(Context context, int folderId, int startRow, int rowsInPage, long userId, String type)
            throws CacheException {
        String key = CacheUtil.getCacheKey("cmt-cache" + type, TYPE_CACHE_COMMENT, userId + "-" + folderId + "-"
                + startRow + "-" + rowsInPage);
        com.nornerel.music.helper.dao.Cache cache = getCacheByKey(key);
        if (cache == null)
            throw new CacheNotFoundException("用户缓存不存在!");
        DbHelper.getDbHelper().getCacheDao().getDatabase()
                .execSQL(String.format("delete from cache where key=\"%s\";", key));
    }

    /**
     * Returns silently, without any exception, when nobody is logged in or the post is null;
     * otherwise stores the post as JSON keyed by user and folder.
     */
    public void saveHomeIndexCache(Context context, int folderId, Post post) throws CacheException {
        if (!LoginCache.getInstance().isLogin()) {
            return;
        }
        if (post == null) {
            return;
        }
        saveCache(CacheUtil.getCacheKey("home-index-cache", TYPE_CACHE_HOME_LIST_VIEW,
                LoginCache.getInstance().getLoginUserId() + "-" + folderId), JSON.toJSONString(post));
    }

    public void getHomeIndexCache(Context context, int folderId) throws CacheException {
    }

    /**
     * True only when exactly one row matches the key; with no login the answer is false without
     * touching the database.
     */
    public boolean hasHomeIndexCache(Context context, int folderId) throws CacheException {
        if (!LoginCache.getInstance().isLogin()) {
            return false;
        }
        String key = CacheUtil.getCacheKey("home-index-cache", TYPE_CACHE_HOME_LIST_VIEW,
                LoginCache.getInstance().getLoginUserId() + "-" + folderId);
        if (DbHelper.getDbHelper().getCacheDao().queryBuilder().where(CacheDao.Properties.Key.eq(key)).count() == 1) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Keyed by the JPushConfig class and the device id; a missing row throws
     * CacheNotFoundException, and a null parse result throws CacheInvalidException.
     */
    public JPushConfig getJPushConfigCache(Context context) throws CacheException {
        com.nornerel.music.helper.dao.Cache cache = getCacheByKey(CacheUtil.getCacheKey(JPushConfig.class,
                TYPE_CACHE_JPUSH_CONFIG, DeviceUtils.getDeviceId()));
        if (cache == null)
            throw new CacheNotFoundException("用户缓存不存在!");
        JPushConfig result = JSON.parseObject(cache.getValue(), JPushConfig.class);
        if (result == null) {
            throw new CacheInvalidException("用户缓存有误!");
        } else {
            return result;
        }
    }

    public void saveJPushConfig(Context context, JPushConfig config) throws CacheException {
        if (config == null) {
            throw new CacheInvalidException("缓存为null，无法保存!");
        }
        saveCache(CacheUtil.getCacheKey(JPushConfig.class, TYPE_CACHE_JPUSH_CONFIG, DeviceUtils.getDeviceId()),
                JSON.toJSONString(config));
    }


    /**
     * The key holds the class, the device id and the literal "3.7.0"; saveLaunchImage,
     * getLaunchImage and deleteLaunchImage must use the same literal or they stop seeing each
     * other's row.
     */
    public void saveLaunchImage(Context context, List<LaunchImage> config) throws CacheException {
        if (config == null) {
            throw new CacheInvalidException("缓存为null，无法保存!");
        }
        saveCache(CacheUtil.getCacheKey(LaunchImage.class, TYPE_CACHE_LAUNCH_IMAGE, DeviceUtils.getDeviceId(), "3.7.0"),
                JSON.toJSONString(config));
    }


    public List<LaunchImage> getLaunchImage(Context context) throws CacheException {
        com.nornerel.music.helper.dao.Cache cache = getCacheByKey(CacheUtil.getCacheKey(LaunchImage.class,
                TYPE_CACHE_LAUNCH_IMAGE, DeviceUtils.getDeviceId(), "3.7.0"));
        if (cache == null)
            throw new CacheNotFoundException("用户缓存不存在!");
        List<LaunchImage> result = JSON.parseArray(cache.getValue(), LaunchImage.class);
        if (result == null) {
            throw new CacheInvalidException("用户缓存有误!");
        } else {
            return result;
        }
    }


    /**
     * Unlike the other deletes, it does not check that the row exists first and never throws
     * CacheNotFoundException.
     */
    public void deleteLaunchImage(Context context) {
        String key = CacheUtil.getCacheKey(LaunchImage.class, TYPE_CACHE_LAUNCH_IMAGE, DeviceUtils.getDeviceId(), "3.7.0");
        DbHelper.getDbHelper().getCacheDao().getDatabase().execSQL(String.format("delete from cache where key=\"%s\";", key));
    }

    /**
     * 保存图片cache
     */
    public void saveImage(String key, String value) {
        // Empty keys and values are skipped, and save failures are swallowed, so callers get no
        // signal when nothing was stored.
        if (TextUtils.isEmpty(key) || TextUtils.isEmpty(value)) {
            return;
        }
        String cacheKey = CacheUtil.getCacheKey("cache_image", TYPE_CACHE_IMAGE, String.format("cache_image_%s", key));
        try {
            saveCache(cacheKey, value);
        } catch (CacheException e) {
        }
    }

    /**
     * 获取图片cache
     */
    public String getImage(String key) {
        // Returns null both for an empty key and for a key with no stored row.
        if (TextUtils.isEmpty(key)) {
            return null;
        }
        String cacheKey = CacheUtil.getCacheKey("cache_image", TYPE_CACHE_IMAGE, String.format("cache_image_%s", key));
        com.nornerel.music.helper.dao.Cache cache = getCacheByKey(cacheKey);
        if (cache == null) {
            return null;
        } else {
            return cache.getValue();
        }
    }

    /**
     * 获取热门活动缓存
     */
    public List<HotEvent> getHotEventCache(Context context, int type) throws CacheException {
        // The event type is part of the key, e.g. type 2 gives the parameter "cache_hot_event_2",
        // so each type's list is stored separately.
        com.nornerel.music.helper.dao.Cache cache = getCacheByKey(CacheUtil.getCacheKey("cache_hot_event",
                TYPE_CACHE_HOT_EVENT, String.format("cache_hot_event_%d", type)));
        if (cache == null)
            throw new CacheNotFoundException("用户缓存不存在!");
        List<HotEvent> result = JSON.parseArray(cache.getValue(), HotEvent.class);
        if (result == null) {
            throw new CacheInvalidException("用户缓存有误!");
        } else {
            return result;
        }
    }

    /**
     * 保存热点活动缓存
     */
    public void saveHotEvents(Context context, List<HotEvent> config, int type) throws CacheException {
        if (config == null) {
            throw new CacheInvalidException("缓存为null，无法保存!");
        }
        saveCache(CacheUtil.getCacheKey("cache_hot_event", TYPE_CACHE_HOT_EVENT, String.format("cache_hot_event_%d",
                type)), JSON.toJSONString(config));
    }

    /**
     * 删除热点活动缓存
     */
    public void deleteHotEvents(Context context, int type) throws CacheException {
        String key = CacheUtil.getCacheKey("cache_hot_event",
                TYPE_CACHE_HOT_EVENT, String.format("cache_hot_event_%d", type));
        com.nornerel.music.helper.dao.Cache cache = getCacheByKey(key);
        if (cache == null) {
            throw new CacheNotFoundException("用户缓存不存在!");
        }
        DbHelper.getDbHelper().getCacheDao().getDatabase()
                .execSQL(String.format("delete from cache where key=\"%s\";", key));
    }

    /**
     * 保存cache
     *
     * @param cacheKey 缓存key
     * @throws CacheException
     */
    private void saveCache(String cacheKey, String value) throws CacheException {
        // Both checks run before any database access; the insert's returned row id is then
        // checked, and zero or negative is reported as CacheException.
        if (TextUtils.isEmpty(cacheKey)) {
            throw new CacheSaveException("cache key为空!");
        }
        if (TextUtils.isEmpty(value)) {
            throw new CacheSaveException("cache为空!");
        }
        com.nornerel.music.helper.dao.Cache cacheEntity = new com.nornerel.music.helper.dao.Cache(cacheKey, value);
        if (cacheEntity == null) {
            throw new CacheSaveException("缓存创建失败!");
        }
        long rowid = DbHelper.getDbHelper().getCacheDao().insertOrReplace(cacheEntity);
        if (rowid <= 0) {
            throw new CacheException("缓存保存失败!");
        }
    }

    /**
     * The user id is validated even on read, so ids of zero or less throw CacheSaveException
     * instead of returning null; a missing row returns null.
     */
    public String getRegisterUserPhone(int userId) throws CacheException {
        if (userId <= 0) {
            throw new CacheSaveException("注册用户id有误");
        }
        com.nornerel.music.helper.dao.Cache cache = getCacheByKey(CacheUtil.getCacheKey("cache_register_phone",
                TYPE_USER_REGISTER_PHONE, String.format("cache_register_phone_%d", userId)));
        if (cache == null) {
            return null;
        }
        return cache.getValue();
    }

    public void saveRegisterUserPhone(int userId, String phone) throws CacheException {
        if (userId <= 0) {
            throw new CacheSaveException("注册用户id有误");
        }
        if (TextUtils.isEmpty(phone)) {
            throw new CacheSaveException("注册用户手机号有误");
        }

        saveCache(CacheUtil.getCacheKey("cache_register_phone", TYPE_USER_REGISTER_PHONE,
                String.format("cache_register_phone_%d", userId)), phone);
    }

    /**
     * A missing row returns null rather than throwing; the fixed number 61 must match the one in
     * saveMainTabConfig.
     */
    public MainTabConfig getMainTabConfig() throws CacheException {
        com.nornerel.music.helper.dao.Cache cache = getCacheByKey(CacheUtil.getCacheKey("cache_main_tab_config",
                TYPE_MAIN_TAB_CONFIG, String.format("cache_main_tab_config_%d", 61)));
        if (cache == null) {
            return null;
        }
        return JSON.parseObject(cache.getValue(), MainTabConfig.class);
    }

    public void saveMainTabConfig(MainTabConfig mainTabConfig) throws CacheException {
        if (mainTabConfig == null) {
            throw new CacheSaveException("配置有误");
        }

        saveCache(CacheUtil.getCacheKey("cache_main_tab_config", TYPE_MAIN_TAB_CONFIG,
                String.format("cache_main_tab_config_%d", 61)), JSON.toJSONString( mainTabConfig) );
    }

    public HomeRecommendData getRecommendCache() throws CacheException {
        com.nornerel.music.helper.dao.Cache cache = getCacheByKey(CacheUtil.getCacheKey("cache_recommend_info",
                TYPE_RECOMMEND_INFO, String.format("cache_recommend_info_%d", 61)));
        if (cache == null) {
            return null;
        }
        return JSON.parseObject(cache.getValue(), HomeRecommendData.class);
    }

    public void saveRecommendInfo(HomeRecommendData recommendData) throws CacheException {
        if (recommendData == null) {
            throw new CacheSaveException("配置有误");
        }

        saveCache(CacheUtil.getCacheKey("cache_recommend_info", TYPE_RECOMMEND_INFO,
                String.format("cache_recommend_info_%d", 61)), JSON.toJSONString(recommendData));
    }

    public void savePromotion(HomeRecommend.Promotion promotion) throws CacheException {
        if (promotion == null) {
            throw new CacheSaveException("配置有误");
        }

        saveCache(CacheUtil.getCacheKey("cache_promotion", TYPE_PROMOTION,
                String.format("cache_promotion_%d", 61)), JSON.toJSONString(promotion));
    }

    public HomeRecommend.Promotion getPromotion() throws CacheException {
        com.nornerel.music.helper.dao.Cache cache = getCacheByKey(CacheUtil.getCacheKey("cache_promotion",
                TYPE_PROMOTION, String.format("cache_promotion_%d", 61)));
        if (cache == null) {
            return null;
        }
        return JSON.parseObject(cache.getValue(), HomeRecommend.Promotion.class);
    }

    /**
     * A missing row means first exam, giving true; a stored "true" gives false, and any other text
     * parses to false and so gives true again.
     */
    public boolean isFirstExam(long userId) throws CacheException {
        com.nornerel.music.helper.dao.Cache cache = getCacheByKey(CacheUtil.getCacheKey("cache_first_exam",
                TYPE_FIRST_EXAM, String.format("cache_first_exam_%d_%d", userId, TYPE_FIRST_GUARD_VERSION)));
        if (cache == null) {
            return true;
        }
        return !Boolean.valueOf(cache.getValue());
    }

    public void saveFirstExam(long userId) throws CacheException {

        saveCache(CacheUtil.getCacheKey("cache_first_exam", TYPE_FIRST_EXAM,
                String.format("cache_first_exam_%d_%d", userId, TYPE_FIRST_GUARD_VERSION)), String.valueOf(true));
    }

    /**
     * Key example: user 5 gives the parameter "cache_first_practice5_0"; saveFirstPractice must
     * build the same string, including the type used here.
     */
    public boolean isFirstPractice(long userId) throws CacheException {
        com.nornerel.music.helper.dao.Cache cache = getCacheByKey(CacheUtil.getCacheKey("cache_first_practice",
                TYPE_FIRST_EXAM, String.format("cache_first_practice%d_%d", userId, TYPE_FIRST_GUARD_VERSION)));
        if (cache == null) {
            return true;
        }
        return !Boolean.valueOf(cache.getValue());
    }

    public void saveFirstPractice(long userId) throws CacheException {
        saveCache(CacheUtil.getCacheKey("cache_first_practice", TYPE_FIRST_EXAM,
                String.format("cache_first_practice%d_%d", userId, TYPE_FIRST_GUARD_VERSION)),
                String.valueOf(true));
    }


    /**
     * With no stored time this returns 0, so callers comparing against the current time see the
     * last check as long ago.
     */
    public long getLastCheckVersionTime() throws CacheException {
        com.nornerel.music.helper.dao.Cache cache = getCacheByKey(CacheUtil.getCacheKey("cache_check_version_time",
                TYPE_CHECK_VERSION_TIME, String.valueOf(61)));
        if (cache == null) {
            return 0L;
        } else {
            return Long.valueOf(cache.getValue());
        }
    }

    /**
     * Stores the current wall-clock time in milliseconds as decimal text.
     */
    public void saveLastCheckVersionTime() throws CacheException {
        saveCache(CacheUtil.getCacheKey("cache_check_version_time", TYPE_CHECK_VERSION_TIME,
                String.valueOf(61)), String.valueOf(System.currentTimeMillis()));
    }

    /**
     * Empties the whole cache table, so open count, device id, first-time flags and every other
     * entry kept by this class are lost too.
     */
    @Override public void clearCache() {
        DbHelper.getDbHelper().getCacheDao().deleteAll();
    }
}
