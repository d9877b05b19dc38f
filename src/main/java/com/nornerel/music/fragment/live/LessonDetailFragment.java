/*
 * Shows one lesson's details and its comments in a single list, and keeps that list in step with
 * comments posted from LessonCommentActivity. launch packs the lesson id into a bundle that
 * parserParams reads back. requestData then fetches the detail, and the subscriber fills the
 * LessonHeader, replaces the comment list and toggles the empty label. initWidgets must run before
 * a response arrives, since the subscriber uses the header and adapter it builds. A comment
 * returned from the comment screen is decoded and put at the front of the same list without a
 * reload.
 */
package com.nornerel.music.fragment.live;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.facebook.drawee.view.SimpleDraweeView;
import com.nornerel.music.R;
import com.nornerel.music.base.FragmentParameter;
import com.nornerel.music.base.SingleClickListener;
import com.nornerel.music.base.fragment.AbsFragment;
import com.nornerel.music.data.RequestResult;
import com.nornerel.music.data.base.RequestSubscriber;
import com.nornerel.music.data.entity.live.LessonComment;
import com.nornerel.music.data.entity.live.LessonDetail;
import com.nornerel.music.data.exception.ApiException;
import com.nornerel.music.domain.Live;
import com.nornerel.music.fragment.live.adapter.LessonCommentAdapter;
import com.nornerel.music.helper.rxjava.SubscriberUtils;
import com.nornerel.music.util.UIHelper;

import java.util.LinkedList;

public class LessonDetailFragment extends AbsFragment {

    public static final String ARGS_LESSON_ID = "lesson.id";
    @BindView(R.id.yi_player_container)
    FrameLayout playerContainer;
    @BindView(R.id.yi_lesson_pay)
    TextView lessonPay;
    @BindView(R.id.yi_comment_list)
    ListView commentListView;
    @BindView(R.id.yi_comment_empty)
    TextView emptyView;

    private LessonHeader lessonHeader;
    private View commentHeader;
    private SimpleDraweeView mineAvatar;
    private TextView commentBar;
    private LessonCommentAdapter lessonCommentAdapter;

    /**
     * Read from the bundle, and 0 if the bundle lacks it, since Bundle.getInt defaults to 0. Also
     * used to filter results returned by LessonCommentActivity.
     */
    private int lessonId;

    /**
     * A LinkedList, so a new comment can be put in front with addFirst. The adapter is built on
     * this same list, so clearing or adding here is what it shows after notifyDataSetChanged.
     */
    private LinkedList<LessonComment> commentList = new LinkedList<>();

    private RequestSubscriber<RequestResult<LessonDetail>> requestDetailSubscriber;

    /**
     * The lesson id is the only parameter; it goes into the bundle under ARGS_LESSON_ID.
     */
    public static void launch(Context context, int lessonId) {
        FragmentParameter parameter = new FragmentParameter(LessonDetailFragment.class);
        Bundle bundle = new Bundle();
        bundle.putInt(ARGS_LESSON_ID, lessonId);
        parameter.setParams(bundle);
        parameter.setSingleInstance(true);
        parameter.setActionBarVisible(true);
        parameter.setPrepareLoading(true);
        UIHelper.jumpFragment(context, parameter);
    }

    @Override
    protected int getContentView() {
        return R.layout.fragment_lesson_detail;
    }

    @Override
    protected void layoutInit(LayoutInflater view, Bundle savedInstanceState) {
        super.layoutInit(view, savedInstanceState);
        setHomeAsUpEnabled(true);
    }

    @Override
    protected void parserParams(Bundle params) {
        super.parserParams(params);
        lessonId = params.getInt(ARGS_LESSON_ID);
    }

    @Override
    public void requestData() {
        super.requestData();
        Live.getLessonDetail(lessonId, getRequestDetailSubscriber());
    }

    @Override
    protected void initWidgets() {
        super.initWidgets();

        // The null checks create and attach each header only once, even if initWidgets runs again.
        // The adapter, by contrast, is rebuilt on the existing commentList each time.
        if(lessonHeader == null) {
            lessonHeader = new LessonHeader();
            lessonHeader.instantiate(this);
            lessonHeader.attachToParent(commentListView);
        }

        if(commentHeader == null) {
            commentHeader = LayoutInflater.from(getContext()).inflate(R.layout.layout_lesson_comment_head, null);
            mineAvatar = (SimpleDraweeView) commentHeader.findViewById(R.id.yi_mine_avatar);
            commentBar = (TextView) commentHeader.findViewById(R.id.yi_comment_bar);
            commentBar.setOnClickListener(new SingleClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the comment screen for this lesson with
                    // LessonCommentActivity.REQUEST_CODE, which onActivityResult checks for.
                    LessonCommentActivity.launch(getActivity(), lessonId);
                }
            }));
            commentListView.addHeaderView(commentHeader);
        }
        lessonCommentAdapter = new LessonCommentAdapter(getContext(), commentList, R.layout.layout_lesson_comment_item, lessonId);
        commentListView.setAdapter(lessonCommentAdapter);
    }

    private RequestSubscriber<RequestResult<LessonDetail>> getRequestDetailSubscriber() {
        // Reused while still subscribed; a new one is built when absent or unsubscribed, so a
        // later requestData still gets callbacks.
        if (requestDetailSubscriber == null || requestDetailSubscriber.isUnsubscribed()) {
            requestDetailSubscriber = new RequestSubscriber<RequestResult<LessonDetail>>() {
                @Override
                public void onBefore() {

                }

                @Override
                public void onError(ApiException e) {
                    if (e == null) {
                        return;
                    }
                    // While the page loading view is available, the error replaces the page: code
                    // 5 shows the general error state and any other code the network error state.
                    // Otherwise the error only produces a toast, and the shown content stays.
                    if (isPageLoadingAvailable()) {
                        if (e.getCode() != 5) {
                            pageLoadingNetworkError();
                        } else {
                            pageLoadingError();
                        }
                    } else {
                        toastMessage(e.getMessage());
                    }
                }

                @Override
                public void onAfter() {

                }

                @Override
                public void onComplete(RequestResult<LessonDetail> result) {
                    if (null != result && result.getCode() == 0) {
                        // A code 0 response with no data is treated as a failure with its own
                        // message, instead of binding an empty header.
                        if(result.getData() == null) {
                            onError(new ApiException("数据异常"));
                            return;
                        }
                        lessonHeader.bindingData(result.getData());

                        // Clearing before refilling makes a repeated request replace comments
                        // rather than duplicate them; a null or empty comment list leaves the list
                        // empty.
                        commentList.clear();
                        if (result.getData().getCommentList() != null && !result.getData().getCommentList().isEmpty()) {
                            commentList.addAll(result.getData().getCommentList());
                        }
                        lessonCommentAdapter.notifyDataSetChanged();

                        // The empty label follows the adapter's count after the refresh.
                        emptyView.setVisibility(lessonCommentAdapter.getCount() == 0 ? View.VISIBLE:View.GONE);

                        pageLoadingSuccess();
                    } else {
                        onError(new ApiException(result));
                    }
                }
            };
        }
        return requestDetailSubscriber;
    }

    @Override
    public void onDestroy() {
        // Drops the pending detail request so its callbacks do not touch views after destruction.
        SubscriberUtils.unSubscriber(requestDetailSubscriber);
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == LessonCommentActivity.REQUEST_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                if (data != null) {
                    int lessonId = data.getIntExtra("args.lesson_id", 0);
                    // A result for another lesson is ignored. For example, a comment returned with
                    // lesson id 7 while this page shows lesson 12 is dropped.
                    if (this.lessonId != lessonId) {
                        return;
                    }
                    String lesson_cmt = data.getStringExtra("args.lesson_cmt");
                    if (!TextUtils.isEmpty(lesson_cmt)) {
                        // LessonCommentActivity wrote this JSON from the comment the server
                        // returned; a string that decodes to null adds nothing.
                        LessonComment lessonComment = JSON.parseObject(lesson_cmt, LessonComment.class);
                        if (lessonComment != null) {
                            commentList.addFirst(lessonComment);
                            lessonCommentAdapter.notifyDataSetChanged();
                            // At least one comment is now listed, so the empty label is hidden
                            // without checking the count.
                            emptyView.setVisibility(View.GONE);
                        }
                    }
                }
            }
        }
    }

    @OnClick(R.id.yi_lesson_pay)
    public void onViewClicked() {
    }
}
