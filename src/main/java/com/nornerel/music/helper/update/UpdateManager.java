/*
 * Checks for a newer app version, then either prompts the user or downloads the APK through the
 * system DownloadManager, and installs it once its MD5 matches. checkUpdate sends the network
 * request and first skips if a download is still active. In silent mode it also skips if a check
 * already ran today. The response goes to mCheckUpdateHandle, which fills mUpdate and calls
 * onFinshCheck; update(Update) enters at the same point without a request. A new version leads to
 * a dialog or a Wi-Fi-only background download, and the receiver registered in the constructor
 * installs the file when that download completes.
 */
package com.nornerel.music.helper.update;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.nornerel.music.base.BaseResponse;
import com.nornerel.music.base.RequestHandler;
import com.nornerel.music.beans.Update;
import com.nornerel.music.cache.Cache;
import com.nornerel.music.cache.exception.CacheException;
import com.nornerel.music.network.Request_ykb;
import com.nornerel.music.util.FileUtils;
import com.nornerel.music.util.Logger;
import com.nornerel.music.widget.MaterialLoadingDialog;
import com.nornerel.music.widget.MessageDialog;

import java.io.File;
import java.util.Date;

public class UpdateManager
{

    public static final String DIR_TYPE = "/update/";
    public static final String APK_NAME_FORMAT = "yyb_%d.apk";

    /**
     * When true the flow is interactive: loading dialog, toasts for failure or "up to date", and
     * the update dialog right away. When false it is silent: once-a-day check and a hidden
     * background download.
     */
    private boolean isShow = false;

    private Update mUpdate;
    private Context mContext;
    private MessageDialog mNewVersionDialog;
    private DownloadManager mDownManager;
    /**
     * Id of the most recently enqueued download, 0 until one is enqueued. Each new download
     * overwrites it, so checkUpdate and the completion receiver only track the latest one.
     */
    private long downloadId;
    private MaterialLoadingDialog _waitDialog;

    private DownLoadCompleteReceiver downLoadCompleteReceiver;

    public UpdateManager(Context context, boolean isShow)
    {
        mContext = context;
        this.isShow = isShow;
        downLoadCompleteReceiver = new DownLoadCompleteReceiver();
        // Registered at construction, so any completion broadcast from then on reaches this
        // instance, even for downloads that other code started.
        context.registerReceiver(downLoadCompleteReceiver,
                new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
    }

    /**
     * Returns the same receiver instance that was passed to registerReceiver in the constructor.
     */
    public DownLoadCompleteReceiver getDownLoadCompleteReceiver()
    {
        return this.downLoadCompleteReceiver;
    }

    /**
     * With the fixed 61 below, a fetched version of 62 counts as new, while 61 or lower does not.
     */
    private boolean haveNew()
    {
        if ( mUpdate == null )
        {
            return false;
        }
        // 61: 当前安装的版本号
        return 61 < mUpdate.getVersion();
    }

    /**
     * Uses an Update obtained elsewhere, skipping the network request and the saving of the check
     * time.
     */
    public void update(Update update)
    {
        mUpdate = update;
        onFinshCheck();
    }

    private RequestHandler mCheckUpdateHandle = new RequestHandler()
    {
        @Override
        public void onSuccess(BaseResponse response)
        {
            // The loading dialog is dismissed before the null check, so it goes away even when the
            // response is null.
            hideCheckDialog();
            if ( response == null )
            {
                return;
            }
            mUpdate = JSON.parseObject(response.getData(), Update.class);
            onFinshCheck();
            try
            {
                // The check time is saved only after a successful response, so a failed request
                // does not use up the day's silent check.
                Cache.getInstance().saveLastCheckVersionTime();
            } catch ( CacheException e )
            {
                e.printStackTrace();
            }
        }

        @Override
        public void onFailure(int type, int code, String message)
        {
            hideCheckDialog();
            if ( isShow )
            {
                showFaileDialog();
            }
        }
    };

    public static final int UPDATE_TYPE_NORMAL = 0;// 常规升级

    public static final int UPDATE_TYPE_FOURCE = 1;// 强制升级

    public void checkUpdate()
    {
        {
            // Only silent checks are throttled, and an interactive check always runs. If reading
            // the cache throws, the exception is swallowed and the check goes ahead.
            if ( !isShow )
            {
                try
                {
                    long timestamp = Cache.getInstance()
                                          .getLastCheckVersionTime();
                    Date lastCheckDate = new Date(timestamp);

                    Date currentDate = new Date();
                    // Compares calendar day, not a 24-hour span: a last check at 23:59 and a
                    // current time of 00:01 the next day differ in date, so the check runs.
                    if ( lastCheckDate.getYear() == currentDate.getYear()
                            && lastCheckDate.getMonth() == currentDate.getMonth()
                            && lastCheckDate.getDate() == currentDate.getDate() )
                    { // 已经check过了
                        return;
                    }
                } catch ( CacheException e )
                {
                }
            }
        }
        // Short-circuit order means isDownloading is only queried once a manager exists and an id
        // has been assigned. A pending, running or paused download stops the check here.
        if ( mDownManager != null && downloadId > 0 && isDownloading(
                mDownManager, downloadId) )
        {
            Toast.makeText(mContext, "正在更新...", Toast.LENGTH_LONG)
                 .show();
            return;
        }
        if ( isShow )
        {
            showCheckDialog();
        }

        // The request is asynchronous, and its result arrives in mCheckUpdateHandle.
        Request_ykb.checkVersionUpdate(mCheckUpdateHandle);
    }

    private void onFinshCheck()
    {
        // When no update is newer, silent mode shows nothing at all.
        if ( haveNew() )
        {
            showUpdateInfo();
        } else
        {
            if ( isShow )
            {
                showLatestDialog();
            }
        }
    }

    private void showCheckDialog()
    {
        if ( _waitDialog == null )
        {
            _waitDialog = new MaterialLoadingDialog(mContext);
            _waitDialog.setText("正在获取新版本信息...");
        }
        _waitDialog.show();
    }

    private void hideCheckDialog()
    {
        if ( _waitDialog != null )
        {
            _waitDialog.dismiss();
        }
    }

    private void showUpdateInfo()
    {
        if ( mUpdate == null )
        {
            return;
        }
        // In silent mode, an APK for this version that is already on disk goes straight to the
        // prompt; otherwise a hidden download starts and the receiver later installs it.
        if ( !isShow )
        {
            if ( !checkApkExist(mContext, mUpdate.getVersion()) )
            {
                // Limited to Wi-Fi and hidden from notifications and the Downloads UI.
                downloadId = startDownloadWithoutNotification(
                        mUpdate.getUrl(), mUpdate.getVersion(),
                        DownloadManager.Request.NETWORK_WIFI);
            } else
            {
                showUpdateDialog();
            }
            return;
        }
        if ( isShow )
        {
            showUpdateDialog();
        }
    }

    private void showUpdateDialog()
    {
        if ( mUpdate == null )
        {
            return;
        }
        // The dialog and its message text are built only on first use, and later calls reshow that
        // same instance. The click listener reads mUpdate at click time, not at build time.
        if ( mNewVersionDialog == null )
        {
            mNewVersionDialog = new MessageDialog(mContext);
            mNewVersionDialog.setMessageTitle("提示");
            mNewVersionDialog.setMessageContent(String.format(
                    "%s版本已经发布了，马上下载体验", mUpdate.getName()));
            mNewVersionDialog.setOnMessageActionClickListener(
                    new MessageDialog.OnMessageActionClickListener()
                    {
                        @Override
                        public void onMessageActionClicked(MessageDialog dialog,
                                TextView view, int index)
                        {
                            dialog.dismiss();
                            // Any other index only dismisses the dialog.
                            if ( index == 1 )
                            { // 确认
                                Toast.makeText(mContext, "正在更新", Toast.LENGTH_SHORT).show();
                                // If the file is already present it is installed directly, and its
                                // MD5 is checked first. Otherwise a visible download starts, and
                                // the receiver installs the file when it completes.
                                if ( !checkApkExist(mContext,
                                        mUpdate.getVersion()) )
                                {
                                    downloadId = startDownloadWithNotification(
                                            mUpdate.getUrl(),
                                            mUpdate.getVersion());
                                } else
                                {
                                    installApk(mUpdate.getVersion(),
                                            mUpdate.getMd5());
                                }
                            }
                        }
                    });
            mNewVersionDialog.show();
        } else
        {
            mNewVersionDialog.show();
        }
    }

    /**
     * 直接开始下载
     */
    private long startDownloadWithoutNotification(final String url,
            final int version, final int networkTypes)
    {
        // The service is fetched lazily and kept in mDownManager, which both start methods and
        // checkUpdate's active-download test share.
        if ( mDownManager == null )
        {
            mDownManager = (DownloadManager) mContext.getSystemService(
                    Context.DOWNLOAD_SERVICE);
        }

        DownloadManager.Request req = new DownloadManager.Request(Uri.parse(url));
        req.setNotificationVisibility(
                DownloadManager.Request.VISIBILITY_HIDDEN);

        req.setAllowedNetworkTypes(networkTypes);
        req.setVisibleInDownloadsUi(false);
        // For version 62 the target is update/yyb_62.apk under the app's external files directory,
        // the same path getApkFile and getApkUri build. That lets checkApkExist and installApk
        // find the file.
        req.setDestinationInExternalFilesDir(mContext, DIR_TYPE,
                getApkFileName(version));
        req.setAllowedOverRoaming(false);
        // The title reads mUpdate, so the caller must have checked it for null, as showUpdateInfo
        // does.
        req.setTitle(String.format("音乐宝v%s.apk", mUpdate.getName()));
        // The caller stores the returned id in downloadId so the completion receiver can match it.
        long reqId = mDownManager.enqueue(req);
        debugDownload(mDownManager, reqId);
        return reqId;
    }

    /**
     * 有提示通知的下载
     */
    private long startDownloadWithNotification(final String url,
            final int version)
    {
        if ( mDownManager == null )
        {
            mDownManager = (DownloadManager) mContext.getSystemService(
                    Context.DOWNLOAD_SERVICE);
        }

        DownloadManager.Request req = new DownloadManager.Request(Uri.parse(url));
        req.setNotificationVisibility(
                DownloadManager.Request.VISIBILITY_VISIBLE);
        req.setVisibleInDownloadsUi(true);
        req.setDestinationInExternalFilesDir(mContext, DIR_TYPE,
                getApkFileName(version));
        req.setAllowedOverRoaming(false);
        req.setTitle(getApkFileName(version));
        long reqId = mDownManager.enqueue(req);
        debugDownload(mDownManager, reqId);
        return reqId;
    }

    private void showLatestDialog()
    {
        Toast.makeText(mContext, "已经是新版本了", Toast.LENGTH_LONG)
             .show();
    }

    private void showFaileDialog()
    {
        Toast.makeText(mContext, "网络异常，无法获取新版本信息", Toast.LENGTH_LONG)
             .show();
    }

    /**
     * Version 62 formats to "yyb_62.apk".
     */
    private static String getApkFileName(int version)
    {
        return String.format(APK_NAME_FORMAT, version);
    }

    private static Uri getApkUri(Context context, int version) throws
            Exception
    {
        // Returns null when external storage is not available, so no Uri can be built.
        File dir = context.getExternalFilesDir(DIR_TYPE);
        if ( dir != null )
        {
            File file = new File(dir, getApkFileName(version));
            return Uri.fromFile(file);
        } else
        {
            return null;
        }
    }

    private static boolean checkApkExist(Context context, int version)
    {
        File file = getApkFile(context, version);
        return file != null && file.exists();
    }

    /**
     * Returns null when the directory is unavailable or missing, or when resolving it throws. A
     * non-null result does not mean the file exists, so callers test exists().
     */
    private static File getApkFile(Context context, int version)
    {
        File file = null;
        try
        {
            File dir = context.getExternalFilesDir(DIR_TYPE);
            if ( dir != null )
            {
                if ( dir.exists() )
                {
                    file = new File(dir, getApkFileName(version));
                }
            }
        } catch ( Exception e )
        {
        }
        return file;
    }

    private static void removeApkFile(Context context, int version)
    {
        File file = getApkFile(context, version);
        if ( file != null && file.exists() )
        {
            // The boolean result of delete is ignored.
            file.delete();
        }
    }

    /**
     * Installs only when the file's MD5 matches the expected value ignoring case. Any mismatch or
     * missing value deletes the file, so the next confirm downloads it again.
     */
    private void installApk(int version, String md5)
    {
        try
        {
            Uri apkUri = getApkUri(mContext, version);
            String apkHash = FileUtils.getMD5Checksum(apkUri.getPath());
            Logger.e("APK_HASH", apkHash);
            if ( apkUri == null || md5 == null || apkHash == null || !md5.equalsIgnoreCase(
                    apkHash) )
            {
                removeApkFile(mContext, version);
                Toast.makeText(mContext, "安装失败,请重新下载安装!", Toast.LENGTH_LONG)
                     .show();
                return;
            }
            Intent intent = new Intent();
            // NEW_TASK lets the installer activity start from a Context that need not be an
            // Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setAction(Intent.ACTION_VIEW);
            intent.setDataAndType(getApkUri(mContext, version),
                    "application/vnd.android.package-archive");
            mContext.startActivity(intent);
        } catch ( Exception e )
        {
            // Any exception, including one from computing the checksum, ends with this generic
            // failure toast and no install.
            Toast.makeText(mContext, "安装失败!", Toast.LENGTH_LONG)
                 .show();
        }
    }

    /**
     * Queries the one download by id. The status values are single bits (pending 1, running 2,
     * paused 4), so masking with 7 is nonzero only for those states; successful (8), failed (16)
     * or no row gives false.
     */
    public static boolean isDownloading(DownloadManager dm, long dlid)
    {
        DownloadManager.Query q = new DownloadManager.Query();
        long[] ids = new long[1];
        ids[0] = dlid;
        q.setFilterById(ids);
        boolean isDownloading = false;
        Cursor cursor = null;
        try
        {
            cursor = dm.query(q);
            isDownloading = cursor != null && cursor.moveToFirst()
                    && (cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS))
                    & (DownloadManager.STATUS_PENDING | DownloadManager.STATUS_RUNNING
                    | DownloadManager.STATUS_PAUSED)) != 0;
        } catch ( NullPointerException e )
        {
            // A null manager surfaces as NullPointerException, which is logged here, and the
            // method returns false.
            Logger.e(UpdateManager.class, "downloadManager为空");
        } finally
        {
            if ( cursor != null )
            {
                cursor.close();
            }
        }
        return isDownloading;
    }

    /**
     * Returns {bytes so far, total bytes, status}. It stays {-1, -1, 0} when the cursor is null or
     * the id has no row.
     */
    public static int[] getBytesAndStatus(DownloadManager dm, long dlid)
    {
        int[] bytesAndStatus = new int[]
        {-1, -1, 0};
        DownloadManager.Query query = new DownloadManager.Query().setFilterById(
                dlid);
        Cursor c = null;
        try
        {
            c = dm.query(query);
            if ( c != null && c.moveToFirst() )
            {
                bytesAndStatus[0] = c.getInt(
                        c.getColumnIndexOrThrow(
                                DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
                bytesAndStatus[1] = c.getInt(c.getColumnIndexOrThrow(
                        DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
                bytesAndStatus[2] = c.getInt(
                        c.getColumnIndex(DownloadManager.COLUMN_STATUS));
            }
        } finally
        {
            // The finally block closes the cursor even if reading a column throws.
            if ( c != null )
                c.close();
        }
        return bytesAndStatus;
    }

    private class DownLoadCompleteReceiver extends BroadcastReceiver
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            String action = intent.getAction();
            if ( action.equals(DownloadManager.ACTION_DOWNLOAD_COMPLETE) )
            { // 下载完成
                long id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID,
                        0L);
                // Ignores completions for other downloads. The id != 0 test rejects a broadcast
                // with no id extra, which the 0L default would otherwise match before any download
                // starts. Null mUpdate is skipped because its version and MD5 are needed.
                if ( id == downloadId && id != 0 && mUpdate != null )
                {
                    // The file may be absent, for example if the download failed or external
                    // storage went away; nothing happens then.
                    if ( checkApkExist(context, mUpdate.getVersion()) )
                    {
                        installApk(mUpdate.getVersion(), mUpdate.getMd5());
                    }
                }
            }
        }
    }

    protected static void debugDownload(DownloadManager dm, long downloadId)
    {
    }

    public interface UICallback
    {
        void onError(UpdateException ex);

        void onUpdateStart();

        void onUpdateCancel();

        void onUpdateComplete(Update update);
    }

}
