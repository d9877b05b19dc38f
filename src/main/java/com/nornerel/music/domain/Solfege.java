/*
 * Static calls for solfege courses, recordings and comments. Each sends one ApiService request on
 * the io scheduler and delivers the RequestResult to a RequestSubscriber on the Android main
 * thread. Every method that takes a subscriber first asks isRequest() and returns without
 * contacting the server when it reports true. The three calls that return a recording list also
 * walk the records before delivery and attach a stopped Player to each one. Overloads that take a
 * uid send it as a string; the ones without a uid send null in its place.
 */
package com.nornerel.music.domain;

import com.nornerel.music.AppStructure;
import com.nornerel.music.cache.ConfigCache;
import com.nornerel.music.data.ApiService;
import com.nornerel.music.data.RequestResult;
import com.nornerel.music.data.base.RequestSubscriber;
import com.nornerel.music.data.entity.solfege.Player;
import com.nornerel.music.data.entity.solfege.Record;
import com.nornerel.music.data.entity.solfege.SolfegeHome;
import com.nornerel.music.data.entity.solfege.TrackDetail;
import com.nornerel.music.data.entity.solfege.TrackRecordLib;
import com.nornerel.music.data.entity.solfege.TrackSummary;
import com.nornerel.music.data.entity.train.Comment;
import com.nornerel.music.helper.retrofit.RetrofitFactory;

import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Solfege课程领域层
 */
public class Solfege {

    /**
     * 课程搜索
     *
     * @param orderBy  排序
     * @param page     当前页(非空)
     * @param pageSize 每页显示数量
     */
    public static void searchSolfege(int orderBy, int page, int pageSize) {
    }

    /**
     * 获取录音列表
     * @param trackId
     * @param subscriber
     */
    public static void getRecordList(int trackId, RequestSubscriber<RequestResult<TrackRecordLib>> subscriber) {
        // When the subscriber's isRequest() is true, the call is skipped: nothing is sent and the
        // subscriber gets no callback from this method.
        if (subscriber.isRequest()) {
            return;
        }
        // The map step sits before observeOn, so building the players, including the config and
        // proxy lookups, happens off the main thread.
        RetrofitFactory.build().create(ApiService.class)
                .getRecordList(trackId)
                .subscribeOn(Schedulers.io())
                .map(new Func1<RequestResult<TrackRecordLib>, RequestResult<TrackRecordLib>>() {
                    @Override
                    public RequestResult<TrackRecordLib> call(RequestResult<TrackRecordLib> result) {
                        // Each level of the result is checked for null before the loop, so an
                        // empty or partial response reaches the subscriber unchanged.
                        if(result!=null&&result.getData()!=null&&result.getData().getRecordList()!=null){
                            for(Record record:result.getData().getRecordList()){
                                 //初始化播放器数据
                                Player player=new Player();
                                // Each record gets a fresh Player starting at progress 0 in the
                                // STOP state.
                                player.setProgress(0L);
                                player.setState(Player.PlayerState.STOP);
                                // The record's duration is multiplied by 1000 for the player; for
                                // example, 12 becomes 12000.
                                player.setDuration(record.getDuration()*1000);
                                // The playable address is the configured prefix joined to the
                                // record path, then passed through the app proxy's getProxyUrl.
                                // ConfigCache must already hold a non-null config, or this line
                                // throws.
                                player.setUrl(AppStructure.getInstance().getProxy().getProxyUrl(ConfigCache.getInstance().getConfig().getPrefix()+record.getRecord()));
                                record.setPlayer(player);
                                // attachId comes from the trackId argument, not from the response,
                                // so every record in the list gets the same track id.
                                record.setAttachId(trackId);
                            }
                        }
                        // The same result object is returned, with its records changed in place.
                        return result;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * 保存录音信息
     * @param trackId
     */
    public static void saveTrackRecord(int trackId, String fileName, int duration, RequestSubscriber<RequestResult<TrackRecordLib>> subscriber) {
        if (subscriber.isRequest()) {
            return;
        }
        // Sends the file name and duration for trackId. The record list in the response gets the
        // same player setup as in getRecordList, so the caller receives records that are ready to
        // play.
        RetrofitFactory.build().create(ApiService.class)
                .saveTrackRecord(trackId, fileName, duration)
                .subscribeOn(Schedulers.io())
                .map(new Func1<RequestResult<TrackRecordLib>, RequestResult<TrackRecordLib>>() {
                    @Override
                    public RequestResult<TrackRecordLib> call(RequestResult<TrackRecordLib> result) {
                        if(result!=null&&result.getData()!=null&&result.getData().getRecordList()!=null){
                            for(Record record:result.getData().getRecordList()){
                                //初始化播放器数据
                                Player player=new Player();
                                player.setProgress(0L);
                                player.setState(Player.PlayerState.STOP);
                                player.setDuration(record.getDuration()*1000);
                                player.setUrl(AppStructure.getInstance().getProxy().getProxyUrl(ConfigCache.getInstance().getConfig().getPrefix()+record.getRecord()));
                                record.setPlayer(player);
                                record.setAttachId(trackId);
                            }
                        }
                        return result;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * 上传录音,延迟回调
     * @param trackId
     * @param fileName
     * @param duration
     * @param subscriber
     * @param delay
     */
    public static void saveTrackRecordDelay(int trackId, String fileName, int duration, RequestSubscriber<RequestResult<TrackRecordLib>> subscriber,int delay) {
        if (subscriber.isRequest()) {
            return;
        }
        // Same request as saveTrackRecord, but the response is held back for delay milliseconds
        // before the map step. For example, a delay of 800 means the subscriber hears back at
        // least 800 ms after the server replies. Because delay comes before map, the player setup
        // runs on the thread the delay emits on rather than on io.
        RetrofitFactory.build().create(ApiService.class)
                .saveTrackRecord(trackId, fileName, duration)
                .subscribeOn(Schedulers.io())
                .delay(delay, TimeUnit.MILLISECONDS)
                .map(new Func1<RequestResult<TrackRecordLib>, RequestResult<TrackRecordLib>>() {
                    @Override
                    public RequestResult<TrackRecordLib> call(RequestResult<TrackRecordLib> result) {
                        if(result!=null&&result.getData()!=null&&result.getData().getRecordList()!=null){
                            for(Record record:result.getData().getRecordList()){
                                //初始化播放器数据
                                Player player=new Player();
                                player.setProgress(0L);
                                player.setState(Player.PlayerState.STOP);
                                player.setDuration(record.getDuration()*1000);
                                player.setUrl(AppStructure.getInstance().getProxy().getProxyUrl(ConfigCache.getInstance().getConfig().getPrefix()+record.getRecord()));
                                record.setPlayer(player);
                                record.setAttachId(trackId);
                            }
                        }
                        return result;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * 删除录音
     * @param recordId
     */
    public static void deleteTrackRecord(int recordId, RequestSubscriber<RequestResult<Integer>> subscriber) {
        if (subscriber.isRequest()) {
            return;
        }
        // The delete result is held for 500 ms before delivery; shareTrackRecord below has no such
        // delay.
        RetrofitFactory.build().create(ApiService.class)
                .deleteTrackRecord(recordId)
                .subscribeOn(Schedulers.io())
                .delay(500, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * 分享录音
     * @param recordId
     */
    public static void shareTrackRecord(int recordId, RequestSubscriber<RequestResult<Integer>> subscriber) {
        if (subscriber.isRequest()) {
            return;
        }
        // Sends only the record id and passes the Integer in the result on unchanged.
        RetrofitFactory.build().create(ApiService.class)
                .shareTrackRecord(recordId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * 获取首页数据
     *
     * @param subscriber
     */
    public static void getSolfegeHomeData(RequestSubscriber<RequestResult<SolfegeHome>> subscriber) {
        if (subscriber.isRequest()) {
            return;
        }
        // Sends null in place of a user id. The uid overload below sends the id as a decimal
        // string instead; for example, 42 becomes "42".
        RetrofitFactory.build().create(ApiService.class)
                .getSolfegeHomeData(null)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * 获取个人首页数据
     *
     * @param subscriber
     */
    public static void getSolfegeHomeData(int uid, RequestSubscriber<RequestResult<SolfegeHome>> subscriber) {
        if (subscriber.isRequest()) {
            return;
        }
        RetrofitFactory.build().create(ApiService.class)
                .getSolfegeHomeData(String.valueOf(uid))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * 获取课程目录信息
     *
     * @param grade
     * @param subscriber
     */
    public static void getSolfegeSummary(int grade, RequestSubscriber<RequestResult<List<TrackSummary>>> subscriber) {
        if (subscriber.isRequest()) {
            return;
        }
        // Fetches the course summary list for one grade with no transformation or delay.
        RetrofitFactory.build().create(ApiService.class)
                .getSolfegeSummary(grade)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * 获取课程详情信息
     *
     * @param tid
     * @param subscriber
     */
    public static void getSolfegeDetail(int tid, RequestSubscriber<RequestResult<TrackDetail>> subscriber) {
        if (subscriber.isRequest()) {
            return;
        }
        // Sends null as the user argument; the overload with uid sends String.valueOf(uid).
        RetrofitFactory.build().create(ApiService.class)
                .getSolfegeDetail(tid, null)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * 获取课程详情信息
     *
     * @param tid
     * @param uid
     * @param subscriber
     */
    public static void getSolfegeDetail(int tid, int uid, RequestSubscriber<RequestResult<TrackDetail>> subscriber) {
        if (subscriber.isRequest()) {
            return;
        }
        RetrofitFactory.build().create(ApiService.class)
                .getSolfegeDetail(tid, String.valueOf(uid))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * 获取课程评论列表
     *
     * @param tid
     * @param page
     * @param pageSize
     * @param subscriber
     */
    public static void getTrackCommentList(int tid, int page, int pageSize, RequestSubscriber<RequestResult<List<Comment>>> subscriber) {
        if (subscriber.isRequest()) {
            return;
        }
        // Comments are paged by page and pageSize, and each page is held back 1000 ms before
        // delivery.
        RetrofitFactory.build().create(ApiService.class)
                .getTrackCommentList(tid, page, pageSize)
                .subscribeOn(Schedulers.io())
                .delay(1000, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * 课程评论提交
     *
     * @param tid
     * @param parentId
     * @param content
     * @param subscriber
     */
    public static void submitTrackComment(int tid, int parentId, String content, RequestSubscriber<RequestResult<Comment>> subscriber) {
        if (subscriber.isRequest()) {
            return;
        }
        RetrofitFactory.build().create(ApiService.class)
                .submitTrackComment(tid, parentId > 0 ? String.valueOf(parentId) : null, content)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * 课程评论点赞
     *
     * @param cid
     * @param subscriber
     */
    public static void zanTrackComment(int cid, RequestSubscriber<RequestResult<Integer>> subscriber) {
        if (subscriber.isRequest()) {
            return;
        }
        // Sends only the comment id and passes the server's Integer result through unchanged.
        RetrofitFactory.build().create(ApiService.class)
                .zanTrackComment(cid)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }
}
