/*
 * Exposes the club features of ApiService as static methods: clubs, members, posts, tasks, tracks,
 * practice submissions and evaluations. Almost every method builds a service through
 * RetrofitFactory, subscribes on Rx's IO scheduler and hands the RequestResult to the caller's
 * subscriber on the Android main thread. Arguments reach the matching ApiService method as given,
 * except that getTaskSongList adds a fixed value and one submitClubTrackEvaluate overload unpacks
 * an evaluation object. The two zan calls take no subscriber and feed their responses into a
 * shared observer that discards them. The class holds no state besides that observer and imposes
 * no call order.
 */
package com.nornerel.music.domain;

import com.nornerel.music.beans.PostInfo;
import com.nornerel.music.data.ApiService;
import com.nornerel.music.data.RequestResult;
import com.nornerel.music.data.base.RequestSubscriber;
import com.nornerel.music.data.entity.club.ClubDetail;
import com.nornerel.music.data.entity.club.ClubInfo;
import com.nornerel.music.data.entity.club.ClubMember;
import com.nornerel.music.data.entity.club.ClubNews;
import com.nornerel.music.data.entity.club.ClubSong;
import com.nornerel.music.data.entity.club.ClubTask;
import com.nornerel.music.data.entity.club.ClubTaskCount;
import com.nornerel.music.data.entity.club.ClubTaskDetaiItem;
import com.nornerel.music.data.entity.club.ClubTaskEvaluate;
import com.nornerel.music.data.entity.club.ClubTaskSongDetailItem;
import com.nornerel.music.data.entity.club.ClubTaskUserDetailItem;
import com.nornerel.music.data.entity.club.ClubTrack;
import com.nornerel.music.data.entity.club.ClubTrackSet;
import com.nornerel.music.data.entity.club.HotClub;
import com.nornerel.music.data.entity.club.HotClubEntity;
import com.nornerel.music.data.entity.club.MineClub;
import com.nornerel.music.data.entity.club.MyJoinedClub;
import com.nornerel.music.data.entity.club.OwnClub;
import com.nornerel.music.data.entity.club.UserTaskItem;
import com.nornerel.music.helper.retrofit.RetrofitFactory;

import java.util.List;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class Club {
    /**
     * Shared, stateless sink for fire-and-forget requests. It ignores completion, values and
     * errors alike, so a failed request produces no callback and no exception reaches the caller.
     */
    private static final Observer<Object> IGNORE_RESULT = new Observer<Object>() {
        @Override
        public void onCompleted() {
        }

        @Override
        public void onError(Throwable e) {
        }

        @Override
        public void onNext(Object o) {
        }
    };

    /**
     * Creates a club; the subscriber receives the server's Integer result on the main thread.
     */
    public static void createClub(String clubName, String slogan,
            String avatar, boolean isPrivate,
            RequestSubscriber<RequestResult<Integer>> subscriber) {
        RetrofitFactory.build().create(ApiService.class)
                .createClub(clubName, slogan, avatar, isPrivate)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * This is the only call here that checks the subscriber first: a null or already unsubscribed
     * subscriber means no request is sent at all and no callback follows.
     */
    public static void updateClub(int clubId, String clubName, String slogan,
            String avatar, boolean isPrivate,
            RequestSubscriber<RequestResult<Integer>> subscriber) {
        if (subscriber != null && !subscriber.isUnsubscribed()) {
            RetrofitFactory.build().create(ApiService.class)
                    .updateClub(clubId, clubName, slogan, avatar, isPrivate)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(subscriber);
        }
    }

    /**
     * page and pageSize go to the server unchanged; no range check is made here, so a zero or
     * negative value reaches the API as is.
     */
    public static void getHotClub(int page, int pageSize,
            RequestSubscriber<RequestResult<List<HotClub>>> subscriber) {
        RetrofitFactory.build().create(ApiService.class)
                .getHotClub(page, pageSize).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(subscriber);
    }

    public static void getOtherClub(int page, int pageSize,
            RequestSubscriber<RequestResult<List<HotClubEntity>>> subscriber) {
        RetrofitFactory.build().create(ApiService.class)
                .getOtherClub(page, pageSize).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(subscriber);
    }

    /**
     * Marked deprecated, so callers get a compiler warning; the request itself follows the same
     * pattern as the other list calls.
     */
    @Deprecated
    public static void getMineClub(int page, int pageSize,
            RequestSubscriber<RequestResult<List<MineClub>>> subscriber) {
        RetrofitFactory.build().create(ApiService.class)
                .getMineClub(page, pageSize).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(subscriber);
    }

    /**
     * Paged by page number and page size like the hot, other and created club lists.
     */
    public static void getClubNews(int page, int pageSize,
            RequestSubscriber<RequestResult<List<ClubNews>>> subscriber) {
        RetrofitFactory.build().create(ApiService.class)
                .getClubNews(page, pageSize).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(subscriber);
    }

    public static void getCreateClub(int page, int pageSize,
            RequestSubscriber<RequestResult<List<OwnClub>>> subscriber) {
        RetrofitFactory.build().create(ApiService.class)
                .getCreateClub(page, pageSize).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(subscriber);
    }

    /**
     * This call takes start and count where the list calls above take page and pageSize; both
     * values pass straight through to getClubPost.
     */
    public static void getClubPost(int clubId, int start, int count,
            RequestSubscriber<RequestResult<List<PostInfo>>> subscriber) {
        RetrofitFactory.build().create(ApiService.class)
                .getClubPost(clubId, start, count).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(subscriber);
    }

    /**
     * Only the club id is sent; the subscriber reads the Integer the server returns.
     */
    public static void isJoinedClub(int clubId,
            RequestSubscriber<RequestResult<Integer>> subscriber) {
        RetrofitFactory.build().create(ApiService.class).isJoinedClub(clubId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(subscriber);
    }

    public static void getClubInfo(int clubId,
            RequestSubscriber<RequestResult<ClubInfo>> subscriber) {
        RetrofitFactory.build().create(ApiService.class).getClubInfo(clubId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(subscriber);
    }

    /**
     * Club tasks are paged per club: clubId, page and pageSize go to getClubTask unchanged.
     */
    public static void getClubTask(int clubId, int page, int pageSize,
            RequestSubscriber<RequestResult<List<ClubTask>>> subscriber) {
        RetrofitFactory.build().create(ApiService.class)
                .getClubTask(clubId, page, pageSize)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(subscriber);
    }

    public static void getClubDetail(int clubId,
            RequestSubscriber<RequestResult<ClubDetail>> subscriber) {
        RetrofitFactory.build().create(ApiService.class).getClubDetail(clubId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(subscriber);
    }

    /**
     * The quit, audit and remove calls carry a String result rather than an Integer, so their
     * subscribers are typed differently from the create and update calls.
     */
    public static void quitClub(int clubId,
            RequestSubscriber<RequestResult<String>> subscriber) {
        RetrofitFactory.build().create(ApiService.class).quitClub(clubId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(subscriber);
    }

    /**
     * clubId, userId and isConfirm reach auditClubApply unchanged; no local check ties userId to
     * the club.
     */
    public static void auditClubApply(int clubId, int userId,
            boolean isConfirm, RequestSubscriber<RequestResult<String>> subscriber) {
        RetrofitFactory.build().create(ApiService.class)
                .auditClubApply(clubId, userId, isConfirm)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(subscriber);
    }

    public static void getClubMember(int clubId, int page, int pageSize,
            RequestSubscriber<RequestResult<List<ClubMember>>> subscriber) {
        RetrofitFactory.build().create(ApiService.class)
                .getClubMember(clubId, page, pageSize)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(subscriber);
    }

    public static void removeClubMember(int clubId, int userId,
            RequestSubscriber<RequestResult<String>> subscriber) {
        RetrofitFactory.build().create(ApiService.class)
                .removeClubMember(clubId, userId).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(subscriber);
    }

    /**
     * Fire-and-forget request for postId: there is no observeOn because nothing is delivered to a
     * caller, and IGNORE_RESULT drops the response, so the caller never learns whether it
     * succeeded.
     */
    public static void zanClubPost(int postId) {
        RetrofitFactory.build().create(ApiService.class).clubPostZan(postId)
                .subscribeOn(Schedulers.io()).subscribe(IGNORE_RESULT);
    }

    /**
     * Same fire-and-forget pattern as zanClubPost, keyed by cmtId and sent to clubCommentZan.
     */
    public static void zanCmtPost(int cmtId) {
        RetrofitFactory.build().create(ApiService.class).clubCommentZan(cmtId)
                .subscribeOn(Schedulers.io()).subscribe(IGNORE_RESULT);
    }

    /**
     * applyClub and joinClub take a raw RequestResult subscriber, so the payload type is unchecked
     * and the subscriber has to cast whatever data it reads.
     */
    public static void applyClub(int clubId, String reason,
            RequestSubscriber<RequestResult> subscriber) {
        RetrofitFactory.build().create(ApiService.class)
                .applyClub(clubId, reason).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(subscriber);
    }

    public static void joinClub(int clubId, RequestSubscriber<RequestResult> subscriber) {
        RetrofitFactory.build().create(ApiService.class).joinClub(clubId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(subscriber);
    }

    /**
     * mode is passed through without validation; the server settles what each value selects.
     */
    public static void getClubTrackSet(int clubId, int mode,
            RequestSubscriber<RequestResult<List<ClubTrackSet>>> subscriber) {
        RetrofitFactory.build().create(ApiService.class)
                .getClubTrackSet(clubId, mode).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(subscriber);
    }

    /**
     * Track list paging uses only pageNo; no page size is sent from here.
     */
    public static void getClubTrackList(int clubId, int setId, int pageNo,
            RequestSubscriber<RequestResult<List<ClubTrack>>> subscriber) {
        RetrofitFactory.build().create(ApiService.class)
                .getClubTrackList(clubId, setId, pageNo)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(subscriber);
    }

    /**
     * time is a String and is sent in whatever format the caller builds; no parsing or check
     * happens in this method.
     */
    public static void createClubTask(int clubId, int type, String time,
            String note, RequestSubscriber<RequestResult<Integer>> subscriber) {
        RetrofitFactory.build().create(ApiService.class)
                .createClubTask(clubId, type, time, note)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(subscriber);
    }

    /**
     * Returns a single ClubTaskCount for the club rather than a list.
     */
    public static void getClubTaskCount(int clubId,
            RequestSubscriber<RequestResult<ClubTaskCount>> subscriber) {
        RetrofitFactory.build().create(ApiService.class).getClubTaskCount(clubId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(subscriber);
    }

    public static void submitClubDiscuss(int taskId, String discuss, String image,
                                         RequestSubscriber<RequestResult<Integer>> subscriber) {
        RetrofitFactory.build().create(ApiService.class)
                .submitClubDiscuss(taskId, discuss, image)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(subscriber);
    }

    /**
     * taskId, state and pageNo go straight through; as with the track list, no page size is sent.
     */
    public static void getClubMemberTaskProgress(int taskId, int state, int pageNo,
            RequestSubscriber<RequestResult<List<UserTaskItem>>> subscriber) {
        RetrofitFactory.build().create(ApiService.class)
                .getClubMemberTaskProgress(taskId, state, pageNo)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(subscriber);

    }

    /**
     * The track and song task lists take the same clubId, taskId and status arguments but return
     * different item types, ClubTaskDetaiItem here and ClubTaskSongDetailItem below.
     */
    public static void getClubTaskTrackList(int clubId, int taskId, int status,
            RequestSubscriber<RequestResult<List<ClubTaskDetaiItem>>> subscriber) {
        RetrofitFactory.build().create(ApiService.class)
                .getClubTaskTrackList(clubId, taskId, status)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(subscriber);
    }

    /**
     * submitPractice and submitAuditionPractice take the same arguments in the same order but call
     * different ApiService methods, so choosing between them picks the endpoint that receives the
     * recording.
     */
    public static void submitPractice(int taskId, int clubId, String record,
                                      int duration, RequestSubscriber<RequestResult<Integer>> subscriber) {
        RetrofitFactory.build().create(ApiService.class)
                .submitPractice(taskId, clubId, record, duration)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(subscriber);
    }

    /**
     * getClubTaskTrainingList and getTaskMemberSongList share the same four arguments and the
     * ClubTaskUserDetailItem result type but call different endpoints.
     */
    public static void getClubTaskTrainingList(int clubId, int taskId, int status, int trackId,
            RequestSubscriber<RequestResult<List<ClubTaskUserDetailItem>>> subscriber) {
        RetrofitFactory.build().create(ApiService.class)
                .getClubTaskTrainingList(clubId, taskId, status, trackId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(subscriber);
    }

    /**
     * Sends the six evaluation fields as separate arguments; the overload below builds the same
     * request from a ClubTaskEvaluate.
     */
    public static void submitClubTrackEvaluate(int memberTaskId, int score,
            String scorelevel, String remark, String record, int duration,
            RequestSubscriber<RequestResult<ClubTaskEvaluate>> subscriber) {
        RetrofitFactory.build().create(ApiService.class)
                .submitClubTrackEvaluate(memberTaskId, score, scorelevel, remark, record, duration)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(subscriber);
    }

    /**
     * data must be non-null, because its getters run while the request is built. The mapping is
     * totalScore to score, scoreDetail to scorelevel and text to remark, with record and duration
     * passed as they are.
     */
    public static void submitClubTrackEvaluate(int memberTaskId, ClubTaskEvaluate data,
            RequestSubscriber<RequestResult<ClubTaskEvaluate>> subscriber) {
        RetrofitFactory.build().create(ApiService.class)
                .submitClubTrackEvaluate(memberTaskId, data.getTotalScore(), data.getScoreDetail(),
                        data.getText(), data.getRecord(), data.getDuration())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(subscriber);
    }

    public static void getClubTaskSongList(int clubId, int taskId, int status,
            RequestSubscriber<RequestResult<List<ClubTaskSongDetailItem>>> subscriber) {
        RetrofitFactory.build().create(ApiService.class)
                .getClubTaskSongList(clubId, taskId, status)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(subscriber);
    }

    /**
     * The second argument to getTaskSongList is fixed at 1, so callers control only the title and
     * paging; title is passed as given, with no trimming or empty check.
     */
    public static void getTaskSongList(String title, int pageNo, int pageSize,
            RequestSubscriber<RequestResult<List<ClubSong>>> subscriber) {
        RetrofitFactory.build().create(ApiService.class)
                .getTaskSongList(title, 1, pageNo, pageSize)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(subscriber);
    }

    public static void submitAuditionPractice(int taskId, int clubId, String record,
                                              int duration, RequestSubscriber<RequestResult<Integer>> subscriber) {
        RetrofitFactory.build().create(ApiService.class)
                .submitAuditionPractice(taskId, clubId, record, duration)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(subscriber);
    }

    /**
     * Song evaluation sends only scorelevel, remark and duration besides the task id, with no
     * score or record, unlike submitClubTrackEvaluate.
     */
    public static void submitClubSongEvaluate(int memberTaskId, String scorelevel,
                                              String remark, int duration,
                                              RequestSubscriber<RequestResult<ClubTaskEvaluate>> subscriber) {
        RetrofitFactory.build().create(ApiService.class)
                .submitClubSongEvaluate(memberTaskId, scorelevel, remark, duration)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(subscriber);
    }

    public static void getTaskMemberSongList(int clubId, int taskId, int status, int trackId,
            RequestSubscriber<RequestResult<List<ClubTaskUserDetailItem>>> subscriber) {
        RetrofitFactory.build().create(ApiService.class)
                .getTaskMemberSongList(clubId, taskId, status, trackId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(subscriber);
    }

    /**
     * isFollow is sent as given, and the subscriber receives a Boolean result.
     */
    public static void updateuserRelation(int userId, boolean isFollow,
            RequestSubscriber<RequestResult<Boolean>> subscriber) {
        RetrofitFactory.build().create(ApiService.class)
                .updateuserRelation(userId, isFollow)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(subscriber);
    }

    /**
     * Paged by pageNo and pageSize; the result type is MyJoinedClub, separate from the MineClub
     * items of getMineClub.
     */
    public static void getMyJoinedClubList(int pageNo, int pageSize,
            RequestSubscriber<RequestResult<List<MyJoinedClub>>> subscriber) {
        RetrofitFactory.build().create(ApiService.class)
                .getMyJoinedClubList(pageNo, pageSize)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(subscriber);
    }

}
