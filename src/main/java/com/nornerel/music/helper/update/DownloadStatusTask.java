/*
 * Logs progress for one DownloadManager download whenever the timer fires, reading downloaded
 * bytes, total bytes and status through UpdateManager.getBytesAndStatus. Its only state is the
 * manager and download id given to the constructor.
 */
package com.nornerel.music.helper.update;

import android.app.DownloadManager;

import com.nornerel.music.util.Logger;

import java.util.TimerTask;

final class DownloadStatusTask extends TimerTask
{
    final long downloadId;
    final DownloadManager manager;

    DownloadStatusTask(DownloadManager manager, long downloadId)
    {
        this.manager = manager;
        this.downloadId = downloadId;
    }

    @Override
    public void run()
    {
        // Index 0 is bytes so far, 1 is total bytes and 2 is the status; -1, -1, 0 means the query
        // found no row.
        int[] bytesAndStatus = UpdateManager.getBytesAndStatus(manager,
                downloadId);
        Logger.e("download apk",
                String.format("downloaded size:%d,total size:%d,status:%d",
                        bytesAndStatus[0], bytesAndStatus[1], bytesAndStatus[2]));
    }
}
