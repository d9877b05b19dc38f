/*
 * Static entry points for course and lesson requests: course home, lesson details, lesson comments
 * and likes, related courses, play pull info and viewing-time ticks. Each method first asks the
 * subscriber whether it is already requesting and returns without sending anything if so.
 * Otherwise it creates an ApiService through RetrofitFactory, subscribes on the IO scheduler and
 * delivers on the Android main thread. The course home and both comment-list loads hold successful
 * results back by 1000 ms.
 */
package com.nornerel.music.domain;

import com.nornerel.music.beans.LivePullInfo;
import com.nornerel.music.data.ApiService;
import com.nornerel.music.data.RequestResult;
import com.nornerel.music.data.base.RequestSubscriber;
import com.nornerel.music.data.entity.live.CourseHome;
import com.nornerel.music.data.entity.live.CourseInfo;
import com.nornerel.music.data.entity.live.LessonComment;
import com.nornerel.music.data.entity.live.LessonDetail;
import com.nornerel.music.helper.retrofit.RetrofitFactory;

import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Course domain
 */
public class Course {

    /**
     * Loads the course home page, delayed 1000 ms on success.
     */
    public static void getCourseHome(int courseId, RequestSubscriber<RequestResult<CourseHome>> subscriber) {
        // When isRequest() is true the call is dropped silently: no request, no callback, so the
        // caller gets nothing back for that attempt.
        if (subscriber.isRequest()) {
            return;
        }
        ApiService courseService = RetrofitFactory.build().create(ApiService.class);
        Observable<RequestResult<CourseHome>> observable = courseService.getCourseHome(courseId);
        // subscribeOn moves the network call to the IO scheduler wherever it sits in the chain;
        // the delay then runs on RxJava's default computation scheduler before observeOn hands the
        // result to the main thread.
        observable.subscribeOn(Schedulers.io())
                .delay(1000, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    public static void getLessonDetail(int lessonId, RequestSubscriber<RequestResult<LessonDetail>> subscriber) {
        if (subscriber.isRequest()) {
            return;
        }
        ApiService courseService = RetrofitFactory.build().create(ApiService.class);
        Observable<RequestResult<LessonDetail>> observable = courseService.getLessonDetail(lessonId);
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * Posts a lesson comment, either top-level or as a reply.
     */
    public static void submitLessonComment(int lessonId, String content, int parentId, RequestSubscriber<RequestResult<LessonComment>> subscriber) {
        if (subscriber.isRequest()) {
            return;
        }
        ApiService courseService = RetrofitFactory.build().create(ApiService.class);
        // A positive parentId is sent as its decimal string, for example 42 becomes "42"; zero or
        // a negative parentId is sent as an empty string.
        Observable<RequestResult<LessonComment>> observable = courseService.submitLessonComment(lessonId, content, parentId > 0 ? String.valueOf(parentId) : "");
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * Sends a like for one lesson comment; the response carries an Integer.
     */
    public static void setCourseLessonCommentLike(int commentId, RequestSubscriber<RequestResult<Integer>> subscriber) {
        if (subscriber.isRequest()) {
            return;
        }
        ApiService courseService = RetrofitFactory.build().create(ApiService.class);
        Observable<RequestResult<Integer>> observable = courseService.setCourseLessonCommentLike(commentId);
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * Fetches one page of courses related to courseId.
     */
    public static void getRelatedCourse(int courseId, int page, int pageSize, RequestSubscriber<RequestResult<List<CourseInfo>>> subscriber) {
        if (subscriber.isRequest()) {
            return;
        }
        ApiService courseService = RetrofitFactory.build().create(ApiService.class);
        Observable<RequestResult<List<CourseInfo>>> observable = courseService.getRelatedCourse(courseId, page, pageSize);
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * Requests pull info for lesson playback; pullKey is forwarded as given.
     */
    public static void getLessonPlayPullInfo(int lessonId, String pullKey, RequestSubscriber<RequestResult<LivePullInfo>> subscriber) {
        if (subscriber.isRequest()) {
            return;
        }
        ApiService courseService = RetrofitFactory.build().create(ApiService.class);
        Observable<RequestResult<LivePullInfo>> observable = courseService.getLessonPlayPullInfo(lessonId, pullKey);
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * Reports a playback duration for a lesson; the duration's unit is set by the endpoint, not
     * here.
     */
    public static void lessonTick(int lessonId, int duration, RequestSubscriber<RequestResult<Boolean>> subscriber) {
        if (subscriber.isRequest()) {
            return;
        }
        ApiService courseService = RetrofitFactory.build().create(ApiService.class);
        Observable<RequestResult<Boolean>> observable = courseService.lessonTick(lessonId, duration);
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * Reloads lesson comments with no page arguments, using the single-argument getLessonComment
     * overload, delayed 1000 ms.
     */
    public static void refreshLessonComment(int lessonId, RequestSubscriber<RequestResult<List<LessonComment>>> subscriber) {
        if (subscriber.isRequest()) {
            return;
        }
        ApiService courseService = RetrofitFactory.build().create(ApiService.class);
        Observable<RequestResult<List<LessonComment>>> observable = courseService.getLessonComment(lessonId);
        observable.subscribeOn(Schedulers.io())
                .delay(1000, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * Pages through lesson comments through the three-argument overload of getLessonComment, also
     * delayed 1000 ms.
     */
    public static void getMoreLessonComment(int lessonId, int page, int pageSize, RequestSubscriber<RequestResult<List<LessonComment>>> subscriber) {
        if (subscriber.isRequest()) {
            return;
        }
        ApiService courseService = RetrofitFactory.build().create(ApiService.class);
        Observable<RequestResult<List<LessonComment>>> observable = courseService.getLessonComment(lessonId, page, pageSize);
        observable.subscribeOn(Schedulers.io())
                .delay(1000, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }
}
