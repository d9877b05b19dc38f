/*
 * Wraps the song-recording endpoints of ApiService as static calls. Each call builds a service
 * through RetrofitFactory, runs the request on Rx's IO scheduler and delivers the RequestResult to
 * the caller's subscriber on the Android main thread. The fetch call and both save calls first
 * pass the response through a map step. That step attaches a new stopped Player to every returned
 * Record, with a proxied playback address, and tags the record with the song id. Delete and share
 * hand the server result through unchanged; callers get results only through the subscriber.
 */
package com.nornerel.music.domain;

import com.nornerel.music.AppStructure;
import com.nornerel.music.cache.ConfigCache;
import com.nornerel.music.data.ApiService;
import com.nornerel.music.data.RequestResult;
import com.nornerel.music.data.base.RequestSubscriber;
import com.nornerel.music.data.entity.audition.Record;
import com.nornerel.music.data.entity.audition.SongRecordLib;
import com.nornerel.music.data.entity.solfege.Player;
import com.nornerel.music.helper.retrofit.RetrofitFactory;

import java.util.concurrent.TimeUnit;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * 小试牛刀相关接口
 */
public class Audition {

	/**
	 * songId is final because the anonymous map function below captures it to set each record's
	 * attach id.
	 */
	public static void getSongRecordList(final int songId,
			RequestSubscriber<RequestResult<SongRecordLib>> subscriber) {
		RetrofitFactory.build().create(ApiService.class)
				.getSongRecordList(songId).subscribeOn(Schedulers.io())
				.map(new Func1<RequestResult<SongRecordLib>, RequestResult<SongRecordLib>>() {
					@Override
					public RequestResult<SongRecordLib> call(RequestResult<SongRecordLib> result) {
						// Each level is null-checked, so a missing result, data object or record
						// list passes through to the subscriber untouched.
						if (result != null && result.getData() != null && result.getData().getRecordList() != null) {
							for (Record record : result.getData()
									.getRecordList()) {
								Player mPlayer = new Player();
								mPlayer.setProgress(0L);
								mPlayer.setState(Player.PlayerState.STOP);
								// The record's duration is scaled by 1000 for the player, so a
								// duration of 12 becomes 12000; progress starts at zero and state
								// at STOP so the player begins idle at the start.
								mPlayer.setDuration(record.getDuration() * 1000);
								mPlayer.setType(1);
								
								// The playback address is the cached config prefix joined directly
								// to the record path, then passed through the app proxy; this runs
								// before observeOn, so off the main thread.
								String url = AppStructure.getInstance().getProxy().getProxyUrl(ConfigCache.getInstance().getConfig().getPrefix() + record.getRecord());
								mPlayer.setUrl(url);
								record.setPlayer(mPlayer);
								record.setAttachId(songId);
							}
						}
						return result;
					}
					
				}).observeOn(AndroidSchedulers.mainThread()).subscribe(subscriber);
	}

	/**
	 * Uploads a recording and builds players for the returned records the same way as
	 * getSongRecordList, so the subscriber receives records ready to play.
	 */
	public static void saveSongRecord(final int songId, String record, int duration,
			RequestSubscriber<RequestResult<SongRecordLib>> subscriber) {
		RetrofitFactory
				.build()
				.create(ApiService.class)
				.saveSongRecord(songId, record, duration)
				.subscribeOn(Schedulers.io())
				.map(new Func1<RequestResult<SongRecordLib>, RequestResult<SongRecordLib>>() {
					@Override
					public RequestResult<SongRecordLib> call(RequestResult<SongRecordLib> result) {
						if (result != null && result.getData() != null) {
							for (Record record : result.getData().getRecordList()) {
								Player mPlayer = new Player();
								mPlayer.setProgress(0L);
								mPlayer.setState(Player.PlayerState.STOP);
								mPlayer.setDuration(record.getDuration() * 1000);
								mPlayer.setType(1);
								String url = AppStructure.getInstance().getProxy().getProxyUrl(ConfigCache.getInstance().getConfig().getPrefix() + record.getRecord());
								mPlayer.setUrl(url);
								record.setPlayer(mPlayer);
								record.setAttachId(songId);
							}
						}
						return result;
					}
					
				})
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(subscriber);
	}
	
	/**
	 * 保存录音并延时执行
	 * @param songId
	 * @param record
	 * @param duration
	 * @param subscriber
	 * @param delayTime 延时时间（毫秒）
	 */
	public static void  saveSongRecordDelay(final int songId, String record, int duration,
			RequestSubscriber<RequestResult<SongRecordLib>> subscriber, int delayTime) {
		// Same request as saveSongRecord, but delay holds the response for delayTime milliseconds
		// before the map step. Rx's delay without a scheduler argument emits on the computation
		// scheduler, so the Player setup runs there rather than on the IO thread.
		RetrofitFactory
				.build()
				.create(ApiService.class)
				.saveSongRecord(songId, record, duration)
				.subscribeOn(Schedulers.io())
				.delay(delayTime, TimeUnit.MILLISECONDS)
				.map(new Func1<RequestResult<SongRecordLib>, RequestResult<SongRecordLib>>() {
					@Override
					public RequestResult<SongRecordLib> call(RequestResult<SongRecordLib> result) {
						if (result != null && result.getData() != null) {
							for (Record record : result.getData().getRecordList()) {
								Player mPlayer = new Player();
								mPlayer.setProgress(0L);
								mPlayer.setState(Player.PlayerState.STOP);
								mPlayer.setDuration(record.getDuration() * 1000);
								mPlayer.setType(1);
								String url = AppStructure.getInstance().getProxy().getProxyUrl(ConfigCache.getInstance().getConfig().getPrefix() + record.getRecord());
								mPlayer.setUrl(url);
								record.setPlayer(mPlayer);
								record.setAttachId(songId);
							}
						}
						return result;
					}
					
				})
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(subscriber);
	}

	/**
	 * Delete and share return only the server's Integer result, so no map step is needed.
	 */
	public static void deleteSongRecord(int songId,
			RequestSubscriber<RequestResult<Integer>> subscriber) {
		RetrofitFactory.build().create(ApiService.class)
				.deleteSongRecord(songId).subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread()).subscribe(subscriber);
	}

	public static void shareSongRecord(int songId,
			RequestSubscriber<RequestResult<Integer>> subscriber) {
		RetrofitFactory.build().create(ApiService.class)
				.shareSongRecord(songId).subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread()).subscribe(subscriber);
	}

}
