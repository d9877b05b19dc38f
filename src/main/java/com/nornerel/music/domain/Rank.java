/*
 * Static wrappers that each fetch solfege ranking data from ApiService for a grade id and pass the
 * RequestResult to the caller's RequestSubscriber. Every method runs the request on the io
 * scheduler and delivers the result on the Android main thread. None returns a value, so results
 * arrive only through the subscriber.
 */
package com.nornerel.music.domain;

import com.nornerel.music.data.ApiService;
import com.nornerel.music.data.RequestResult;
import com.nornerel.music.data.base.RequestSubscriber;
import com.nornerel.music.data.entity.solfege.SolfegeRank;
import com.nornerel.music.data.entity.solfege.UnevaluateSolfege;
import com.nornerel.music.helper.retrofit.RetrofitFactory;

import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class Rank {

    /**
     * Fetches the ranking object for gradeId through the same io-to-main-thread pipeline as the
     * other methods, with no change to the response.
     */
    public static void getSolfegeRank(int gradeId, RequestSubscriber<RequestResult<SolfegeRank>> subscriber) {
        RetrofitFactory.build().create(ApiService.class)
                .getSolfegeRank(gradeId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    public static void getSolfegeRankList(int gradeId, RequestSubscriber<RequestResult<List<SolfegeRank.Rank>>> subscriber) {
        RetrofitFactory.build().create(ApiService.class)
                .getSolfegeRankList(gradeId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * Loads further ranks using page and pageSize. Unlike the first list call, each result is held
     * back 1000 ms after the server responds before it is passed on to the main thread.
     */
    public static void getMoreSolfegeRankList(int gradeId, int page, int pageSize, RequestSubscriber<RequestResult<List<SolfegeRank.Rank>>> subscriber) {
        RetrofitFactory.build().create(ApiService.class)
                .getMoreSolfegeRankList(gradeId, page, pageSize)
                .delay(1000, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * page is passed to the server unchanged, and the result arrives without any added delay.
     */
    public static void getUnevaluateSolfege(int gradeId, int page, RequestSubscriber<RequestResult<UnevaluateSolfege>> subscriber) {
        RetrofitFactory.build().create(ApiService.class)
                .getUnevaluateSolfege(gradeId, page)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }
}
