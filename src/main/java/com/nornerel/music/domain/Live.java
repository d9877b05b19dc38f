/*
 * Static entry points for video, live-event and lesson requests, each a one-shot RxJava chain from
 * an ApiService call to a RequestSubscriber. Every method returns at once, sending nothing, when
 * subscriber.isRequest() is true. Otherwise it builds an ApiService through RetrofitFactory,
 * subscribes on the IO scheduler and observes on the Android main thread. Video comment and
 * related-video lists, live home and live-event detail hold successful results back by 500 ms.
 * Live comment lists and related events hold them back by 1000 ms. Pull info, status, ticks,
 * posting and reminders are delivered without delay.
 */
package com.nornerel.music.domain;

import com.nornerel.music.beans.LivePullInfo;
import com.nornerel.music.beans.LiveStatus;
import com.nornerel.music.data.ApiService;
import com.nornerel.music.data.RequestResult;
import com.nornerel.music.data.base.RequestSubscriber;
import com.nornerel.music.data.entity.live.CourseHome;
import com.nornerel.music.data.entity.live.LessonComment;
import com.nornerel.music.data.entity.live.LessonDetail;
import com.nornerel.music.data.entity.live.LiveComment;
import com.nornerel.music.data.entity.live.LiveDetailInfo;
import com.nornerel.music.data.entity.live.LiveEvent;
import com.nornerel.music.data.entity.live.LiveHome;
import com.nornerel.music.data.entity.live.VideoCommentInfo;
import com.nornerel.music.data.entity.live.VideoDetail;
import com.nornerel.music.data.entity.live.VideoInfo;
import com.nornerel.music.helper.retrofit.RetrofitFactory;

import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Live Domain
 */
public class Live {

    /**
     * Fetches details for one video; it is guarded and not delayed.
     */
    public static void getVideoDetail(int videoId, RequestSubscriber<RequestResult<VideoDetail>> subscriber) {
        if (subscriber.isRequest()) {
            return;
        }
        ApiService liveService = RetrofitFactory.build().create(ApiService.class);
        Observable<RequestResult<VideoDetail>> observable = liveService.getVideoDetail(videoId);
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * Posts a video comment; the comment text is forwarded as given, and the response carries an
     * Integer.
     */
    public static void submitVideoComment(int videoId, String comment, RequestSubscriber<RequestResult<Integer>> subscriber) {
        if (subscriber.isRequest()) {
            return;
        }
        ApiService liveService = RetrofitFactory.build().create(ApiService.class);
        Observable<RequestResult<Integer>> observable = liveService.submitVideoComment(videoId, comment);
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * Tells the server a video was played; the raw RequestResult type means the subscriber gets no
     * typed data, only the wrapper.
     */
    public static void notifyVideoPlay(int videoId, RequestSubscriber<RequestResult> subscriber) {
        if (subscriber.isRequest()) {
            return;
        }
        ApiService liveService = RetrofitFactory.build().create(ApiService.class);
        Observable<RequestResult> observable = liveService.notifyVideoPlay(videoId);
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }


    /**
     * Pages through comments on a video; on success the page arrives 500 ms after the response,
     * while errors in RxJava 1 are not delayed.
     */
    public static void getVideoCommentList(int videoId, int page, int pageSize, RequestSubscriber<RequestResult<List<VideoCommentInfo>>> subscriber) {
        if (subscriber.isRequest()) {
            return;
        }
        ApiService liveService = RetrofitFactory.build().create(ApiService.class);
        Observable<RequestResult<List<VideoCommentInfo>>> observable = liveService.getVideoCommentList(videoId, page, pageSize);
        observable.subscribeOn(Schedulers.io())
                .delay(500, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * Pages through videos related to videoId, with the same 500 ms delay.
     */
    public static void getVideoRelateList(int videoId, int page, int pageSize, RequestSubscriber<RequestResult<List<VideoInfo>>> subscriber) {
        if (subscriber.isRequest()) {
            return;
        }
        ApiService liveService = RetrofitFactory.build().create(ApiService.class);
        Observable<RequestResult<List<VideoInfo>>> observable = liveService.getVideoRelateList(videoId, page, pageSize);
        observable.subscribeOn(Schedulers.io())
                .delay(500, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * Loads the live home page with no arguments, delayed 500 ms.
     */
    public static void getLiveHome(RequestSubscriber<RequestResult<LiveHome>> subscriber) {
        if (subscriber.isRequest()) {
            return;
        }
        ApiService liveService = RetrofitFactory.build().create(ApiService.class);
        Observable<RequestResult<LiveHome>> observable = liveService.getLiveHome();
        observable.subscribeOn(Schedulers.io())
                .delay(500, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * Loads detail for one live event, delayed 500 ms.
     */
    public static void getLiveEventDetail(int eventId, RequestSubscriber<RequestResult<LiveDetailInfo>> subscriber) {
        if (subscriber.isRequest()) {
            return;
        }
        ApiService liveService = RetrofitFactory.build().create(ApiService.class);
        Observable<RequestResult<LiveDetailInfo>> observable = liveService.getLiveEventDetail(eventId);
        observable.subscribeOn(Schedulers.io())
                .delay(500, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * Requests the stream pull info for a live event; lineClass and pullKey are forwarded as
     * given.
     */
    public static void getLivePullInfo(int eventId, String lineClass, String pullKey, RequestSubscriber<RequestResult<LivePullInfo>> subscriber) {
        if (subscriber.isRequest()) {
            return;
        }
        ApiService liveService = RetrofitFactory.build().create(ApiService.class);
        Observable<RequestResult<LivePullInfo>> observable = liveService.getLivePullInfo(eventId, lineClass, pullKey);
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * Requests pull info for an event's replay, unlike getLivePullInfo taking no lineClass
     * argument.
     */
    public static void getReplayPullInfo(int eventId, String pullKey, RequestSubscriber<RequestResult<LivePullInfo>> subscriber) {
        if (subscriber.isRequest()) {
            return;
        }
        ApiService liveService = RetrofitFactory.build().create(ApiService.class);
        Observable<RequestResult<LivePullInfo>> observable = liveService.getReplayPullInfo(eventId, pullKey);
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * Fetches the current stream status of a live event as a LiveStatus, with no delay.
     */
    public static void getLivePullState(int eventId, RequestSubscriber<RequestResult<LiveStatus>> subscriber) {
        if (subscriber.isRequest()) {
            return;
        }
        ApiService liveService = RetrofitFactory.build().create(ApiService.class);
        Observable<RequestResult<LiveStatus>> observable = liveService.getLivePullState(eventId);
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * Reports a viewing duration for a live event to the liveTick endpoint.
     */
    public static void liveTick(int eventId, int duration, RequestSubscriber<RequestResult<Boolean>> subscriber) {
        if (subscriber.isRequest()) {
            return;
        }
        ApiService liveService = RetrofitFactory.build().create(ApiService.class);
        Observable<RequestResult<Boolean>> observable = liveService.liveTick(eventId, duration);
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * Calls the same getCourseHome endpoint as Course.getCourseHome, but without its 1000 ms
     * delay, so the two differ only in timing.
     */
    public static void getCourseHome(int courseId, RequestSubscriber<RequestResult<CourseHome>> subscriber) {
        if (subscriber.isRequest()) {
            return;
        }
        ApiService liveService = RetrofitFactory.build().create(ApiService.class);
        Observable<RequestResult<CourseHome>> observable = liveService.getCourseHome(courseId);
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * Same request as Course.getLessonDetail, with the same guard and threading.
     */
    public static void getLessonDetail(int lessonId, RequestSubscriber<RequestResult<LessonDetail>> subscriber) {
        if (subscriber.isRequest()) {
            return;
        }
        ApiService liveService = RetrofitFactory.build().create(ApiService.class);
        Observable<RequestResult<LessonDetail>> observable = liveService.getLessonDetail(lessonId);
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * Posts a lesson comment the same way as Course.submitLessonComment.
     */
    public static void submitLessonComment(int lessonId, String content, int parentId, RequestSubscriber<RequestResult<LessonComment>> subscriber) {
        if (subscriber.isRequest()) {
            return;
        }
        ApiService liveService = RetrofitFactory.build().create(ApiService.class);
        // Positive parentId becomes its string form, for example 7 becomes "7"; zero or negative
        // becomes an empty string.
        Observable<RequestResult<LessonComment>> observable = liveService.submitLessonComment(lessonId, content, parentId > 0 ? String.valueOf(parentId) : "");
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * Likes a lesson comment through the same endpoint as Course.setCourseLessonCommentLike.
     */
    public static void setCourseLessonCommentLike(int commentId, RequestSubscriber<RequestResult<Integer>> subscriber) {
        if (subscriber.isRequest()) {
            return;
        }
        ApiService liveService = RetrofitFactory.build().create(ApiService.class);
        Observable<RequestResult<Integer>> observable = liveService.setCourseLessonCommentLike(commentId);
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * Sets or clears a reminder for a live event; the boolean action goes to the endpoint
     * unchanged.
     */
    public static void remindLive(int eventId, boolean action, RequestSubscriber<RequestResult<Boolean>> subscriber) {
        if (subscriber.isRequest()) {
            return;
        }
        ApiService liveService = RetrofitFactory.build().create(ApiService.class);
        Observable<RequestResult<Boolean>> observable = liveService.remindLive(eventId, action);
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * Reloads the live comment list for an event, delayed 1000 ms on success.
     */
    public static void refreshCommentList(int eventId, RequestSubscriber<RequestResult<List<LiveComment>>> subscriber) {
        if (subscriber.isRequest()) {
            return;
        }
        ApiService liveService = RetrofitFactory.build().create(ApiService.class);
        Observable<RequestResult<List<LiveComment>>> observable = liveService.refreshCommentList(eventId);
        observable.subscribeOn(Schedulers.io())
                .delay(1000, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * Loads a further page of live comments, also delayed 1000 ms.
     */
    public static void getMoreCommentList(int eventId, int page, int pageSize, RequestSubscriber<RequestResult<List<LiveComment>>> subscriber) {
        if (subscriber.isRequest()) {
            return;
        }
        ApiService liveService = RetrofitFactory.build().create(ApiService.class);
        Observable<RequestResult<List<LiveComment>>> observable = liveService.getMoreCommentList(eventId, page, pageSize);
        observable.subscribeOn(Schedulers.io())
                .delay(1000, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * Posts a live comment and returns the created LiveComment, without delay.
     */
    public static void submitLiveComment(int eventId, String comment, RequestSubscriber<RequestResult<LiveComment>> subscriber) {
        if (subscriber.isRequest()) {
            return;
        }
        ApiService liveService = RetrofitFactory.build().create(ApiService.class);
        Observable<RequestResult<LiveComment>> observable = liveService.submitLiveComment(eventId, comment);
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * Pages through live events related to eventId, delayed 1000 ms.
     */
    public static void getRelatedLiveEvent(int eventId, int page, int pageSize, RequestSubscriber<RequestResult<List<LiveEvent>>> subscriber) {
        if (subscriber.isRequest()) {
            return;
        }
        ApiService liveService = RetrofitFactory.build().create(ApiService.class);
        Observable<RequestResult<List<LiveEvent>>> observable = liveService.getRelatedLiveEvent(eventId, page, pageSize);
        observable.subscribeOn(Schedulers.io())
                .delay(1000, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }
}
