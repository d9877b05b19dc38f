/*
 * Sends post, comment and question write requests, each returning an Integer result to the
 * subscriber. Unlike Course, Live and Pay, none of these methods checks subscriber.isRequest(), so
 * every call sends a request. Each builds an ApiService through RetrofitFactory, runs the call on
 * the IO scheduler and delivers on the Android main thread, with no delay.
 */
package com.nornerel.music.domain;

import com.nornerel.music.data.ApiService;
import com.nornerel.music.data.RequestResult;
import com.nornerel.music.data.base.RequestSubscriber;
import com.nornerel.music.helper.retrofit.RetrofitFactory;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Declared final and holds only static methods, so there is nothing to subclass or share between
 * calls.
 */
public final class Post {

    /**
     * Deletes one post by id.
     */
    public static void deletePost(int postId, RequestSubscriber<RequestResult<Integer>> requestSubscriber) {
        ApiService postService = RetrofitFactory.build().create(ApiService.class);
        Observable<RequestResult<Integer>> observable = postService.deletePost(postId);
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(requestSubscriber);
    }

    /**
     * Deletes one comment by id through the deleteComment endpoint.
     */
    public static void deleteComment(int commentId, RequestSubscriber<RequestResult<Integer>> requestSubscriber) {
        ApiService postService = RetrofitFactory.build().create(ApiService.class);
        Observable<RequestResult<Integer>> observable = postService.deleteComment(commentId);
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(requestSubscriber);
    }


    /**
     * All string arguments pass through unchanged, including imageUris as a single String.
     */
    public static void submitPostComment(int boardId, String content, String nickName, String contactInfo, String email, String imageUris, int parentId, RequestSubscriber<RequestResult<Integer>> requestSubscriber) {
        ApiService postService = RetrofitFactory.build().create(ApiService.class);
        // A positive parentId is boxed, for example 5 becomes Integer 5, while zero or a negative
        // id becomes null, unlike the empty string the lesson-comment methods send.
        Observable<RequestResult<Integer>> observable = postService.submitPostComment(boardId, content, nickName, contactInfo, email, imageUris, parentId > 0 ? Integer.valueOf(parentId) : null);
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(requestSubscriber);
    }


    /**
     * Posts a question with optional images for a specialization id.
     */
    public static void askTeacher(String question, String imageUris, int specializationId, RequestSubscriber<RequestResult<Integer>> requestSubscriber) {
        ApiService postService = RetrofitFactory.build().create(ApiService.class);
        Observable<RequestResult<Integer>> observable = postService.askTeacher(question, imageUris, specializationId);
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(requestSubscriber);
    }

}
