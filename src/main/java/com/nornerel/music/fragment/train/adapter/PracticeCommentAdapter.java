/*
 * Binds each comment into its comment view together with the question id given at construction,
 * and reports one analytics event the first time the fifth row is bound.
 */
package com.nornerel.music.fragment.train.adapter;

import android.content.Context;

import com.nornerel.music.R;
import com.nornerel.music.base.adapter.QuickAdapter;
import com.nornerel.music.base.inter.IViewHolder;
import com.nornerel.music.data.entity.train.Comment;
import com.nornerel.music.widget.train.TrainingCommentView;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

/**
 * 做题评论适配器
 */
public class PracticeCommentAdapter extends QuickAdapter<Comment> {

    private boolean eventFlag = false;
    private int questionId;

    public PracticeCommentAdapter(Context context, List<Comment> list, int itemLayoutResId, int questionId) {
        super(context, list, itemLayoutResId);
        this.questionId = questionId;
    }

    @Override
    public void convert(IViewHolder holder, Comment item, int position) {
        TrainingCommentView view = (TrainingCommentView) holder.getView(R.id.yi_comment);
        view.bindData(questionId, item);

        // Position 4 is the fifth row; eventFlag limits the event to once per adapter instance,
        // even when that row is bound again.
        if (!eventFlag && position == 4) {
            MobclickAgent.onEvent(getContext(), "question_comment_5");
            eventFlag = true;
        }
    }

    /**
     * Always reports non-empty, whatever the list holds.
     */
    @Override
    public boolean isEmpty() {
        return false;
    }
}
