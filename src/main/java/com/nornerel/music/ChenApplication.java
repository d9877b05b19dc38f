/*
 * Android application object that, on process start, wires up shared services (HTTP client,
 * notification and telephony managers, shared preferences, configuration, log level, a
 * download-complete receiver, xUtils), then the Fresco image pipeline, the database helper,
 * activity lifecycle callbacks and push. Static fields hold process-wide state, and the instance
 * methods pass user, token, login-flag, first-use and device-id storage to PreferenceUtil and
 * key/value properties to AppConfigs. Activities passed to addActivity stay in a list until
 * finishAllActivities finishes and clears them. When a download completes, a fixed APK path is
 * checked against the app's own signatures before the installer is opened for it.
 */
package com.nornerel.music;

import android.app.Activity;
import android.app.Application;
import android.app.DownloadManager;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.MemoryChunkType;
import com.nornerel.music.base.lifecycle.ActivityLifecycleCallbacksAdapter;
import com.nornerel.music.config.ConfigManager;
import com.nornerel.music.config.User;
import com.nornerel.music.config.UserInfo;
import com.nornerel.music.helper.dao.DbHelper;
import com.nornerel.music.network.ApiHttpClient;
import com.nornerel.music.network.ResponseEntity;
import com.nornerel.music.util.CollectionUtils;
import com.nornerel.music.util.LogUtil;
import com.nornerel.music.util.PreferenceUtil;
import com.nornerel.music.util.StringUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;

/**
 * <p/>
 * 全局的应用，主要处理保存一个全局变量
 */
public class ChenApplication extends Application {
    public static NotificationManager notificationManager;
    public static SharedPreferences preferences;
    public static SharedPreferences mPref;
    public static int unreadCount = 0;
    public static List<ResponseEntity.Evaluate> evaluateList = new ArrayList<ResponseEntity.Evaluate>();
    /**
     * Static lists shared across the process; they start empty, not null.
     */
    public static List<ResponseEntity.Recommend> recommendList = new ArrayList<ResponseEntity.Recommend>();
    public static int pendingCount = 0;
    public static String logTag = "";
    public static String cachedDeviceId = "";
    public static int state = 0;
    public Map<String, TextView> textViews;
    /**
     * Set in onCreate, so getInstance returns null before the application object is created.
     */
    private static ChenApplication instance;
    private static Context appContext;
    /**
     * Guarded by synchronizing on the list itself in both addActivity and finishAllActivities.
     */
    private List<Activity> activities = CollectionUtils.newArrayList();
    private TelephonyManager telephonyManager;
    private DownloadReceiver downloadReceiver;
    /**
     * Zero means not loaded yet; getVersionCode reloads while it stays zero.
     */
    private int versionCode;
    private String versionName;
    private boolean hasUserInfo;
    public boolean initialized;
    private String userId;
    public int count = 0;
    private TabHost tabHost;

    @Override
    public void onCreate() {
        super.onCreate();
        // getInstance and context return null until these two assignments run, so they come before
        // any other setup.
        instance = this;
        appContext = this.getApplicationContext();
        this.initServices();
        // Java-only image pipeline: heap buffers and no native transcoder.
        Fresco.initialize(this, ImagePipelineConfig.newBuilder(this)
                .setMemoryChunkType(MemoryChunkType.BUFFER_MEMORY)
                .experiment().setNativeCodeDisabled(true)
                .build());
        DbHelper.init(this);
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacksAdapter(this));
        JPushInterface.init(this);
    }

    public static ChenApplication getInstance() {
        return instance;
    }

    /**
     * The cast holds because appContext comes from getApplicationContext, which returns this
     * Application object.
     */
    public synchronized static ChenApplication context() {
        return (ChenApplication) appContext;
    }

    /**
     * Never returns null: when the package lookup fails, an empty PackageInfo with default fields
     * (versionCode 0, versionName null) is returned instead.
     */
    public PackageInfo getPackageInfo() {
        PackageInfo info = null;
        try {
            String packageName = this.getPackageName();
            info = this.getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace(System.err);
        }
        if (info == null) {
            info = new PackageInfo();
        }
        return info;
    }

    /**
     * Keeps userId in memory and writes the three user keys in one set call, using an anonymous
     * Properties subclass filled by an instance initializer; every value must be non-null, because
     * Properties rejects null values.
     */
    public void saveUserInfo(final UserInfo info) {
        this.userId = info.getUserId();
        this.hasUserInfo = true;
        this.setProperties(new Properties() {
            {
                setProperty("user.userId", info.getUserId());
                setProperty("user.userName", info.getUserName());
                setProperty("user.lastLoginTime", info.getLastLoginTime());
            }
        });
    }

    /**
     * Rebuilds a new UserInfo from the same three property keys that saveUserInfo writes; it does
     * not read the in-memory userId field.
     */
    public UserInfo getLoginUser() {
        UserInfo info = new UserInfo();
        info.setUserId(this.getProperty("user.userId"));
        info.setUserName(this.getProperty("user.userName"));
        info.setLastLoginTime(this.getProperty("user.lastLoginTime"));
        return info;
    }

    public void setProperties(Properties ps) {
        AppConfigs.getAppConfig(this).set(ps);
    }

    public Properties getProperties() {
        return AppConfigs.getAppConfig(this).get();
    }

    public void setProperty(String key, String value) {
        AppConfigs.getAppConfig(this).set(key, value);
    }

    public String getProperty(String key) {
        return AppConfigs.getAppConfig(this).get(key);
    }

    public void removeProperty(String... key) {
        AppConfigs.getAppConfig(this).remove(key);
    }

    /**
     * Called from onCreate before Fresco, the database helper and push are initialized.
     */
    private void initServices() {
        ApiHttpClient.setHttpClient(new com.loopj.android.http.AsyncHttpClient());
        notificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
        preferences = this.getSharedPreferences("com.nornerel.yitu8", MODE_PRIVATE);
        // Both static fields point to the same SharedPreferences object, so writes through either
        // are seen by the other.
        mPref = preferences;
        telephonyManager = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);

        ConfigManager.getConfig().init(this);

        LogUtil.setLogLevel(AppConfigs.LOG_LEVEL);

        this.initialized = false;
        textViews = CollectionUtils.newTreeMap();

        // 注册downloadReceiver
        this.downloadReceiver = new DownloadReceiver();
        // Passing the permission means only senders holding it can deliver the broadcast; the null
        // handler makes onReceive run on the main thread.
        registerReceiver(downloadReceiver, new IntentFilter(
                DownloadManager.ACTION_DOWNLOAD_COMPLETE),
                "android.permission.SEND_DOWNLOAD_COMPLETED_INTENTS", null);

        org.xutils.x.Ext.init(this);
    }

    public void display(ImageView imageView, String imagePath) {
        // Logs each image path at error level before binding it.
        LogUtil.e("ChenApplication", imagePath);
        org.xutils.x.image().bind(imageView, imagePath);

    }

    @Override
    public void onTerminate() {
        super.onTerminate();

    }


    /**
     * Loads lazily; loadVersionInfo throws NumberFormatException if the stored code is not an
     * integer.
     */
    public int getVersionCode() {
        if (this.versionCode == 0) {
            this.loadVersionInfo();
        }
        return this.versionCode;
    }

    // 得到版本信息
    private void loadVersionInfo() {
        // The name is always prefixed, so a stored value of "2.1" gives "Android 2.1"; after one
        // load it is never empty, so getVersionName loads at most once.
        this.versionName = "Android " + ConfigManager.getConfig().getVersionPerperty("uxiang.version.name");
        this.versionCode = Integer.parseInt(ConfigManager.getConfig().getVersionPerperty("uxiang.version.code"));

    }

    public boolean hasDefaultAreaDO() {
        ConfigManager.getConfig().getFeatureProperties("cityId");
        // Returns false only when the cityId feature property is the literal text "null".
        return !ConfigManager.getConfig().getFeatureProperties("cityId")
                .equals("null");
    }

    public String getVersionName() {
        if (StringUtils.isEmpty(this.versionName)) {
            this.loadVersionInfo();
        }
        return this.versionName;
    }

    private void saveDeviceId(String deviceId) {
        PreferenceUtil.addDeviceId(deviceId);
    }

    /**
     * Tries the stored id first, then the telephony device id, and as a last resort builds
     * "NN-millis", where NN is 0 to 99: Math.random() of 0.42 gives "42-" followed by the current
     * time in milliseconds. A new value is saved, so later calls return the same id.
     */
    public String getDeviceId_2() {
        String deviceId = PreferenceUtil.getDeviceId();
        if (StringUtils.isBlank(deviceId)) {
            deviceId = this.telephonyManager.getDeviceId();
            if (!StringUtils.isBlank(deviceId)) {
                this.saveDeviceId(deviceId);
            } else {
                deviceId = (int) (Math.random() * 100) + "-"
                        + System.currentTimeMillis();
                this.saveDeviceId(deviceId);
            }
        }

        return deviceId;
    }

    /**
     * Holding the lock stops addActivity from changing the list while it is iterated; the list is
     * cleared after every entry is finished.
     */
    public void finishAllActivities() {
        synchronized (activities) {
            Iterator<Activity> it = activities.iterator();
            while (it.hasNext()) {
                it.next().finish();
            }
            activities.clear();
        }
    }

    @Override
    public Context getApplicationContext() {
        return super.getApplicationContext();
    }

    /**
     * Both overloads store the token the same way and differ only in which user record is written.
     */
    public void saveLoginUserInfo(ResponseEntity.LoginUser user, ResponseEntity.LoginToken loginToken) {
        PreferenceUtil.setUserInfo(user);
        PreferenceUtil.setToken(loginToken);
    }

    public void saveLoginUserInfo(ResponseEntity.TeacherLoginUser user, ResponseEntity.LoginToken loginToken) {
        PreferenceUtil.setTeacherUserInfo(user);
        PreferenceUtil.setToken(loginToken);
    }

    public User findLoginUserInfo() {
        return PreferenceUtil.getUserInfo();
    }

    public boolean isFirstUse() {
        return PreferenceUtil.getIsFirst();
    }

    public void saveIsFirstFlag(boolean isFirst) {
        PreferenceUtil.setFirstUse(isFirst);
    }

    /**
     * Null is ignored; the same activity can be added more than once.
     */
    public void addActivity(Activity activity) {
        if (activity != null) {
            synchronized (activities) {
                activities.add(activity);
            }
        }
    }

    public TabHost getTabHost() {
        return tabHost;
    }

    public void setTabHost(TabHost tabHost) {
        this.tabHost = tabHost;
    }

    /**
     * Returns false when the archive cannot be parsed, carries no signatures, or the app's own
     * package info is missing. Comparing sets ignores order and duplicates, so signatures [A, B]
     * match [B, A].
     */
    private boolean hasSameSignature(File apk) {
        PackageManager pm = getPackageManager();
        PackageInfo archive = pm.getPackageArchiveInfo(apk.getAbsolutePath(), PackageManager.GET_SIGNATURES);
        if (archive == null || archive.signatures == null || archive.signatures.length == 0) {
            return false;
        }
        try {
            PackageInfo own = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            if (own.signatures == null || own.signatures.length == 0) {
                return false;
            }
            return new HashSet<Signature>(Arrays.asList(own.signatures))
                    .equals(new HashSet<Signature>(Arrays.asList(archive.signatures)));
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    class DownloadReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(DownloadManager.ACTION_DOWNLOAD_COMPLETE)) {
                // The id defaults to -1 when the broadcast carries no download id.
                Log.v("LOG_TAG", " download complete! id : " + intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1));
                Toast.makeText(context, "更新包下载完成", Toast.LENGTH_SHORT).show();
                // The same fixed path is checked and opened whichever download id completed.
                File apk = new File("/sdcard/download_/jhlshop.apk");
                if (!hasSameSignature(apk)) {
                    Log.e("LOG_TAG", "package signature does not match: " + apk.getAbsolutePath());
                    return;
                }
                Intent i = new Intent();
                // NEW_TASK is required because the activity is started from the application
                // context, not from an Activity.
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                i.setAction(Intent.ACTION_VIEW);
                i.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
                startActivity(i);
            }

            return;
        }

    }

    public boolean isLogin() {
        // The login state is a persisted flag, set only through changeLogin.
        return PreferenceUtil.getLoginFlag();
    }

    public void changeLogin(boolean status) {
        PreferenceUtil.setLoginFlag(status);
    }

}
