package com.nornerel.music.domain;

import com.nornerel.music.data.ApiService;
import com.nornerel.music.data.RequestResult;
import com.nornerel.music.data.base.RequestSubscriber;
import com.nornerel.music.data.entity.train.Comment;
import com.nornerel.music.data.entity.train.ExamInfo;
import com.nornerel.music.data.entity.train.ExamPaper;
import com.nornerel.music.data.entity.train.ExamResultItem;
import com.nornerel.music.data.entity.train.PracticeInfo;
import com.nornerel.music.data.entity.train.PracticeTrainingDetail;
import com.nornerel.music.data.entity.train.QuestionInfo;
import com.nornerel.music.data.entity.train.TrainingSubjectItem;
import com.nornerel.music.helper.retrofit.RetrofitFactory;

import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 练习、考试相关业务类
 */

public class Training {

    /**
     * 获取练习、考试首页信息
     *
     * @param subscriber 网络回调
     */
    public static void getTrainingHomeData(final RequestSubscriber<RequestResult<List<TrainingSubjectItem>>> subscriber) {
        // Every method here follows one pattern. The request is subscribed on the IO scheduler, so
        // the network call never blocks the caller. Results, errors and completion reach the
        // subscriber on the Android main thread, where it may update views. Nothing is returned,
        // so the subscriber is the only handle on the outcome.
        RetrofitFactory.build().create(ApiService.class)
                .getTrainingHomeData()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * 获取练习相关信息
     *
     * @param uuid       容器数据 uuid
     * @param subscriber 网络回调
     */
    public static void getPracticeInfo(String uuid, final RequestSubscriber<RequestResult<PracticeInfo>> subscriber) {
        RetrofitFactory.build().create(ApiService.class)
                .getPracticeInfo(uuid)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * 提交练习答案
     *
     * @param practiceId 容器 id
     * @param answer     答案
     * @param isRight    是否正确
     * @param subscriber 网络回调
     */
    public static void practiceSubmit(int practiceId, String answer, boolean isRight, boolean commentFlag, final RequestSubscriber<RequestResult<Boolean>> subscriber) {
        // The argument order must match ApiService.practiceSubmit exactly. isRight and commentFlag
        // are both booleans, so swapping them still compiles and silently sends the wrong flags.
        RetrofitFactory.build().create(ApiService.class)
                .practiceSubmit(practiceId, answer, isRight, commentFlag)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * 赞对应的评论
     *
     * @param commentId  评论 id
     * @param subscriber 网络回调
     */
    public static void practiceCommentZan(int commentId, final RequestSubscriber<RequestResult<Integer>> subscriber) {
        RetrofitFactory.build().create(ApiService.class)
                .practiceCommentZan(commentId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * 1、获取同步练习详细数据
     *
     * @param uuid       容器数据 uuid
     * @param subscriber 网络回调
     */
    public static void getFirstPracticeDetail(String uuid, int mode, final RequestSubscriber<RequestResult<PracticeTrainingDetail>> subscriber) {
        // This is step 1 and is keyed by uuid. Step 2, getQuestionDetail, switches questions using
        // the practice's numeric id, which the caller obtains from this step.
        RetrofitFactory.build().create(ApiService.class)
                .getFirstPracticeDetail(uuid, mode)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * 2、切换同步练习的题目
     *
     * @param practiceId 容器数据 id
     * @param questionId 题目 id
     * @param subscriber 网络回调
     */
    public static void getQuestionDetail(int practiceId, int questionId, final RequestSubscriber<RequestResult<PracticeTrainingDetail>> subscriber) {
        RetrofitFactory.build().create(ApiService.class)
                .getQuestionDetail(practiceId, questionId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * 评论
     *
     * @param questionId 题目 id
     * @param parentId   回复Id 非回复传 0
     * @param content    评论内容
     * @param subscriber 网络回调
     */
    public static void submitTrainingComment(int questionId, int parentId, String content, final RequestSubscriber<RequestResult<Comment>> subscriber) {
        // The docs say a non-reply passes 0, but any value of 0 or below is sent as null. The
        // ternary yields a boxed Integer, so the matching ApiService parameter must stay a
        // reference type. As an int it would unbox null and throw NullPointerException for every
        // top-level comment.
        RetrofitFactory.build().create(ApiService.class)
                .submitTrainingComment(questionId, parentId > 0 ? parentId : null, content)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * 获取错题筐中的题目
     *
     * @param uuid       容器数据 uuid
     * @param pageIndex  请求自面 index
     * @param pageSize   容量
     * @param subscriber 网络回调
     */
    public static void getWrongQuestionDetail(String uuid, int pageIndex, int pageSize, final RequestSubscriber<RequestResult<QuestionInfo>> subscriber) {
        RetrofitFactory.build().create(ApiService.class)
                .getWrongQuestionDetail(uuid, pageIndex, pageSize)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * 获取收藏题目
     *
     * @param uuid       容器数据 uuid
     * @param pageIndex  请求自面 index
     * @param pageSize   容量
     * @param subscriber 网络回调
     */
    public static void getFavoriteQuestionDetail(String uuid, int pageIndex, int pageSize, final RequestSubscriber<RequestResult<QuestionInfo>> subscriber) {
        RetrofitFactory.build().create(ApiService.class)
                .getFavoriteQuestionDetail(uuid, pageIndex, pageSize)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * 从错题筐中删除某题
     *
     * @param questionId 题目 id
     * @param subscriber 网络回调
     */
    public static void removeWrong(int questionId, final RequestSubscriber<RequestResult<Boolean>> subscriber) {
        RetrofitFactory.build().create(ApiService.class)
                .removeWrong(questionId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * 取消收藏某题
     *
     * @param questionId 题目 id
     * @param subscriber 网络回调
     */
    public static void removeFavorite(int questionId, final RequestSubscriber<RequestResult<Boolean>> subscriber) {
        RetrofitFactory.build().create(ApiService.class)
                .removeFavorite(questionId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * 收藏某题
     *
     * @param questionId 题目 id
     * @param subscriber 网络回调
     */
    public static void addFavorite(int questionId, final RequestSubscriber<RequestResult<Boolean>> subscriber) {
        RetrofitFactory.build().create(ApiService.class)
                .addFavorite(questionId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * 将某题加入错题筐
     *
     * @param questionId 题目 id
     * @param subscriber 网络回调
     */
    public static void addWrong(int questionId, final RequestSubscriber<RequestResult<Boolean>> subscriber) {
        RetrofitFactory.build().create(ApiService.class)
                .addWrong(questionId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * 获取评论列表
     *
     * @param practiceId 上下文 id 练习传 practiceId 试卷传 paperId
     * @param questionId 练习题目 id
     * @param page       请求评论列表的页码
     * @param subscriber 网络回调
     */
    public static void getPracticeComment(int practiceId, int questionId, int page, final RequestSubscriber<RequestResult<List<Comment>>> subscriber) {
        // The delay comes after subscribeOn. The response is held for 500 ms on RxJava's default
        // delay scheduler, and only then does observeOn pass it to the main thread. Even a fast
        // reply reaches the subscriber no sooner than 500 ms after it arrives.
        RetrofitFactory.build().create(ApiService.class)
                .getPracticeComment(practiceId, questionId, page)
                .subscribeOn(Schedulers.io())
                .delay(500, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * 获取考试信息
     *
     * @param examId     考试 id
     * @param subscriber 网络回调
     */
    public static void getExamInfo(String examId, final RequestSubscriber<RequestResult<ExamInfo>> subscriber) {
        // Same fixed 500 ms hold before delivery as getPracticeComment.
        RetrofitFactory.build().create(ApiService.class)
                .getExamInfo(examId)
                .subscribeOn(Schedulers.io())
                .delay(500, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * 获取试卷列表
     *
     * @param examId     考试 id
     * @param pageIndex  当前页码
     * @param pageSize   页大小
     * @param subscriber 网络回调
     */
    public static void getExamPaperList(String examId, int pageIndex, int pageSize, final RequestSubscriber<RequestResult<List<ExamPaper>>> subscriber) {
        // Same 500 ms hold; pageIndex and pageSize are forwarded without any range check.
        RetrofitFactory.build().create(ApiService.class)
                .getExamPaperList(examId, pageIndex, pageSize)
                .subscribeOn(Schedulers.io())
                .delay(500, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * 获取试卷题目数据
     *
     * @param examId     考试 id
     * @param paperId    试卷 id
     * @param isFirst    是否是第一个
     * @param subscriber 网络回调
     */
    public static void getPaperQuestionDetail(int examId, int paperId, boolean isFirst, final RequestSubscriber<RequestResult<QuestionInfo>> subscriber) {
        // Same 500 ms hold; isFirst is forwarded unchanged to select the first paper's questions.
        RetrofitFactory.build().create(ApiService.class)
                .getPaperQuestionDetail(examId, paperId, isFirst)
                .subscribeOn(Schedulers.io())
                .delay(500, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * 开始考试
     *
     * @param examId     考试 id
     * @param subscriber 网络回调
     */
    public static void startExam(int examId, final RequestSubscriber<RequestResult<Boolean>> subscriber) {
        // Same 500 ms hold. The subscriber learns the exam has started only after it, even if the
        // server replied at once.
        RetrofitFactory.build().create(ApiService.class)
                .startExam(examId)
                .subscribeOn(Schedulers.io())
                .delay(500, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * 结束考试，提交试卷数据
     *
     * @param examId     考试 id
     * @param paperId    试卷 id
     * @param data       答卷数据
     * @param subscriber 网络回调
     */
    public static void endExam(int examId, int paperId, String data, final RequestSubscriber<RequestResult<Boolean>> subscriber) {
        // data is the whole answer sheet, sent as one string. The 500 ms hold means the success
        // callback lags the actual submission by at least that long.
        RetrofitFactory.build().create(ApiService.class)
                .endExam(examId, paperId, data)
                .subscribeOn(Schedulers.io())
                .delay(500, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * 获取考试结果详情
     *
     * @param examId     考试 id
     * @param subscriber 网络回调
     */
    public static void getExamResultList(int examId, final RequestSubscriber<RequestResult<List<ExamResultItem>>> subscriber) {
        // Same 500 ms hold before the result list reaches the main thread.
        RetrofitFactory.build().create(ApiService.class)
                .getExamResultList(examId)
                .subscribeOn(Schedulers.io())
                .delay(500, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * 用户反馈题目问题
     *
     * @param questionId 题目 id
     * @param content    反馈内容
     * @param subscriber 网络回调
     */
    public static void reportProblem(int questionId, String content, final RequestSubscriber<RequestResult<Boolean>> subscriber) {
        RetrofitFactory.build().create(ApiService.class)
                .reportProblem(questionId, content)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }
}
