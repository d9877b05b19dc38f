/*
 * Prepares the Aliyun player SDK: makes sure the fixed aliyun folder exists on external storage,
 * then calls AliVcMediaPlayer.init with the given Context.
 */
package com.nornerel.music.helper.video;

import android.content.Context;

import com.alivc.player.AliVcMediaPlayer;

import java.io.File;

/**
 * 阿里云播放器工具类
 */
public class AliPlayerUtils {

    /**
     * 初始化阿里云播放器
     *
     * @param context
     */
    public static void initPlayer(Context context) {
        // 播放器SDK需要向SDCard写数据
        // 在外部指定SDCard路径
        String path = "/mnt/sdcard/aliyun";
        File file = new File(path);
        if (!file.exists()) {
            // mkdir creates only the last folder in the path, and its result is ignored.
            file.mkdir();
        }

        // 初始化
        AliVcMediaPlayer.init(context);
    }
}
