/*
 * Declares the Retrofit contract through which the app reaches its backend. Each method maps to
 * one POST path, and the RxJava 1 Observable it returns emits the converted response body, which
 * is wrapped in RequestResult except for getMainTabConfig. Methods that take arguments are
 * form-encoded, so each @Field value becomes a name=value pair in the body under the annotation's
 * name, not the Java parameter's name. Paged list calls take either pageNumber/pageSize or a
 * maxId/count cursor. Several paths are shared by more than one method; those methods differ only
 * in which fields they send or in how the reply is typed.
 */
package com.nornerel.music.data;

import com.nornerel.music.beans.CommentCreator;
import com.nornerel.music.beans.HomeRecommendData;
import com.nornerel.music.beans.LivePullInfo;
import com.nornerel.music.beans.LiveStatus;
import com.nornerel.music.beans.MainItemInfo;
import com.nornerel.music.beans.PostInfo;
import com.nornerel.music.data.entity.audition.SongRecordLib;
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
import com.nornerel.music.data.entity.common.AppConfig;
import com.nornerel.music.data.entity.common.HomeRecommend;
import com.nornerel.music.data.entity.common.HotEvent;
import com.nornerel.music.data.entity.common.MainTabConfig;
import com.nornerel.music.data.entity.common.News;
import com.nornerel.music.data.entity.common.TrainingDynamic;
import com.nornerel.music.data.entity.live.CourseHome;
import com.nornerel.music.data.entity.live.CourseInfo;
import com.nornerel.music.data.entity.live.LessonComment;
import com.nornerel.music.data.entity.live.LessonDetail;
import com.nornerel.music.data.entity.live.LiveComment;
import com.nornerel.music.data.entity.live.LiveDetailInfo;
import com.nornerel.music.data.entity.live.LiveEvent;
import com.nornerel.music.data.entity.live.LiveHome;
import com.nornerel.music.data.entity.live.VideoCommentInfo;
import com.nornerel.music.data.entity.live.VideoDetail;
import com.nornerel.music.data.entity.live.VideoInfo;
import com.nornerel.music.data.entity.pay.OrderDetail;
import com.nornerel.music.data.entity.pay.OrderInfo;
import com.nornerel.music.data.entity.pay.Product;
import com.nornerel.music.data.entity.school.CollegeInfo;
import com.nornerel.music.data.entity.school.SchoolGalleryInfo;
import com.nornerel.music.data.entity.school.SchoolHomeDetail;
import com.nornerel.music.data.entity.school.SchoolInfo;
import com.nornerel.music.data.entity.solfege.Practice;
import com.nornerel.music.data.entity.solfege.SolfegeHome;
import com.nornerel.music.data.entity.solfege.SolfegeRank;
import com.nornerel.music.data.entity.solfege.TrackDetail;
import com.nornerel.music.data.entity.solfege.TrackRecordLib;
import com.nornerel.music.data.entity.solfege.TrackSummary;
import com.nornerel.music.data.entity.solfege.UnevaluateSolfege;
import com.nornerel.music.data.entity.train.Comment;
import com.nornerel.music.data.entity.train.ExamInfo;
import com.nornerel.music.data.entity.train.ExamPaper;
import com.nornerel.music.data.entity.train.ExamResultItem;
import com.nornerel.music.data.entity.train.PracticeInfo;
import com.nornerel.music.data.entity.train.PracticeTrainingDetail;
import com.nornerel.music.data.entity.train.QuestionInfo;
import com.nornerel.music.data.entity.train.TrainingSubjectItem;
import com.nornerel.music.data.entity.user.Dynamic;
import com.nornerel.music.data.entity.user.UserDetail;
import com.nornerel.music.data.entity.user.UserHome;

import java.util.List;
import java.util.Map;

import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

import rx.Observable;

/**
 * Retrofit builds the implementation at runtime from these annotations, so any change to an
 * annotation or a parameter type changes the request that is sent. With Retrofit's usual RxJava
 * adapter, nothing is sent until the returned Observable is subscribed.
 */
public interface ApiService {

    @POST("/api/home")
    Observable<RequestResult<HomeRecommend>> getHomePageInfo();

    @POST("/api/live/home")
    Observable<RequestResult<LiveHome>> getLiveHome();


    /**
     * Looks up a single live event by id. The id is written as text, so 42 is sent as id=42.
     */
    @FormUrlEncoded
    @POST("/api/live/event")
    Observable<RequestResult<LiveDetailInfo>> getLiveEventDetail(@Field("id") int id);

    /**
     * Paged by pageNumber and pageSize rather than by a cursor. The id names the event whose
     * related events are listed.
     */
    @FormUrlEncoded
    @POST("/api/live/event/related")
    Observable<RequestResult<List<LiveEvent>>> getRelatedLiveEvent(@Field("id") int id, @Field("pageNumber") int pageNumber, @Field("pageSize") int pageSize);

    @FormUrlEncoded
    @POST("/api/user/register")
    Observable<RequestResult<Integer>> register(@Field("avatar") String avatar, @Field("name") String name, @Field("roleId") int roleId, @Field("gender") int gender, @Field("province") int province, @Field("city") int city, @Field("examYear") int examYear, @Field("examProvince") int examProvince, @Field("subject") String subject, @Field("employer") String employer, @Field("introduction") String introduction);

    /**
     * roleId is always sent, and each map entry is added as a further field. For example, roleId 3
     * with {name=x} yields roleId=3&name=x. Retrofit throws while building the request if the map,
     * or any key or value in it, is null.
     */
    @FormUrlEncoded
    @POST("/api/user/update")
    Observable<RequestResult<Integer>> updateUserInfo(@Field("roleId") int roleId, @FieldMap Map<String, String> fields);

    /**
     * Booleans are written with toString, so follow goes out as follow=true or follow=false.
     */
    @FormUrlEncoded
    @POST("/api/user/relation/update")
    Observable<RequestResult<Boolean>> updateuserRelation(@Field("id") int id, @Field("follow") boolean follow);

    /**
     * Posts the live event id together with previewTime to the playing endpoint. lessonTick does
     * the same for course lessons.
     */
    @FormUrlEncoded
    @POST("/api/live/event/playing")
    Observable<RequestResult<Boolean>> liveTick(@Field("id") int id, @Field("previewTime") int previewTime);

    /**
     * Same path as getOtherUserDetail, but with no id field at all. This makes it a body-less POST
     * instead of a form.
     */
    @POST("/api/user/detail")
    Observable<RequestResult<UserDetail>> getUserDetail();

    /**
     * Differs from getUserDetail only by sending id. The reply has the same UserDetail type.
     */
    @FormUrlEncoded
    @POST("/api/user/detail")
    Observable<RequestResult<UserDetail>> getOtherUserDetail(@Field("id") int id);


    @POST("/api/user/dynamic")
    Observable<RequestResult<Dynamic>> getUserDynamic();


    /**
     * type is a free-form String chosen by the caller. Paging follows the pageNumber/pageSize
     * pattern.
     */
    @FormUrlEncoded
    @POST("/api/questionBank/paper/list")
    Observable<RequestResult<List<ExamPaper>>> getExamPaperList(@Field("type") String type,
                                                                @Field("pageNumber") int pageNumber,
                                                                @Field("pageSize") int pageSize);

    @FormUrlEncoded
    @POST("/api/questionBank/exam/detail")
    Observable<RequestResult<List<ExamResultItem>>> getExamResultList(@Field("paperId") int paperId);

    /**
     * Both startExam and endExam identify the paper by paperId. The reply is a bare Boolean.
     */
    @FormUrlEncoded
    @POST("/api/questionBank/exam/start")
    Observable<RequestResult<Boolean>> startExam(@Field("paperId") int paperId);


    /**
     * answers must already be flattened into a single String by the caller, since the form carries
     * it as one field. duration is sent as a plain int.
     */
    @FormUrlEncoded
    @POST("/api/questionBank/exam/finish")
    Observable<RequestResult<Boolean>> endExam(@Field("paperId") int paperId,
                                               @Field("duration") int duration,
                                               @Field("answers") String answers);

    /**
     * Adding a wrong question uses the /api/training path family, while removing one uses
     * /api/question/error/delete. The two cannot be renamed together.
     */
    @FormUrlEncoded
    @POST("/api/training/wrongQuestion/add")
    Observable<RequestResult<Boolean>> addWrong(@Field("questionId") int questionId);

    @FormUrlEncoded
    @POST("/api/question/error/delete")
    Observable<RequestResult<Boolean>> removeWrong(@Field("questionId") int questionId);

    /**
     * Favourite add and remove share the questionId field and both reply with Boolean.
     */
    @FormUrlEncoded
    @POST("/api/question/favourite/add")
    Observable<RequestResult<Boolean>> addFavorite(@Field("questionId") int questionId);

    @FormUrlEncoded
    @POST("/api/question/favourite/delete")
    Observable<RequestResult<Boolean>> removeFavorite(@Field("questionId") int questionId);

    /**
     * Returns summary PracticeInfo for a type. getFirstPracticeDetail is what returns actual
     * question content.
     */
    @FormUrlEncoded
    @POST("/api/questionBank/practice/info")
    Observable<RequestResult<PracticeInfo>> getPracticeInfo(@Field("type") String type);

    /**
     * Takes type and category, while getQuestionDetail addresses a question directly by questionId
     * and category. Both reply with PracticeTrainingDetail.
     */
    @FormUrlEncoded
    @POST("/api/questionBank/practice/start")
    Observable<RequestResult<PracticeTrainingDetail>> getFirstPracticeDetail(@Field("type") String type,
                                                                             @Field("category") int category); //首次请求练习数据

    /**
     * The two booleans error and exam travel as separate true/false fields next to the answer
     * String.
     */
    @FormUrlEncoded
    @POST("/api/question/practice/submit")
    Observable<RequestResult<Boolean>> practiceSubmit(@Field("questionId") int questionId,
                                                      @Field("answer") String answer,
                                                      @Field("error") boolean error,
                                                      @Field("exam") boolean exam);

    @FormUrlEncoded
    @POST("/api/question/practice/get")
    Observable<RequestResult<PracticeTrainingDetail>> getQuestionDetail(@Field("questionId") int questionId,
                                                                        @Field("category") int category);

    /**
     * Exam info is keyed by the same type String that getExamPaperList uses.
     */
    @FormUrlEncoded
    @POST("/api/questionBank/exam/info")
    Observable<RequestResult<ExamInfo>> getExamInfo(@Field("type") String type);

    /**
     * Checks a candidate name. The Boolean reply carries the server's verdict.
     */
    @FormUrlEncoded
    @POST("/api/user/testName")
    Observable<RequestResult<Boolean>> verifyUserName(@Field("name") String name);

    /**
     * The wrong-question and favourite lookups send the same type/number/category triple to
     * different paths. Both reply with QuestionInfo.
     */
    @FormUrlEncoded
    @POST("/api/question/error/get")
    Observable<RequestResult<QuestionInfo>> getWrongQuestionDetail(@Field("type") String type,
                                                                   @Field("number") int number,
                                                                   @Field("category") int category);

    @FormUrlEncoded
    @POST("/api/question/favourite/get")
    Observable<RequestResult<QuestionInfo>> getFavoriteQuestionDetail(@Field("type") String type,
                                                                      @Field("number") int number,
                                                                      @Field("category") int category);

    /**
     * Addresses a question by paperId and number instead of by type. The view flag is sent as true
     * or false.
     */
    @FormUrlEncoded
    @POST("/api/question/paper/get")
    Observable<RequestResult<QuestionInfo>> getPaperQuestionDetail(@Field("paperId") int paperId,
                                                                   @Field("number") int number,
                                                                   @Field("view") boolean view);

    /**
     * No form body is sent, and the reply is typed as HomeRecommendData from the beans package.
     */
    @POST("/api/promotion")
    Observable<RequestResult<HomeRecommendData>> getRecommendInfo();


    /**
     * Sends id and follow to the relation update path and replies with Boolean.
     */
    @FormUrlEncoded
    @POST("/api/user/relation/update")
    Observable<RequestResult<Boolean>> updateUserRelation(@Field("id") int id, @Field("follow") boolean follow);

    /**
     * 获取最新的栏目状态
     */
    @POST("/api/config/footer")
    Observable<MainTabConfig> getMainTabConfig();

    /**
     * 获取学校列表
     */
    @FormUrlEncoded
    @POST("/api/school/list")
    Observable<RequestResult<List<SchoolInfo>>> getSchoolList(@Field("pageNumber") int pageNumber, @Field("pageSize") int pageSize);

    /**
     * 获取学校省份列表
     */
    @POST("/api/school/province")
    Observable<RequestResult<List<Integer>>> getSchoolProvince();

    /**
     * 获取某个区域的名校列表
     */
    @FormUrlEncoded
    @POST("/api/school/list")
    Observable<RequestResult<List<SchoolInfo>>> getSchoolList(@Field("province") int province, @Field("pageNumber") int pageNumber, @Field("pageSize") int pageSize);

    /**
     * 获取学校主页详情
     */
    @FormUrlEncoded
    @POST("/api/school/detail")
    Observable<RequestResult<SchoolHomeDetail>> getSchoolHomeDetail(@Field("id") int id);

    /**
     * 获取学校风采内容和管理
     */
    @FormUrlEncoded
    @POST("/api/school/gallery")
    Observable<RequestResult<List<SchoolGalleryInfo>>> getSchoolGallery(@Field("schoolId") int schoolId, @Field("type") String type, @Field("pageNumber") int pageNumber, @Field("pageSize") int pageSize);

    /**
     * 获取高校和专业列表
     */
    @FormUrlEncoded
    @POST("/api/college/list")
    Observable<RequestResult<List<CollegeInfo>>> getCollegeList(@Field("province") int province, @Field("type") int type, @Field("pageNumber") int pageNumber, @Field("pageSize") int pageSize);

    /**
     * 获取学校专业省份列表
     */
    @FormUrlEncoded
    @POST("/api/college/province")
    Observable<RequestResult<List<Integer>>> getCollegeProvinceList(@Field("type") int type);

    /**
     * 提交报考申请
     */
    @FormUrlEncoded
    @POST("/api/school/apply/submit")
    Observable<RequestResult<String>> submitApplySchool(@Field("schoolId") int schoolId, @Field("mobile") String mobile, @Field("name") String name,
                                                        @Field("profession") String profession, @Field("colleges") String colleges);

    /**
     * trackSetId is a String here, but an int in the other track-set calls. Both encode the same
     * way for digits, so 12 and "12" each produce trackSetId=12.
     */
    @FormUrlEncoded
    @POST("/api/training/solfege")
    Observable<RequestResult<SolfegeHome>> getSolfegeHomeData(@Field("trackSetId") String trackSetId);

    /**
     * 意见反馈提交
     *
     * @param content 反馈内容
     * @param image   图片
     * @param contact 联系方式
     */
    @FormUrlEncoded
    @POST("/api/feedback/submit")
    Observable<RequestResult<String>> userFeedback(@Field("content") String content, @Field("image") String image, @Field("contact") String contact);

    /**
     * Course home and lesson detail are both looked up by a single id field.
     */
    @FormUrlEncoded
    @POST("/api/course/detail")
    Observable<RequestResult<CourseHome>> getCourseHome(@Field("id") int id);

    @FormUrlEncoded
    @POST("/api/course/lesson")
    Observable<RequestResult<LessonDetail>> getLessonDetail(@Field("id") int id);

    /**
     * Related courses are paged by pageNumber and pageSize around the given course id.
     */
    @FormUrlEncoded
    @POST("/api/course/related")
    Observable<RequestResult<List<CourseInfo>>> getRelatedCourse(@Field("id") int id, @Field("pageNumber") int pageNumber, @Field("pageSize") int pageSize);

    /**
     * Replies with the same LivePullInfo type as the live pull and replay calls, selected here by
     * lesson id and a resolution String.
     */
    @FormUrlEncoded
    @POST("/api/course/lesson/playUrl")
    Observable<RequestResult<LivePullInfo>> getLessonPlayPullInfo(@Field("id") int id, @Field("resolution") String resolution);

    /**
     * The reply is an Integer rather than a Boolean, unlike the live remind and relation toggles.
     */
    @FormUrlEncoded
    @POST("/api/course/lesson/comment/like")
    Observable<RequestResult<Integer>> setCourseLessonCommentLike(@Field("commentId") int commentId);

    /**
     * replyTo is a String, so passing null omits the field and the comment is submitted without a
     * reply target.
     */
    @FormUrlEncoded
    @POST("/api/course/lesson/comment/submit")
    Observable<RequestResult<LessonComment>> submitLessonComment(@Field("lessonId") int lessonId, @Field("text") String text, @Field("replyTo") String replyTo);

    /**
     * Both training calls below post an empty body; only the reply types differ.
     */
    @POST("/api/training/dynamic")
    Observable<RequestResult<TrainingDynamic>> getTrainingDynamic();

    @POST("/api/training/home")
    Observable<RequestResult<List<TrainingSubjectItem>>> getTrainingHomeData();

    /**
     * excludeId keeps one track set out of the paged results.
     */
    @FormUrlEncoded
    @POST("/api/training/trackSet/list")
    Observable<RequestResult<List<Practice>>> searchSolfege(@Field("excludeId") int excludeId, @Field("pageNumber") int pageNumber, @Field("pageSize") int pageSize);

    /**
     * The Java parameter teacherId is sent under the field name askTo. Renaming the parameter
     * changes nothing, but editing the annotation changes the request.
     */
    @FormUrlEncoded
    @POST("/api/post/submit")
    Observable<RequestResult<Integer>> askTeacher(@Field("text") String text, @Field("images") String images, @Field("askTo") int teacherId);

    /**
     * The parameter teacherId is sent as userId. getUserPostList does the same against the post
     * list path.
     */
    @FormUrlEncoded
    @POST("/api/post/ask/list")
    Observable<RequestResult<List<PostInfo>>> getTargetUserAskList(@Field("userId") int teacherId, @Field("pageNumber") int pageNumber, @Field("pageSize") int pageSize);

    @FormUrlEncoded
    @POST("/api/post/list")
    Observable<RequestResult<List<PostInfo>>> getUserPostList(@Field("userId") int teacherId, @Field("pageNumber") int pageNumber, @Field("pageSize") int pageSize);

    /**
     * Deleting a comment and deleting a post each take one id and reply with Integer.
     */
    @FormUrlEncoded
    @POST("/api/comment/delete")
    Observable<RequestResult<Integer>> deleteComment(@Field("id") int id);

    @FormUrlEncoded
    @POST("/api/post/delete")
    Observable<RequestResult<Integer>> deletePost(@Field("id") int id);

    @FormUrlEncoded
    @POST("/api/video/detail")
    Observable<RequestResult<VideoDetail>> getVideoDetail(@Field("id") int id);

    /**
     * Related videos and video comments are keyed by videoId and paged by pageNumber/pageSize.
     */
    @FormUrlEncoded
    @POST("/api/video/related")
    Observable<RequestResult<List<VideoInfo>>> getVideoRelateList(@Field("videoId") int videoId, @Field("pageNumber") int pageNumber, @Field("pageSize") int pageSize);

    @FormUrlEncoded
    @POST("/api/video/comment/list")
    Observable<RequestResult<List<VideoCommentInfo>>> getVideoCommentList(@Field("videoId") int videoId, @Field("pageNumber") int pageNumber, @Field("pageSize") int pageSize);

    /**
     * Only videoId and text are sent. No reply target is supported here.
     */
    @FormUrlEncoded
    @POST("/api/video/comment/submit")
    Observable<RequestResult<Integer>> submitVideoComment(@Field("videoId") int videoId, @Field("text") String text);

    /**
     * Uses the raw RequestResult type, so any payload is left untyped for the caller.
     */
    @FormUrlEncoded
    @POST("/api/video/play")
    Observable<RequestResult> notifyVideoPlay(@Field("id") int id);

    /**
     * Tracks of one set are listed by trackSetId. getClubTrackSet lists the sets themselves with
     * paging only.
     */
    @FormUrlEncoded
    @POST("/api/training/track")
    Observable<RequestResult<List<ClubTrack>>> getClubTrackList(@Field("trackSetId") int trackSetId, @Field("pageNumber") int pageNumber, @Field("pageSize") int pageSize);

    @FormUrlEncoded
    @POST("/api/training/trackSet")
    Observable<RequestResult<List<ClubTrackSet>>> getClubTrackSet(@Field("pageNumber") int pageNumber, @Field("pageSize") int pageSize);

    /**
     * The song search sends the name and sortId fields with every request, alongside paging.
     */
    @FormUrlEncoded
    @POST("/api/training/song")
    Observable<RequestResult<List<ClubSong>>> getTaskSongList(@Field("name") String songName, @Field("sortId") int sortId, @Field("pageNumber") int pageNumber, @Field("pageSize") int pageSize);

    /**
     * createClub and updateClub send the same four fields. The parameter names differ from the
     * wire names: headImg goes out as logo and needCheck as verify.
     */
    @FormUrlEncoded
    @POST("/api/group/create")
    Observable<RequestResult<Integer>> createClub(@Field("logo") String headImg, @Field("name") String clubName, @Field("introduction") String clubDesc, @Field("verify") boolean needCheck);

    /**
     * Identical to createClub except for the leading id that selects the club to change.
     */
    @FormUrlEncoded
    @POST("/api/group/update")
    Observable<RequestResult<Integer>> updateClub(@Field("id") int id, @Field("logo") String headImg, @Field("name") String clubName, @Field("introduction") String clubDesc, @Field("verify") boolean needCheck);

    /**
     * Detail and info are both fetched by the id field, but they reply with different types.
     */
    @FormUrlEncoded
    @POST("/api/group/detail")
    Observable<RequestResult<ClubDetail>> getClubDetail(@Field("id") int clubId);

    @FormUrlEncoded
    @POST("/api/group/info")
    Observable<RequestResult<ClubInfo>> getClubInfo(@Field("id") int clubId);

    /**
     * The parameter clubId is sent as groupId, as in most club membership and task calls.
     */
    @FormUrlEncoded
    @POST("/api/group/member/list")
    Observable<RequestResult<List<ClubMember>>> getClubMember(@Field("groupId") int clubId, @Field("pageNumber") int pageNumber, @Field("pageSize") int pageSize);

    /**
     * Club news carries no club id, only paging.
     */
    @FormUrlEncoded
    @POST("/api/group/news")
    Observable<RequestResult<List<ClubNews>>> getClubNews(@Field("pageNumber") int pageNumber, @Field("pageSize") int pageSize);

    /**
     * images is a single String. Packing several images into it is left to the caller.
     */
    @FormUrlEncoded
    @POST("/api/group/post/submit")
    Observable<RequestResult<Integer>> submitClubDiscuss(@Field("groupId") int clubId, @Field("text") String text, @Field("images") String images);

    @FormUrlEncoded
    @POST("/api/group/post/list")
    Observable<RequestResult<List<PostInfo>>> getClubPost(@Field("groupId") int groupId, @Field("pageNumber") int pageNumber, @Field("pageSize") int pageSize);

    /**
     * Created, other and joined clubs are each separate paged lists, and each has its own reply
     * type.
     */
    @FormUrlEncoded
    @POST("/api/group/list/created")
    Observable<RequestResult<List<OwnClub>>> getCreateClub(@Field("pageNumber") int pageNumber, @Field("pageSize") int pageSize);

    @Deprecated
    @FormUrlEncoded
    @POST("/api/group/list/hot")
    Observable<RequestResult<List<HotClub>>> getHotClub(@Field("pageNumber") int pageNumber, @Field("pageSize") int pageSize);

    /**
     * Replies with HotClubEntity items rather than HotClub items.
     */
    @FormUrlEncoded
    @POST("/api/group/list/other")
    Observable<RequestResult<List<HotClubEntity>>> getOtherClub(@Field("pageNumber") int pageNumber, @Field("pageSize") int pageSize);

    @Deprecated
    @FormUrlEncoded
    @POST("/api/group/list/mine")
    Observable<RequestResult<List<MineClub>>> getMineClub(@Field("pageNumber") int pageNumber, @Field("pageSize") int pageSize);

    @FormUrlEncoded
    @POST("/api/group/list/joined")
    Observable<RequestResult<List<MyJoinedClub>>> getMyJoinedClubList(@Field("pageNumber") int pageNumber, @Field("pageSize") int pageSize);

    /**
     * The post and comment likes take the same id field on different paths and both reply with
     * Integer.
     */
    @FormUrlEncoded
    @POST("/api/group/post/like")
    Observable<RequestResult<Integer>> clubPostZan(@Field("id") int id);

    @FormUrlEncoded
    @POST("/api/group/comment/like")
    Observable<RequestResult<Integer>> clubCommentZan(@Field("id") int id);

    /**
     * The membership check replies with an Integer status rather than a Boolean.
     */
    @FormUrlEncoded
    @POST("/api/group/member/check")
    Observable<RequestResult<Integer>> isJoinedClub(@Field("groupId") int clubId);

    /**
     * join, exit and apply all reply with a String. Only apply adds a remark.
     */
    @FormUrlEncoded
    @POST("/api/group/member/join")
    Observable<RequestResult<String>> joinClub(@Field("groupId") int clubId);

    @FormUrlEncoded
    @POST("/api/group/member/exit")
    Observable<RequestResult<String>> quitClub(@Field("groupId") int clubId);

    @FormUrlEncoded
    @POST("/api/group/member/apply")
    Observable<RequestResult<String>> applyClub(@Field("groupId") int clubId, @Field("remark") String remark);

    /**
     * The arguments are ordered userId then groupId here, but groupId then userId in
     * removeClubMember. Callers must follow each signature's own order, because swapping ints
     * would compile silently.
     */
    @FormUrlEncoded
    @POST("/api/group/member/audit")
    Observable<RequestResult<String>> auditClubApply(@Field("userId") int userId, @Field("groupId") int groupId, @Field("pass") boolean isPass);

    @FormUrlEncoded
    @POST("/api/group/member/remove")
    Observable<RequestResult<String>> removeClubMember(@Field("groupId") int groupId, @Field("userId") int userId);

    /**
     * The parameter taskType is sent as type and taskStr as remark. resources is one preformatted
     * String.
     */
    @FormUrlEncoded
    @POST("/api/group/task/create")
    Observable<RequestResult<Integer>> createClubTask(@Field("groupId") int clubId, @Field("type") int taskType, @Field("resources") String resources, @Field("remark") String taskStr);

    /**
     * The task list is paged, and getClubTaskCount returns totals for the same groupId.
     */
    @FormUrlEncoded
    @POST("/api/group/task/list")
    Observable<RequestResult<List<ClubTask>>> getClubTask(@Field("groupId") int clubId, @Field("pageNumber") int pageNumber, @Field("pageSize") int pageSize);

    @FormUrlEncoded
    @POST("/api/group/task/count")
    Observable<RequestResult<ClubTaskCount>> getClubTaskCount(@Field("groupId") int clubId);

    /**
     * This is the track branch of a task. The list comes from taskId, and getClubTaskTrainingList
     * narrows it to one track's members with taskId plus trackId.
     */
    @FormUrlEncoded
    @POST("/api/group/task/track/list")
    Observable<RequestResult<List<ClubTaskDetaiItem>>> getClubTaskTrackList(@Field("taskId") int taskId, @Field("pageNumber") int pageNumber, @Field("pageSize") int pageSize);

    @FormUrlEncoded
    @POST("/api/group/task/track/member")
    Observable<RequestResult<List<ClubTaskUserDetailItem>>> getClubTaskTrainingList(@Field("taskId") int taskId, @Field("trackId") int trackId, @Field("pageNumber") int pageNumber, @Field("pageSize") int pageSize);

    /**
     * This is the song branch, mirroring the track pair: list songs by taskId, then members by
     * taskId plus songId.
     */
    @FormUrlEncoded
    @POST("/api/group/task/song/list")
    Observable<RequestResult<List<ClubTaskSongDetailItem>>> getClubTaskSongList(@Field("taskId") int taskId, @Field("pageNumber") int pageNumber, @Field("pageSize") int pageSize);

    @FormUrlEncoded
    @POST("/api/group/task/song/member")
    Observable<RequestResult<List<ClubTaskUserDetailItem>>> getTaskMemberSongList(@Field("taskId") int taskId, @Field("songId") int songId, @Field("pageNumber") int pageNumber, @Field("pageSize") int pageSize);

    /**
     * Member progress for a task is paged by pageNumber and pageSize.
     */
    @FormUrlEncoded
    @POST("/api/group/task/progress")
    Observable<RequestResult<List<UserTaskItem>>> getClubMemberTaskProgress(@Field("taskId") int taskId, @Field("pageNumber") int pageNumber, @Field("pageSize") int pageSize);

    /**
     * Submitting a track practice replies with an Integer. Evaluation then refers to a practice by
     * practiceId.
     */
    @FormUrlEncoded
    @POST("/api/group/task/track/practice")
    Observable<RequestResult<Integer>> submitPractice(@Field("taskId") int taskId, @Field("trackId") int trackId, @Field("record") String record, @Field("duration") int duration);

    /**
     * The parameter className is sent as text and pointScore as scoreDetail. totalScore and
     * duration are plain ints.
     */
    @FormUrlEncoded
    @POST("/api/group/task/track/evaluate")
    Observable<RequestResult<ClubTaskEvaluate>> submitClubTrackEvaluate(@Field("practiceId") int id, @Field("totalScore") int totalScore, @Field("scoreDetail") String pointScore,
                                                                        @Field("text") String className, @Field("record") String record, @Field("duration") int duration);


    /**
     * The song-task practice submit mirrors submitPractice, with songId in place of trackId.
     */
    @FormUrlEncoded
    @POST("/api/group/task/song/practice")
    Observable<RequestResult<Integer>> submitAuditionPractice(@Field("taskId") int taskId, @Field("songId") int songId, @Field("record") String record, @Field("duration") int duration);

    /**
     * Unlike the track evaluation, the song evaluation sends no score fields, only text, record
     * and duration.
     */
    @FormUrlEncoded
    @POST("/api/group/task/song/evaluate")
    Observable<RequestResult<ClubTaskEvaluate>> submitClubSongEvaluate(@Field("practiceId") int id, @Field("text") String className, @Field("record") String record, @Field("duration") int duration);

    /**
     * The live pull request sends protocol and resolution. Replay (getReplayPullInfo) sends only
     * resolution, yet both reply with LivePullInfo.
     */
    @FormUrlEncoded
    @POST("/api/live/event/pullUrl")
    Observable<RequestResult<LivePullInfo>> getLivePullInfo(@Field("id") int liveId,
                                                            @Field("protocol") String protocol,
                                                            @Field("resolution") String resolution);

    @FormUrlEncoded
    @POST("/api/live/event/replayUrl")
    Observable<RequestResult<LivePullInfo>> getReplayPullInfo(@Field("id") int liveId,
                                                              @Field("resolution") String resolution);

    /**
     * The status is polled by the live id alone and returns LiveStatus.
     */
    @FormUrlEncoded
    @POST("/api/live/event/status")
    Observable<RequestResult<LiveStatus>> getLivePullState(@Field("id") int liveId);

    /**
     * 获取更多直播评论
     *
     * @param liveEventId 直播id
     * @param maxId       最大值，即获取比最大id小的数据
     * @param count       获取的列表条数
     */
    @FormUrlEncoded
    @POST("/api/live/event/comment/list")
    Observable<RequestResult<List<LiveComment>>> getMoreCommentList(@Field("liveEventId") int liveEventId, @Field("maxId") int maxId, @Field("count") int count);

    /**
     * Shares its path with getMoreCommentList but omits maxId and count, so the server's default
     * window is returned.
     */
    @FormUrlEncoded
    @POST("/api/live/event/comment/list")
    Observable<RequestResult<List<LiveComment>>> refreshCommentList(@Field("liveEventId") int liveEventId);

    /**
     * Returns the created LiveComment, so the caller can show it without refetching.
     */
    @FormUrlEncoded
    @POST("/api/live/event/comment/submit")
    Observable<RequestResult<LiveComment>> submitLiveComment(@Field("liveEventId") int liveEventId, @Field("text") String text);

    /**
     * 题目问题反馈
     *
     * @param reason     反馈给我们的理由
     * @param questionId 题目id
     * @return 是否成功
     */
    @FormUrlEncoded
    @POST("/api/question/report")
    Observable<RequestResult<Boolean>> reportProblem(@Field("questionId") int questionId,
                                                     @Field("remark") String reason);


    /**
     * The parameter source is sent as maxId, so it acts as the paging cursor together with count.
     */
    @FormUrlEncoded
    @POST("/api/question/comment/list")
    Observable<RequestResult<List<Comment>>> getPracticeComment(@Field("questionId") int questionId,
                                                                @Field("maxId") int source,
                                                                @Field("count") int count);

    @FormUrlEncoded
    @POST("/api/question/comment/like")
    Observable<RequestResult<Integer>> practiceCommentZan(@Field("commentId") int commentId);

    /**
     * replyTo is a boxed Integer, so null drops the field. A non-null value such as 7 is sent as
     * replyTo=7.
     */
    @FormUrlEncoded
    @POST("/api/question/comment/submit")
    Observable<RequestResult<Comment>> submitTrainingComment(@Field("questionId") int questionId,
                                                             @Field("replyTo") Integer toUserId,
                                                             @Field("text") String comment);

    /**
     * 提交帖子评论
     */
    @FormUrlEncoded
    @POST("/api/comment/submit")
    Observable<RequestResult<Integer>> submitPostComment(@Field("postId") int postId,
                                                         @Field("text") String comment,
                                                         @Field("record") String path,
                                                         @Field("duration") String duration,
                                                         @Field("totalScore") String totalScore,
                                                         @Field("scores") String scores,
                                                         @Field("replyTo") Integer replyTo);

    /**
     * enable switches the reminder on or off for the event id.
     */
    @FormUrlEncoded
    @POST("/api/live/event/remind")
    Observable<RequestResult<Boolean>> remindLive(@Field("id") int id,
                                                  @Field("enable") boolean enable);

    /**
     * 获取配置数据
     */
    @FormUrlEncoded
    @POST("/api/config/footer")
    Observable<RequestResult<AppConfig>> getAppConfig(@Field("version") int version);

    /**
     * confirmEvent and confirmEvents both post the field id. The String form lets several ids
     * travel in one value, formatted by the caller.
     */
    @FormUrlEncoded
    @POST("/api/event/confirm")
    Observable<RequestResult<Boolean>> confirmEvent(@Field("id") int id);

    @FormUrlEncoded
    @POST("/api/event/confirm")
    Observable<RequestResult<Boolean>> confirmEvents(@Field("id") String ids);

    /**
     * 获取提醒数据
     */
    @POST("/api/event/get")
    Observable<RequestResult<List<HotEvent>>> getHotEvent();

    /**
     * The parameter learningSchemeId is sent as productId and examType as entityId. The reply is a
     * Product preview.
     */
    @FormUrlEncoded
    @POST("/api/order/preview")
    Observable<RequestResult<Product>> getProductPreOrderDetail(@Field("productId") int learningSchemeId, @Field("entityId") int examType);

    /**
     * The retry path takes an existing orderId and replies with the same Product type as the
     * preview.
     */
    @FormUrlEncoded
    @POST("/api/order/retry")
    Observable<RequestResult<Product>> getRePayOrderDetail(@Field("orderId") int orderId);

    /**
     * Creates the order from productItemId, channel and entityId, and returns an OrderDetail.
     */
    @FormUrlEncoded
    @POST("/api/order/create")
    Observable<RequestResult<OrderDetail>> createOrder(@Field("productItemId") int productItemId, @Field("channel") int channel, @Field("entityId") int entityId);

    /**
     * The order list is paged. getOrderDetail then loads a single entry by orderId.
     */
    @FormUrlEncoded
    @POST("/api/order/list")
    Observable<RequestResult<List<OrderInfo>>> getMyOrderList(@Field("pageNumber") int pageNumber, @Field("pageSize") int pageSize);

    @FormUrlEncoded
    @POST("/api/order/detail")
    Observable<RequestResult<OrderInfo>> getOrderDetail(@Field("orderId") int orderId);

    /**
     * The summary is keyed by trackSetId, while the unevaluated, rank and record calls key on
     * trackId.
     */
    @FormUrlEncoded
    @POST("/api/training/track/summary")
    Observable<RequestResult<List<TrackSummary>>> getSolfegeSummary(@Field("trackSetId") int trackSetId);

    @FormUrlEncoded
    @POST("/api/training/track/post/unevaluate")
    Observable<RequestResult<UnevaluateSolfege>> getUnevaluateSolfege(@Field("trackId") int trackId, @Field("count") int count);

    /**
     * The rank list is paged here, whereas getSolfegeRankList and getSolfegeRank post only trackId
     * to the shorter rank path.
     */
    @FormUrlEncoded
    @POST("/api/training/track/rank/list")
    Observable<RequestResult<List<SolfegeRank.Rank>>> getMoreSolfegeRankList(@Field("trackId") int trackId, @Field("pageNumber") int pageNumber, @Field("pageSize") int pageSize);

    @FormUrlEncoded
    @POST("/api/training/track/rank")
    Observable<RequestResult<List<SolfegeRank.Rank>>> getSolfegeRankList(@Field("trackId") int trackId);

    /**
     * Same path and field as getSolfegeRankList, but the body is converted into a SolfegeRank
     * object instead of a list.
     */
    @FormUrlEncoded
    @POST("/api/training/track/rank")
    Observable<RequestResult<SolfegeRank>> getSolfegeRank(@Field("trackId") int trackId);


    /**
     * The parameter id is a String sent as number, next to an int trackSetId.
     */
    @FormUrlEncoded
    @POST("/api/training/track/detail")
    Observable<RequestResult<TrackDetail>> getSolfegeDetail(@Field("trackSetId") int trackSetId, @Field("number") String id);


    /**
     * Saving a recording returns a TrackRecordLib. Sharing and deleting then refer to the practice
     * by practiceId.
     */
    @FormUrlEncoded
    @POST("/api/training/track/practice/save")
    Observable<RequestResult<TrackRecordLib>> saveTrackRecord(@Field("trackId") int trackId, @Field("record") String record, @Field("duration") int duration);

    @FormUrlEncoded
    @POST("/api/training/track/practice/list")
    Observable<RequestResult<TrackRecordLib>> getRecordList(@Field("trackId") int trackId);

    @FormUrlEncoded
    @POST("/api/training/track/practice/post")
    Observable<RequestResult<Integer>> shareTrackRecord(@Field("practiceId") int practiceId);

    @FormUrlEncoded
    @POST("/api/training/track/practice/delete")
    Observable<RequestResult<Integer>> deleteTrackRecord(@Field("practiceId") int practiceId);

    /**
     * The parameter source is sent as the maxId cursor. The submit call's replyTo here is a
     * String, unlike the Integer used for question comments.
     */
    @FormUrlEncoded
    @POST("/api/training/track/comment/list")
    Observable<RequestResult<List<Comment>>> getTrackCommentList(@Field("trackId") int trackId, @Field("maxId") int source, @Field("count") int count);

    @FormUrlEncoded
    @POST("/api/training/track/comment/submit")
    Observable<RequestResult<Comment>> submitTrackComment(@Field("trackId") int trackId, @Field("replyTo") String toId, @Field("text") String comment);

    @FormUrlEncoded
    @POST("/api/training/track/comment/like")
    Observable<RequestResult<Integer>> zanTrackComment(@Field("commentId") int id);

    /**
     * The song recording calls mirror the track ones: list and save return SongRecordLib, while
     * share and delete take practiceId.
     */
    @FormUrlEncoded
    @POST("/api/training/song/practice/list")
    Observable<RequestResult<SongRecordLib>> getSongRecordList(@Field("songId") int songId);

    @FormUrlEncoded
    @POST("/api/training/song/practice/save")
    Observable<RequestResult<SongRecordLib>> saveSongRecord(@Field("songId") int songId, @Field("record") String record, @Field("duration") int duration);

    @FormUrlEncoded
    @POST("/api/training/song/practice/delete")
    Observable<RequestResult<Integer>> deleteSongRecord(@Field("practiceId") int practiceId);

    @FormUrlEncoded
    @POST("/api/training/song/practice/post")
    Observable<RequestResult<Integer>> shareSongRecord(@Field("practiceId") int practiceId);


    /**
     * Lists comments for a user with pageNumber/pageSize paging.
     */
    @FormUrlEncoded
    @POST("/api/comment/list/creator")
    Observable<RequestResult<List<CommentCreator>>> getUserCommentList(@Field("userId") int userId,@Field("pageNumber") int pageNumber, @Field("pageSize") int pageSize);

    /**
     * The parameter teacherId is sent as id here, but as userId in getUserNews.
     */
    @FormUrlEncoded
    @POST("/api/user/home")
    Observable<RequestResult<UserHome>> getUserHomeData(@Field("id") int teacherId);

    /**
     * User news uses the maxId/count cursor, while the common home news below pages by pageNumber
     * and pageSize.
     */
    @FormUrlEncoded
    @POST("/api/user/news")
    Observable<RequestResult<List<News>>> getUserNews( @Field("userId") int teacherId,@Field("maxId") int maxId, @Field("count") int count);

    @FormUrlEncoded
    @POST("/api/news/common")
    Observable<RequestResult<List<News>>> getHomeCommonNews( @Field("pageNumber") int pageNumber, @Field("pageSize") int pageSize);

    /**
     * Home items and training news use separate paths with the same paging fields.
     */
    @FormUrlEncoded
    @POST("/api/news")
    Observable<RequestResult<List<MainItemInfo>>> getHomeItemList(@Field("pageNumber") int pageNumber, @Field("pageSize") int pageSize);

    @FormUrlEncoded
    @POST("/api/news/training")
    Observable<RequestResult<List<HomeRecommend.TrainingNews>>> getHomeTrainingNews(@Field("pageNumber") int pageNumber, @Field("pageSize") int pageSize);

    /**
     * This overload omits maxId and count. The one below posts to the same path with both to fetch
     * an older window.
     */
    @FormUrlEncoded
    @POST("/api/course/lesson/comment/list")
    Observable<RequestResult<List<LessonComment>>> getLessonComment(@Field("lessonId") int lessonId);

    @FormUrlEncoded
    @POST("/api/course/lesson/comment/list")
    Observable<RequestResult<List<LessonComment>>> getLessonComment(@Field("lessonId") int lessonId, @Field("maxId") int maxId, @Field("count") int count);

    /**
     * Mirrors liveTick, posting the lesson id with previewTime to the lesson playing path.
     */
    @FormUrlEncoded
    @POST("/api/course/lesson/playing")
    Observable<RequestResult<Boolean>> lessonTick(@Field("id") int id, @Field("previewTime") int previewTime);

}
