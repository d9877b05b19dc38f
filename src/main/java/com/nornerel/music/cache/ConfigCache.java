/*
 * Keeps the app's single system-configuration record in memory and in a one-row database table,
 * and refreshes it from the server. getSystemConfig sends the stored version with its request,
 * parses the reply, converts it with configWrap and stores it through saveConfig, then hands the
 * area, post-type and role lists to AreaCache and PropertyCache before calling back. getConfig
 * loads the record lazily on first use and afterwards serves the in-memory copy, which saveConfig
 * replaces and clearCache resets.
 */
package com.nornerel.music.cache;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.nornerel.music.base.BaseResponse;
import com.nornerel.music.base.RequestHandler;
import com.nornerel.music.helper.dao.Config;
import com.nornerel.music.helper.dao.ConfigDao;
import com.nornerel.music.helper.dao.DbHelper;
import com.nornerel.music.network.Request_ykb;
import com.nornerel.music.network.ResponseEntity_New;
import com.nornerel.music.util.ArrayUtils;
import com.nornerel.music.util.Logger;

import java.util.Date;

public class ConfigCache extends BaseCache {
    private static ConfigCache mCacheInstance;

    private Config config = null;

    private ConfigCache() {
    }

    /**
     * Creates the single instance on the first call; the second null check inside the lock stops
     * two threads that both passed the first check from each creating one.
     */
    public static ConfigCache getInstance() {
        if (mCacheInstance == null) {
            synchronized (LoginCache.class) {
                if (mCacheInstance == null) {
                    mCacheInstance = new ConfigCache();
                }
            }
        }

        return mCacheInstance;
    }

    /**
     * 数据库里的版本号
     */
    public long getConfigVersion() {
        // This value is what getSystemConfig sends to the server; 0 comes back only if the field
        // is still null after getConfig has run.
        if (config == null) {
            getConfig();
        }
        if (config == null) {
            return 0L;
        }
        return config.getVersion();
    }

    /**
     * 获取系统设置信息
     */
    public Config getConfig() {
        if (config != null) {
            return config;
        }
        // Takes the row with the highest Version; unique() expects at most one row, which
        // saveConfig keeps true by deleting all rows before each save.
        config = DbHelper.getDbHelper().getConfigDao().queryBuilder()
                .orderDesc(ConfigDao.Properties.Version).build().unique();

        // An empty table yields an empty Config that is cached, so later calls do not query again
        // until saveConfig or clearCache changes the field.
        if (config == null) {
            Logger.e("getConfig", "数据库config表数据异常");
            config = new Config();
        }

        return config;
    }

    /**
     * 保存系统设置信息
     *
     * @return true|false
     */
    public boolean saveConfig(Config config) {
        // All four storage fields are required; a config missing any of them is rejected before
        // memory or the database is touched, so the previous config stays in effect.
        if (TextUtils.isEmpty(config.getBucket())) {
            Logger.e("saveConfig", "又拍云bucket为空");
            return false;
        }

        if (TextUtils.isEmpty(config.getDomain())) {
            Logger.e("saveConfig", "又拍云接口域名为空");
            return false;
        }

        if (TextUtils.isEmpty(config.getPrefix())) {
            Logger.e("saveConfig", "又拍云图片访问前缀为空");
            return false;
        }

        if (TextUtils.isEmpty(config.getSecretKey())) {
            Logger.e("saveConfig", "又拍云secretKey为空");
            return false;
        }

        // Memory is updated first, then the table is emptied before the save so only one row
        // remains for getConfig's unique() query.
        this.config = config;
        DbHelper.getDbHelper().getConfigDao().deleteAll();
        DbHelper.getDbHelper().getConfigDao().save(config);

        return true;
    }

    /**
     * A null reply yields a Config with no fields set.
     */
    public static Config configWrap(ResponseEntity_New.BaseInfo data) {
        Config mConfig = new Config();
        if (data == null) {
            return mConfig;
        }

        // Without this block the four fields saveConfig requires stay unset, so such a reply is
        // not stored.
        if (data.upyun != null) {
            mConfig.setBucket(data.upyun.bucket);
            mConfig.setDomain(data.upyun.domain);
            mConfig.setPrefix(data.upyun.prefix);
            mConfig.setSecretKey(data.upyun.secretKey);
        }
        mConfig.setAvatar(data.avatar);
        mConfig.setClubLogo(data.groupLogo);
        mConfig.setPostImageCount(Long.valueOf(data.postImageCount));
        mConfig.setUpdateDate(new Date());
        mConfig.setVersion(Long.valueOf(data.version));
        // Null or empty arrays leave the field unset; otherwise the elements are combined by
        // ArrayUtils.getString with a comma separator.
        if (data.scoreItems != null && data.scoreItems.length > 0) {
            mConfig.setScoreItems(ArrayUtils.getString(data.scoreItems, ","));
        }
        if (data.subjects != null && data.subjects.length > 0) {
            mConfig.setSubjects(ArrayUtils.getString(data.subjects, ","));
        }
        if (data.postTags != null && data.postTags.length > 0) {
            mConfig.setPostTags(ArrayUtils.getString(data.postTags, ","));
        }
        if (data.area != null) {
            int size = data.area.length;
        }
        // 语音验证内容
        mConfig.setAudioVerify(String.valueOf(data.voiceVerifyCode));

        return mConfig;
    }

    @Override
    public void clearCache() {
        // Resetting the field as well as the table makes the next getConfig query the database
        // again.
        DbHelper.getDbHelper().getConfigDao().deleteAll();
        config = null;
    }

    /**
     * 获取系统常用配置信息
     */
    public static void getSystemConfig(final ConfigCallback callback) {
        Request_ykb.getSystemBaseInfo(getInstance().getConfigVersion(), new RequestHandler() {
            @Override
            public void onSuccess(BaseResponse response) {
                // A null response and data that parse to null both go through onFailure, so the
                // callback gets onError and nothing is stored.
                if (response == null) {
                    onFailure(200, -1, "数据为空!");
                    return;
                }

                ResponseEntity_New.BaseInfo info = JSON.parseObject(response.getData(), ResponseEntity_New.BaseInfo.class);
                if (info == null) {
                    onFailure(200, -1, "数据为空!");
                    return;
                }

                // The result of saveConfig is not checked: even when the config is rejected,
                // areas, post types and roles are still saved and onSuccess is still called.
                ConfigCache.getInstance().saveConfig(ConfigCache.configWrap(info));// 保存数据库
                AreaCache.getInstance().updateArea(info.area);
                PropertyCache.getInstance().savePostType(info.postType);
                PropertyCache.getInstance().saveRoles(info.roles);

                if (callback != null) {
                    callback.onSuccess();
                }

            }

            @Override
            public void onFailure(int httpStatus, int errorCode, String errorMsg) {
                if (callback != null) {
                    callback.onError();
                }
            }
        });
    }

    /**
     * Receives the outcome of getSystemConfig: onSuccess after all caches are updated, onError on
     * request failure or empty data.
     */
    public static interface ConfigCallback {
        void onSuccess();

        void onError();
    }
}
