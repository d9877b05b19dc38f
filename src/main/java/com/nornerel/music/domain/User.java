/*
 * Wraps the user-related remote calls of ApiService as static helpers that each start one request
 * and report back through a RequestSubscriber. Every method builds a client with
 * RetrofitFactory.build(), creates an ApiService proxy and calls one endpoint. It then runs the
 * request on the io scheduler, switches delivery to the Android main thread and subscribes the
 * caller's subscriber. No state is kept between calls, so methods may be called in any order, and
 * nothing is returned; the subscriber alone receives the outcome. The Delay variants hit the same
 * endpoints as their plain twins but hold back results by a fixed time.
 */
package com.nornerel.music.domain;

import com.nornerel.music.beans.CommentCreator;
import com.nornerel.music.beans.PostInfo;
import com.nornerel.music.data.ApiService;
import com.nornerel.music.data.RequestResult;
import com.nornerel.music.data.base.RequestSubscriber;
import com.nornerel.music.data.entity.common.News;
import com.nornerel.music.data.entity.user.Dynamic;
import com.nornerel.music.data.entity.user.UserDetail;
import com.nornerel.music.data.entity.user.UserHome;
import com.nornerel.music.helper.retrofit.RetrofitFactory;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Holds only static methods and no fields; overlapping calls to the same method simply produce two
 * requests and two callbacks.
 */
public class User {
    /**
     * 获取用户信息
     */
    public static void getUserDetail(final RequestSubscriber<RequestResult<UserDetail>> subscriber) {
        // No user id is passed here, unlike getOtherUserDetail, so the endpoint alone decides
        // which user is returned. Because subscribeOn(Schedulers.io()) precedes
        // observeOn(mainThread()), the network work runs off the UI thread while the subscriber's
        // callbacks run on the main thread.
        RetrofitFactory.build().create(ApiService.class)
                .getUserDetail()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * 根据 userId 获取用户信息
     *
     * @param userId 用户ID
     */
    public static void getOtherUserDetail(int userId, final RequestSubscriber<RequestResult<UserDetail>> subscriber) {
        // Same pipeline as getUserDetail but keyed by userId; getOtherUserDetailDelay below is the
        // held-back version of this call.
        RetrofitFactory.build().create(ApiService.class)
                .getOtherUserDetail(userId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);

    }

    /**
     * 延迟加载时调用，他人的信息
     *
     * @param userId 用户ID
     */
    public static void getOtherUserDetailDelay(int userId, final RequestSubscriber<RequestResult<UserDetail>> subscriber) {
        // Calls the same endpoint as getOtherUserDetail, then delays emissions by 300 ms; since
        // observeOn comes last, the result still reaches the subscriber on the main thread, e.g. a
        // response arriving after 200 ms is seen about 500 ms after the call.
        RetrofitFactory.build().create(ApiService.class)
                .getOtherUserDetail(userId)
                .delay(300, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * 通过用户名验证用户是否存在
     *
     * @param userName   用户名
     * @param subscriber 网络回调
     */
    public static void verifyUserName(String userName, final RequestSubscriber<RequestResult<Boolean>> subscriber) {
        // The Boolean in the result is whatever the endpoint answers for the name; this method
        // does not check or trim userName itself.
        RetrofitFactory.build().create(ApiService.class)
                .verifyUserName(userName)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * 获取个人主页数据
     */
    public static void getUserHomeData(int userId, final RequestSubscriber<RequestResult<UserHome>> subscriber) {
        // Fetches the home page payload for the given userId with no added delay, unlike the paged
        // Delay methods below.
        RetrofitFactory.build().create(ApiService.class)
                .getUserHomeData(userId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * 延时获取对应用户的动态信息
     *
     * @param userId      用户 id
     * @param pageIndex   当前页
     * @param pageSize    页容量
     * @param subscriber  网络回调
     */
    public static void getUserNewsDelay(int userId, int pageIndex, int pageSize, final RequestSubscriber<RequestResult<List<News>>> subscriber) {
        // Holds each emission for 1000 ms after the response, so a page of news arrives no sooner
        // than a second after the request completes; pageIndex and pageSize are passed through
        // unchanged, with no range check here.
        RetrofitFactory.build().create(ApiService.class)
                .getUserNews(userId, pageIndex, pageSize)
                .delay(1000, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * 注册新用户
     *
     * @param username   用户名称
     * @param password   密码
     * @param provinceId 省份 id
     * @param cityId     城市 id
     * @param countyId   县份 id
     * @param schoolId   学校 id
     * @param gradeId    年级 id
     * @param classId    班级 id
     * @param email      邮箱
     * @param phone      电话号码
     * @param nickname   昵称
     * @param subscriber 网络回调
     */
    public static void register(String username, String password,
                                int provinceId, int cityId, int countyId,
                                int schoolId, int gradeId, int classId,
                                String email, String phone, String nickname,
                                final RequestSubscriber<RequestResult<Integer>> subscriber) {
        // Forwards all eleven values positionally in the signature's order; the six int ids sit
        // side by side, so swapping two of them still compiles and sends the wrong ids.
        RetrofitFactory.build().create(ApiService.class)
                .register(username, password, provinceId, cityId, countyId, schoolId, gradeId, classId, email, phone, nickname)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * Sends every entry of fields in one updateUserInfo request for userId; the map is handed on
     * as given, so an empty map still makes a request.
     */
    public static void update(int userId, Map<String, String> fields, RequestSubscriber<RequestResult<Integer>> subscriber) {
        RetrofitFactory.build().create(ApiService.class)
                .updateUserInfo(userId, fields)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * Convenience overload for a single field: update(7, "nickname", "abc", s) builds
     * {nickname=abc} and delegates to the map version, giving the same pipeline and callback.
     */
    public static void update(int userId, String fieldName, String content, RequestSubscriber<RequestResult<Integer>> subscriber) {
        // A fresh single-entry map per call; HashMap accepts a null key or value, so no check on
        // fieldName or content happens before the request.
        Map<String, String> fields = new HashMap<>();
        fields.put(fieldName, content);
        // Delegating keeps a single request path, so any change to threading in the map overload
        // also applies here.
        update(userId, fields, subscriber);
    }

    /**
     * 用户反馈
     *
     * @param content    反馈内容
     * @param contact    反馈联系人 可以为电话，邮箱，
     * @param deviceInfo 设备信息
     * @param subscriber 网络回调
     */
    public static void userFeedback(String content, String contact, String deviceInfo,
                                    final RequestSubscriber<RequestResult<String>> subscriber) {
        // content, contact and deviceInfo are forwarded as plain strings; the result type is
        // String, unlike the Boolean result of updateUserRelation.
        RetrofitFactory.build().create(ApiService.class)
                .userFeedback(content, contact, deviceInfo)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);

    }

    /**
     * 获取我的动态
     *
     * @param subscriber 网络回调
     */
    public static void getUserDynamic(final RequestSubscriber<RequestResult<Dynamic>> subscriber) {
        // Takes no parameters and comes back as a single Dynamic object rather than a page.
        RetrofitFactory.build().create(ApiService.class)
                .getUserDynamic()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * 关注或取关
     *
     * @param followeeId 被关注人的id
     * @param follow     关注/取关
     * @param subscriber 网络回调
     */
    public static void updateUserRelation(int followeeId, boolean follow, final RequestSubscriber<RequestResult<Boolean>> subscriber) {
        // One method covers both directions: the follow flag, true or false, is passed to the same
        // endpoint, which acts on it.
        RetrofitFactory.build().create(ApiService.class)
                .updateUserRelation(followeeId, follow)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * 获取自己或他人的问答列表
     *
     * @param questionerId 提问者 id
     * @param pageIndex    当前页
     * @param pageSize     页容量
     * @param subscriber   网络回调
     */
    public static void getUserPostList(int questionerId, int pageIndex, int pageSize,
                                       final RequestSubscriber<RequestResult<List<PostInfo>>> subscriber) {
        // Plain paged fetch; getUserPostListDelay below wraps the same endpoint with a one-second
        // hold.
        RetrofitFactory.build().create(ApiService.class)
            .getUserPostList(questionerId, pageIndex, pageSize)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(subscriber);
    }

    /**
     * 延时获取自己或他人的问答列表
     *
     * @param questionerId 提问者 id
     * @param pageIndex    当前页
     * @param pageSize     页容量
     * @param subscriber   网络回调
     */
    public static void getUserPostListDelay(int questionerId, int pageIndex, int pageSize,
                                       final RequestSubscriber<RequestResult<List<PostInfo>>> subscriber) {
        // The 1000 ms delay sits before subscribeOn and observeOn, so it applies to the endpoint's
        // emissions and the result is still delivered on the main thread.
        RetrofitFactory.build().create(ApiService.class)
                .getUserPostList(questionerId, pageIndex, pageSize)
                .delay(1000, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * 获取目标用户的问答回复
     *
     * @param ids        目标 id
     * @param pageIndex  当前页
     * @param pageSize   页容量
     * @param subscriber 网络回调
     */
    public static void getTargetUserAskList(int ids, int pageIndex, int pageSize,
                                            final RequestSubscriber<RequestResult<List<PostInfo>>> subscriber) {
        // ids is sent as given to getTargetUserAskList, so this single int selects the target
        // whose replies are listed.
        RetrofitFactory.build().create(ApiService.class)
                .getTargetUserAskList(ids, pageIndex, pageSize)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * 延时获取目标用户的问答回复
     *
     * @param ids        目标 id
     * @param pageIndex  当前页
     * @param pageSize   页容量
     * @param subscriber 网络回调
     */
    public static void getTargetUserAskListDelay(int ids, int pageIndex, int pageSize,
                                            final RequestSubscriber<RequestResult<List<PostInfo>>> subscriber) {
        // Same call as getTargetUserAskList plus a 1000 ms hold before delivery; page arguments
        // are not validated here.
        RetrofitFactory.build().create(ApiService.class)
                .getTargetUserAskList(ids, pageIndex, pageSize)
                .delay(1000, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * 获取自己or他人的评论列表
     *
     * @param userId       用户id
     * @param pageIndex    当前页
     * @param pageSize     页容量
     */
    public static void getUserCommentList(int userId, int pageIndex, int pageSize,
                                          final RequestSubscriber<RequestResult<List<CommentCreator>>> subscriber) {
        // Returns one page of CommentCreator items; this plain version delivers as soon as the
        // response is observed on the main thread.
        RetrofitFactory.build().create(ApiService.class)
                .getUserCommentList(userId, pageIndex, pageSize)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * 延时获取自己or他人的评论列表
     *
     * @param userId       用户id
     * @param pageIndex    当前页
     * @param pageSize     页容量
     */
    public static void getUserCommentListDelay(int userId, int pageIndex, int pageSize,
                                          final RequestSubscriber<RequestResult<List<CommentCreator>>> subscriber) {
        // Delayed twin of getUserCommentList: a response arriving after 150 ms reaches the
        // subscriber at about 1150 ms.
        RetrofitFactory.build().create(ApiService.class)
                .getUserCommentList(userId, pageIndex, pageSize)
                .delay(1000, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }
}
