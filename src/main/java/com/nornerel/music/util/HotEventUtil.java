/*
 * Reads and prunes the hot-event list that Cache stores per logged-in user, with every lookup
 * keyed by LoginCache's user id narrowed from long to int. The query methods scan that list for
 * events whose type is one of the given codes. Some also match a leading run of target values. The
 * int arrays declared here group type codes, so hasHotEventByType(context, GROUP) matches any of
 * codes 30 to 34. The two confirm methods send ids through Common.confirmEvent. In the
 * subscriber's onBefore callback they remove the confirmed events from the cached list, save it
 * back and post an EventBus event.
 */
package com.nornerel.music.util;

import android.content.Context;
import android.text.TextUtils;

import com.nornerel.music.cache.Cache;
import com.nornerel.music.cache.LoginCache;
import com.nornerel.music.cache.exception.CacheException;
import com.nornerel.music.data.RequestResult;
import com.nornerel.music.data.base.RequestSubscriber;
import com.nornerel.music.data.entity.common.HotEvent;
import com.nornerel.music.data.exception.ApiException;
import com.nornerel.music.domain.Common;
import com.nornerel.music.event.HotEventConfirmEvent;
import com.nornerel.music.event.UpdateHotEvent;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * <p>
 * 热点事件util
 * </p>
 */
public final class HotEventUtil {
	// 版本
	public static final int[] VERSION = new int[] { 11 };
	// 直播
	public static final int[] LIVE = new int[] { 20, 21 };
	// 小组
	public static final int[] GROUP = new int[] { 30, 31, 32, 33, 34 };
	// 问答
	public static final int[] ASK = new int[] { 40 };

	/**
	 * @desc 获取热点事件缓存列表
	 */
	public static List<HotEvent> getHotEventCache(Context context) {
		// On CacheException the stack trace is printed and null is returned, so callers must
		// handle a null list.
		try {
			return Cache.getInstance().getHotEventCache(context, (int) LoginCache.getInstance().getLoginUserId());
		} catch (CacheException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * @desc 是否有指定类型的热点事件
	 */
	public static boolean hasHotEventByType(Context context, int[] type) {
		// A null or empty type set matches nothing. Otherwise the method returns true as soon as
		// any cached event carries any of the given codes. A CacheException yields false.
		if (type == null || type.length == 0)
			return false;
		try {
			List<HotEvent> hepList = Cache.getInstance().getHotEventCache(context,
					(int) LoginCache.getInstance().getLoginUserId());
			for (HotEvent hotEvent : hepList) {
				for (int t : type) {
					if (hotEvent != null && hotEvent.getType() == t) {
						return true;
					}
				}
			}
		} catch (CacheException e) {
		}
		return false;
	}

	/**
	 * @desc 是否存在指定热点事件
	 */
	public static boolean hasHotEvent(Context context, int[] type, int... target) {
		if (type == null || type.length == 0)
			return false;
		try {
			List<HotEvent> hepList = Cache.getInstance().getHotEventCache(context,
					(int) LoginCache.getInstance().getLoginUserId());
			for (HotEvent hotEvent : hepList) {
				for (int t : type) {
					if (hotEvent != null && hotEvent.getType() == t) {
						// An event matches on type alone in three cases: no target values are
						// given, the event has no target array, or its target array is shorter
						// than the given values. Only otherwise are the targets compared.
						if (hotEvent.getTarget() == null || hotEvent.getTarget().length < target.length
								|| target.length <= 0) {
							return true;
						} else {
							// Every given value must equal the event target at the same index, so
							// the given values act as a prefix: {5} matches an event target {5,8}.
							boolean r = true;
							for (int i = 0; i < target.length; i++) {
								r &= target[i] == hotEvent.getTarget()[i];
							}
							if (r) {
								return true;
							}
						}
					}
				}
			}
		} catch (CacheException e) {
		}
		return false;
	}

	/**
	 * @desc 根据类型获取热点事件数量
	 */
	public static int getHotEventNumber(Context context, int... type) {
		// Each matching pair of event and listed type adds one, so a type listed twice counts its
		// events twice. For example, types {30, 30} with one cached type-30 event give 2. An empty
		// type set or a CacheException gives 0.
		if (type == null || type.length == 0)
			return 0;
		try {
			int number = 0;
			List<HotEvent> hepList = Cache.getInstance().getHotEventCache(context,
					(int) LoginCache.getInstance().getLoginUserId());
			for (HotEvent hotEvent : hepList) {
				for (int t : type) {
					if (hotEvent != null && hotEvent.getType() == t) {
						number++;
					}
				}
			}
			return number;
		} catch (CacheException e) {
		}
		return 0;
	}

	/**
	 * @desc 获取热点事件
	 */
	public static HotEvent getHotEvent(Context context, int type, int... target) {
		// Returns the first cached event, in list order, with exactly this type whose targets
		// match. Type codes of zero or below return null at once.
		if (type <= 0)
			return null;
		try {
			List<HotEvent> hepList = Cache.getInstance().getHotEventCache(context,
					(int) LoginCache.getInstance().getLoginUserId());
			for (HotEvent hotEvent : hepList) {
				if (hotEvent != null && hotEvent.getType() == type) {
					if (hotEvent.getTarget() == null || hotEvent.getTarget().length < target.length
							|| target.length <= 0) {
						return hotEvent;
					} else {
						// Every given target value must equal the event's target at the same
						// index, the same all-positions rule as in hasHotEvent. For example,
						// {5,7} does not match an event target of {5,8}.
						boolean r = true;
						for (int i = 0; i < target.length; i++) {
							if (target[i] != hotEvent.getTarget()[i]) {
								r = false;
								break;
							}
						}
						if (r) {
							return hotEvent;
						}
					}
				}
			}
		} catch (CacheException e) {
		}
		return null;
	}

	/**
	 * @desc 根据type获取事件列表
	 */
	public static List<HotEvent> getHotEventListByType(Context context, int... type) {
		// A null or empty type set returns null, but a CacheException returns the empty list
		// created below, so callers see two different results. Duplicate type codes add the same
		// event more than once, as in getHotEventNumber.
		if (type == null || type.length == 0)
			return null;
		List<HotEvent> heps = new ArrayList<HotEvent>();
		try {
			List<HotEvent> hepList = Cache.getInstance().getHotEventCache(context,
					(int) LoginCache.getInstance().getLoginUserId());
			for (HotEvent hotEvent : hepList) {
				for (int t : type) {
					if (hotEvent != null && hotEvent.getType() == t) {
						heps.add(hotEvent);
					}
				}
			}
			return heps;
		} catch (CacheException e) {
		}
		return heps;
	}

	/**
	 * @desc 确认列表热点事件
	 */
	public static void confirmHotEvents(final Context context, final List<HotEvent> hotEventList) {
		if (hotEventList == null || hotEventList.isEmpty())
			return;
		// Joins the ids with commas and trims the trailing one: ids 3 and 9 give "3,9," and then
		// "3,9".
		String ids = "";
		for (HotEvent hotEvent : hotEventList) {
			ids += hotEvent.getId() + ",";
		}
		if (!TextUtils.isEmpty(ids) && ids.length() > 1) {
			ids = ids.substring(0, ids.length() - 1);
		}
		Common.confirmEvent(ids, new RequestSubscriber<RequestResult<Boolean>>() {

			@Override
			public void onBefore() {
				// The cached list is pruned in onBefore, and onError and onComplete are empty, so
				// nothing here depends on the result the request reports.
				try {
					List<HotEvent> cacheList = Cache.getInstance().getHotEventCache(context,
							(int) LoginCache.getInstance().getLoginUserId());
					Iterator<HotEvent> iterator = cacheList.iterator();
					while (iterator.hasNext()) {
						HotEvent cacheHotEvent = iterator.next();
						// Removes each cached event whose id equals the id of any confirmed event.
						// The inner break stops after the first hit because that cached entry is
						// already gone.
						for (HotEvent hotEvent : hotEventList) {
							if (cacheHotEvent.getId() == hotEvent.getId()) {
								iterator.remove();
								break;
							}
						}
					}
					// Writing the pruned list back is what makes later cache reads, including the
					// query methods above, stop returning the confirmed events.
					Cache.getInstance().saveHotEvents(context, cacheList,
							(int) LoginCache.getInstance().getLoginUserId());
					// Posted only after the save; a CacheException skips both the save and the
					// post.
					EventBus.getDefault().post(new UpdateHotEvent());
				} catch (CacheException e) {
				}
			}

			@Override
			public void onError(ApiException apiEx) {

			}

			@Override
			public void onComplete(RequestResult<Boolean> baseResp) {
			}

			@Override
			public void onAfter() {

			}

		});
	}

	/**
	 * @desc 确认热点事件
	 */
	public static void confirmHotEvent(final Context context, final HotEvent hotEvent) {
		// A null event does nothing and sends no request.
		if (hotEvent == null) {
			return;
		}
		Common.confirmEvent(hotEvent.getId(), new RequestSubscriber<RequestResult<Boolean>>() {

			@Override
			public void onBefore() {
				try {
					List<HotEvent> cacheList = Cache.getInstance().getHotEventCache(context,
							(int) LoginCache.getInstance().getLoginUserId());
					Iterator<HotEvent> iterator = cacheList.iterator();
					while (iterator.hasNext()) {
						HotEvent cacheHotEvent = iterator.next();
						// Because of the break, only the first cached entry with this id is
						// removed; any later entry with the same id stays in the cache.
						if (cacheHotEvent.getId() == hotEvent.getId()) {
							iterator.remove();
							break;
						}
					}
					Cache.getInstance().saveHotEvents(context, cacheList,
							(int) LoginCache.getInstance().getLoginUserId());
					// Unlike the list version, this posts HotEventConfirmEvent carrying the
					// confirmed event rather than UpdateHotEvent.
					EventBus.getDefault().post(new HotEventConfirmEvent(hotEvent));
				} catch (CacheException e) {
				}
			}

			@Override
			public void onError(ApiException apiEx) {

			}

			@Override
			public void onComplete(RequestResult<Boolean> baseResp) {
			}

			@Override
			public void onAfter() {

			}

		});
	}
}
