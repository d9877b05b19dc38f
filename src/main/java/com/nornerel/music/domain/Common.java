/*
 * Static wrappers that start the app's common and home-page API requests and hand each response to
 * a caller-supplied RequestSubscriber. Every method builds an ApiService through RetrofitFactory,
 * calls one endpoint, runs the request on the RxJava IO scheduler and delivers results on the
 * Android main thread, so subscriber callbacks may touch views. None of these methods checks
 * subscriber.isRequest() first, so each call sends a request. getHomePageInfo is the only one that
 * changes the response: it drops teacher entries with no teacher info before the subscriber sees
 * them.
 */
package com.nornerel.music.domain;

import com.nornerel.music.beans.HomeRecommendData;
import com.nornerel.music.beans.MainItemInfo;
import com.nornerel.music.data.ApiService;
import com.nornerel.music.data.RequestResult;
import com.nornerel.music.data.base.RequestSubscriber;
import com.nornerel.music.data.entity.common.AppConfig;
import com.nornerel.music.data.entity.common.HomeRecommend;
import com.nornerel.music.data.entity.common.HotEvent;
import com.nornerel.music.data.entity.common.MainTabConfig;
import com.nornerel.music.data.entity.common.News;
import com.nornerel.music.data.entity.common.TrainingDynamic;
import com.nornerel.music.helper.retrofit.RetrofitFactory;

import java.util.Iterator;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Holds no state; every method is static and independent, and call order does not matter.
 */
public class Common {

    /**
     * Fetches the config for one module; moduleId goes unchanged into the ApiService call.
     */
    public static void getAppConfig(int moduleId, RequestSubscriber<RequestResult<AppConfig>> subscriber) {
        RetrofitFactory.build()
                .create(ApiService.class)
                .getAppConfig(moduleId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * The subscriber here takes a bare MainTabConfig rather than a RequestResult wrapper, so the
     * endpoint's declared type is passed straight through.
     */
    public static void getMainTabConfig(RequestSubscriber<MainTabConfig> subscriber) {
        RetrofitFactory.build()
                .create(ApiService.class)
                .getMainTabConfig()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * Loads the recommendation data at once; getRecommendInfoDelay sends the same request with a
     * pause added.
     */
    public static void getRecommendInfo(RequestSubscriber<RequestResult<HomeRecommendData>> subscriber) {
        RetrofitFactory.build()
                .create(ApiService.class)
                .getRecommendInfo()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * Same request as getRecommendInfo, but each successful response reaches the subscriber 1000
     * ms after it arrives; in RxJava 1 delay does not hold back errors, so failures still arrive
     * at once.
     */
    public static void getRecommendInfoDelay(RequestSubscriber<RequestResult<HomeRecommendData>> subscriber) {
        RetrofitFactory.build()
                .create(ApiService.class)
                .getRecommendInfo()
                .delay(1000, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * Pages through home items; page and pageSize go to the endpoint as given, with no range check
     * here.
     */
    public static void getHomeItemList(int page, int pageSize, RequestSubscriber<RequestResult<List<MainItemInfo>>> subscriber) {
        RetrofitFactory.build()
                .create(ApiService.class)
                .getHomeItemList(page, pageSize)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * Fetches the home page and cleans the recommended-teacher list on the IO thread, before
     * observeOn switches to the main thread.
     */
    public static void getHomePageInfo(RequestSubscriber<RequestResult<HomeRecommend>> subscriber) {
        RetrofitFactory.build()
                .create(ApiService.class)
                .getHomePageInfo()
                .map(new Func1<RequestResult<HomeRecommend>, RequestResult<HomeRecommend>>() {
                    @Override
                    public RequestResult<HomeRecommend> call(RequestResult<HomeRecommend> recommendRequestResult) {
                        // The list is cleaned only when the result is non-null and its code is 0;
                        // any other code passes through untouched for the subscriber to handle.
                        if (recommendRequestResult != null) {
                            if (recommendRequestResult.getCode() == 0) {
                                // Both data and its teacher list must be non-null before it is
                                // iterated, so an empty or missing list is returned unchanged.
                                if (recommendRequestResult.getData() != null && recommendRequestResult.getData().getRecommendTeacherList() != null) {
                                    // An explicit Iterator is used because Iterator.remove is the
                                    // way to delete while walking the list; removing from the list
                                    // inside a for-each would throw
                                    // ConcurrentModificationException.
                                    Iterator<HomeRecommend.RecommendTeacher> recommendTeachers = recommendRequestResult.getData().getRecommendTeacherList().iterator();
                                    while (recommendTeachers.hasNext()) {
                                        if (recommendTeachers.next().getTeacherInfo() == null) {
                                            // Deletes the current entry in place; for example,
                                            // with three teachers where only the second has null
                                            // teacher info, the subscriber receives a list of two.
                                            recommendTeachers.remove();
                                        }
                                    }
                                }
                            }
                        }
                        // Returns the same object it received, now possibly with a shorter teacher
                        // list, including a null or non-zero-code result as it was.
                        return recommendRequestResult;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * Loads a further page of training news; the response is held 1000 ms before it reaches the
     * subscriber.
     */
    public static void getMoreHomeTrainingNews(int page, int pageSize, RequestSubscriber<RequestResult<List<HomeRecommend.TrainingNews>>> subscriber) {
        RetrofitFactory.build()
                .create(ApiService.class)
                .getHomeTrainingNews(page, pageSize)
                .delay(1000, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * Like getMoreHomeTrainingNews but for common news, with the same 1000 ms delay on success.
     */
    public static void getMoreCommonNews(int page, int pageSize, RequestSubscriber<RequestResult<List<News>>> subscriber) {
        RetrofitFactory.build()
                .create(ApiService.class)
                .getHomeCommonNews(page, pageSize)
                .delay(1000, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    @Deprecated
    public static void getTrainingDynamic(RequestSubscriber<RequestResult<TrainingDynamic>> subscriber) {
        RetrofitFactory.build()
                .create(ApiService.class)
                .getTrainingDynamic()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * Fetches the hot-event list with no delay or filtering.
     */
    public static void getHotEvent(RequestSubscriber<RequestResult<List<HotEvent>>> subscriber) {
        RetrofitFactory.build()
                .create(ApiService.class)
                .getHotEvent()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * Confirms a single event by its int id through the confirmEvent endpoint.
     */
    public static void confirmEvent(int eventId, RequestSubscriber<RequestResult<Boolean>> subscriber) {
        RetrofitFactory.build()
                .create(ApiService.class)
                .confirmEvent(eventId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * Overload taking a String of ids that goes to the separate confirmEvents endpoint; the string
     * is forwarded unchanged, so the caller must supply it in whatever form that endpoint takes.
     */
    public static void confirmEvent(String eventIds, RequestSubscriber<RequestResult<Boolean>> subscriber) {
        RetrofitFactory.build()
                .create(ApiService.class)
                .confirmEvents(eventIds)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }
}
