/*
 * Dialog that lists all lessons of a course with the current one marked. Picking a different
 * lesson reports its id to the listener, and any pick or the close button dismisses the dialog.
 * Callers should use the two-argument bindData so the current lesson id is stored; initWidgets
 * then builds the adapter over the shared lessonList and gives it that id.
 */
package com.nornerel.music.fragment.course.view;

import android.widget.ListView;

import butterknife.BindView;
import butterknife.OnClick;

import com.nornerel.music.R;
import com.nornerel.music.data.entity.live.Lesson;
import com.nornerel.music.fragment.course.LessonChangeListener;
import com.nornerel.music.fragment.course.adapter.LessonListAdapter;

import java.util.ArrayList;
import java.util.List;

public class LessonListDialog extends BaseInfoWindow<List<Lesson>> {

    @BindView(R.id.dialog_lesson_list)
    ListView lessonListView;

    private List<Lesson> lessonList = new ArrayList<>();
    private LessonListAdapter lessonAdapter;
    private int currentLessonId;
    private LessonChangeListener videoChangeListener;

    /**
     * Only passes the list to the base class; lessonList and the current id stay unchanged.
     */
    @Override
    @Deprecated
    public void bindData(List<Lesson> lessons) {
        super.bindData(lessons);
    }

    public void bindData(List<Lesson> lessons, int currentLessonId) {
        super.bindData(lessons);
        // A null list still reaches the base class, but lessonList and the current id keep their
        // previous values.
        if (lessons == null) return;
        lessonList.clear();
        lessonList.addAll(lessons);
        this.currentLessonId = currentLessonId;
        // Before initWidgets has run there is no adapter yet; the refilled list is picked up when
        // the adapter is created.
        if (lessonAdapter != null)
            lessonAdapter.notifyDataSetChanged();
    }

    @Override
    protected void initWidgets() {
        if (lessonAdapter == null) {
            lessonAdapter = new LessonListAdapter(getContext(), lessonList, R.layout.layout_lesson_list_item);
            lessonAdapter.setLessonChangeListener(new LessonChangeListener() {
                @Override
                public void onLessonChange(int lessonId) {
                    // Picking the lesson that is already current only closes the dialog and does
                    // not notify the listener.
                    if (lessonId != currentLessonId && videoChangeListener != null)
                        videoChangeListener.onLessonChange(lessonId);
                    dismissAllowingStateLoss();
                }
            });
        }
        lessonAdapter.setCurrentLessonId(currentLessonId);
        // The adapter is attached only once, so repeated initWidgets calls do not reset the list.
        if (lessonListView.getAdapter() == null)
            lessonListView.setAdapter(lessonAdapter);
    }

    @Override
    protected int getContentView() {
        return R.layout.dialog_lesson_list;
    }

    @Override
    protected boolean isCanceledOnTouchOutside() {
        return true;
    }

    @OnClick(R.id.yi_close)
    public void onViewClicked() {
        dismissAllowingStateLoss();
    }

    public void setVideoChangeListener(LessonChangeListener videoChangeListener) {
        this.videoChangeListener = videoChangeListener;
    }
}
