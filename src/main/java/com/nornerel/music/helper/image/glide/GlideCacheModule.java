/*
 * Sets Glide's disk cache to an LRU cache in the app's "images" cache directory, capped at 250 MB.
 * Glide calls applyOptions while it builds its instance.
 */
package com.nornerel.music.helper.image.glide;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.engine.cache.DiskLruCacheFactory;
import com.bumptech.glide.module.GlideModule;
import com.nornerel.music.util.Logger;
import com.nornerel.music.util.StorageUtils;

/**
 * 
 * <p>
 * Title: GlideCacheModule
 * </p>
 * <p>
 * Description: 自定义缓存
 * </p>
 * 
 */
public class GlideCacheModule implements GlideModule
{

	@Override
	public void applyOptions(Context context, GlideBuilder builder)
	{
		String DEFAULT_DISK_CACHE_DIR = StorageUtils.getCacheDirectory(context,"images").getPath();
		Logger.e("DEFAULT_DISK_CACHE_DIR:", DEFAULT_DISK_CACHE_DIR);
		// 250 * 1024 * 1024 = 262,144,000 bytes, which fits easily in an int.
		int DEFAULT_DISK_CACHE_SIZE = 250 * 1024 * 1024;
		//长期的Cache路径
		builder.setDiskCache( new DiskLruCacheFactory(DEFAULT_DISK_CACHE_DIR, DEFAULT_DISK_CACHE_SIZE));
	}

	@Override
	public void registerComponents(Context context, Glide glide)
	{
		
	}
	
}
